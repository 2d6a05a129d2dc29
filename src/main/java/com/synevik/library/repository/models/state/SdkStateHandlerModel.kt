/*
 * Holds the current and previous SyneVik states, both IDLE by default; only current is public.
 */
package com.synevik.library.repository.models.state

import com.synevik.library.core.SyneVik

data class SdkStateHandlerModel(
    val current: SyneVik.State = SyneVik.State.IDLE,
    private val previous: SyneVik.State = SyneVik.State.IDLE
)

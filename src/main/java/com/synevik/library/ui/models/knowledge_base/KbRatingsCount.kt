/*
 * Parcelable counts of positive, neutral and negative ratings.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable
import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount
import kotlinx.parcelize.Parcelize

@Parcelize
data class KbRatingsCount(val positive: Int, val neutral: Int, val negative: Int) : Parcelable {
    /**
     * Copies the three counts from the network model NKbRatingsCount.
     */
    constructor(count: NKbRatingsCount) : this(count.positive, count.neutral, count.negative)
}

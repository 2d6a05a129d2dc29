/*
 * Marker interface with no members, so any state class can be typed as a view state.
 */
package com.synevik.library.base.view_state

interface BaseViewState

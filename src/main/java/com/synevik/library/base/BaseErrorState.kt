/*
 * Marker interface with no members, so any state class can be typed as an error state.
 */
package com.synevik.library.base

interface BaseErrorState

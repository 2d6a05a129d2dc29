/*
 * Holds one nullable picker string in a process-wide singleton that any caller can read or
 * overwrite.
 */
package com.synevik.library.ui.models

object PickerManager {
    var pickerValue: String? = null
}

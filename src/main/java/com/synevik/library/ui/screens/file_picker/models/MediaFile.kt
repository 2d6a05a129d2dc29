/*
 * Base picker entry; its defaults build MediaAdapter's empty camera-tile placeholder.
 */
package com.synevik.library.ui.screens.file_picker.models

import com.synevik.library.utils.uri.SUri

open class MediaFile(open val id: Long = 0, open val uri: SUri? = null)

package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * currentLocale is the chosen language; defaultLocale is the knowledge base's primary one, used
 * when an article has no translation.
 */
@Parcelize
data class KbLocale(val currentLocale: String, val defaultLocale: String = currentLocale) : Parcelable

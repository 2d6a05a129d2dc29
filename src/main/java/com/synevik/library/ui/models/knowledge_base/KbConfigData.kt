/*
 * Knowledge base configuration with its languages, plus a check for whether a language choice
 * should be offered.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Locale

data class KbConfigData(
    val cname: String?,
    val hasPublishedArticles: Boolean,
    val headerText: String,
    val languages: List<Language>
) {
    @Parcelize
    data class Language(val locale: String) : Parcelable {
        // The language's own name for itself, e.g. "Deutsch" for "de"
        val name: String
            get() = Locale.forLanguageTag(locale).let { it.getDisplayName(it) }
    }
}

/**
 * True only with two or more languages. A null config counts as zero, and a single language also
 * gives false.
 */
fun KbConfigData?.isLocaleSelectionAvailable(): Boolean = (this?.languages?.size ?: 0) > 1

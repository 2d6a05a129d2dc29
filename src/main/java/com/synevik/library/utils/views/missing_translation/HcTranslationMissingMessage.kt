/*
 * Shows a notice that content is missing in the current language and offers the available
 * languages as clickable chips. The init block inflates the layout into this view and looks up the
 * icon, text and chip group. setCurrentLanguage fills the notice text. colorizeViews sets text
 * colours and builds the outlined backgrounds, and it also stores the chip text colour. That
 * colour is read only when showLanguages creates chips, so colorizeViews should run before
 * showLanguages. Chips that already exist are not recoloured.
 */
package com.synevik.library.utils.views.missing_translation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.synevik.library.R
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.extensions.ContextExt
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController
import top.defaults.drawabletoolbox.DrawableBuilder

internal class HcTranslationMissingMessage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): ConstraintLayout(context, attrs), ThemeController.Listener {

    private val infoIcon: ImageView
    private val infoText: TextView
    private val languagesList: ChipGroup

    /**
     * Chips created before colorizeViews runs use this default link colour.
     */
    private var chipTextColor = HcColorDelegate.linkColor

    init {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById calls below must come after it.
        inflate(context, R.layout.layout_hc_missing_translation, this)

        infoIcon = findViewById(R.id.info_icon)
        infoText = findViewById(R.id.info_text)
        languagesList = findViewById(R.id.available_languages_list)

        initViews()
    }

    private fun initViews() {

    }

    override fun colorizeViews(themeController: ThemeController) {
        val bgColor = themeController.getColor("chatArea.backgroundColor")

        infoText.setTextColor(getContrastTextColorFromLuminance(bgColor))
        // Only chips created by later showLanguages calls pick up this colour.
        chipTextColor = themeController.getLinkColorFor(bgColor)

        // bg for icon
        val bgDrawableColor = ContextExt.getColorCompat(context, R.color.hc_bg_translations_not_found)
        // The 2dp radius is used twice: for the left-only corners of the icon background, and for
        // all four corners of the layout outline below.
        val radius = ContextExt.dpToPx(context, 2)
        val iconBg = DrawableBuilder()
            .rectangle()
            .topLeftRadius(radius)
            .bottomLeftRadius(radius)
            .solidColor(bgDrawableColor)
            .build()
        infoIcon.background = iconBg

        // bg for layout
        val strokeWidth = ContextExt.dpToPx(context, 1)
        // A 1dp outline in the same colour as the icon background, with no fill.
        background = DrawableBuilder()
            .rectangle()
            .cornerRadius(radius)
            .strokeWidth(strokeWidth)
            .strokeColor(bgDrawableColor)
            .build()
    }

    public fun setCurrentLanguage(language: KbConfigData.Language) {
        infoText.text = context.getString(R.string.hckb_missing_locale_message, language.name)
    }

    public fun showLanguages(languages: List<KbConfigData.Language>, onClick: (KbConfigData.Language) -> Unit) {
        // Clearing first makes each call replace the chip list instead of appending to it.
        languagesList.removeAllViews()

        for (language in languages) {
            // Inflating with attachToRoot false gives the chip layout params from the group
            // without adding it yet; it is added at the end of the loop. The cast below throws if
            // the layout's root is not a Chip.
            val chipView = LayoutInflater.from(context).inflate(R.layout.layout_hc_translation_chip, languagesList, false)
            with (chipView as Chip) {
                text = language.name
                setOnClickListener { onClick(language) }
                // colorize
                setTextColor(chipTextColor)
            }

            languagesList.addView(chipView)
        }
    }
}

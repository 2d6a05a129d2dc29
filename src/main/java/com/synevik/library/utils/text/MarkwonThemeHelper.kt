/*
 * An immutable holder of markdown theme colors and an emoji scale, built only through Builder.
 * build copies the builder's current values, so later setter calls do not affect instances already
 * built.
 */
package com.synevik.library.utils.text

import android.graphics.Color

/**
 * linkColor, codeColor, codeBgColor and quoteBlockColor are public; textColor and emojiScaleSize
 * are kept private with no accessor.
 */
class MarkwonThemeHelper private constructor(
    val linkColor: Int,
    val codeColor: Int,
    val codeBgColor: Int,
    val quoteBlockColor: Int,
    private val textColor: Int,
    private val emojiScaleSize: Float
) {

    private constructor(builder: Builder) : this(
        linkColor = builder.getLinkColor(),
        codeColor = builder.getCodeColor(),
        codeBgColor = builder.getCodeBgColor(),
        quoteBlockColor = builder.getQuoteBlockColor(),
        textColor = builder.getTextColor(),
        emojiScaleSize = builder.getEmojiScaleSize()
    )

    companion object

    class Builder {

        /**
         * Every color defaults to Color.BLACK and the emoji scale to 1f when no setter is called.
         */
        private var linkColor: Int = Color.BLACK
        private var codeColor: Int = Color.BLACK
        private var codeBgColor: Int = Color.BLACK
        private var quoteBlockColor: Int = Color.BLACK
        private var textColor: Int = Color.BLACK
        private var emojiScaleSize: Float = 1f

        fun getCodeBgColor(): Int = codeBgColor
        fun getCodeColor(): Int = codeColor
        fun getEmojiScaleSize(): Float = emojiScaleSize
        fun getLinkColor(): Int = linkColor
        fun getQuoteBlockColor(): Int = quoteBlockColor
        fun getTextColor(): Int = textColor

        /**
         * Each setter returns this, so calls can be chained before build.
         */
        fun setCodeBgColor(value: Int): Builder {
            codeBgColor = value
            return this
        }

        fun setCodeColor(value: Int): Builder {
            codeColor = value
            return this
        }

        fun setEmojiScaleSize(value: Float): Builder {
            this.emojiScaleSize = value
            return this
        }

        fun setLinkColor(value: Int): Builder {
            this.linkColor = value
            return this
        }

        fun setQuoteBlockColor(value: Int): Builder {
            this.quoteBlockColor = value
            return this
        }

        fun setTextColor(value: Int): Builder {
            this.textColor = value
            return this
        }

        /**
         * Each call creates a new instance, so one builder can produce several helpers.
         */
        fun build(): MarkwonThemeHelper = MarkwonThemeHelper(this)

    }

}

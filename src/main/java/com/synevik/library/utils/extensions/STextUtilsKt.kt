package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import java.util.Locale

import kotlin.math.ln
import kotlin.math.pow

const val BYTE_MEASUREMENT = 1000
const val BYTE_MEASUREMENT_WITH_BITS = 1024

fun Long.formatByteSize(si: Boolean = true): String {
    val unit = if (si) BYTE_MEASUREMENT else BYTE_MEASUREMENT_WITH_BITS
    if (this < unit) return "$this B"

    // exp is the whole power of unit: 1_500_000 gives 2, "M", so "1.5 MB". Binary units add "i",
    // such as "KiB".
    val exp = (ln(toDouble()) / ln(unit.toDouble())).toInt()
    val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"

    return String.format(Locale.ENGLISH, "%.1f %sB", toDouble() / unit.toDouble().pow(exp), pre)
}

fun Context.createIconSpannable(
    @DrawableRes icon: Int,
    @ColorInt color: Int,
    text: String,
    textSize: Float
): SpannableString {
    val textPaint = Paint().also { it.textSize = textSize }
    val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
    // The "*" at index 0 is replaced by the icon span. The space separates it from the text.
    val sBuilder = SpannableString("* $text")

    ResourcesCompat.getDrawable(resources, icon, null)?.also { drawable ->
        fontMetrics.also {
            // A square as wide as the font's ascent-to-bottom height, so the icon fills the line
            // height.
            drawable.setBounds(0, it.ascent, it.bottom - it.ascent, it.bottom)
            drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            sBuilder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    return sBuilder
}

/**
 * The first letters of the first two words, upper-cased: "ann lee" gives "AL" and "Support" gives
 * "S". Null or blank text gives "?".
 */
fun String?.toInitials(): String {
    val words = this?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
    if (words.isEmpty()) return "?"
    return words.take(2).joinToString("") { String(Character.toChars(it.codePointAt(0))).uppercase() }
}

fun String.trimmedOrNull(): String? = trim().ifEmpty { null }

fun String?.nullIfBlank(): String? = if (isNullOrBlank()) null else this

/**
 * The check ignores case, so "HTTPS://a.b" keeps its own prefix.
 */
fun String.addPrefixIfMissing(prefix: String): String =
    if (startsWith(prefix, ignoreCase = true)) this else prefix + this

/**
 * Trimmed and lower-cased emoji code or alias; colons are kept. Null when nothing is left.
 */
fun String?.normalizeCode(): String? = this?.trim()?.lowercase()?.ifEmpty { null }

/**
 * "JPG " gives "jpg". Null when nothing is left.
 */
fun String?.normalizeExtension(): String? = this?.trim()?.lowercase()?.ifEmpty { null }

/**
 * Like getString(res, *args), but CharSequence arguments keep their spans. Handles %s and %d, their
 * positional forms such as %2$s, and %%.
 */
fun Context.formatString(@StringRes res: Int, vararg args: Any?): CharSequence {
    val template = getString(res)
    val result = SpannableStringBuilder()
    var next = 0
    var last = 0
    Regex("%(?:(\\d+)\\$)?([sd%])").findAll(template).forEach { match ->
        result.append(template, last, match.range.first)
        val (position, type) = match.destructured
        if (type == "%") {
            result.append("%")
        } else {
            val arg = args.getOrNull(position.toIntOrNull()?.minus(1) ?: next++)
            result.append(arg as? CharSequence ?: arg.toString())
        }
        last = match.range.last + 1
    }
    return result.append(template, last, template.length)
}

/**
 * The same text as the member Context.getText; import it under an alias to reach it.
 */
fun Context.getText(@StringRes res: Int): CharSequence = resources.getText(res)

/*
 * Helpers around Coil's shared image loader: they enqueue loads into views, rescale drawables,
 * draw text and avatar bitmaps, read entries back from Coil's disk cache, and install the loader
 * itself. The view loaders return early when context.isActivityAlive() is false. They cancel the
 * view's pending request and route results through applyPlaceholderRequest, which sets a
 * transparent placeholder, an error image and a ResizeTarget. Requests enqueued before
 * initImageLoader runs do not get its GIF and SVG decoders.
 */
package com.synevik.library.utils.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView

import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toFile
import androidx.core.net.toUri

import coil.Coil
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.imageLoader
import coil.request.ImageRequest
import coil.size.OriginalSize
import coil.target.Target
import coil.util.CoilUtils

import com.github.chrisbanes.photoview.PhotoView
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCNotificationsTheme
import com.synevik.library.utils.image.coil.target.ResizeTarget
import com.synevik.library.utils.image.coil.transformations.CropTransformation
import com.synevik.library.utils.uri.SUri

import kotlin.math.roundToInt

/**
 * Callers apply this after .target(this), so the ResizeTarget set here replaces the view target
 * chosen earlier in the chain.
 */
private fun ColorDrawable.applyPlaceholderRequest(
    iv: ImageView,
    builder: ImageRequest.Builder
) = builder.apply {
    // Asks for the image at its own pixel size, not the view's size.
    size(OriginalSize)
    placeholder(this@applyPlaceholderRequest)
    error(R.drawable.hc_image_placeholder)
    target(ResizeTarget(iv))
}

/**
 * The dispose call comes before the null check, so a null URL still cancels a load that is pending
 * for this view.
 */
@SuppressLint("CheckResult")
fun ImageView.loadImageFromUrl(imageUrl: String?) {
    if (context.isActivityAlive().not()) {
        return
    }

    CoilUtils.dispose(this)

    imageUrl ?: return

    // A fully transparent ColorDrawable with 1×1 bounds serves as the placeholder while the image
    // loads.
    ColorDrawable(0).apply { setBounds(0, 0, 1, 1) }.also { drawable ->
        if (imageUrl.matches(Regex("(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-zA-Z0-9]+([\\-\\.]{1}[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\\/?\\S*)?"))) {
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(imageUrl)
                    .target(this)
                    .apply { drawable.applyPlaceholderRequest(iv = this@loadImageFromUrl, this) }
                    .build()
            )
        } else {
            // Parsing lets Coil pick its fetcher by the Uri scheme.
            val uri = Uri.parse(imageUrl)
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(uri)
                    .target(this)
                    .apply { drawable.applyPlaceholderRequest(iv = this@loadImageFromUrl, this) }
                    .build()
            )
        }
    }

}

/**
 * Unlike the other loaders, this one does not dispose the previous request and sets no
 * placeholder. It targets the view directly and applies CropTransformation.
 */
fun ImageView.loadCroppedImage(imageUrl: String) {
    if (context.isActivityAlive().not()) {
        return
    }

    context.imageLoader.enqueue(
        ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .apply {
                transformations(CropTransformation())
            }
            .build()
    )
}

/**
 * Same flow as loadImageFromUrl, but the SUri's uri is used as data without any URL check.
 */
@SuppressLint("CheckResult")
fun ImageView.loadImage(imageUri: SUri?) {
    if (context.isActivityAlive().not()) {
        return
    }

    CoilUtils.dispose(this)

    imageUri ?: return

    ColorDrawable(0).apply { setBounds(0, 0, 1, 1) }.also { drawable ->
        context.imageLoader.enqueue(
            ImageRequest.Builder(context)
                .data(imageUri.uri)
                .target(this)
                .apply { drawable.applyPlaceholderRequest(iv = this@loadImage, this) }
                .build()
        )
    }
}

/**
 * Draws this text on a width×height ARGB_8888 bitmap filled with backgroundColor and centres it
 * using the first line's measurements.
 */
fun String.createTextBitmap(
    textColor: Int,
    backgroundColor: Int,
    width: Int,
    height: Int,
    textSize: Float = -1f
): Bitmap {
    // Any size of 0 or less uses a third of the width: width 90 gives 30.
    val textSize = if (textSize > 0) textSize else (width / 3f)
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = textSize
        this.color = textColor
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    // The wrap width is twice the text size, 60 px for size 30, so longer text breaks into more
    // lines.
    val textLayout = StaticLayout(
        this,
        textPaint,
        textSize.roundToInt() * 2,
        Layout.Alignment.ALIGN_NORMAL,
        1f, 0f, false
    )

    // getLineLeft can be non-zero. Negating it puts the line's left edge at x = 0 before centring.
    val xOffset = -textLayout.getLineLeft(0)
    val textWidth = textLayout.getLineWidth(0)
    val textHeight = textLayout.getLineBottom(0).toFloat()
    val widthDiff = width - textWidth
    val heightDiff = height - textHeight

    Canvas(bitmap).apply {
        drawColor(backgroundColor)
        // For width 90 and a 40 px wide line, the shift is 25 px, leaving 25 px on each side.
        translate(xOffset + (widthDiff / 2f), heightDiff / 2f)
        textLayout.draw(this)
    }

    return bitmap
}

/**
 * Height for an image scaled to a width of maxImageSize with the same aspect ratio: 400×300 with
 * max 200 gives 0.5 × 300 = 150.
 */
fun calculateScaledHeight(
    width: Float, height: Float, maxImageSize: Int
): Int = ((maxImageSize / width) * height).roundToInt()

/**
 * Height is intrinsicHeight / intrinsicWidth × width, truncated: a 300×200 drawable at width 150
 * becomes 150×100.
 */
fun Context.toResizedDrawable(drawable: Drawable, width: Int): BitmapDrawable {
    val calculatedHeight = (drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth * width).toInt()
    val bitmap = drawable.toBitmap(width = width, height = calculatedHeight)
    return BitmapDrawable(resources, bitmap)
}

/**
 * Renders a 200 px square avatar. A non-null theme backgroundPlaceholderColor overrides color. The
 * placeholder text is 200/3 ≈ 66.7 px in the theme's text colour.
 */
fun createAvatarBitmap(
    color: Int,
    placeholderText: String,
    theme: HCNotificationsTheme.HcNotificationTheme,
    drawable: Drawable? = null,
    typeface: Typeface? = null
): Bitmap {
    val themePlaceholderColor = theme.backgroundPlaceholderColor ?: color

    val avatarDrawable = AvatarDrawable.Builder()
        .drawable(drawable)
        .size(200)
        .backgroundColor(themePlaceholderColor)
        .volumetric(AvatarDrawable.Volumetric.PLACEHOLDER)
        .setPlaceholder(
            AvatarDrawable.Placeholder.Builder()
                .size(200 / 3f)
                .text(placeholderText)
                .color(theme.textColor)
                .typeface(typeface)
                .build()
        )
        .build()

    // The bitmap must match the 200 px size given to the drawable, or the avatar would be clipped
    // or leave empty space.
    val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    avatarDrawable.draw(canvas)

    return bitmap
}

/**
 * The given drawable wins; else the URL is loaded into the view, and until it arrives, or when
 * there is none, the initials show on defaultColor. A load still pending for the view's last
 * binding is cancelled first.
 */
fun AvatarView.bindUrl(imageUrl: String?, initialsText: String, defaultColor: Int, drawable: Drawable? = null) {
    CoilUtils.dispose(this)
    setImageDrawable(drawable)
    setPlaceholderText(initialsText)
    setBackgroundPlaceholderColor(defaultColor)
    // loadCroppedImage returns early when the activity is gone, and the initials set above then
    // stay shown.
    if (drawable == null && !imageUrl.isNullOrBlank()) loadCroppedImage(imageUrl)
}

/**
 * A round placeholder of the given size in px showing text, such as a locale code.
 */
fun Context.createAvatarDrawable(size: Int, text: String, textColor: Int, backgroundColor: Int): Drawable =
    AvatarDrawable.Builder()
        .size(size)
        .backgroundColor(backgroundColor)
        .setPlaceholder(
            AvatarDrawable.Placeholder.Builder()
                .size(size / 3f)
                .text(text)
                .color(textColor)
                .typeface(loadFont(R.font.hc_font_semi_bold))
                .build()
        )
        .build()

/**
 * The whole image fits the screen, centred.
 */
fun PhotoView.setupPhotoView() {
    scaleType = ImageView.ScaleType.FIT_CENTER
}

/**
 * Forwards Coil's result or error drawable straight to the callbacks. There is no activity check
 * or resizing, and the bitmap is decoded as ARGB_8888.
 */
fun loadImageAsDrawable(
    context: Context,
    avatar: String?,
    onSuccess: (Drawable) -> Unit,
    onError: (Drawable?) -> Unit
) {
    // The avatar string is passed to Coil unchanged as the request data.
    context.imageLoader.enqueue(
        ImageRequest.Builder(context)
            .data(avatar)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .target(object : Target {
                override fun onSuccess(result: Drawable) {
                    onSuccess.invoke(result)
                }

                override fun onError(error: Drawable?) {
                    onError.invoke(error)
                }
            })
            .build()
    )
}

/**
 * Looks this string up as a key in Coil's disk cache. It gives null when the loader has no disk
 * cache or the key has no entry. The snapshot is closed by use once the path is read.
 */
fun String.getCachedDataUri(context: Context): Uri? {
    return context.imageLoader.diskCache?.get(this)?.use { it.data.toFile().toUri() }
}

/**
 * Same lookup, but gives the entry's metadata file.
 */
fun String.getCachedMetadataUri(context: Context): Uri? {
    return context.imageLoader.diskCache?.get(this)?.use { it.metadata.toFile().toUri() }
}

// Builds an SUri for this cache key from the "key:value" lines of its cached metadata file.
fun String.readCacheInfo(context: Context): SUri? {
    // Each lookup opens the entry on its own, and a miss in either gives null.
    val dataUri = getCachedDataUri(context) ?: return null
    val metadataUri = getCachedMetadataUri(context) ?: return null
    val metadata = metadataUri.toFile()

    if (metadata.exists().not()) {
        return null
    }

    return SUri().apply {
        uri = dataUri
        metadata.useLines(Charsets.UTF_8) { seq ->
            seq.forEach {
                // The first colon-separated part is the key and the last is the value.
                // "content-type:image/png" gives mimeType "image/png" and resourceType "image".
                val split = it.split(":")
                when (split.firstOrNull() ?: return@forEach) {
                    "content-length" -> size = split.lastOrNull()?.toLongOrNull() ?: 0L
                    "content-type" -> {
                        mimeType = split.lastOrNull() ?: "image/*"
                        resourceType = mimeType.substringBefore("/")
                    }
                    "content-disposition" -> {
                        // From "attachment; filename=\"a.png\"" the group captures a.png, stopping
                        // at a quote or semicolon. No match gives "".
                        name = split.lastOrNull()?.let { value ->
                            "filename=\"?([^\";]*)".toRegex()
                                .find(value)
                                ?.groups
                                ?.get(1)
                                ?.value
                        } ?: ""
                    }
                }
            }
        }
        // "a.PNG" gives "png". A name with no dot is used whole. An empty or missing name falls
        // back to resourceType.
        extension = name?.substringAfterLast(".").normalizeExtension() ?: resourceType
    }
}

/**
 * Builds the loader with crossfade off. On API 28 and up, ImageDecoderDecoder handles animated
 * images, and below that GifDecoder does. SVG decoding is added on every level.
 */
fun initImageLoader(context: Context) {
    val imageLoader = ImageLoader.Builder(context)
        .crossfade(false)
        .components {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
            add(SvgDecoder.Factory())
        }
        .build()

    // This replaces Coil's singleton, which context.imageLoader returns for every request in these
    // helpers.
    Coil.setImageLoader(imageLoader)
}

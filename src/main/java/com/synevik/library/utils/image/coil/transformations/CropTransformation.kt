package com.synevik.library.utils.image.coil.transformations

import android.graphics.Bitmap

import coil.size.Size
import coil.transform.Transformation

import kotlin.math.min

/**
 * Cuts the largest centred square out of the image, as round avatars need.
 */
class CropTransformation : Transformation {

    override val cacheKey: String = CropTransformation::class.java.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val side = min(input.width, input.height)
        return Bitmap.createBitmap(input, (input.width - side) / 2, (input.height - side) / 2, side, side)
    }
}

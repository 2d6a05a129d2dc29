package com.synevik.library.utils.image

/**
 * Marks the holders and views that show an image.
 */
interface ImageContainerHolder

package com.synevik.library.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

private const val ANIMATION_DURATION = 250L
private const val ANIMATION_DELAY = 300L

/**
 * Walks the wrappers, such as a view's ContextThemeWrapper, down to the activity; null when there
 * is none.
 */
internal fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * False only for an activity that is finishing or destroyed; other contexts count as alive.
 */
fun Context.isActivityAlive(): Boolean =
    findActivity()?.let { !it.isFinishing && !it.isDestroyed } ?: true

/**
 * A hidden view starts from transparent; a visible one fades up from its current alpha.
 */
fun View.fadeIn(duration: Long) {
    animate().cancel()
    if (visibility != View.VISIBLE) alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/**
 * The view is GONE once the fade ends; a fadeIn started meanwhile cancels that.
 */
fun View.fadeOut(duration: Long) {
    animate().cancel()
    animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE }.start()
}

fun View.showAnimated() = fadeIn(ANIMATION_DURATION)

fun View.hideAnimated() = fadeOut(ANIMATION_DURATION)

fun View.showWithDelay() {
    postDelayed({ fadeIn(ANIMATION_DURATION) }, ANIMATION_DELAY)
}

fun View.hideWithDelay() {
    postDelayed({ fadeOut(ANIMATION_DURATION) }, ANIMATION_DELAY)
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * getChildAt already answers null outside 0 until childCount; this makes the null visible.
 */
fun ViewGroup.getChildOrNull(index: Int): View? = getChildAt(index)

fun Context.hideKeyboard() {
    val activity = findActivity() ?: return
    val view = activity.currentFocus ?: activity.window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The view tree's owner, else the activity. Throws when the view is in neither.
 */
fun View.findLifecycleOwner(): LifecycleOwner =
    findViewTreeLifecycleOwner() ?: context.findActivity() as LifecycleOwner

/**
 * The view takes no window insets, so its parents' inset padding is not applied a second time.
 */
fun View.resetViewInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, _ -> WindowInsetsCompat.CONSUMED }
}

fun setAllPadding(view: View, padding: Int) {
    view.setPadding(padding, padding, padding, padding)
}

/**
 * Does nothing outside an activity.
 */
fun Context.setStatusBarColorCompat(color: Int) {
    findActivity()?.window?.statusBarColor = color
}

@JvmName("setStatusBarColorCompatOf")
fun setStatusBarColorCompat(activity: Activity, color: Int) = activity.setStatusBarColorCompat(color)

/*
 * Hides the waiting view once an animation it listens to ends. The start, repeat and cancel
 * callbacks do nothing.
 */
package com.synevik.library.utils.views.waiting_view

import android.animation.Animator
import android.view.View

internal class HideAnimationListener(private val view: HcWaitingView) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {

    }

    /**
     * Android animators also call onAnimationEnd after a cancel, so a cancelled animation still
     * leaves the view gone.
     */
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }
}

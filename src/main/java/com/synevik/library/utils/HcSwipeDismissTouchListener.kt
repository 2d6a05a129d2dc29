/*
 * Lets the user drag a view sideways and dismiss it with a long swipe or a fling. A down event
 * starts a fresh VelocityTracker only when callbacks.canDismiss(token) agrees. Move events past
 * the touch slop switch into swiping, then translate and fade the view. The up event decides
 * whether to slide the view out or snap it back. A dismissal slides the view off, and then
 * performDismiss shrinks its height to 1 before calling onDismiss and restoring alpha, translation
 * and height. Gesture state lives in fields that are reset on up and cancel.
 */
package com.synevik.library.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import com.synevik.library.R
import kotlin.math.abs

internal class HcSwipeDismissTouchListener(
    private val view: View,
    private val token: Any,
    private val callbacks: DismissCallbacks
) : View.OnTouchListener {

    private var downX = 0f
    private var downY = 0f
    private var swiping = false
    private var velocityTracker = VelocityTracker.obtain()
    private var translationX = 0f
    private var swipeOffset = 0
    private var viewWidth = 1 // 1 and not 0 to prevent dividing by zero

    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    /**
     * Sixteen times the system minimum, so only a clearly fast fling counts; for example, a system
     * minimum of 50 px/s gives 800 px/s.
     */
    private val minFlingVelocity = 16 * ViewConfiguration.get(view.context).scaledMinimumFlingVelocity
    private val maxFlingVelocity = ViewConfiguration.get(view.context).scaledMaximumFlingVelocity
    private val animationDuration =
        view.context.resources.getInteger(R.integer.hc_dialogplus_animation_default_duration).toLong()

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Shifts the event by translationX, the drag applied so far in this gesture, before it is
        // handled or copied.
        event.offsetLocation(translationX, 0f)

        // The width is read lazily because the view may not be laid out yet; each event retries
        // until the width is at least 2.
        if (viewWidth < 2) {
            viewWidth = this.view.width
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY

                // Returning false lets the gesture go elsewhere, so tracking starts only for
                // tokens the callbacks accept.
                if (callbacks.canDismiss(token)) {
                    velocityTracker?.recycle()
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker.addMovement(event)
                    return true
                }
                return false
            }

            MotionEvent.ACTION_UP -> {

                val deltaX = event.rawX - downX
                velocityTracker.addMovement(event)
                // Units of 1000 give velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000)

                val velocityX = velocityTracker.xVelocity
                val absVelocityX = abs(velocityX)
                val absVelocityY = abs(velocityTracker.yVelocity)

                val dismiss: Boolean
                val dismissRight: Boolean

                when {
                    // A drag past half the width dismisses toward the drag; for example, width 400
                    // and deltaX -250 gives |-250| > 200, so the view is dismissed to the left.
                    abs(deltaX) > viewWidth / 2 && swiping -> {
                        dismiss = true
                        dismissRight = deltaX > 0
                    }

                    // A fast, mostly horizontal fling within the system range also dismisses, but
                    // only if it points the same way as the drag; a rightward fling after a
                    // leftward drag leaves dismiss false.
                    minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                            && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping -> {

                        // sufficient swipe value
                        dismiss = velocityX < 0 == deltaX < 0
                        // dismiss only if flinging in the same direction as dragging
                        dismissRight = velocityTracker.xVelocity > 0
                        // dismiss view position (left/right)
                    }

                    else -> {
                        dismiss = false
                        dismissRight = false
                    }
                }

                // A dismissal slides the view off by a full width and fades it before collapsing
                // it; otherwise a view that was swiped animates back to rest.
                if (dismiss) {
                    this.view.animate()
                        .translationX(if (dismissRight) viewWidth.toFloat() else -viewWidth.toFloat())
                        .alpha(0f)
                        .setDuration(animationDuration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                performDismiss()
                            }
                        })
                } else if (swiping) {

                    this.view.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setDuration(animationDuration)
                        .setListener(null)
                }

                // After this reset, move and cancel events find no tracker and are ignored until
                // the next accepted down.
                velocityTracker.recycle()
                velocityTracker = null
                translationX = 0f
                downX = 0f
                downY = 0f
                swiping = false

                return false
            }

            MotionEvent.ACTION_CANCEL -> {
                // No tracker means no down was accepted, so there is nothing to restore.
                velocityTracker ?: return false

                this.view.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(null)

                velocityTracker.recycle()
                velocityTracker = null
                translationX = 0f
                downX = 0f
                downY = 0f
                swiping = false

                return false
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker ?: return false

                velocityTracker.addMovement(event)

                val deltaX = event.rawX - downX
                val deltaY = event.rawY - downY

                // Swiping starts once horizontal travel exceeds the slop and vertical travel stays
                // under half of it; for example, slop 16, deltaX 30 and deltaY 10 qualifies.
                if (abs(deltaX) > touchSlop && abs(deltaY) < abs(deltaX) / 2) {
                    swiping = true
                    // Subtracting the slop lets the view start moving from zero instead of jumping
                    // by the slop distance.
                    swipeOffset = if (deltaX > 0) touchSlop else -touchSlop

                    // Stops parent views from intercepting the rest of this gesture.
                    this.view.parent.requestDisallowInterceptTouchEvent(true)

                    // Sends the view a cancel copy of this event, so its own press handling ends
                    // once the swipe takes over.
                    val cancelEvent = MotionEvent.obtain(event)
                    cancelEvent.action = (MotionEvent.ACTION_CANCEL or (event.actionIndex shl MotionEvent.ACTION_POINTER_INDEX_SHIFT))
                    this.view.onTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                }

                if (swiping) {
                    translationX = deltaX
                    this.view.translationX = deltaX - swipeOffset
                    // Alpha falls linearly to 0 at half the width, clamped to 0..1; for example,
                    // width 400 and deltaX 100 gives 1 - 0.5 = 0.5.
                    this.view.alpha = ((1 - 2 * abs(deltaX) / viewWidth).coerceAtMost(1f)
                        .coerceAtLeast(0f))

                    return true
                }
            }
        }
        return false
    }

    /**
     * Collapses the view's height after the slide-out, so the surrounding layout closes the gap
     * before the owner is told.
     */
    private fun performDismiss() {
        val lp = view.layoutParams
        val originalHeight = view.height

        val animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callbacks.onDismiss(view, token)
                view.alpha = 1f
                view.translationX = 0f
                // The original height is restored after onDismiss, so the view regains its size
                // once the callback has run.
                lp.height = originalHeight
                view.layoutParams = lp
            }
        })

        // Each step writes the animated height back through layoutParams, which makes the layout
        // shrink frame by frame.
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            lp.height = valueAnimator.animatedValue as Int
            view.layoutParams = lp
        }
        animator.start()
    }

    /**
     * canDismiss gates each gesture at ACTION_DOWN; onDismiss runs once the height collapse ends,
     * with the token given to the constructor.
     */
    interface DismissCallbacks {
        fun canDismiss(token: Any): Boolean
        fun onDismiss(view: View, token: Any)
    }
}

/*
 * A FrameLayout that shows an icon and, while loading, brings in a progress ring and optionally a
 * cancel button, with each transition running for 220 ms. The isLoading setter drives every
 * transition. The isCancellable value read at each toggle decides whether the cancel button
 * replaces the icon or the icon only shrinks. Colours come from ThemeController through
 * colorizeViews, based on isAuthor and isPrivate. Progress arrives through onProgressChanged,
 * where -1 means indeterminate.
 */
package com.synevik.library.utils.views.icon_progress

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcIconProgressBinding
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * [HcIconProgress] is a FrameLayout which contains an Icon and a ProgressBar
 */
internal class HcIconProgress
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    ThemeController.Listener {

    // Inflated with attachToRoot true, so the layout's views become children of this frame.
    private val binding =
        LayoutHcIconProgressBinding.inflate(LayoutInflater.from(context), this, true)

    // Only colorizeViews reads isAuthor and isPrivate, so changing either has no visible effect
    // until the theme controller calls colorizeViews again.
    var isAuthor = false

    /**
     * [isPrivate] works only in the theme controller
     */
    var isPrivate = false

    /**
     * By default [isCancellable] is true
     */
    var isCancellable = true

    // Returning early on an unchanged value keeps repeated assignments from restarting the running
    // animations.
    var isLoading = false
        set(value) {
            if (field == value) return
            field = value
            // Showing makes the container VISIBLE as the fade-in starts so the fade can be seen;
            // hiding sets GONE only on end or cancel, so the fade-out finishes first.
            if (value) {
                binding.hcProgressBarContainer
                    .animate()
                    .alpha(1f)
                    .setDuration(220L)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            binding.hcProgressBarContainer.visibility = VISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            binding.hcProgressBarContainer.visibility = VISIBLE
                        }

                        override fun onAnimationStart(animation: Animator) {
                            binding.hcProgressBarContainer.visibility = VISIBLE
                        }
                    })
                    .start()
            } else {
                binding.hcProgressBarContainer
                    .animate()
                    .alpha(0f)
                    .setDuration(220L)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            binding.hcProgressBarContainer.visibility = GONE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            binding.hcProgressBarContainer.visibility = GONE
                        }

                        override fun onAnimationStart(animation: Animator) {
                            binding.hcProgressBarContainer.visibility = VISIBLE
                        }
                    })
                    .start()
            }
            // The flag is read at every toggle, so changing it between setting true and setting
            // false makes the hide path differ from the show path.
            if (isCancellable) {
                if (value) {
                    binding.hcActionCancel.visibility = VISIBLE
                    // The button is reset to half size and fully transparent before animating, so
                    // it always grows in from the same starting state.
                    binding.hcActionCancel.apply {
                        alpha = 0f
                        scaleX = .5f
                        scaleY = .5f
                    }
                        .animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(220L)
                        .start()
                    // The icon shrinks to half size and fades out. It is set GONE only if this
                    // animation is cancelled, for example when the reverse transition starts on
                    // the icon.
                    binding.hcIcon
                        .animate()
                        .scaleX(.5f)
                        .scaleY(.5f)
                        .alpha(0f)
                        .setDuration(220L)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) = Unit
                            override fun onAnimationEnd(animation: Animator) = Unit
                            override fun onAnimationCancel(animation: Animator) {
                                binding.hcIcon.visibility = GONE
                            }

                            override fun onAnimationRepeat(animation: Animator) = Unit
                        })
                        .start()
                } else {
                    // Only the scale is animated here, so the button stays opaque while shrinking;
                    // withEndAction then hides it once the animation ends.
                    binding.hcActionCancel
                        .animate()
                        .scaleX(.5f)
                        .scaleY(.5f)
                        .setDuration(220L)
                        .withEndAction { binding.hcActionCancel.visibility = GONE }
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) = Unit
                            override fun onAnimationEnd(animation: Animator) = Unit
                            // An interrupted hide still leaves the button gone and the icon
                            // showing.
                            override fun onAnimationCancel(animation: Animator) {
                                binding.hcActionCancel.visibility = GONE
                                binding.hcIcon.visibility = VISIBLE
                            }

                            override fun onAnimationRepeat(animation: Animator) = Unit
                        })
                        .start()
                    // The icon restarts from half size and transparent, then grows back to full
                    // scale and opacity.
                    binding.hcIcon.apply {
                        alpha = 0f
                        scaleX = .5f
                        scaleY = .5f
                    }
                        .animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(220L)
                        .start()
                    // Needed because a cancelled shrink may have left the icon GONE.
                    binding.hcIcon.visibility = VISIBLE
                }
            } else {
                // Without a cancel button, the icon only scales, to 0.5 and back to 1. Its alpha
                // is untouched, so it stays visible inside the progress ring.
                if (value) {
                    binding.hcIcon.animate()
                        .scaleX(.5f)
                        .scaleY(.5f)
                        .setDuration(220L)
                        .start()
                } else {
                    binding.hcIcon.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(220L)
                        .start()
                }
            }
        }

    init {
        isCancellable = true
        // Reads the XML attributes once, at construction.
        applyAttributes(attrs)
    }

    private fun runAction(action: () -> Unit, view: View) {
        action.invoke()
    }

    // The same themed colour tints the icon and the progress stroke, so both always match.
    override fun colorizeViews(themeController: ThemeController) {
        val themedColor = themeController.getFileIconColor(isAuthor, isPrivate)
        binding.hcIcon.setColorFilter(themedColor)
        binding.progressBar.setForegroundStrokeColor(themedColor)
    }

    fun onCancelClick(action: () -> Unit) {
        // Replaces any earlier listener; the given action runs on every tap.
        binding.hcActionCancel.setOnClickListener { runAction(action, it) }
    }

    // The value -1f switches to indeterminate mode. Any other value, for example 0.4f, turns
    // indeterminate off and is passed to setProgress.
    fun onProgressChanged(value: Float) {
        if (value == -1f) {
            binding.progressBar.isIndeterminate = true
        } else {
            binding.progressBar.apply {
                isIndeterminate = false
                setProgress(value)
            }
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // A view built in code with no attributes keeps the layout's default icon.
        if (attrs == null) return

        val typedArray =
            context?.obtainStyledAttributes(attrs, R.styleable.HcIconProgress)

        if (typedArray != null) {
            // The loop visits only the attributes actually present in the XML.
            for (index in 0 until typedArray.indexCount) {
                val attr = typedArray.getIndex(index)

                when (attr) {
                    R.styleable.HcIconProgress_srcCompat -> {
                        // A default of -1 marks a missing resource, so the image is set only for a
                        // real id.
                        val resId = typedArray.getResourceId(attr, -1)
                        if (resId != -1) {
                            setImageResource(resId)
                        }
                    }
                }
            }

            // The TypedArray must be recycled once read so it can be reused.
            typedArray.recycle()
        }
    }

    fun setImageResource(res: Int) {
        binding.hcIcon.setImageResource(res)
    }
}

/*
 * A search field widget that inflates a card layout holding a text input, left and right icons and
 * a clear icon. Each constructor inflates the binding, loads a shared pair of flip animators and
 * wires listeners; the constructors that take XML attributes then apply them. Every text edit
 * flips the clear icon in place of the right icon. A 500 ms debounced watcher reports the query,
 * skipping queries of one or two characters. showSearch and hideSearch slide the whole view on
 * translationY, guarded by isAnimating and isSearchShown, and attachScrollListener drives them
 * from RecyclerView scrolling through setSearchShown.
 */
package com.synevik.library.utils.views.search_view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcSearchFieldBinding
import com.synevik.library.utils.extensions.dpToPxFloat
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.text.DebounceTypingWatcher

internal class SearchFieldView : FrameLayout {

    private val binding: LayoutHcSearchFieldBinding

    /**
     * text and hint cache the last value passed to setText or setHint; getText ignores the cache
     * and reads the live input.
     */
    private var text: String? = null
    private var hint: String? = null
    /**
     * Tracks the current flip state, so updateClearButton animates only when the wanted state
     * differs from this one.
     */
    private var isClearButtonVisible = false

    /**
     * isAnimating blocks a second slide while one runs; isSearchShown starts true because the view
     * is first laid out at translationY 0.
     */
    private var isAnimating = false
    private var isSearchShown = true


    /**
     * The same two animators are reused for every clear-button flip and are retargeted before each
     * start in animateFlip.
     */
    private val outAnimator : Animator
    private val inAnimator : Animator

    /**
     * getIcon picks the left icon for 0 and the right icon for any other value; the iconsVisible
     * attribute also writes this field.
     */
    var iconsVisibilityType: Int = 2

    var editorActionListener: TextView.OnEditorActionListener? = null
        set(value) {
            // The value is wired to the view as given; assigning null removes the listener.
            binding.textInput.setOnEditorActionListener(value)
            field = value
        }

    /**
     * Each assignment wraps the lambda in a fresh View.OnClickListener; assigning null passes null
     * to the icon.
     */
    var onLeftIconClick: (() -> Unit)? = null
        set(value) {
            binding.iconLeft.setOnClickListener(value?.let { listener ->
                View.OnClickListener {
                    listener.invoke()
                }
            })
            field = value
        }

    var onRightIconClick: (() -> Unit)? = null
        set(value) {
            binding.iconRight.setOnClickListener(value?.let { listener ->
                View.OnClickListener {
                    listener.invoke()
                }
            })
            field = value
        }

    /**
     * Invoked before clearText runs, so a callback that calls getText still sees the old query.
     */
    var onClearIconClick: (() -> Unit)? = null
    /**
     * Receives the debounced query. An empty string gets through, so clearing the field can report
     * "", but queries of length 1 or 2 never arrive.
     */
    var afterTextChangedListener: ((String) -> Unit)? = null
    var onFocusChangedListener: ((Boolean) -> Unit)? = null
    var onInputClickListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        binding = LayoutHcSearchFieldBinding
            .inflate(LayoutInflater.from(context), this, true)

        outAnimator = AnimatorInflater.loadAnimator(context, R.animator.out_animation)
        inAnimator = AnimatorInflater.loadAnimator(context, R.animator.in_animation)
        setupListeners()
    }

    /**
     * Attributes are applied after setupListeners so that XML imeOptions and inputType replace the
     * defaults set there.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutHcSearchFieldBinding
            .inflate(LayoutInflater.from(context), this, true)

        outAnimator = AnimatorInflater.loadAnimator(context, R.animator.out_animation)
        inAnimator = AnimatorInflater.loadAnimator(context, R.animator.in_animation)
        setupListeners()
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = LayoutHcSearchFieldBinding
            .inflate(LayoutInflater.from(context), this, true)

        outAnimator = AnimatorInflater.loadAnimator(context, R.animator.out_animation)
        inAnimator = AnimatorInflater.loadAnimator(context, R.animator.in_animation)
        setupListeners()
        applyAttributes(attrs)
    }

    /**
     * Focus sits on the inner EditText, so clearing only this container would leave the keyboard
     * target focused.
     */
    override fun clearFocus() {
        super.clearFocus()
        binding.textInput.clearFocus()
    }

    /**
     * Both the finish and cancel paths run the lambda, since it ignores wasCanceled, so state is
     * reset and scrolledBottomListener fires either way.
     */
    fun hideSearch() {
        if (!isSearchShown || isAnimating) return
        isAnimating = true
        animateSlideUp(this) {
            isSearchShown = false
            isAnimating = false
            scrolledBottomListener?.invoke()
        }
    }

    /**
     * Mirror of hideSearch without the scroll callback; it does nothing while hidden is already
     * false or a slide is running.
     */
    fun showSearch() {
        if (isSearchShown || isAnimating) return
        isAnimating = true
        animateSlideDown(this) {
            isSearchShown = true
            isAnimating = false
        }
    }

    /**
     * Set by attachScrollListener; only the latest value is kept and it runs after each completed
     * slide-up.
     */
    private var scrolledBottomListener: (() -> Unit)? = null

    private var adjustedParams: ViewGroup.LayoutParams? = null

    /**
     * Returns what the user typed, even after setText was bypassed by typing.
     */
    fun getText(): String? {
        return binding.textInput.text?.toString()
    }

    /**
     * Layout params are assigned by the parent before attach, which adjustMarginsToField needs
     * because it casts them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adjustMarginsToField()
    }

    fun setHint(hint: String?) {
        setHintStr(hint)
    }

    fun setHintColor(color: Int) {
        binding.textInput.setHintTextColor(color)
    }

    /**
     * -1 is the default that applyAttributes passes when srcCompat has no resource, and it makes
     * the chosen icon GONE.
     */
    fun setIcon(iconSrc: Int) {
        getIcon().apply {
            setImageResource(iconSrc)
            if (iconSrc != -1) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    fun setIconClearTint(color: Int) {
        binding.iconClear.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    /**
     * Both null and -1 hide the icon; the image is replaced only for a non-null id.
     */
    fun setIconLeft(iconSrc: Int?) {
        binding.iconLeft.visibility = if (iconSrc == null || iconSrc == -1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        iconSrc?.let { binding.iconLeft.setImageResource(it) }
    }

    fun setIconLeftTint(color: Int) {
        binding.iconLeft.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    fun setIconRight(iconSrc: Int?) {
        binding.iconRight.visibility = if (iconSrc == null || iconSrc == -1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        iconSrc?.let { binding.iconRight.setImageResource(it) }
    }

    fun setIconRightTint(color: Int) {
        binding.iconRight.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    /**
     * SRC_IN keeps each drawable's shape and replaces its colors with the given color, applied to
     * the left, right and clear icons alike.
     */
    fun setIconTint(color: Int) {
        binding.iconLeft.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        binding.iconRight.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        binding.iconClear.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    fun setInputBackgroundColor(color: Int) {
        binding.container.setCardBackgroundColor(color)
    }

    fun setText(string: String?) {
        setTextStr(string)
    }

    fun setTextColor(color: Int) {
        binding.textInput.setTextColor(color)
    }

    /**
     * Clearing the Editable in place runs the text watchers, so the clear button flips back to the
     * right icon.
     */
    fun clearText() {
        binding.textInput.text?.clear()
    }

    fun setHint(hint: Int) {
        setHintStr(context.getString(hint))
    }

    /**
     * updateClearButton passes iconClear as front and iconRight as back. When isBackVisible is
     * true, iconRight animates out and iconClear animates in; when it is false, the two swap back.
     */
    private fun animateFlip(isBackVisible: Boolean, front: View, back: View){
        if (!isBackVisible) {
            outAnimator.setTarget(front)
            inAnimator.setTarget(back)
            outAnimator.start()
            inAnimator.start()
        } else {
            outAnimator.setTarget(back)
            inAnimator.setTarget(front)
            outAnimator.start()
            inAnimator.start()
        }
    }

    /**
     * Sets the search IME action and plain text input as defaults that applyAttributes may later
     * replace.
     */
    private fun setupListeners() = with(binding) {
        iconClear.setOnClickListener {
            onClearIconClick?.invoke()
            clearText()
        }
        textInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        textInput.inputType = InputType.TYPE_CLASS_TEXT
        textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shown only while focused and holding non-blank text; "  " counts as blank here,
            // while the focus listener tests emptiness instead.
            override fun afterTextChanged(s: Editable?) {
                updateClearButton(binding.textInput.hasFocus() && !s.isNullOrBlank())
            }
        })
        textInput.addTextChangedListener(
            DebounceTypingWatcher(500) {
                // The text is read when the debounced callback runs, not at the keystroke that
                // scheduled it.
                val query = textInput.text.toString()
                // For example, "ab" (length 2) returns early, "abc" is sent, and "" (length 0) is
                // sent too.
                if (query.length in 1 until 3) return@DebounceTypingWatcher
                afterTextChangedListener?.invoke(query)
            }
        )
        // The clear button is updated first, then onFocusChangedListener is told of the new focus.
        textInput.setOnFocusChangeListener { _, hasFocus ->
            updateClearButton(hasFocus && !textInput.text.isNullOrEmpty())
            onFocusChangedListener?.invoke(hasFocus)
        }
        container.setOnClickListener {
            onInputClickListener?.invoke()
        }
    }

    private fun updateClearButton(value: Boolean) {
        // inputType is compared for equality, so only the exact text-plus-password value
        // suppresses the flip; the right icon then stays in place.
        if (isClearButtonVisible != value && binding.textInput.inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            isClearButtonVisible = value
            animateFlip(isClearButtonVisible, binding.iconClear, binding.iconRight)
        }
    }

    /**
     * Caches the hint and then pushes it to the input; setHint(Int) resolves the string resource
     * first.
     */
    private fun setHintStr(value: String?) {
        hint = value
        binding.textInput.hint = hint
    }

    /**
     * setText on the input also runs the text watchers, so a programmatic text can reach
     * afterTextChangedListener after the debounce.
     */
    private fun setTextStr(value: String?) {
        text = value
        binding.textInput.setText(text)
    }

    private fun getIcon(): ImageView {
        return when (iconsVisibilityType) {
            0 -> binding.iconLeft
            else -> binding.iconRight
        }
    }

    /**
     * Target of the scroll listener; repeated calls with the same value are no-ops because of the
     * guards in showSearch and hideSearch.
     */
    fun setSearchShown(shouldShow: Boolean) {
        if (shouldShow) showSearch() else hideSearch()
    }

    private fun adjustMarginsToField() {
        // Throws if the parent's layout params are not MarginLayoutParams. Subtracts the inner
        // card's margins from this view's own, floored at 0. Example: start 16 minus card start 4
        // gives 12. This runs once per layout params instance.
        val marginParams = layoutParams as MarginLayoutParams
        // Without this identity check, a second attach with the same params would subtract the
        // card margins again; in the example in the comment above, 12 would become 8.
        if (marginParams === adjustedParams) return
        adjustedParams = marginParams
        val inputLviewParams = binding.container.layoutParams as LayoutParams
        marginParams.setMargins(
            (marginParams.marginStart - inputLviewParams.marginStart).coerceAtLeast(0),
            (marginParams.topMargin - inputLviewParams.topMargin).coerceAtLeast(0),
            (marginParams.marginEnd - inputLviewParams.marginEnd).coerceAtLeast(0),
            (marginParams.bottomMargin - inputLviewParams.bottomMargin).coerceAtLeast(0)
        )
    }

    /**
     * Only attributes present in XML are visited, through indexCount and getIndex. Absent ones
     * keep the defaults from setupListeners. The TypedArray is recycled once the loop ends.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        val context = this.context
        val array: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.SearchFieldView)
        array?.let {
            repeat(it.indexCount) { idx ->
                val attr = it.getIndex(idx)
                when {
                    attr == R.styleable.SearchFieldView_android_hint -> setHintStr(it.getString(attr))
                    // app:srcCompat="@drawable/icon"
                    attr == R.styleable.SearchFieldView_srcCompat -> {
                        setIcon(it.getResourceId(attr, -1))
                    }
                    attr == R.styleable.SearchFieldView_iconLeft -> {
                        setIconLeft(it.getResourceId(attr, -1))
                    }
                    attr == R.styleable.SearchFieldView_iconRight -> {
                        setIconRight(it.getResourceId(attr, -1))
                    }
                    attr == R.styleable.SearchFieldView_android_text -> setTextStr(it.getString(attr))
                    // Falls back to IME_ACTION_SEARCH, the same action setupListeners sets.
                    attr == R.styleable.SearchFieldView_android_imeOptions -> {
                        binding.textInput.imeOptions = it.getInt(attr, EditorInfo.IME_ACTION_SEARCH)
                    }
                    attr == R.styleable.SearchFieldView_android_tint -> {
                        // Read as a color, so both a literal color value and a color resource
                        // work; darker_gray is the fallback.
                        val color = it.getColor(attr, ResourcesCompat.getColor(
                            context.resources,
                            android.R.color.darker_gray,
                            null
                        ))
                        setIconTint(color)
                    }
                    attr == R.styleable.SearchFieldView_android_textColor -> {
                        setTextColor(it.getColor(attr, Color.GRAY))
                    }
                    attr == R.styleable.SearchFieldView_hintColorStateFocused -> {
                        val color = it.getColor(attr, Color.GRAY)
                        binding.textInput.setHintTextColor(color)
                    }
                    // 0 shows only the left icon, 1 only the right icon, 2 both, and any other
                    // value hides both.
                    attr == R.styleable.SearchFieldView_iconsVisible -> {
                        val type = it.getInt(attr, 2)
                        iconsVisibilityType = type
                        binding.iconRight.visibility = if (type == 1 || type == 2) View.VISIBLE else View.GONE
                        binding.iconLeft.visibility = if (type == 0 || type == 2) View.VISIBLE else View.GONE
                    }
                    attr == R.styleable.SearchFieldView_android_maxLines -> {
                        binding.textInput.maxLines = it.getInt(attr, 1)
                    }
                    attr == R.styleable.SearchFieldView_android_inputType -> {
                        binding.textInput.inputType = it.getInt(attr, 0)

                    }
                    attr == R.styleable.SearchFieldView_android_maxLength -> {
                        // A negative or missing value leaves the filters alone; a value of 0 or
                        // more replaces all input filters with one length limit.
                        val maxWordCount = it.getInt(attr, -1)
                        if (maxWordCount >= 0) {
                            binding.textInput.filters =
                                arrayOf<InputFilter>(InputFilter.LengthFilter(maxWordCount))
                        }
                    }
                    // Only value 1 loads the regular font; any other value keeps the current
                    // typeface.
                    attr == R.styleable.SearchFieldView_fieldType -> {
                        when (it.getInt(attr, 0)) {
                            1 -> binding.textInput.typeface = context.loadFont(R.font.hc_font_regular)
                        }
                    }
                }
            }
            it.recycle()
        }
    }


    /**
     * The offscreen offset is minus the height and both vertical margins. For example, height 56
     * with margins 8 and 8 gives -72, so the view slides from -72 to 0 over 175 ms. Android's
     * cancel also calls onAnimationEnd, so onFinish would then run with true and then with false.
     */
    private fun animateSlideDown(view: View, durationMs: Long = 175L, onFinish: ((wasCanceled: Boolean) -> Unit)? = null) {
        val offscreen = -view.height.toFloat() - ((view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) - ((view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)
        val animator = ObjectAnimator
            .ofFloat(view, "translationY", offscreen, 0f)
            .apply {
                duration = durationMs
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        onFinish?.invoke(false)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        onFinish?.invoke(true)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
        animator.start()
    }

    /**
     * Slides the opposite way, from 0 to the same offscreen offset, using the same listener wiring
     * as animateSlideDown.
     */
    private fun animateSlideUp(view: View, durationMs: Long = 175L, onFinish: ((wasCanceled: Boolean) -> Unit)? = null) {
        val offscreen = -view.height.toFloat() - ((view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) - ((view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)
        val animator = ObjectAnimator
            .ofFloat(view, "translationY", 0f, offscreen)
            .apply {
                duration = durationMs
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        onFinish?.invoke(false)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        onFinish?.invoke(true)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
        animator.start()
    }

    /**
     * The 50 dp threshold is converted to pixels here. Each call adds another scroll listener to
     * the RecyclerView but replaces the single scrolledBottomListener.
     */
    fun attachScrollListener(recyclerView: RecyclerView, onScrolledBottom: (() -> Unit)? = null) {
        scrolledBottomListener = onScrolledBottom
        recyclerView.addOnScrollListener(
            SearchScrollValueListener(
                context.dpToPxFloat(50f),
                ::setSearchShown
            )
        )
    }

    companion object
}

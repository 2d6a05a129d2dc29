/*
 * A toolbar FrameLayout that shows up to three agent avatars and a "+N" counter, each shifted
 * right by its position, with online indicators from HCAgentsOnlinerView overlaid on them.
 * setAgents is the entry point: the first list is laid out directly, and a later, different list
 * is rebuilt either immediately or after a fade-out. Each avatar goes through showAgentItem, which
 * may fade it in and then registers its indicator. A delayed runnable then pushes every visible
 * agent's online state into those indicators. setDesign must come before any layout because the
 * theme is read while binding avatars.
 */
package com.synevik.library.utils.views.toolbar.chat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.isAllAgentsOnline
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.toInitials
import com.synevik.library.utils.extensions.getPixelSize
import com.synevik.library.utils.extensions.loadCroppedImage
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.HcColorDelegate

internal class HCAgentsView : FrameLayout {

    /**
     * Main-thread handler for the delayed indicator update; its pending runnable is removed when
     * the view is detached.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val agents = ArrayList<HcUserModel>()
    /**
     * The highest position already shown. showAgentItem skips positions at or below it, and
     * setAgents resets it to -1 before each rebuild.
     */
    private var animatedPosition = -1

    private var animationEnabled: Boolean = false
    private var visibleCount: Int = 0

    private var onAvatarClickListener: ((Int) -> Unit)? = null
    private lateinit var hcTheme: HCTheme

    /**
     * Created once so that removeCallbacks can match the same instance that was posted.
     */
    private val onlinerRunnable = getOnlinerAnimationRunnable()

    private val isLtr = context.resources.getBoolean(R.bool.hc_ltr)
    private val onlinerView = HCAgentsOnlinerView(this)
    fun setOnlinerColors(borderColor: Int, centerColor: Int) {
        onlinerView.setColors(borderColor, centerColor)
    }

    constructor(context: Context) : super(context) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        // Forced left-to-right so the left margins stack avatars the same way in every locale.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Needed for onSaveInstanceState to be called; the platform also requires the view to have
        // an id before it saves state.
        isSaveEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isSaveEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isSaveEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isSaveEnabled = true
    }

    /**
     * Lists up to three first names separated by commas, plus a "more" string for the rest, placed
     * before the names for RTL and after them for LTR. With five agents A–E in LTR the result is
     * "A, B, C " followed by the string for 2. Agents without a first name are skipped along with
     * their separator. The method also overwrites visibleCount.
     */
    fun getAgentsNames(): String {
        visibleCount = if (agents.size <= 3) agents.size else 3
        val sb = StringBuilder()
        val isLtr = context.resources.getBoolean(R.bool.hc_ltr)

        if (visibleCount < agents.size) {
            if (!isLtr) {
                sb.append(context.getString(R.string.hc_more_agents, agents.size - visibleCount))
                sb.append(" ")
            }
        }

        for (i in 0 until visibleCount) {
            val agent: HcUserModel = agents[i]
            agent.firstName?.let { name ->
                sb.append(name)
                if (i < visibleCount - 1) {
                    sb.append(", ")
                } else {
                    sb.append(" ")
                }
            }
        }
        if (visibleCount < agents.size) {
            if (isLtr) {
                sb.append(context.getString(R.string.hc_more_agents, agents.size - visibleCount))
            }
        }
        return sb.toString()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(onlinerRunnable)
    }

    /**
     * Expects the Bundle built by onSaveInstanceState. The restored list goes through setAgents,
     * so the theme must already be set.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle

        val agents = bundle.getSerializable("agents") as? ArrayList<HcUserModel>

        if (agents != null) {
            setAgents(agents)
        }

        val superState: Parcelable? = bundle.getParcelable("super_state")
        super.onRestoreInstanceState(superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        val bundle = Bundle()
        bundle.putSerializable("agents", ArrayList(agents))
        bundle.putParcelable("super_state", superState)
        return bundle
    }

    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    fun setDesign(design: HCTheme) {
        hcTheme = design
    }

    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) {
        onAvatarClickListener = listener
    }

    fun setTeamOnline(isOnline: Boolean) {
        onlinerView.setOnline(isOnline)
    }

    fun setAgents(agents: List<HcUserModel>?) {
        // A null or empty list is ignored and the current avatars stay.
        if (!agents.isNullOrEmpty()) {
            animatedPosition = -1
            if (this.agents.isEmpty()) {
                setItems(agents)
                layoutAgents()
            } else {
                // When the list holds exactly the current agents, avatars are not rebuilt; only the
                // indicators are refreshed.
                if (agents.size == this.agents.size && agents.containsAll(this.agents)) {
                    scheduleOnlinerAnimation()
                } else {
                    this.agents.clear()
                    this.agents.addAll(agents)
                    // With animation on, the whole view fades out over 500 ms and is rebuilt when
                    // the fade ends; otherwise it is rebuilt at once.
                    if (animationEnabled) {
                        animateHide()
                    } else {
                        resetViews()
                    }
                }
            }
        }
    }

    private fun setItems(data: List<HcUserModel>?) {
        if (!data.isNullOrEmpty()) {
            removeAllViews()
            agents.clear()
            agents.addAll(data)
        }
    }

    private fun animateHide() {
        val hideAnimation = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    resetViews()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        hideAnimation.start()
    }

    private fun resetViews() {
        // removeAllViews also drops the old indicators, because they are children of this view.
        // Clearing the map after layoutAgents does not lose the new indicators, since they are
        // registered later by posted callbacks.
        removeAllViews()
        alpha = 1f
        layoutAgents()
        onlinerView.clear()
    }

    private fun layoutAgents() {
        // At most three agents get their own avatar; the rest are folded into the counter.
        visibleCount = if (agents.size <= 3) agents.size else 3

        onlinerView.clear()

        for (i in 0 until visibleCount) {
            val agent: HcUserModel = agents[i]
            addAgentItem(agent, i)
        }
        if (visibleCount < agents.size) {
            addCounterItem(visibleCount, getDefaultAvatarColor())
        }
        scheduleOnlinerAnimation()
    }

    private fun getDefaultAvatarColor(): Int {
        // Reads the lateinit theme, so it throws if setDesign has not been called.
        return hcTheme.toolbarArea.avatarTheme?.avatarPlaceholderBackgroundColor
            ?: Color.WHITE
    }

    private fun getOnlinerAnimationRunnable(): Runnable {
        return Runnable {
            for (i in 0 until visibleCount) {
                try {
                    val member = agents[i]
                    // An agent counts as online if its own flag is set or if isAllAgentsOnline()
                    // reports all agents online.
                    val isOnline = member.isOnline || isAllAgentsOnline()
                    onlinerView.setOnlineAt(isOnline, i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun addAgentItem(agentAvatar: HcUserModel, i: Int) {
        val agentItem = createAgentView(agentAvatar, i, false, false)
        showAgentItem(agentItem, i) { onlinerView.addOnlineView(agentItem, i) }
        addView(agentItem)
    }

    private fun addCounterItem(i: Int, defaultAvatarColor: Int) {
        val counterModel = HcUserModel().apply {
            // The counter shows the total minus three, e.g. five agents give "+2". It is drawn as
            // full text in counter style.
            name = "+${agents.size - 3}"
            avatarColor = defaultAvatarColor
        }
        // Uses fixed position 3, so its margin, click position and indicator key all sit after the
        // three avatars; the i passed here is also 3.
        val counterItem = createAgentView(counterModel, 3, true, true)
        showAgentItem(counterItem, i) { onlinerView.addOnlineView(counterItem, 3) }
        addView(counterItem)
    }

    private fun scheduleOnlinerAnimation() {
        // The delay waits for the fade-ins: 450 ms × (visible + 2 with a counter, else + 1). Three
        // avatars plus a counter give 2250 ms, and two avatars give 1350 ms.
        val delayMillis = (450L) * (visibleCount + if (visibleCount < agents.size) 2 else 1)
        handler.postDelayed(onlinerRunnable, delayMillis)
    }

    private fun createAgentView(
        agentAvatar: HcUserModel,
        position: Int,
        forceFullText: Boolean,
        isCounter: Boolean,
    ): View {
        // Inflated without a root, so explicit layout params are set: a square the size of a
        // toolbar icon with a left margin of position × hc_agents_view_margin, which offsets each
        // avatar.
        return inflate(context, R.layout.layout_hc_agents_item, null).apply {
            bindAvatar(
                agentVIew = this,
                avatar = agentAvatar.avatar,
                defaultColor = agentAvatar.avatarColor,
                name = agentAvatar.name,
                forceFullText = forceFullText,
                isCounter = isCounter
            )
            setOnClickListener {
                // The listener receives the position (3 for the counter), not an agent id.
                onAvatarClickListener?.invoke(position)
            }
            val marginStartPx = getPixelSize(context, R.dimen.hc_icon_toolbar_size)
            val lp = LayoutParams(marginStartPx, marginStartPx, Gravity.CENTER_VERTICAL).apply {
                setMargins(position * getPixelSize(context, R.dimen.hc_agents_view_margin), 0, 0, 0)
            }
            layoutParams = lp
        }
    }

    private fun bindAvatar(
        agentVIew: View,
        avatar: String?,
        defaultColor: Int,
        name: String?,
        forceFullText: Boolean,
        isCounter: Boolean
    ) {
        val avatarView: AvatarView = agentVIew.findViewById(R.id.hc_avatar)

        val avatarTheme = hcTheme.toolbarArea.avatarTheme
        // The main colour when the theme customises it, otherwise the toolbar background. It is
        // used for the border and, by default, for the counter's text.
        val themeColor = if (hcTheme.usesCustomMainColor()) {
            hcTheme.mainColor
        } else {
            hcTheme.toolbarArea.backgroundColor
        }

        val backgroundColor = avatarTheme?.avatarPlaceholderBackgroundColor ?: defaultColor
        // With a custom main colour, the text is the default colour only when the theme asks for
        // default avatar colours and the item is not full text; otherwise it is the main colour.
        // Without one, the theme's placeholder text colour wins, falling back to themeColor for
        // the counter or to the default colour.
        val textColor = if (hcTheme.usesCustomMainColor()) {
            if (avatarTheme?.useDefaultAvatarColors == true && !forceFullText) {
                HcColorDelegate.defaultColor
            } else {
                hcTheme.mainColor
            }
        } else {
            avatarTheme?.avatarPlaceholderTextColor ?: if (isCounter) themeColor else HcColorDelegate.defaultColor
        }

        // Full-text items show the name as is ("+2"), or "?" when it is null; other items show the
        // name's initials.
        val letter = if (forceFullText) name ?: "?" else name.toInitials()

        avatarView.apply {
            setTextColor(textColor)
            setBackgroundPlaceholderColor(backgroundColor)
            setTextSizePercentage(if (forceFullText) 0.75f else 0.82f)
            setPlaceholderText(letter)
            setVolumetricType(if (!forceFullText) AvatarDrawable.Volumetric.PLACEHOLDER else AvatarDrawable.Volumetric.NONE)
            setTextTypeface(loadFont(avatarView.context, R.font.hc_font_semi_bold))
            setBorderColor(themeColor)
            setBorderWidth(context.dpToPx(2))
            visibility = View.VISIBLE
        }

        // An image is loaded only for a non-blank URL; otherwise the placeholder stays.
        if (!avatar.isNullOrBlank()) {
            avatarView.loadCroppedImage(avatar)
        }
    }

    /**
     * A null view or an already shown position does nothing, so onReady does not run and no
     * indicator is registered for it.
     */
    private fun showAgentItem(view: View?, position: Int, onReady: (() -> Unit)?) {
        if (view == null) return
        if (position > animatedPosition) {
            if (animationEnabled) {
                animateShow(view, position, onReady)
            } else {
                onReady?.invoke()
            }
            animatedPosition = position
        }
    }

    private fun animateShow(view: View, position: Int, onReady: (() -> Unit)?) {
        val first = position == -1
        val pos = position + 1
        view.alpha = 0f
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            // Fades are staggered by position: position 2 waits (2 + 1) × 150 = 450 ms and then
            // fades for 150 ms.
            startDelay = (if (first) 1 else pos) * 150L
            duration = if (first) 300L else 150L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    onReady?.invoke()
                }

                // onReady also runs on cancel, so the indicator is still registered.
                override fun onAnimationCancel(animation: Animator) {
                    onReady?.invoke()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    fun setAgentOnline(isOnline: Boolean, agentId: Int) {
        // indexOfFirst gives -1 for an unknown id, and setOnlineAt then finds no indicator at that
        // key.
        val position = agents.indexOfFirst { it.id == agentId }
        onlinerView.setOnlineAt(isOnline, position)
    }

    companion object
}

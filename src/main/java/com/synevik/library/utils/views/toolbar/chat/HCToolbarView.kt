/*
 * Builds a chat toolbar by inflating its layout into itself and exposing setters for the back,
 * close and more buttons, the unread badge, the agent avatars and a plain title. The title mode
 * (setTitle) and the agents mode (setAvatars) each show their own views and hide the other's, so
 * the last of the two calls decides what is shown. setTheme derives icon, text, badge, status bar
 * and background colors from an HCTheme. The agent names shown by setAvatars are cached, so that
 * setTypingStatus(null) can put them back after a typing message.
 */
package com.synevik.library.utils.views.toolbar.chat

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcToolbarBinding
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.setStatusBarColorCompat
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.theme_controller.HcColorDelegate

import top.defaults.drawabletoolbox.DrawableBuilder

internal class HCToolbarView : LinearLayout {
    private val mainHandler = Handler(Looper.getMainLooper())

    private val binding: LayoutHcToolbarBinding = LayoutHcToolbarBinding
        .inflate(LayoutInflater.from(context), this, true)

    private val updatingRunnable: Runnable = Runnable {
        binding.infoText.run {
            text = SpannableString(context.getString(R.string.hc_messages_updating))
        }
    }

    private var unreadCount: Int = 0

    private var lastAgentsText: CharSequence? = null

    /**
     * Every constructor dims and disables the more button and pads the root view for system bars,
     * so the toolbar starts out the same however it is inflated.
     */
    constructor(context: Context) : super(context) {
        setMoreButtonEnabled(false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applySystemBarInsets)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setMoreButtonEnabled(false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applySystemBarInsets)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setMoreButtonEnabled(false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applySystemBarInsets)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setMoreButtonEnabled(false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applySystemBarInsets)
    }

    fun setCloseButtonListener(function: () -> Unit) {
        binding.actionClose.setOnClickListener { function() }
    }

    /**
     * INVISIBLE keeps the button's layout space, so the neighbouring views do not shift when it is
     * hidden.
     */
    fun setCloseButtonVisible(isVisible: Boolean) {
        binding.actionClose.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setHomeButtonListener(function: () -> Unit) {
        binding.actionBack.setOnClickListener { function() }
    }

    fun setHomeButtonVisible(isVisible: Boolean) {
        binding.actionBackContainer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A disabled button ignores clicks and is drawn at 30% opacity, while staying in the layout.
     */
    fun setMoreButtonEnabled(enabled: Boolean) {
        binding.actionMore.run {
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.3f
        }
    }

    fun setMoreButtonListener(function: () -> Unit) {
        binding.actionMore.setOnClickListener { function() }
    }

    fun setMoreButtonVisible(isVisible: Boolean) {
        binding.actionMore.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The count only switches the badge on for values above zero; zero or negative values hide it,
     * and no number is drawn here.
     */
    fun setNumber(value: Int) {
        unreadCount = value
        binding.unread.visibility = if (unreadCount > 0) View.VISIBLE else View.INVISIBLE
    }

    fun setOnAvatarClickListener(onAvatarClickListener: ((agentId: Int) -> Unit)?) {
        binding.agents.setOnAvatarClickListener(onAvatarClickListener)
    }

    fun setTeamOnline(isOnline: Boolean) {
        binding.agents.setTeamOnline(isOnline)
    }

    /**
     * Choose the background color: the theme's custom main color when it uses one, otherwise the
     * toolbar area's own background color.
     */
    fun setTheme(hcTheme: HCTheme) {
        binding.agents.setDesign(hcTheme)

        val mainColor =
            if (hcTheme.usesCustomMainColor()) hcTheme.mainColor
            else hcTheme.toolbarArea.backgroundColor

        binding.agents.setOnlinerColors(mainColor, HcColorDelegate.onlineIndicatorColor)

        with(hcTheme.toolbarArea) {
            visibility = if (isVisible) View.VISIBLE else View.GONE

            // Everything below runs only when isVisible holds; otherwise colors from an earlier
            // call stay as they were.
            if (isVisible) {
                // Icons are tinted when a custom main color is in use or the theme asks for
                // automatic painting; otherwise the drawables keep their own colors and the text
                // uses agentsTextColor.
                val shouldPaintIcons = hcTheme.usesCustomMainColor() || hcTheme.shouldPaintIconsAutomatically

                binding.actionBack.setImageResource(backButtonDrawableRes)
                binding.actionClose.setImageResource(closeButtonDrawableRes)

                // This is derived from hcTheme.mainColor even when the background came from the
                // toolbar area, and the badge below uses it whether or not icons are tinted.
                val contrastMainColor = hcTheme.mainColor.getContrastTextColor()

                if (shouldPaintIcons) {
                    binding.actionBack.setColorFilter(contrastMainColor, PorterDuff.Mode.SRC_IN)
                    binding.actionClose.setColorFilter(contrastMainColor, PorterDuff.Mode.SRC_IN)
                    binding.actionMore.setColorFilter(contrastMainColor, PorterDuff.Mode.SRC_IN)
                }

                val textColor = when {
                    shouldPaintIcons -> hcTheme.mainColor.getContrastTextColorFromLuminance()
                    else -> agentsTextColor
                }

                binding.infoText.setTextColor(textColor)
                binding.toolbarTitle.setTextColor(textColor)

                // A null statusBarColor or outlineColor leaves the status bar or outline as it
                // was.
                statusBarColor?.toInt()?.let {
                    context?.setStatusBarColorCompat(it)
                }

                outlineColor?.toInt()?.let {
                    binding.toolbarOutline.setBackgroundColor(it)
                }

                binding.unread.background = DrawableBuilder()
                    .oval()
                    .solidColor(contrastMainColor)
                    .build()

                setBackgroundColor(mainColor)
            }
        }
    }

    fun setTitle(title: String) {
        binding.agentsContainer.visibility = View.GONE
        binding.infoText.visibility = View.GONE
        binding.toolbarTitle.run {
            visibility = View.VISIBLE
            text = title
        }
    }

    /**
     * A null result restores the agent names saved by updateAgentsNames; if none were saved yet,
     * the text is cleared.
     */
    fun setTypingStatus(result: SpannableString?) {
        // return old value if result is null
        val text = result ?: lastAgentsText
        binding.infoText.text = text
    }

    /**
     * A null list keeps the current agents, but the view still switches to agents mode and
     * refreshes the names line.
     */
    fun setAvatars(avatarsList: List<HcUserModel>?) {
        binding.agentsContainer.visibility = View.VISIBLE
        binding.infoText.visibility = View.VISIBLE
        binding.toolbarTitle.visibility = View.GONE

        avatarsList?.let {
            binding.agents.setAgents(it)
        }

        updateAgentsNames()
    }

    fun setAgentOnline(isOnline: Boolean, agentId: Int) {
        binding.agents.setAgentOnline(isOnline, agentId)
    }

    /**
     * Caches the names so that setTypingStatus can restore them once typing ends.
     */
    private fun updateAgentsNames() {
        val agentsNames = binding.agents.getAgentsNames()
        binding.infoText.text = agentsNames
        lastAgentsText = agentsNames
    }

    companion object {
        /**
         * Pads left, top and right by the system bar insets with no bottom padding, and returns
         * CONSUMED so the child views do not apply the same insets again.
         */
        private fun applySystemBarInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(inset.left, inset.top, inset.right, 0)
            return WindowInsetsCompat.CONSUMED
        }
    }
}

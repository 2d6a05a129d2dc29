/*
 * Shows either a password form or an access-denied message for the knowledge base, chosen by the
 * integer "type" argument, and tells a Listener when sign-in succeeds. Submitting hides the
 * keyboard and passes the password to HcKbAuthenticationViewModel. The fragment observes
 * stateLiveData and maps the Loading, Error and Authenticated states onto the placeholder view and
 * the visibility of the form. The listener is taken from the host activity or the parent fragment
 * in onAttach and cleared in onDetach. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans

import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcKbAuthenticationBinding
import com.synevik.library.utils.extensions.WrongPasswordException
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.loadFont

import io.noties.markwon.core.spans.CustomTypefaceSpan

import org.koin.androidx.viewmodel.ext.android.viewModel

import top.defaults.drawabletoolbox.DrawableBuilder

internal class HcKbAuthenticationFragment: BaseFragment() {
    companion object {
        /**
         * Storing type in the arguments bundle lets the framework restore it when the fragment is
         * recreated.
         */
        fun newInstance(type: Int) = HcKbAuthenticationFragment().apply {
            arguments =  bundleOf("type" to type)
        }
    }

    private var _binding: FragmentHcKbAuthenticationBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentHcKbAuthenticationBinding
        get() = _binding!!

    private val viewModel by viewModel<HcKbAuthenticationViewModel>()

    private var listener: Listener? = null

    private fun submitPassword() {
        requireContext().hideKeyboard()
        // A null field text is sent as an empty string.
        viewModel.signIn(binding.password.text?.toString() ?: "")
    }

    private fun showWrongPasswordError() {
        // The incorrect-password title appears with the access-denied text as its subtitle.
        showErrorPlaceholder(getString(R.string.hckb_error_incorrect_password_title),
            getString(R.string.hckb_error_access_denied))
    }

    private fun showAccessDeniedError() {
        showErrorPlaceholder(getString(R.string.hckb_error_access_denied))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        }

        // This check runs second, so a parent fragment that implements Listener takes priority
        // over the activity.
        if (parentFragment is Listener) {
            listener = parentFragment as? Listener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcKbAuthenticationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold views after they are destroyed.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun initViews() {
        // Type 0 shows the password form, type 1 shows the access denied message
        val type = arguments?.getInt("type") ?: 1

        with(binding) {
            contentPasswordContainer.visibility = if (type == 0) View.VISIBLE else View.GONE

            if (type == 1) {
                showAccessDeniedError()
            }

            // The click listener is set even when the form is hidden.
            signIn.setOnClickListener {
                submitPassword()
            }
        }
    }

    override fun onBindFlow() {
        super.onBindFlow()

        // Observing with viewLifecycleOwner stops updates when the view is destroyed. LiveData
        // then delivers the latest state again to the observer of a recreated view.
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            onStateChanged(it)
        }
    }

    override fun applyTheme() {
        with(binding) {
            val backgroundColor = themeController.getColor("chatArea.backgroundColor")
            contentPasswordContainer.setBackgroundColor(backgroundColor)

            // The lock icon is tinted from themeController, while the description text uses the
            // luminance-based contrast color.
            val color = themeController.getTextColorFor(backgroundColor)
            val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            val contrastTextColor = getContrastTextColorFromLuminance(backgroundColor)

            iconLock.colorFilter = colorFilter
            lockedDescription.setTextColor(contrastTextColor)

            val fabBackgroundColor = themeController.getColor("chatArea.fabDownBackgroundColor")
            val fabContrastColor = getContrastTextColorFromLuminance(fabBackgroundColor)

            // Builds a rounded button with a 24dp corner radius, filled with the theme's fab
            // background color and outlined in its contrast color.
            signIn.background = DrawableBuilder()
                .rectangle()
                .cornerRadius(requireContext().dpToPx(24))
                .solidColor(fabBackgroundColor)
                .strokeColor(fabContrastColor)
                .build()
            signIn.setTextColor(fabContrastColor)

            val preChatTheme = themeController.theme.preChatTheme

            // The password field takes its styling from the pre-chat input theme instead of the
            // chat area colors.
            password.run {
                setTextColor(preChatTheme.inputFieldTextColor)
                setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
                setHintTextColor(preChatTheme.inputFieldTextHintColor)
            }

            placeholder.colorizeViews(themeController)
        }
    }

    private fun onStateChanged(state: HcKbAuthenticationViewState) {
        // Every state except Loading clears the placeholder first. Loading keeps it because it
        // replaces the contents with a spinner.
        if (state !is HcKbAuthenticationViewState.Loading) {
            binding.placeholder.hidePlaceholder()
        }

        when (state) {
            is HcKbAuthenticationViewState.Error -> {
                // The form comes back after any error, so the password can be entered again.
                binding.contentPasswordContainer.visibility = View.VISIBLE
                when (state.exception) {
                    is WrongPasswordException -> {
                        // A wrong password shows the error placeholder. Other errors show a retry
                        // message instead.
                        showWrongPasswordError()
                    }
                    else -> {
                        // Retry calls submitPassword again, which reads whatever is in the field
                        // at that moment.
                        binding.placeholder.showMessageWithRetry(R.string.hc_error_handler_unknown) { submitPassword() }
                    }
                }
            }
            HcKbAuthenticationViewState.Authenticated -> {
                // If neither the host activity nor the parent fragment implements Listener,
                // success has no visible effect.
                listener?.onAuthenticated()
            }
            HcKbAuthenticationViewState.Loading -> {
                binding.placeholder.setLoading()
                // The form stays hidden while the request runs; any error shows it again.
                binding.contentPasswordContainer.visibility = View.GONE
            }
        }
    }

    private fun showErrorPlaceholder(
        titleText: String,
        subtitleText: String? = null
    ) {
        // checkNotNull throws IllegalStateException if the font cannot be loaded.
        val fontDrawable = checkNotNull(requireContext().loadFont(R.font.hc_font_semi_bold))
        val textSize = resources.getDimensionPixelSize(R.dimen.hc_text_size_medium)

        // The title uses a semi-bold font at medium size. AbsoluteSizeSpan is given false because
        // getDimensionPixelSize already returns pixels, not dip.
        val title = buildSpannedString {
            inSpans(
                CustomTypefaceSpan.create(fontDrawable),
                AbsoluteSizeSpan(textSize, false)
            ) {
                append(titleText)
            }
        }

        // subtitleText is null for the access-denied case, so only the title is shown.
        binding.placeholder.showTitledMessage(title, subtitleText, R.drawable.ic_ch_rescricted)
    }

    /**
     * Implemented by the host activity or parent fragment to continue after a successful sign-in.
     */
    interface Listener {
        fun onAuthenticated()
    }
}

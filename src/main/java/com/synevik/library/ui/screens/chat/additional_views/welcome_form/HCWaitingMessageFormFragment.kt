/*
 * Shows the pre-chat message as styled, parsed text in which links can be tapped or long-pressed.
 * A tap goes to handleLink, which sends an email, dials a number or opens a web page depending on
 * the Link subtype. A long press opens a themed bottom menu whose Open action reuses handleLink
 * and whose Copy action copies the link and shows a toast. The view binding exists only from
 * onCreateView to onDestroyView. The listener is kept only from onAttach to onDetach, and only
 * when the host context implements Listener.
 */
package com.synevik.library.ui.screens.chat.additional_views.welcome_form

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcWelcomeFormBinding
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.dialog.showThemedBottomMenu
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.dialPhoneNumber
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.sendEmail
import com.synevik.library.utils.extensions.setLinkClickListeners
import com.synevik.library.utils.uri.Link

import org.koin.core.component.inject
import org.koin.core.qualifier.named

internal class HCWaitingMessageFormFragment : BaseFragment() {

    /**
     * Koin supplies the TextParsingTools instance registered under the CUSTOMER qualifier.
     */
    private val textParsingTools: TextParsingTools by inject(named(MessageModel.From.CUSTOMER))
    private var listener: Listener? = null
    private var _binding: FragmentHcWelcomeFormBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Reads binding, so it works only while the view exists.
     */
    override fun applyTheme() {
        binding.welcomeForm.setTheme(themeController.theme)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement Listener, the field stays null.
        if (context is Listener) {
            listener = context
        }
    }

    override fun initViews() {
        binding.run {
            welcomeForm.textView.run {
                val fontRegular = loadFont(context, R.font.hc_font_regular)
                typeface = fontRegular
                val preChatFormMesage = root.context.getString(R.string.hc_pre_chat_message)
                // Parses the resource string as an AGENT message and shows the rendered result as
                // the view's text.
                text = textParsingTools.parseText(preChatFormMesage, MessageModel.From.AGENT).getRendered()
                // Taps and long presses on parsed links go to this fragment's handlers; selection
                // changes are ignored.
                setLinkClickListeners(
                    clickListener = ::handleLink,
                    longClickListener = ::showLinkMenu,
                    onSelectionChangeListener = {},
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcWelcomeFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun handleLink(link: Link) {
        // If the fragment is detached, context is null and the link is ignored.
        when (link) {
            is Link.Email -> context?.sendEmail(link.value)
            is Link.Phone -> context?.dialPhoneNumber(link.value)
            is Link.Web -> context?.openUrl(link.value)
        }
    }

    private fun copyText(text: String?) {
        if (text == null) return
        // The toast appears only in the copy callback; requireContext throws if the fragment has
        // been detached by then.
        context?.copyToClipboard(text) {
            Toast.makeText(requireContext(), getString(R.string.hc_copied), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun showLinkMenu(link: Link) {
        // The menu shows the link text as its summary and offers two actions, open and copy.
        val bottomMenu = BottomMenuController.Menu.Builder()
            .setSummary(link.value)
            .setMenuList(
                listOf(
                    BottomMenuDataItem.createForAction(
                        BottomMenuDataItem.Action.OPEN_LINK
                    ),
                    BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY),
                )
            )
            .build()

        context.showThemedBottomMenu(
            bottomMenu,
            themeController = themeController,
            listener = object : BottomMenuController.Listener() {

                override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
                    // OPEN_LINK takes the same path as a tap, COPY copies link.value, and any
                    // other action does nothing.
                    when (action) {
                        BottomMenuDataItem.Action.OPEN_LINK -> {
                            handleLink(link)
                        }

                        BottomMenuDataItem.Action.COPY -> {
                            copyText(link.value)
                        }

                        else -> {}
                    }
                }

            }
        )
    }

    companion object

    interface Listener
}

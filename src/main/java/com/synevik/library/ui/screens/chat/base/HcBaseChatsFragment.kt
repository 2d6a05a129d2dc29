/*
 * Hosts a chats list as a child fragment and relays callbacks from its child screens to a host
 * listener. On attach, the listener is taken from the activity or, with priority, from the parent
 * fragment; chat-list and chat events are then forwarded to it. Closing a chat goes through the
 * activity's back dispatcher, while onClose finishes the activity. The list is added only when
 * showChatsList is called, and at most once per tag.
 */
package com.synevik.library.ui.screens.chat.base

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentBaseChatsBinding
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.chats_list.HcChatsListFragment
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.findFragment

@Suppress("SameParameterValue")
internal class HcBaseChatsFragment : BaseFragment(),
    HcChatsListFragment.Listener,
    HcChatFragment.Listener {

    interface Listener : HcChatsListFragment.Listener {
        fun onUserHaveChatsChanged(isUserHaveChats: Boolean)
    }


    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)
    private var _binding: FragmentBaseChatsBinding? = null

    private var listener: Listener? = null


    private fun addChatsListFragment() {
        childFragmentManager.addFragment(
            R.id.fragment_container,
            HcChatsListFragment.createInstance(),
            "HCChatsListFragment",
            R.anim.anim_hc_fade_in,
            R.anim.anim_hc_fade_out
        )
    }

    /**
     * The lookup uses the same tag that addChatsListFragment registers, so repeated showChatsList
     * calls, or a list the fragment manager restored after recreation, never add a second list.
     */
    private fun ensureChatsListFragment() {
        if (childFragmentManager.findFragment("HCChatsListFragment") == null) {
            addChatsListFragment()
        }
    }


    override fun onUserHaveChatsChanged(isUserHaveChats: Boolean) {
        listener?.onUserHaveChatsChanged(isUserHaveChats)
    }


    override fun onChatClosed() {
        // Routing through the back dispatcher lets registered back callbacks run first, unlike
        // onClose, which finishes the activity directly.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        // This check runs after the activity check, so a parent fragment that implements Listener
        // replaces the activity as the target.
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBaseChatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here stops the fragment from holding the destroyed view tree while
        // the fragment itself lives on.
        _binding = null
    }

    fun showChatsList() {
        ensureChatsListFragment()
    }

    override fun openChat(
        chatId: Int?,
        agents: Set<Int>?,
        isClosed: Boolean,
        isTablet: Boolean,
        isBroadcastChat: Boolean,
        isUserHaveChats: Boolean,
        isBotLockedChat: Boolean,
        mediaData: Uri?,
        textData: String?,
        withEnterAnimation: Boolean,
        unreadChatsCount: Int
    ) {
        // withEnterAnimation and unreadChatsCount are not passed on to the host listener.
        listener?.openChat(
            chatId,
            agents,
            isClosed,
            isTablet,
            isBroadcastChat,
            isUserHaveChats,
            isBotLockedChat,
            mediaData,
            textData
        )
    }

    override fun onBackRequested() {
        listener?.onBackRequested()
    }

    override fun onClose() {
        activity?.finish()
    }


    companion object {

        fun newInstance(): HcBaseChatsFragment {
            return HcBaseChatsFragment()
        }

    }

}

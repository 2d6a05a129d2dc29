/*
 * Shows a paged list of chats backed by HcChatsListViewModel and a ChatsAdapter, and forwards the
 * user's choices to a host Listener found in onAttach. The view model is told to start observing
 * and reload in onViewCreated, and onBindFlow then collects five view-model flows while the view
 * is at least STARTED. Those flows drive the view state (placeholder and list visibility), the
 * chat and draft lists in the adapter, and periodic full adapter refreshes. The binding exists
 * only between onCreateView and onDestroyView, so every UI step checks it for null. A companion
 * flag records whether an instance is currently resumed.
 */
package com.synevik.library.ui.screens.chats_list

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.databinding.FragmentHcChatsBinding
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chats_list.adapters.ChatsAdapter
import com.synevik.library.utils.extensions.ContextExt
import com.synevik.library.utils.extensions.applyListPadding
import com.synevik.library.utils.extensions.disableItemAnimations
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.hideWithDelay
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.showWithDelay
import com.synevik.library.utils.list.EndlessRecyclerViewScrollListener
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.toolbar.simple.HcToolbarMenuItem
import com.synevik.library.utils.views.toolbar.simple.HcToolbarSimple
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

class HcChatsListFragment : BaseFragment() {

    /**
     * Callbacks to the host; whichever of the activity or the parent fragment implements it
     * receives chat-open and back requests.
     */
    interface Listener {
        fun openChat(
            chatId: Int? = null,
            agents: Set<Int>? = null,
            isClosed: Boolean = false,
            isTablet: Boolean = false,
            isBroadcastChat: Boolean = false,
            isUserHaveChats: Boolean = false,
            isBotLockedChat: Boolean = false,
            mediaData: Uri? = null,
            textData: String? = null,
            withEnterAnimation: Boolean = true,
            unreadChatsCount: Int = 0
        )

        fun onBackRequested()
    }

    private val viewModel: HcChatsListViewModel by viewModel()
    private val logger: HcLogger by inject()

    /**
     * Built on first access from theme colors and requireContext(), so it must not be touched
     * before the fragment is attached.
     */
    private val adapter: ChatsAdapter by lazy { createAdapter() }
    private var listener: Listener? = null

    /**
     * Non-null only while the view exists; cleared in onDestroyView so the fragment does not hold
     * the destroyed view tree.
     */
    private var binding: FragmentHcChatsBinding? = null

    /**
     * One instance is kept for the fragment's lifetime and re-added to each new RecyclerView;
     * renderState resets its page counting when a load starts with an empty list.
     */
    private val pagesListener by lazy {
        object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.loadPage(page)
            }
        }
    }

    /**
     * Wall-clock millis of the last chat opened; starting at 0 lets the first click always pass
     * the one-second check.
     */
    private var lastChatOpenedAt = 0L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }

        // Checked after the activity, so a parent fragment that implements Listener takes
        // precedence when both do.
        parentFragment?.let {
            if (it is Listener) {
                listener = it
            }
        }

        sendEventWithScreen(context, SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHATS_LIST)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentHcChatsBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the view model's running work before the binding is dropped, so no job keeps
        // updating a view that is gone.
        viewModel.cancelJobs()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        sendEventWithScreen(context, SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHATS_LIST)
    }

    override fun onResume() {
        super.onResume()
        // Writes the companion flag, which is shared by every instance of this fragment.
        available = true
        // Runs on every resume, not only the first, so returning to the screen can trigger loading
        // again.
        viewModel.ensureChatsLoaded()
    }

    override fun onPause() {
        super.onPause()
        available = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observation is started before super.onViewCreated runs, ahead of the base class's own
        // view setup.
        viewModel.startObserving()

        super.onViewCreated(view, savedInstanceState)
        binding?.chatsList?.disableItemAnimations()

        binding?.placeholder?.setLoading(true)
        // The placeholder is put into loading first, so the screen shows progress until the first
        // state arrives.
        viewModel.reloadChats()
    }

    override fun setupViews() {
        setupToolbar()
        binding?.apply {
            placeholder.setLoading()
            createChatButtonContainer.setOnClickListener { openChat() }
            newChatsIndicator.setOnClickListener { onNewChatsIndicatorClick(this, it) }
        }
    }

    override fun onBindFlow() {
        super.onBindFlow()

        // repeatOnLifecycle cancels the collection when the view drops below STARTED and restarts
        // it on return; being tied to viewLifecycleOwner, it ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewState.collect { renderState(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.chatCreationAllowedState.collect { applyChatCreationState(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Draft messages are passed to the adapter's updateDrafts rather than replacing
                // the list.
                viewModel.allDraftMessages.collect { submitChats(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The tick value is ignored; each emission forces a full rebind of visible rows.
                viewModel.periodicTicks.collect { onRefreshRequested(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emission of chatsFlow is handed whole to the adapter via applyNewList.
                viewModel.chatsFlow.collect { appendChats(it) }
            }
        }
    }

    override fun applyTheme() {
        val context = context ?: return
        val fabBgColor = themeController.getColor("chatArea.fabDownBackgroundColor")
        // One contrast color is derived from the button's background luminance and reused for both
        // the icon and the label.
        val progressColor = fabBgColor.getContrastTextColorFromLuminance()
        val chatBg = themeController.getColor("chatArea.backgroundColor")
        val bannerBg = themeController.getColor("systemAlerts.backgroundColor")
        val bannerText = themeController.getColor("systemAlerts.messageTextColor")
        binding?.apply {
            createChatButtonContainer.radius = ContextExt.dpToPx(context, 24).toFloat()
            createChatButtonContainer.applyCorners()
            createChatButtonContainer.setCardBackgroundColor(fabBgColor)
            createChatIcon.setColorFilter(progressColor)
            createChatText.setTextColor(progressColor)
            contentFrame.setBackgroundColor(chatBg)
            placeholder.colorizeViews(themeController)
            conversationLimitView.setCardBackgroundColor(bannerBg)
            conversationLimitMessage.setTextColor(bannerText)
        }
    }

    private fun setupToolbar() {
        // The team name from the view model's config is formatted into the hc_support_team string.
        val chatTitle = getString(R.string.hc_support_team, viewModel.chatsConfig.teamName)
        binding?.toolbarView?.apply {
            setTitleGravity(HcToolbarSimple.TitleGravity.CENTER)
            colorizeViews(themeController)
            title = chatTitle
            setHomeButtonVisible(false)

            setDefaultMenuItem(HcToolbarMenuItem.backItem())
            onMenuItemClick = { this@HcChatsListFragment.onMenuItemClick(it) }
        }
    }

    private fun createAdapter(): ChatsAdapter {
        val theme = themeController.theme
        val mainColor = theme.mainColor
        val listBg = theme.messageArea.backgroundColor
        val onListBg = listBg.getContrastTextColor()
        // Alpha 90 of 255 gives about 35% opacity; secondary text and time labels share it.
        val secondaryOnListBg = ColorUtils.setAlphaComponent(onListBg, 90)
        // Falls back to the theme's main color when the avatar theme or its placeholder color is
        // null.
        val avatarBgMapped = theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor ?: mainColor
        // Avatar initials use the list background color, so they appear as cut-outs against the
        // avatar fill.
        val themeModel = ChatsAdapter.ThemeModel(
            mainColor = mainColor,
            primaryTextColor = onListBg,
            secondaryTextColor = secondaryOnListBg,
            draftTextColor = onListBg,
            timeTextColor = secondaryOnListBg,
            avatarBackgroundColor = avatarBgMapped,
            uploadViewsColor = themeController.getProgressViewsColor(listBg),
            avatarTextColor = listBg
        )

        return ChatsAdapter(requireContext(), themeModel, themeController,
            object : ChatsAdapter.Listener {
                override fun onChatClicked(item: ChatData) {
                    this@HcChatsListFragment.onChatClicked(item)
                }

                override fun getUser(id: Int?): HcUserModel {
                    return viewModel.getUserModel(id)
                }

                override fun onCountChanged(newSize: Int) {
                    // Count changes are ignored until the view state reports settled, so an
                    // emptied list during loading does not replace the loading placeholder.
                    if (viewModel.viewState.value.isSettled()) {
                        if (newSize == 0) {
                            showEmptyPlaceholder()
                        } else {
                            binding?.placeholder?.hidePlaceholder()
                        }
                    }
                }

                override fun isUserOnline(id: Int): Boolean {
                    // Online status is answered by asking the view model whether a chat can be
                    // created with that id.
                    return viewModel.canCreateChat(id)
                }
            }
        ).apply {
            // Both range changes and insertions go to onNewChatInserted, so a single chat updated
            // near the top also scrolls the list up.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    super.onItemRangeChanged(positionStart, itemCount, payload)
                    this@HcChatsListFragment.onNewChatInserted(positionStart, itemCount)
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    this@HcChatsListFragment.onNewChatInserted(positionStart, itemCount)
                }
            })
        }
    }

    override fun setupRecyclerView() {
        val listBg = themeController.theme.messageArea.backgroundColor
        binding?.chatsList?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@HcChatsListFragment.adapter
            // The 74 dp bottom padding keeps the last row clear of the create-chat button;
            // dividers use alpha 20 of 255, about 8%.
            applyListPadding(
                paddingBottom = ContextExt.dpToPx(context, 74),
                dividerColor = ColorUtils.setAlphaComponent(listBg.getContrastTextColor(), 20)
            )
            addOnScrollListener(pagesListener)
            addItemDecoration(MarginItemDecoration(
                this@HcChatsListFragment.adapter, top = false, bottom = true
            ))
        }
    }

    private fun refreshAdapter() {
        // A full notifyDataSetChanged; used by periodic ticks and by OnlineCustomerChanged.
        adapter.notifyDataSetChanged()
    }

    private fun applyChatCreationState(state: ChatCreationAllowedState) {
        binding?.apply {
            // Each concrete branch shows one view and hides the other; Unknown leaves both exactly
            // as they are.
            when (state) {
                is ChatCreationAllowedState.Allowed -> {
                    createChatButtonContainer.showWithDelay()
                    conversationLimitView.visibility = View.GONE
                }
                is ChatCreationAllowedState.NotAllowed -> {
                    conversationLimitView.showWithDelay()
                    createChatButtonContainer.visibility = View.GONE
                }
                ChatCreationAllowedState.Unknown -> Unit
            }
        }
    }

    private fun renderState(state: ChatsListViewState) {
        val binding = binding ?: return
        when (state) {
            ChatsListViewState.Idle, ChatsListViewState.Loading -> {
                // With no rows, the loading placeholder replaces the list and paging starts over;
                // with rows, the list stays and only the adapter's loading flag is set after the
                // next frame.
                if (adapter.itemCount == 0) {
                    binding.placeholder.setLoading()
                    pagesListener.resetState()
                    binding.chatsList.visibility = View.GONE
                } else {
                    binding.chatsList.post { resetAdapterAnimation() }
                }
            }
            ChatsListViewState.Loaded -> {
                binding.chatsList.visibility = View.VISIBLE
                // Emptiness is judged from the view model's current chat list, not the adapter's
                // count.
                if (viewModel.chatsFlow.value.isEmpty()) {
                    showEmptyPlaceholder()
                } else {
                    binding.placeholder.hidePlaceholder()
                    binding.chatsList.post { invalidateDecorationsSafely(binding) }
                }
            }
            is ChatsListViewState.Error -> {
                if (viewModel.chatsFlow.value.isEmpty()) {
                    // The retry button reloads chats from the start; the error is shown only when
                    // there is nothing to display.
                    binding.placeholder.showMessageWithRetry(R.string.hc_error_handler_unknown,
                        R.drawable.ic_hc_chat_placeholder_sad
                    ) {
                        viewModel.reloadChats()
                    }
                } else {
                    binding.chatsList.post { invalidateDecorations(binding) }
                }
            }
            ChatsListViewState.OnlineCustomerChanged -> refreshAdapter()
            // The list is made visible but shows the empty placeholder over it.
            ChatsListViewState.NotInitialized -> {
                binding.chatsList.visibility = View.VISIBLE
                showEmptyPlaceholder()
            }
        }
    }

    private fun showEmptyPlaceholder() {
        binding?.placeholder?.showMessageRes(
            R.string.hc_no_chats_found_title,
            R.string.hc_no_chats_found_subtitle,
            R.drawable.ic_hc_chats_placeholder
        )
    }

    private fun openChat() {
        // Passes no chatId, so every other parameter takes the Listener's defaults.
        listener?.openChat(isUserHaveChats = true)
    }

    private fun onNewChatsIndicatorClick(binding: FragmentHcChatsBinding, view: View) {
        // Scrolls to position 0 through the default argument, then hides the indicator.
        scheduleScrollToPosition()
        binding.newChatsIndicator.hideWithDelay()
    }

    private fun onNewChatInserted(positionStart: Int, itemCount: Int) {
        // Example: one chat inserted at 0 or 1 scrolls to the top; one at position 2, or three at
        // position 0, leaves the scroll as is.
        if (positionStart in 0..1 && itemCount == 1) {
            scheduleScrollToPosition(0)
        }
    }

    private fun scheduleScrollToPosition(position: Int = 0) {
        // Posting defers the scroll until queued layout work has run; the binding is re-read when
        // it runs, so a destroyed view makes it a no-op.
        binding?.chatsList?.post { scrollToPositionSafely(position) }
    }

    private fun scrollToPositionSafely(position: Int) {
        // Any exception from scrolling is swallowed, leaving the position unchanged.
        try {
            binding?.chatsList?.scrollToPosition(position)
        } catch (e: Exception) {
        }
    }

    private fun resetAdapterAnimation() {
        // Sets the adapter's loading flag; invalidateDecorationsSafely and invalidateDecorations
        // clear it once loading ends.
        adapter.setLoading(true)
    }

    private fun invalidateDecorationsSafely(binding: FragmentHcChatsBinding) {
        // Clears the loading flag and recomputes item decorations so margins and dividers match
        // the new rows.
        try {
            adapter.setLoading(false)
            binding.chatsList.invalidateItemDecorations()
        } catch (e: Exception) {
        }
    }

    private fun invalidateDecorations(binding: FragmentHcChatsBinding) {
        try {
            adapter.setLoading(false)
            binding.chatsList.invalidateItemDecorations()
        } catch (e: Exception) {
        }
    }

    private fun onRefreshRequested(ignored: Long) {
        refreshAdapter()
    }

    private fun appendChats(data: MutableList<ChatData>) {
        adapter.applyNewList(data)
    }

    private fun submitChats(data: MutableList<ChatData>) {
        adapter.updateDrafts(data)
    }

    private fun onChatClicked(item: ChatData) {
        // Example: last open at 10000 ms and a click at 10800 gives 10000 > 9800, ignored; a click
        // at 11200 gives 10000 > 10200, false, so it opens.
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come within a second of the previous one
        if (lastChatOpenedAt > currentTime.minus(1000)) return
        // Non-Int entries in communicatedAgents are dropped; with 5 unread chats, opening an
        // unread one passes 4, and opening a read one passes 5.
        listener?.openChat(
            chatId = item.id,
            agents = item.communicatedAgents.filterIsInstance<Int>().toSet(),
            isClosed = item.isClosed,
            isBroadcastChat = item.isBroadcast,
            isBotLockedChat = item.isLockedByBot,
            isUserHaveChats = true,
            unreadChatsCount = viewModel.unreadChatsCount.minus(if (item.hasUnreadMessages) 1 else 0)
        )
        // The view model is told to treat the chat as read, and the timestamp is taken after
        // openChat returns, so the window starts after the open.
        viewModel.emulateReadChat(item.id)
        lastChatOpenedAt = System.currentTimeMillis()
    }

    private fun onMenuItemClick(id: Int) {
        // Only id 140 is handled, by asking the host to go back; any other id does nothing.
        when (id) {
            140 -> {
                listener?.onBackRequested()
            }
        }
    }

    companion object {
        /**
         * Static, so it reflects whichever instance last resumed or paused, not one particular
         * fragment.
         */
        private var available = false
        fun isAvailable(): Boolean {
            return available
        }

        fun createInstance(): HcChatsListFragment {
            return HcChatsListFragment()
        }
    }
}

/*
 * Runs one chat conversation screen. It inflates the chat layout, wires the toolbar, input area,
 * message list and bottom-sheet tools, and renders the state that HcChatViewModel publishes
 * through the flows collected in onBindFlow. Typed text, pasted content and online or lock changes
 * are routed through the injected ChatWarden, which is handed the binding and the view model. Row
 * taps, downloads, pre-chat forms and the media picker call back into the listener methods this
 * class implements. Arguments written by newInstance are applied in onViewCreated, and media
 * passed in them is forwarded when chat data arrives. The binding, bottom-sheet behavior, typing
 * handler and adapter observers live only between onCreateView and onDestroyView.
 */
package com.synevik.library.ui.screens.chat.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.gapps.library.api.models.video.VideoPreviewModel
import com.gapps.library.ui.bottom_menu.BottomVideoController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.HcNotificationResultReceiver
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.repository.models.state.ChatsStateModel
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.UserState
import com.synevik.library.ui.models.chat.UserStateData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.getEndChatMenuItems
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HcPreChatFragment
import com.synevik.library.ui.screens.chat.additional_views.welcome_form.HCWaitingMessageFormFragment
import com.synevik.library.ui.screens.chat.chat.adapters.ChatViewHolderFactory
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesAdapter
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.HcChatLock
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import com.synevik.library.ui.screens.chat.states.ChatViewState
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheet
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.cancel_popup.showWarning
import com.synevik.library.utils.cancel_popup.showWithTheme
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.dialog.ChoiceDialog
import com.synevik.library.utils.dialog.showEndChatDialog
import com.synevik.library.utils.dialog.showThemedBottomMenu
import com.synevik.library.utils.extensions.FileSizeException
import com.synevik.library.utils.extensions.OpenFileException
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.attachToInput
import com.synevik.library.utils.extensions.bindBrandingView
import com.synevik.library.utils.extensions.cancelNotification
import com.synevik.library.utils.extensions.clearFragments
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.dialPhoneNumber
import com.synevik.library.utils.extensions.dpToPxFloat
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.launchOnLifecycle
import com.synevik.library.utils.extensions.openSyneVikWebsite
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.sendEmail
import com.synevik.library.utils.extensions.sendEventPairs
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.setContentPadding
import com.synevik.library.utils.extensions.setupScrolling
import com.synevik.library.utils.extensions.share
import com.synevik.library.utils.list.EndlessRecyclerViewScrollListener
import com.synevik.library.utils.list.SpeedyLinearLayoutManager
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.screen_helpers.addArticleFragment
import com.synevik.library.utils.text.ThrottleTypingWatcher
import com.synevik.library.utils.text.TypingHandler
import com.synevik.library.utils.upload_download.DownloaderDelegate
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView
import com.synevik.library.utils.views.input.HcInputView
import kotlinx.coroutines.cancel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Implements six listener interfaces, so child forms, the downloader, message rows, the chat
 * warden, knowledge-base pages and the media picker all call back into this same instance rather
 * than through separate objects.
 */
internal class HcChatFragment : BaseFragment(), HcPreChatFragment.Listener, DownloaderDelegate.Listener, MessagesListener, ChatWarden.Listener, HcKbBaseFragment.Listener, MediaPickerBottomSheet.Listener {

    /**
     * Contract for the hosting context. onAttach stores it only when the context implements it,
     * and every call goes through listener?., so without such a host these events are dropped
     * without error.
     */
    interface Listener : BaseFragment.Listener {
        /**
         * Called with true when the input area's new-chat button is tapped.
         */
        fun onUserHaveChatsChanged(isUserHaveChats: Boolean)

        /**
         * Called from closeChat when the customer already has chats or the view type is not
         * CHAT_ONLY; in the other case closeChat falls back to onClose instead.
         */
        fun onChatClosed()
    }

    private val viewModel: HcChatViewModel by viewModel()

    /**
     * Koin's inject is lazy, so these parameters, including binding, are evaluated on the first
     * access. That access must come after onCreateView has set _binding, otherwise the binding
     * getter throws.
     */
    private val chatWarden: ChatWarden by inject { parametersOf(viewLifecycleOwner, binding, viewModel, this) }

    private val logger: HcLogger by inject()

    private var listener: Listener? = null

    private var _binding: FragmentHcChatBinding? = null
    /**
     * Non-null view of _binding. It throws if read before onCreateView or after onDestroyView has
     * cleared it, so delayed callbacks check isVisible before touching it.
     */
    private val binding: FragmentHcChatBinding
        get() = _binding!!

    /**
     * Built in setupTypingHandler and cleared in onDestroyView. It stays null if the context was
     * missing at setup, and every use goes through ?. for that reason.
     */
    private var typingHandler: TypingHandler? = null

    /**
     * Kept as a Lazy object so that onDestroyView can ask isInitialized() and skip unregistering
     * the receiver of a downloader that was never created. The delegate captures the context at
     * its first use.
     */
    private val downloaderLazy = lazy { DownloaderDelegate(context, logger) }
    private val downloader by downloaderLazy

    /**
     * Created on first access with binding.messagesList, so it must first be touched while a view
     * exists. It lives as long as the fragment, not the view, which is why its data observers are
     * unregistered in onDestroyView.
     */
    private val messagesAdapter by lazy {
        MessagesAdapter(
            binding.messagesList,
            viewModel.chatsConfig.isBrandingEnabled,
            viewHolderFactory,
        )
    }

    /**
     * Endless-scroll listener that forwards each page number it computes to loadMessagesPage.
     * resetState is called on InitialLoading, so paging restarts from the beginning after a full
     * reload.
     */
    private val scrollListener by lazy {
        object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.loadMessagesPage(page)
            }
        }
    }

    /**
     * Listens for push broadcasts while the screen is resumed. When the HCPushDataModel under
     * "data" belongs to the chat shown here, it sets the ordered broadcast's result code to
     * RESULT_CANCELED. Pushes for other chats, or intents without that extra, leave the result
     * untouched.
     */
    private val receiver: BroadcastReceiver = object : HcNotificationResultReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (intent.getParcelableExtra("data") as? HCPushDataModel)?.let {
                if (viewModel.isCurrentChat(it.chatId)) {
                    resultCode = Activity.RESULT_CANCELED
                }
            }
        }
    }

    /**
     * Its view pool is initialised in onCreate and cancelled in onDestroy, so it outlives view
     * recreation. setupMessagesList installs the pool on each new list.
     */
    private val viewHolderFactory by lazy { ChatViewHolderFactory(this) }

    /**
     * Both observers are stored so that onDestroyView can unregister them. Otherwise every
     * recreated view would add one more observer to the same fragment-lived adapter.
     */
    private var fabObserver: RecyclerView.AdapterDataObserver? = null
    private var scrollObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * Throttled watcher on the input text. Only a transition to typing is reported, and it sends
     * the current text to the view model; stopping sends nothing. Its enable callback drives the
     * send button.
     */
    private val typingWatcher: ThrottleTypingWatcher by lazy {
        ThrottleTypingWatcher(
            listener = object : ThrottleTypingWatcher.Listener {
                override fun onTypingChanged(isTyping: Boolean) {
                    with(binding.messageAreaContainer) {
                        if (isTyping) {
                            viewModel.emitTyping(messageText)
                        }
                    }
                }
                override fun onEnableChanged(isEnable: Boolean) {
                    binding.messageAreaContainer.setSendEnabled(isEnable)
                }
            }
        )
    }

    /**
     * Cache for the behavior of the chat tools' bottom content. onDestroyView nulls it so that the
     * next view gets a behavior bound to its own layout.
     */
    private var bottomSheetBehaviorField: BottomSheetBehavior<*>? = null
    private val bottomSheetBehavior: BottomSheetBehavior<*>
        get() {
            // Created lazily from the current binding, so the first read must happen while the
            // view exists.
            if (bottomSheetBehaviorField == null) {
                bottomSheetBehaviorField = BottomSheetBehavior.from(binding.chatTools.layoutBottomContent)
            }
            return bottomSheetBehaviorField!!
        }

    /**
     * Both flags are taken from the arguments in applyArguments.
     */
    private var isBroadcastChat: Boolean = false

    private var isTablet: Boolean = false

    /**
     * Picks up the host listener when the context implements it and sends the analytics event for
     * the chat screen opening.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        }

        context.sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHAT)
    }

    /**
     * The view pool is prepared once per fragment instance, before any view is created, so the
     * list can reuse holders as soon as it is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewHolderFactory.initViewPool(requireContext())
    }

    override fun onDestroy() {
        // Stops a prefetch that is still running when the fragment goes.
        viewHolderFactory.cancel()
        super.onDestroy()
    }

    /**
     * viewModel.onStart runs here and viewModel.onStop in onDestroyView, so the view model's
     * active period follows the view's lifetime rather than the fragment's.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel.onStart()

        _binding = FragmentHcChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Everything that reads binding here, such as popupView, the warden teardown and the adapter
     * observers, must run before _binding is set to null near the end.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Sends the analytics event for the chat screen closing.
        context.sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHAT)
        // Avoids creating a downloader just to unregister a receiver it never registered.
        if (downloaderLazy.isInitialized()) {
            downloader.unregisterReceiver()
        }

        viewModel.onStop()

        typingHandler?.clearAll()
        typingHandler = null

        // Clears the shared resume flag here as well, so it reads false once the view is gone,
        // regardless of the pause path.
        resumed = false

        // Drops throttled callbacks that are still pending. Their listener reads binding, which is
        // about to become null.
        typingWatcher.cancelPending()
        binding.popupView.hide()

        chatWarden.onDestroy()

        // Each observer is removed from the adapter and then forgotten, so a later onDestroyView
        // does not try to remove it twice.
        fabObserver?.let { messagesAdapter.unregisterAdapterDataObserver(it) }
        fabObserver = null
        scrollObserver?.let { messagesAdapter.unregisterAdapterDataObserver(it) }
        scrollObserver = null

        _binding = null

        // Forces the next bottomSheetBehavior read to bind to the new view's layout.
        bottomSheetBehaviorField = null
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the host reference so the detached fragment no longer calls into it.
        listener = null
    }

    override fun onPause() {
        super.onPause()

        // Drafts are not saved for bot chats.
        if (!isBotChat()) {
            viewModel.saveDraftMessage(binding.messageAreaContainer.messageText)
        }

        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is resumed.
        context?.unregisterReceiver(receiver)

        resumed = false
    }

    override fun onResume() {
        super.onResume()

        // Registered on every resume, so pushes are checked only while this chat is in the
        // foreground.
        ContextCompat.registerReceiver(
            requireContext(),
            receiver,
            IntentFilter("com.synevik.sdk.ANDROID.customer"),
            ContextCompat.RECEIVER_EXPORTED,
        )

        // Reloads the messages each time the screen returns to the foreground, picking up anything
        // that arrived while it was paused.
        viewModel.refreshMessages()

        // For a chat with a valid id, removes its system notification and tells the view model
        // that it was removed. New chats skip this step.
        if (viewModel.chatId.isValid()) {
            context?.cancelNotification(viewModel.chatId)
            viewModel.onNotificationCancelled()
        }

        resumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the default inner padding of the messages list from the dimension resources.
        binding.messagesList.setContentPadding(binding.messagesList.resources.getDimensionPixelSize(R.dimen.hc_messages_default_padding))

        // Must run before applyInitialState, which reads viewModel.isChatClosed as set through
        // applyArguments.
        readArguments()

        setupListeners()
        setBackStackTrackingEnabled(true)
        applyInitialState()
        setupBottomSheet()
        setupTypingHandler()
    }

    /**
     * Reports true while the bottom sheet is open, while the under-keyboard container is visible,
     * or for a new chat when the customer has no other chats; in every other case it reports
     * false.
     */
    override fun handleBackPress(): Boolean {
        return isBottomSheetExpanded() ||
            binding.underKeyboardAdditionalChatContainer.visibility == View.VISIBLE ||
            (viewModel.isNewChat && !viewModel.chatsConfig.isCustomerHaveChats)
    }

    /**
     * Binds listeners and initial visibility on the toolbar, branding view, input area and FAB,
     * then sets up the message list. The first access of messagesAdapter happens in
     * setupMessagesList.
     */
    override fun bindViews() {
        with(binding) {
            toolbarView.apply {
                setTheme(themeController.theme)
                // The home button closes the chat, while the close button first removes all
                // notifications and then runs onClose, which hides the bottom sheet before it
                // closes anything.
                setHomeButtonListener { closeChat() }
                setCloseButtonListener {
                    context.cancelNotification()
                    onClose()
                }
                setMoreButtonListener {
                    context.cancelNotification()
                    showAttachMenu()
                }
                // Hidden at start; updateToolbar shows it later when ending chats is enabled in
                // the config.
                setMoreButtonVisible(false)
                setHomeButtonVisible(viewModel.hasChatsConfigOptions())
                setTeamOnline(viewModel.isOrganizationOnline)
            }

            brandingView.apply {
                setTheme(themeController.theme)
                visibility =
                    if (!viewModel.chatsConfig.isBrandingEnabled) View.GONE
                    else View.VISIBLE
                setOnClickListener {
                    // Taps are ignored unless the branding view is fully opaque, so a faded
                    // branding view does not open the website.
                    if (it.alpha == 1.0f) {
                        context.openSyneVikWebsite()
                    }
                }
            }

            messageAreaContainer.apply {
                colorizeViews(themeController)

                setNewChatButtonVisible(true)

                setOnAttachClickListener { onAttachClick() }
                setOnSendClickListener { sendCurrentMessage() }
                // The label this@HcChatFragment selects the fragment's host listener, not a
                // listener of the input view.
                setOnNewChatClickListener { this@HcChatFragment.listener?.onUserHaveChatsChanged(true) }

                // Two watchers run on each text change: the throttled typing notifier, and a plain
                // watcher that passes the final text to the warden.
                addTextChangedListener(typingWatcher)
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            chatWarden.onTextChanged(s)
                        }
                        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                    }
                )
                // Rich content from the keyboard, either a content URI or a link string, goes to
                // the warden as input, just like typed text.
                setRichTextListener(
                    object : RichEditText.Listener {
                        override fun onContentUri(uri: SUri) {
                            chatWarden.forwardInput(uri = uri)
                        }
                        override fun onLinkUri(linkUri: String) {
                            chatWarden.forwardInput(linkUri)
                        }
                    }
                )
            }

            fabDown.setOnClickListener {
                // Clears the unread badge and jumps to position 0. With the reversed layout
                // manager, position 0 holds the newest message.
                fabDown.setNumber(0)
                messagesList.scrollToPosition(0)
            }

            setupMessagesList()
            additionalChatContainer.colorizeViews(themeController)
            underKeyboardAdditionalChatContainer.colorizeViews(themeController)
        }
    }

    /**
     * Each collection is tied to viewLifecycleOwner, so it follows the view's lifecycle rather
     * than the fragment's, and every flow goes to one render method.
     */
    override fun onBindFlow() {
        super.onBindFlow()

        viewLifecycleOwner.launchOnLifecycle(viewModel.unreadCountFlow) {
            renderChatsState(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.chatActionsSharedFlow) {
            renderChatState(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.userStateSharedFlow) {
            renderUserState(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.sortedMessagesFlow) {
            updateMessageList(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.mergedMessagesFlow) {
            renderActionsState(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.chatFlow) {
            renderChatData(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.typingEvents) {
            onTypingStateChanged(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.textToCopyEvents) {
            onCopyRequested(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.agentsFlow) {
            setAgents(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.messageStateFlow) {
            onMessageState(it)
        }

        viewLifecycleOwner.launchOnLifecycle(viewModel.draftMessageFlow) {
            setInputText(it)
        }
    }

    override fun applyTheme() {
        // Reads the chat-area background color from the theme under a fixed key.
        val bg = themeController.getColor("chatArea.backgroundColor")
        with(binding) {
            fabDown.colorizeViews(themeController)
            placeholder.colorizeViews(themeController)
            contentFrame.setBackgroundColor(bg)
            // Builds a vertical gradient drawable for the slider header of the bottom sheet.
            // setupBottomSheet later shrinks and fades this header as the sheet expands.
            chatTools.sliderHeader.background = DrawableBuilder()
                .gradient(true)
                .gradientColors(0, Color.parseColor("#1A000000"), Color.parseColor("#08000000"))
                .linearGradient()
                .angle(270)
                .build()
        }
    }

    fun onBackStackCleared() {
    }

    override fun getCurrentUser(): HcUserModel? = viewModel.currentUserModel

    /**
     * Brings the keyboard back shortly after a bottom sheet closes.
     */
    override fun onSheetDismissed() {
        refreshInputDelayed()
    }

    /**
     * Removes every notification, not only this chat's.
     */
    fun onClearNotifications() {
        context?.cancelNotification()
    }

    /**
     * In a bot chat with the under-keyboard container visible, the event re-attaches that
     * container to keyboard events and hides it. Otherwise an open bottom sheet is hidden, and in
     * all remaining cases the chat is closed.
     */
    fun onKeyboardEvent() {
        with(binding) {
            when {
                underKeyboardAdditionalChatContainer.visibility == View.VISIBLE && isBotChat() -> {
                    underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)
                    underKeyboardAdditionalChatContainer.hide()
                }

                isBottomSheetExpanded() -> collapseBottomSheet()
                !viewModel.chatsConfig.isCustomerHaveChats -> closeChat()
                else -> closeChat()
            }
        }
    }

    /**
     * Undoes resetChatLayout once a department has been picked: it re-enables input, pops the
     * form, hides the child container, re-syncs the online state with the warden, stores the
     * department and raises the keyboard.
     */
    override fun onDepartmentSubmitted(departmentId: String?) {
        with(binding) {
            underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)
            messageAreaContainer.setInputEnabled(true)
            childFragmentManager.popBackStack()
            childFragments.visibility = View.GONE
            chatWarden.onOnlineChanged(viewModel.isOrganizationOnline)
            viewModel.setDepartmentId(departmentId)
            messageAreaContainer.showKeyboard()
        }
    }

    /**
     * Same restore sequence as onDepartmentSubmitted, except the pre-chat user data goes to the
     * view model together with the department.
     */
    override fun onFormSubmitted(user: HCUser, departmentId: String?) {
        with(binding) {
            underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)
            messageAreaContainer.setInputEnabled(true)
            childFragmentManager.popBackStack()
            childFragments.visibility = View.GONE
            chatWarden.onOnlineChanged(viewModel.isOrganizationOnline)
            viewModel.submitPreChat(user, departmentId)
            messageAreaContainer.showKeyboard()
        }
    }

    override fun onUserUpdated(userModel: HcUserModel?) {
        // Registers this user with the typing handler so their typing can be shown in the toolbar.
        typingHandler?.addTypingUser(userModel)
    }

    override fun onMessageSent(text: String?) {
        // Null or blank text shows no popup.
        if (!text.isNullOrBlank()) {
            binding.popupView.showWarning(text)
        }
    }

    override fun onMessageCanceled(message: MessageModel, canceledByUser: Boolean) {
        // Handler() is bound to the calling thread's looper, so the adapter update is deferred to
        // a later turn of that loop instead of running inside this callback. A cancel by the user
        // is only logged, while any other cancel shows the file-sending error popup.
        Handler().post { messagesAdapter.updateMessages(listOf(message), isBotChat()) }
        if (!canceledByUser) {
            showPopupRes(R.string.hc_file_sending_error)
        } else {
            logger.logDebug("HcChatFragment", "Uploading canceled")
        }
    }

    override fun onContentClick(authorName: String?, message: MessageModel, content: MessagePart?) {
        showMessageMenu(authorName, message, content)
    }

    override fun onImageClick(authorName: String?, url: String?, uri: SUri?, message: MessageModel) {
        showPreviewer(
            authorName,
            url,
            uri,
            message,
        )
    }

    override fun onLinkClicked(link: Link, type: MessageModel.Broadcast.Type?, messageId: Int?) {
        // Web and email links are reported through trackLinkOpened after they open; phone links
        // only start the dialer and are not tracked.
        when (link) {
            is Link.Web -> {
                context?.openUrl(link.value)
                trackLinkOpened(type, messageId, link.value)
            }

            is Link.Email -> {
                context?.sendEmail(link.value)
                trackLinkOpened(type, messageId, link.value)
            }

            is Link.Phone -> {
                context?.dialPhoneNumber(link.value)
            }
        }
    }

    override fun onLinkLongClicked(link: Link, type: MessageModel.Broadcast.Type?, messageId: Int?) {
        showLinkMenu(link, type, messageId)
    }

    override fun onArticleClick(article: MessageModel.Article) {
        onArticleClickInternal(article)
    }

    private fun onArticleClickInternal(article: MessageModel.Article?) {
        // A null article, or one without an id, is ignored.
        openArticle(article?.articleId ?: return)
    }

    override fun onFileClick(file: MessagePart.File) {
        // A plain file tap asks for confirmation, because the defaults leave saveFileWithoutAsking
        // false.
        downloadOrShare(file)
    }

    override fun onVideoPreview(video: VideoPreviewModel, type: MessageModel.Broadcast.Type?, messageId: Int?) {
        // The player always opens, but the click is tracked only when the view model allows link
        // tracking.
        showVideoPlayer(video)
        if (viewModel.shouldTrackLinks()) {
            trackLinkOpened(type, messageId, video.url)
        }
    }

    override fun onUrlClick(url: String, callback: (Any) -> Unit) {
        // The view model loads the preview and reports the result through the row's callback.
        viewModel.loadVideoPreview(url, callback)
    }

    override fun requestArticle(messageId: Int, articleId: Int, callback: (KbOutModel) -> Unit) {
        // Once loaded, the article goes first to the caller's callback and is then attached to
        // message messageId in the adapter.
        viewModel.loadArticle(articleId) {
            callback(it)
            messagesAdapter.addArticle(messageId, it, isBotChat())
        }
    }

    override fun onUriUnavailable() {
        showPopupRes(R.string.hc_sharing_error)
    }

    /**
     * Agents are resolved by id through the view model.
     */
    override fun getUserById(id: Int?): HcUserModel? {
        return viewModel.getAgent(id)
    }

    override fun onStarted() {
    }

    override fun onLoadMore() {
    }

    /**
     * Each downloader outcome is turned into one themed popup.
     */
    override fun onDownloadComplete() {
        showPopupRes(R.string.hc_download_loading_complete)
    }

    override fun onDownloadError() {
        showPopupRes(R.string.hc_saving_error)
    }

    override fun onSaved() {
        showPopupRes(R.string.hc_download_image_saving_complete)
    }

    override fun onShareReady(uri: SUri) {
        // The prepared URI is passed to the system share flow.
        context?.share(uri)
    }

    /**
     * Close works in two steps. If the bottom sheet shows anything, it is hidden and notifications
     * are removed; only when the sheet is already hidden is the host told to close.
     */
    override fun onClose() {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            context?.cancelNotification()
        } else {
            listener?.onClose()
        }
    }

    /**
     * The picked media goes to the warden as input, and the keyboard comes back after the default
     * delay.
     */
    override fun onMediaSelected(uri: SUri) {
        handleMediaUri(uri.uri)
        refreshInputDelayed()
    }

    /**
     * Maps message-loading states onto the placeholder, the list visibility and the adapter's
     * loading row.
     */
    override fun onMessageState(state: MessageViewState) {
        when (state) {
            is MessageViewState.Idle -> Unit

            is MessageViewState.InitialLoading -> {
                // A fresh load empties the adapter and resets paging, so page numbers start over
                // and the old pages are not kept.
                messagesAdapter.clear()
                scrollListener.resetState()
                binding.apply {
                    placeholder.showLoading(true)
                    messagesList.isVisible = false
                }
            }

            is MessageViewState.InitialLoaded -> {
                with(binding) {
                    placeholder.hidePlaceholder()
                    messagesList.isVisible = true
                }
            }

            is MessageViewState.ContinuousLoading -> {
                // The adapter change is posted to the list so that it runs after the current
                // layout pass instead of during it.
                binding.messagesList.post {
                    messagesAdapter.setLoading(true)
                }
            }

            is MessageViewState.ContinuousLoaded -> {
                binding.messagesList.post {
                    messagesAdapter.setLoading(false)
                    binding.messagesList.invalidateItemDecorations()
                    binding.messagesList.isVisible = true
                }
            }

            is MessageViewState.Error -> {
                // With no messages shown, a full error placeholder appears whose retry re-runs
                // readArguments, which re-applies the chat id and flags to the view model. When
                // some messages exist, only the loading row is removed.
                if (viewModel.isMessagesEmpty) {
                    binding.placeholder.showMessageWithRetry(
                        R.string.hc_error_handler_unknown,
                        R.drawable.ic_hc_chat_placeholder_sad
                    ) {
                        readArguments()
                    }
                } else  {
                    binding.messagesList.post {
                        messagesAdapter.setLoading(false)
                        binding.messagesList.invalidateItemDecorations()
                    }
                }
            }

            is MessageViewState.DebugMessage -> {
                // A debug message is merged into the adapter as a single update, with the bot flag
                // set to false.
                messagesAdapter.updateMessages(listOf(state.message), false)
            }
        }
    }

    internal fun updateMessageList(messages: List<MessageModel>) {
        // Replaces the adapter's whole list with the sorted messages from the view model.
        messagesAdapter.setMessages(messages)
    }

    /**
     * Called when items are inserted at position 0. If the list is within 10 px of the end of its
     * scroll range, it jumps to the newest message. Otherwise, when allowed, the FAB counts the
     * new items: with range 3000, height 1000 and offset 1995, 2005 > 2000 scrolls; offset 1500
     * shows the FAB instead.
     */
    private fun updateFab(messagesCount: Int, shouldShowFab: Boolean) {
        with(binding) {
            if (messagesList.computeVerticalScrollOffset() + 10 > messagesList.computeVerticalScrollRange() - messagesList.height) {
                messagesList.scrollToPosition(0)
            } else if (shouldShowFab) {
                fabDown.run {
                    addNumber(messagesCount)
                    show()
                }
            }
        }
    }

    /**
     * Refreshes the toolbar's home button and unread-chats badge from the chats state.
     */
    internal fun renderChatsState(state: ChatsStateModel) {
        with(binding.toolbarView) {
            setHomeButtonVisible(viewModel.hasChatsConfigOptions())
            setNumber(state.getUnreadChatsCount())
        }
    }

    /**
     * Online changes go to the warden, and a deleted or unavailable chat closes the screen. A
     * created chat sends an analytics event carrying its id and then enables the toolbar buttons
     * and input.
     */
    internal fun renderChatState(state: ChatViewState) {
        when (state) {
            is ChatViewState.TeamOnline -> chatWarden.onOnlineChanged(true)
            is ChatViewState.TeamOffline -> chatWarden.onOnlineChanged(false)
            is ChatViewState.ChatDeleted -> closeChat()
            is ChatViewState.ChatUnavailable -> closeChat()
            is ChatViewState.ChatCreated -> {
                context.sendEventPairs(SyneVik.Event.CHAT_CREATED, "chat_id" to state.chatId.toString())
                onChatCreated()
            }

            is ChatViewState.DepartmentsFormRequest -> showDepartmentsForm()
            is ChatViewState.NewChat -> onNewChat()
            is ChatViewState.NewBroadcastChat -> onNewBroadcastChat()
            is ChatViewState.Error -> showError(state.exception)
            is ChatViewState.Loading -> Unit
        }
    }

    /**
     * Agent online status is applied only for a valid chat id. The TYPING state causes no update
     * here, and SOMEONE_TYPING hands the typing data to the typing handler.
     */
    internal fun renderUserState(state: UserStateData) {
        when (state.state) {
            UserState.ONLINE -> if (state.chatId.isValid()) binding.toolbarView.setAgentOnline(true, state.chatId)
            UserState.OFFLINE -> if (state.chatId.isValid()) binding.toolbarView.setAgentOnline(false, state.chatId)
            UserState.TYPING -> Unit
            UserState.SOMEONE_TYPING -> typingHandler?.addTypingUser(state.typingData)
        }
    }

    /**
     * Rating, waiting-form and bot-answer requests are forwarded to the warden or to the child
     * container; a Gone bot-answer state needs no action.
     */
    internal fun renderActionsState(state: ChatActionsViewState) {
        when (state) {
            is ChatActionsViewState.None -> Unit
            is ChatActionsViewState.RatingRequestVisible -> {
                chatWarden.showRating(true, state.ratingType, state.isInverted)
            }
            is ChatActionsViewState.RatingRequestGone -> {
                chatWarden.showRating(false)
            }
            is ChatActionsViewState.PreChatFormRequest -> {
                showPreChatForm()
            }
            is ChatActionsViewState.WaitingFormRequestVisible -> {
                setChildFragmentVisible(true)
            }
            is ChatActionsViewState.WaitingFormRequestGone -> {
                setChildFragmentVisible(false)
            }
            is ChatActionsViewState.ChatBotAnswerRequestVisible -> {
                chatWarden.updateBotParameters(state.parameters, state.botAgent)
            }
            is ChatActionsViewState.ChatBotAnswerRequestGone -> {
            }
            is ChatActionsViewState.Error -> {
                showError(state.exception)
            }
        }
    }

    /**
     * Only file-open and file-size failures produce a popup; a null or other exception is dropped
     * silently.
     */
    private fun showError(exception: Exception?) {
        when (exception) {
            is OpenFileException -> showPopupRes(R.string.hc_error_file_cant_open)
            is FileSizeException -> showPopupRes(R.string.hc_error_file_size)
        }
    }

    /**
     * The keyboard is raised after a delay, and only if the fragment is still visible. isVisible
     * is false once the view is gone, so binding is not read after onDestroyView.
     */
    private fun refreshInputDelayed(delay: Long = 150L) {
        Handler().postDelayed(
            {
                if (isVisible) {
                    binding.messageAreaContainer.showKeyboard()
                }
            },
            delay,
        )
    }

    internal fun onTypingStateChanged(unit: Unit) {
        // Puts the current user's id on the ignore list so the user's own typing is never shown;
        // -1 is used when no user model is set.
        typingHandler?.addIgnoredIds(viewModel.currentUserModel?.id ?: -1)
    }

    internal fun setAgents(list: List<HcUserModel>?) = binding.toolbarView.setAvatars(list)

    /**
     * The chat counts as a bot chat only while the warden's lock is HcChatLock.Bot.
     */
    fun isBotChat(): Boolean {
        return chatWarden.getChatLock() is HcChatLock.Bot
    }

    /**
     * Stores the argument values and pushes them into the view model. The bot lock is only ever
     * set here, never cleared, and the notification for chatId is removed. Returns this so calls
     * can be chained.
     */
    private fun applyArguments(
        chatId: Int,
        agents: Set<Int>?,
        isChatClosed: Boolean,
        isTablet: Boolean,
        isBroadcastChat: Boolean,
        isBotLockedChat: Boolean,
    ): HcChatFragment {
        this.isBroadcastChat = isBroadcastChat
        this.isTablet = isTablet

        if (isBotLockedChat) {
            chatWarden.setChatLock(HcChatLock.Bot)
        }

        viewModel.setChatId(chatId, isBroadcastChat)
        viewModel.setClosed(isChatClosed)
        viewModel.setAgentIds(agents)

        context?.cancelNotification(chatId)
        return this
    }

    /**
     * Every value is read with a safe cast, so a missing or wrongly typed entry falls back to its
     * default. For example, newInstance() with no chat id stores null under "chat_id", and
     * readArguments turns that into -1.
     */
    @Suppress("UNCHECKED_CAST")
    private fun readArguments() {
        applyArguments(
            chatId = arguments?.get("chat_id") as? Int ?: -1,
            agents = arguments?.get("agents") as? Set<Int>,
            isChatClosed = arguments?.get("is_closed") as? Boolean ?: false,
            isTablet = arguments?.get("is_tablet") as? Boolean ?: false,
            isBroadcastChat = arguments?.get("is_broadcast_chat") as? Boolean ?: false,
            isBotLockedChat = arguments?.get("is_bot_locked_chat") as? Boolean ?: false,
        )
    }

    /**
     * A closed chat gets its toolbar updated right away; an open chat focuses the input instead.
     */
    private fun applyInitialState() {
        if (viewModel.isChatClosed) {
            updateToolbar(true)
        } else {
            binding.messageAreaContainer.requestInputFocus()
        }
    }

    /**
     * Without a context no handler is built, and every later typing call does nothing. Typing text
     * is colored for contrast against the toolbar background.
     */
    private fun setupTypingHandler() {
        val context = context ?: return
        typingHandler = TypingHandler(
            context = context,
            listener = object : TypingHandler.Listener {
                override fun onTypingTextChanged(text: SpannableString?) {
                    binding.toolbarView.setTypingStatus(text)
                }
            },
            textSpanColor = themeController.getColor("toolbarArea.backgroundColor").getContrastTextColorFromLuminance(),
        )
    }

    /**
     * Half-expanded counts as expanded. When no behavior has been created yet, it reports false
     * without creating one.
     */
    private fun isBottomSheetExpanded(): Boolean {
        if (bottomSheetBehaviorField == null) return false
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED ||
            bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    private fun collapseBottomSheet() {
        // The sheet is hidden rather than collapsed. Reaching STATE_HIDDEN relies on
        // setupBottomSheet having set isHideable.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Makes the tool sheet hideable, removes its child fragments whenever it becomes hidden, and
     * ties the slider header to the slide offset. It ends with the sheet hidden.
     */
    private fun setupBottomSheet() {
        with(binding.chatTools) {
            bottomSheetBehavior.apply {
                isHideable = true
                addBottomSheetCallback(
                    object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            when (newState) {
                                BottomSheetBehavior.STATE_HIDDEN -> {
                                    // Clearing on hide stops the article pages from piling up
                                    // across repeated opens.
                                    childFragmentManager.clearFragments()
                                }
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            // Negative offsets, below the collapsed position, are ignored. At
                            // offset 0.5 the header becomes half as tall as 4 dp and half
                            // transparent; at 1.0 its height is 0 and it is invisible.
                            if (slideOffset >= 0) {
                                val alpha = 1 - slideOffset
                                val params = sliderHeader.layoutParams
                                params.height = (bottomSheet.context.dpToPxFloat(4.0f) * alpha).toInt()
                                sliderHeader.layoutParams = params
                                sliderHeader.alpha = alpha
                            }
                        }
                    },
                )
            }
        }

        collapseBottomSheet()
    }

    /**
     * Removes notifications and opens the picker after 250 ms, only if the fragment is still
     * visible; the class's simple name serves as the tag.
     */
    private fun openMediaPicker() {
        context?.cancelNotification()
        Handler().postDelayed(
            {
                if (isVisible) {
                    MediaPickerBottomSheet.createInstance()
                        .show(childFragmentManager, MediaPickerBottomSheet::class.simpleName)
                }
            },
            250,
        )
    }

    /**
     * Hands each container's events to the matching warden listener, and applies the bot lock from
     * the arguments as well.
     */
    private fun setupListeners() {
        if (arguments?.get("is_bot_locked_chat") as? Boolean == true) {
            chatWarden.setChatLock(HcChatLock.Bot)
        }

        binding.additionalChatContainer.setListener(chatWarden.additionalListener)
        binding.underKeyboardAdditionalChatContainer.setListener(chatWarden.underKeyboardListener)
        binding.messageAreaContainer.setListener(chatWarden.inputListener)
    }

    private fun setupMessagesList() {
        with(binding) {
            // The reversed layout puts position 0, the newest message, at the bottom, which both
            // the FAB and updateFab rely on.
            val lm = SpeedyLinearLayoutManager(
                /* context = */ messagesList.context,
                /* orientation = */ RecyclerView.VERTICAL,
                /* reverseLayout = */ true,
            )

            messagesList.layoutManager = lm
            messagesList.adapter = messagesAdapter

            messagesList.attachToInput(messageAreaContainer)
            messagesList.bindBrandingView(brandingView, viewModel.chatsConfig.isBrandingEnabled)
            // setupScrolling returns an observer that is kept so onDestroyView can unregister it
            // from the adapter.
            scrollObserver = messagesList.setupScrolling()
            messagesList.addItemDecoration(
                MarginItemDecoration(
                    messagesAdapter,
                    true,
                    true,
                ),
            )
            messagesList.addOnScrollListener(scrollListener)
            // Shares the factory's pool, which was prepared in onCreate, so holders survive view
            // recreation.
            messagesList.setRecycledViewPool(viewHolderFactory.viewPool)
            messagesAdapter.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        // Only insertions at position 0, meaning new newest messages, update the
                        // FAB, and the count is shown only when the newest message is not the
                        // user's own. An empty list yields null, which is not false, so no FAB
                        // appears.
                        if (positionStart == 0) {
                            updateFab(
                                messagesCount = itemCount,
                                shouldShowFab = messagesAdapter.getMessages().firstOrNull()?.isOwnMessage == false,
                            )
                        }
                    }
                }.also { fabObserver = it },
            )

            // Posted so the list's measured width is used after layout rather than 0.
            messagesList.post { messagesAdapter.setSelectedId(messagesList.width) }
            fabDown.attachToRecyclerView(messagesList)
            viewHolderFactory.themeController = themeController
        }
    }

    /**
     * The warden decides how the text is sent, and the list then jumps to the newest message.
     */
    private fun sendCurrentMessage() {
        with(binding) {
            chatWarden.forwardInput(messageAreaContainer.messageText)
            messagesList.scrollToPosition(0)
        }
    }

    /**
     * Menu items come from getEndChatMenuItems for the configured end-chat option; END_CHAT is the
     * only action handled.
     */
    private fun showAttachMenu() {
        val menu = BottomMenuController.Menu.Builder().apply {
            setSummary(context?.getString(R.string.hc_picker_title))
            setMenuList(getEndChatMenuItems(viewModel.chatsConfig.isEndChatEnabled))
        }.build()
        context.showThemedBottomMenu(
            menu,
            themeController,
            object : BottomMenuController.Listener() {
                override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
                    when (action) {
                        BottomMenuDataItem.Action.END_CHAT -> requestEndChat()
                        else -> Unit
                    }
                }
            }
        )
    }

    private fun requestEndChat() {
        // Ends the chat only after the user confirms the dialog.
        context.showEndChatDialog(themeController) {
            viewModel.endChat()
        }
    }

    private fun onAttachClick() {
        openMediaPicker()
    }

    private fun showLinkMenu(link: Link, type: MessageModel.Broadcast.Type?, messageId: Int?) {
        val menu = BottomMenuController.Menu.Builder().apply {
            setSummary(link.value)
            setMenuList(
                listOf(
                    BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.OPEN_LINK),
                    BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY),
                )
            )
        }.build()
        context.showThemedBottomMenu(
            menu,
            themeController,
            object : BottomMenuController.Listener() {
                override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
                    when (action) {
                        // Opening from this menu takes the same path as a tap, including link
                        // tracking.
                        BottomMenuDataItem.Action.OPEN_LINK -> onLinkClicked(link, type, messageId)
                        BottomMenuDataItem.Action.COPY -> copyTextToClipboard(link.value)
                        else -> Unit
                    }
                }
            }
        )
    }

    private fun showMessageMenu(authorName: String?, message: MessageModel, messagePart: MessagePart?) {
        // Returns early while another bottom menu is open, so menus do not stack.
        if (BottomMenuController.isMenuShowing) return

        val menu = BottomMenuController.Menu.Builder().run {
            setMessagePart(messagePart)
            setDebug(false)
            build()
        }
        context.showThemedBottomMenu(
            menu,
            themeController,
            object : BottomMenuController.Listener() {
                override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
                    when (action) {
                        BottomMenuDataItem.Action.COPY_MESSAGE_TEXT -> {
                            // The view model builds the text, which comes back through
                            // textToCopyEvents and onCopyRequested.
                            viewModel.generateTextToCopy(message)
                        }
                        BottomMenuDataItem.Action.COPY_ARTICLE_LINK,
                        BottomMenuDataItem.Action.COPY_FILE_LINK,
                        BottomMenuDataItem.Action.COPY_IMAGE_LINK,
                        BottomMenuDataItem.Action.COPY_LINK,
                            -> {
                            // Only articles, files and images provide a URL; other parts give
                            // null, and copyTextToClipboard then does nothing.
                            val url = when (messagePart) {
                                is MessagePart.Article -> messagePart.article.url
                                is MessagePart.File -> messagePart.file.url
                                is MessagePart.Image -> messagePart.url
                                else -> null
                            }
                            copyTextToClipboard(url)
                        }
                        BottomMenuDataItem.Action.COPY_VIDEO_LINK -> {
                            val url = when (messagePart) {
                                is MessagePart.Story -> messagePart.type.url
                                is MessagePart.Video -> messagePart.url
                                else -> null
                            }
                            copyTextToClipboard(url)
                        }
                        BottomMenuDataItem.Action.SHARE -> {
                            val url = when (messagePart) {
                                is MessagePart.Article -> messagePart.article.url
                                is MessagePart.File -> messagePart.file.url
                                is MessagePart.Image -> messagePart.url
                                else -> null
                            }
                            val articleTitle = when (messagePart) {
                                is MessagePart.Article -> messagePart.article.title
                                else -> null
                            }
                            // With a URL, the URL is shared as text, titled for articles. Without
                            // one, downloadOrShare runs in share mode, which reports the URI as
                            // unavailable if it finds no URL either.
                            if (url != null) {
                                context?.share(text = url, title = articleTitle)
                            } else {
                                downloadOrShare(messagePart, isShare = true, saveFileWithoutAsking = true)
                            }
                        }
                        BottomMenuDataItem.Action.OPEN_PREVIEW_IMAGE -> {
                            showPreviewer(authorName, null, null, message)
                        }
                        BottomMenuDataItem.Action.DOWNLOAD_FILE,
                        BottomMenuDataItem.Action.DOWNLOAD_IMAGE -> {
                            // Menu downloads skip the confirmation dialog.
                            downloadOrShare(messagePart, isShare = false, saveFileWithoutAsking = true)
                        }
                        BottomMenuDataItem.Action.DEBUG -> {
                            Log.d("ChatWarden", message.toString())
                        }
                        else -> Unit
                    }
                }
            }
        )
    }

    /**
     * Messages from the customer are labelled with the "you" string instead of the author name,
     * and the time is 0 when no message is given. An explicit SUri takes the place of the URL and
     * local URI fields.
     */
    private fun showPreviewer(authorName: String?, url: String?, sUri: SUri?, message: MessageModel?) {
        val context = context ?: return
        val name =
            if (message?.senderType == MessageModel.From.CUSTOMER) getString(R.string.hc_you)
            else authorName

        val model = PreviewerModel.Builder().apply {
            setAuthor(name)
            setTime(message?.createdAtMillis ?: 0L)
            setShowAuthor(true)
            if (sUri == null) {
                setUrl(message?.imageUrl)
                setUrl(url)
                setUri(message?.localUri?.uri)
            } else {
                setSUri(sUri)
            }
        }.build()
        HCImagePreviewerActivity.start(context, model)
    }

    private fun showVideoPlayer(preview: VideoPreviewModel) {
        // Returns at once while a video player is already showing, so at most one opens.
        if (BottomVideoController.isVisible()) return

        val theme = themeController.theme

        BottomVideoController.Builder(context).apply {
            setHostText(preview.videoHosting)
            setPlayLink(preview.linkToPlay)
            setTitle(preview.videoTitle)
            setVideoUrl(preview.url)
            setSize(preview.width, preview.height)
            setTextColor(theme.messageArea.messageMenuSummaryTextColor)
            setTitleColor(theme.messageArea.messageMenuTextColor)
            setLeftButtonTextColor(theme.messageArea.messageMenuTextColor)
            setRightButtonTextColor(theme.messageArea.messageMenuTextColor)
            setCenterButtonIconTint(theme.messageArea.messageMenuTextColor)
            setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
            // The progress view is inflated here and its indicator is colored from the theme and
            // started before the player shows.
            setProgressView(
                layoutInflater.inflate(R.layout.item_hc_progress_video, null, false).also {
                    it.findViewById<AVLoadingIndicatorView>(R.id.hc_video_progress_indicator).run {
                        setIndicatorColor(theme.chatArea.progressViewsColor)
                        show()
                    }
                },
            )
            setListener(
                object : BottomVideoController.Listener {
                    override fun copyLink(link: String) {
                        copyTextToClipboard(link)
                    }

                    override fun openLinkIn(link: String) {
                        onLinkClicked(Link.Web(link))
                    }
                },
            )
        }.show()
    }

    /**
     * Media passed in the arguments is forwarded only while the chat is open. With media and a
     * closed chat, a popup appears instead. Text takes precedence over a URI, and each entry is
     * removed once forwarded, so later chat data emissions do not send it again. With neither
     * present, nothing is sent.
     */
    private fun handleMediaArguments() {
        val mediaText = arguments?.getString("media_text")
        val mediaUri = arguments?.getParcelable<Uri>("media_uri")

        if ((mediaUri == null && mediaText == null) || !viewModel.isChatClosed) {
            // Nothing is forwarded while the warden holds the Closed lock.
            if (chatWarden.getChatLock() is HcChatLock.Closed) return
            when {
                mediaText != null -> {
                    binding.underKeyboardAdditionalChatContainer.reset()
                    chatWarden.forwardInput(mediaText)
                    arguments?.remove("media_text")
                }
                mediaUri != null -> {
                    chatWarden.forwardInput(uri = SUri(requireContext(), mediaUri))
                    arguments?.remove("media_uri")
                }
            }
            return
        }
        showPopupRes(R.string.hc_chat_closed)
    }

    internal fun renderChatData(data: ChatData?) {
        // Each non-null chat emission updates the warden and the toolbar and then retries
        // forwarding the media arguments.
        data ?: return

        chatWarden.onChatDataChanged(data)
        // status 5 marks a closed chat
        updateToolbar(data.status == 5)

        handleMediaArguments()
    }

    /**
     * The more button follows the end-chat setting, but it is enabled only for an existing chat
     * that the warden reports as unlocked. A closed chat also removes the waiting form.
     */
    private fun updateToolbar(isClosed: Boolean) {
        with(binding.toolbarView) {
            setMoreButtonVisible(viewModel.chatsConfig.isEndChatEnabled)
            setMoreButtonEnabled(!viewModel.isNewChat && chatWarden.isChatUnlocked())

            if (isClosed) {
                setChildFragmentVisible(false)
            }
        }
    }

    /**
     * Showing adds the waiting-message form to the child container; hiding pops the top entry of
     * the child back stack.
     */
    private fun setChildFragmentVisible(isVisible: Boolean) {
        with(binding) {
            childFragments.isVisible = isVisible
            if (isVisible) {
                childFragmentManager.addFragment(
                    containerViewId = R.id.child_fragments,
                    fragment = HCWaitingMessageFormFragment(),
                    tag = "HCWelcomeFormFragment",
                    animEnter = R.anim.anim_hc_slide_in_alpha_bottom,
                    animExit = R.anim.anim_hc_slide_out_alpha_bottom,
                )
            } else {
                childFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Locks the input and shows the pre-chat form; onFormSubmitted undoes the lock.
     */
    private fun showPreChatForm() {
        resetChatLayout()

        childFragmentManager.addFragment(
            containerViewId = R.id.child_fragments,
            fragment = HcPreChatFragment.newInstance(),
            tag = "HCPreChatFragment",
            animEnter = R.anim.anim_hc_slide_in_bottom,
            animExit = R.anim.anim_hc_slide_out_bottom,
        )
    }

    /**
     * Same tag as the pre-chat form, but it appears without an enter animation;
     * onDepartmentSubmitted undoes the lock.
     */
    private fun showDepartmentsForm() {
        resetChatLayout()

        childFragmentManager.addFragment(
            containerViewId = R.id.child_fragments,
            fragment = HcPreChatFragment.newDepartmentsInstance(),
            tag = "HCPreChatFragment",
            animEnter = R.anim.anim_hc_none,
            animExit = R.anim.anim_hc_slide_out_bottom,
        )
    }

    /**
     * Disables input and send and hides both extra containers while a form covers the chat. The
     * under-keyboard container is also detached from keyboard events until a submit re-attaches
     * it.
     */
    private fun resetChatLayout() {
        with(binding) {
            childFragments.isVisible = true
            messageAreaContainer.setInputEnabled(false)
            messageAreaContainer.setSendEnabled(false)
            context?.cancelNotification()
            additionalChatContainer.hide()
            underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(false)
            underKeyboardAdditionalChatContainer.isVisible = false
        }
    }

    /**
     * A new chat re-syncs the online state and limits the input area to plain input.
     */
    private fun onNewChat() {
        chatWarden.onOnlineChanged(viewModel.isOrganizationOnline)
        chatWarden.setInputState(HcInputView.InputState.INPUT_ONLY)
    }

    /**
     * A new broadcast chat restores the warden's saved input state.
     */
    private fun onNewBroadcastChat() {
        chatWarden.restoreInputState()
    }

    /**
     * Once the chat exists, home and end-chat actions become available and the warden rebuilds the
     * input area.
     */
    private fun onChatCreated() {
        with(binding) {
            toolbarView.setHomeButtonVisible(true)
            toolbarView.setMoreButtonEnabled(true)
            chatWarden.refreshInput()
        }
    }

    /**
     * Shows the string resource in the popup view, styled with the theme's system-alert settings.
     */
    private fun showPopupRes(@StringRes messageRes: Int) {
        binding.popupView.showWithTheme(getString(messageRes), themeController.theme.systemAlerts)
    }

    private fun showCopiedToast() {
        showPopupRes(R.string.hc_copied)
    }

    internal fun copyTextToClipboard(copiedText: String?) {
        // A null text copies nothing and shows no toast; otherwise the "copied" popup follows
        // through the callback.
        context?.copyToClipboard(copiedText ?: return, ::showCopiedToast)
    }

    /**
     * Records the broadcast click in the view model and sends an analytics event with the URL,
     * using an empty string when it is null.
     */
    private fun trackLinkOpened(type: MessageModel.Broadcast.Type?, messageId: Int?, url: String?) {
        viewModel.setBroadcastMessageClicked(type, messageId)
        context.sendEventWithScreen(
            eventType = SyneVik.Event.ON_ANY_OTHER_URL,
            data = hashMapOf(
                "HC_URL" to url.orEmpty(),
            ),
        )
    }

    internal fun setInputText(text: String?) {
        // A null draft clears the input.
        binding.messageAreaContainer.setText(text.orEmpty())
    }

    /**
     * Half-expands the sheet only when it is hidden, keeping any other state, then adds the
     * article page to the tools container.
     */
    private fun openArticle(articleId : Int) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            context?.cancelNotification()
        }

        addArticleFragment(R.id.tools_fragment_container, articleId)
    }

    /**
     * Files supply a URL and a name, images only a URL, and any other part leaves both null, which
     * sends startDownloadOrAsk down its error path.
     */
    private fun downloadOrShare(
        messagePart: MessagePart?,
        isShare: Boolean = false,
        saveFileWithoutAsking: Boolean = false,
    ) {
        var url: String? = null
        var fileName: String? = null
        when (messagePart) {
            is MessagePart.File -> {
                url = messagePart.file.url
                fileName = messagePart.file.name
            }
            is MessagePart.Image -> url = messagePart.url
            else -> Unit
        }
        startDownloadOrAsk(
            url = url,
            fileName = fileName,
            isShare = isShare,
            onlySave = saveFileWithoutAsking,
        )
    }

    private fun startDownloadOrAsk(
        url: String?,
        fileName: String?,
        isShare: Boolean,
        onlySave: Boolean,
    ) {
        // Without a URL, share mode reports the URI as unavailable and download mode reports a
        // download error.
        if (url == null) {
            if (isShare) {
                onUriUnavailable()
            } else {
                onDownloadError()
            }
            return
        }
        val context = context ?: return

        // onlySave starts at once; otherwise the download waits for the user to confirm the
        // dialog.
        if (onlySave) {
            startDownload(url, fileName, isShare)
        } else {
            ChoiceDialog(
                context = context,
                title = getString(R.string.hc_download_file_title),
                message = fileName,
                themeController = themeController,
                ok = getString(R.string.hc_download_ok),
                cancel = getString(R.string.hc_download_no),
                okAction = {
                    startDownload(url, fileName, isShare)
                },
            ).show()
        }
    }

    /**
     * The listener is set and the receiver registered before the download starts; onDestroyView
     * unregisters the receiver.
     */
    private fun startDownload(url: String, fileName: String?, isShare: Boolean) {
        downloader.listener = this
        downloader.registerReceiver()
        downloader.download(url, fileName, isShare)
    }

    private fun handleMediaUri(uri: Uri?) {
        // A null URI is ignored.
        chatWarden.forwardInput(uri = SUri(requireContext(), uri ?: return))
    }

    /**
     * Receives the text built for a copy-message request and copies it.
     */
    internal fun onCopyRequested(text: String?) {
        copyTextToClipboard(text)
    }

    /**
     * Removes notifications and hides the more button. When the customer has chats or the view
     * type is not CHAT_ONLY, the last chat is cleared and the host is told; otherwise onClose
     * runs.
     */
    private fun closeChat() {
        context?.cancelNotification()
        binding.toolbarView.setMoreButtonVisible(false)
        if (viewModel.chatsConfig.isCustomerHaveChats || viewModel.chatsConfig.chatViewType != HcChatViewType.CHAT_ONLY) {
            viewModel.clearLastChat()
            listener?.onChatClosed()
        } else {
            onClose()
        }
    }

    companion object {

        /**
         * Starts false and is shared process-wide. onResume sets it, and onPause and onDestroyView
         * clear it.
         */
        private var resumed = false

        /**
         * Exposes the shared flag, so it can be checked without a fragment instance.
         */
        fun isChatResumed() = resumed

        /**
         * Stores every value in the arguments bundle under the keys that readArguments,
         * setupListeners and handleMediaArguments read. A null chatId is stored as null and read
         * back as -1.
         */
        fun newInstance(
            chatId: Int? = null,
            agents: Set<Int>? = null,
            isChatClosed: Boolean = false,
            isTablet: Boolean = false,
            isBroadcastChat: Boolean = false,
            isUserHaveChats: Boolean = false,
            isBotLockedChat: Boolean = false,
            mediaUri: Uri? = null,
            mediaText: String? = null,
            unreadChatsCount: Int = 0,
        ): HcChatFragment {
            return HcChatFragment().apply {
                arguments = bundleOf(
                    "chat_id" to chatId,
                    "agents" to agents,
                    "is_closed" to isChatClosed,
                    "is_tablet" to isTablet,
                    "is_bot_locked_chat" to isBotLockedChat,
                    "is_broadcast_chat" to isBroadcastChat,
                    "is_user_have_chats" to isUserHaveChats,
                    "media_uri" to mediaUri,
                    "media_text" to mediaText,
                    "unread_chats_count" to unreadChatsCount,
                )
            }
        }
    }
}

/*
 * Drives the chat screen's message input, additional container and debug menu from one
 * ChatWardenState flow. Callers push chat data, lock changes, bot parameters and rating requests,
 * and each of these becomes an update of stateFlow. A collector tied to the lifecycle turns every
 * state it receives into a new InputStrategy and calls its setupInput, so strategy changes take
 * effect only while the owner is at least STARTED. Each strategy gets this object and uses its
 * getters and setters to reach the binding, view model, listener and logger. A derived userFlow
 * maps the state's bot agent to a user model, and a typing job built on a ticker reports that
 * model to the listener.
 */
package com.synevik.library.ui.screens.chat.chat_warden

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.GsonBuilder
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.AiStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.BlockedStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.ClosedChatStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.CollectionStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.DateStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.DefaultInputStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.InputStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.PrimitiveStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.RatingStrategy
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.utils.extensions.tickerFlow
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer
import com.synevik.library.utils.views.debug.DebugView
import com.synevik.library.utils.views.input.HcInputView
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ChatWarden(
    private val lifecycleOwner: LifecycleOwner,
    private val binding: FragmentHcChatBinding,
    private val viewModel: HcChatViewModel,
    private val listener: Listener,
    private val logger: HcLogger
) {
    /**
     * Callbacks to the host: onUserUpdated is fed by the typing emulation, and onMessageState
     * carries the debug messages built from the debug menu.
     */
    interface Listener {
        fun onUserUpdated(userModel: HcUserModel?)
        fun onMessageState(state: MessageViewState)

        fun onMessageSent(message: String?)
    }
    /**
     * Single source of truth for strategy selection, since every emitted value runs
     * invalidateBotStrategy. StateFlow drops a value equal to the current one, so an update that
     * changes nothing does not rebuild the strategy.
     */
    private val stateFlow = MutableStateFlow(ChatWardenState())
    private val typingFlow = tickerFlow(500.milliseconds)
    /**
     * Holds the running typing emulation so that a restart can cancel it first.
     */
    private var typingJob: Job? = null

    /**
     * The three listeners are built once, on first access, and handed to their views by the host.
     */
    val underKeyboardListener: UnderKeyboardAdditionalChatContainer.Listener by lazy {
        createUnderKeyboardListener()
    }

    val inputListener: HcInputView.Listener by lazy {
        createInputListener()
    }

    val additionalListener: AdditionalChatContainer.Listener by lazy {
        createAdditionalListener()
    }

    /**
     * Eager sharing on lifecycleScope starts mapping at construction and keeps it alive until that
     * scope ends. getAgent runs on every state emission, not only when botAgent changes, and the
     * value stays null until the first mapping finishes.
     */
    private val userFlow = stateFlow.map { state ->
        viewModel.getAgent(state.botAgent)
    }.stateIn(
        scope = lifecycleOwner.lifecycleScope,
        started = SharingStarted.Eagerly,
        initialValue = null
    )

    /**
     * Last lock passed to setChatLock, used only for its duplicate check; readers use
     * stateFlow.value.chatLock through getChatLock instead.
     */
    private var chatLock: HcChatLock? = null
    /**
     * Strategy that currently owns the input; forwardInput sends answers to it.
     */
    private var inputStrategy: InputStrategy? = null
    private var inputVisible: Boolean = false

    /**
     * Starts the collector during construction, so the default state picks a strategy as soon as
     * the owner reaches STARTED.
     */
    init {
        subscribeOnStateChanged()
    }

    private fun hideInput() {
        logger.logDebug(TAG, "hide input")
        binding.messageAreaContainer.hide()
    }

    private fun subscribeOnStateChanged() {
        lifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection on stop and restarts it on the next start.
            // StateFlow replays its current value to the new collector, so the strategy is rebuilt
            // each time the screen returns to the foreground.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                stateFlow.collect { invalidateBotStrategy(it) }
            }
        }
    }

    private fun createAdditionalListener(): AdditionalChatContainer.Listener {
        return object : AdditionalChatContainer.Listener {
            /**
             * Sends the rating, then clears it from the state, which reruns strategy selection
             * without the rating.
             */
            override fun onRatingSelected(rating: Int) {
                viewModel.rateChat(rating)
                showRating(false)
            }
        }
    }

    fun getBinding(): FragmentHcChatBinding {
        return binding
    }

    fun getChatLock(): HcChatLock? {
        return stateFlow.value.chatLock
    }

    fun getListener(): Listener {
        return listener
    }

    fun getLogger(): HcLogger {
        return logger
    }

    /**
     * For an open chat, the lock follows isLockedByBot, and input visibility requires attachments
     * to be enabled and the customer not to be blocked. For example, isLockedByBot true gives a
     * Bot lock. A closed chat gets the Closed lock, and its chatCreationAllowedState is kept in
     * the state the strategies are built from.
     */
    fun onChatDataChanged(chatData: ChatData) {
        // status 5 marks a closed chat
        if (chatData.status != 5) {
            setChatLock(if (chatData.isLockedByBot) HcChatLock.Bot else null)
            setInputVisible(viewModel.chatsConfig.isAttachmentsEnabled && !viewModel.chatsConfig.isCustomerBlocked)
        } else {
            setChatLock(HcChatLock.Closed)
            Log.d(
                "ChatsThresholdWarden",
                "ClosedChatStrategy: isChatCreationAllowed ${chatData.chatCreationAllowedState}"
            )
            stateFlow.update {
                it.copy(chatCreationAllowedState = chatData.chatCreationAllowedState)
            }
        }
    }

    fun getViewModel(): HcChatViewModel {
        return viewModel
    }

    fun hasAttachments(): Boolean {
        return stateFlow.value.isAttachmentsEnabled
    }

    fun isChatUnlocked(): Boolean {
        return getChatLock() == null
    }

    /**
     * Resetting to a default state also clears any lock, rating and bot parameters. A collector
     * that is still active would then pick a strategy from those defaults.
     */
    fun onDestroy() {
        stopEmulateTyping()
        stateFlow.value = ChatWardenState()
        Log.d("ChatsThresholdWarden", "ChatWarden onDestroy")
    }

    fun onTextChanged(text: Editable?) {
        // Only an exact match of the whole text opens the menu; nothing here closes it.
        if (text.toString() == "/showdebug") {
            setDebugMenuVisible(true)
        }
    }

    /**
     * Resubmits the stored parameters. When they are unchanged, the resulting equal state is not
     * emitted again. With no parameters the input is hidden.
     */
    private fun applyBotParameters() {
        val botParams = stateFlow.value.botParameters
        val botAgent = stateFlow.value.botAgent

        if (botParams != null) {
            updateBotParameters(botParams, botAgent)
        } else {
            hideInput()
        }
    }

    /**
     * A Bot lock returns before the toolbar is touched. Otherwise a visible rating is left alone;
     * online hides the container, offline shows OFFLINE unless the chat is closed. The toolbar
     * always gets the new status.
     */
    fun onOnlineChanged(isOnline: Boolean) {
        if (getChatLock() is HcChatLock.Bot) {
            logger.logDebug(TAG, "Online changed: $isOnline. Can't show 'cause bot locked chat")
            return
        }

        if (!binding.additionalChatContainer.getCurrentState().isRating()) {
            if (isOnline) {
                setAdditionalState(AdditionalChatContainer.State.HIDDEN)
            } else if (getChatLock() !is HcChatLock.Closed) {
                setAdditionalState(AdditionalChatContainer.State.OFFLINE)
            }
        }
        binding.toolbarView.setTeamOnline(isOnline)
    }

    /**
     * Picks the keyboard from the field type. For STRING fields the key path is joined with dots,
     * so ["customer","email"] becomes "customer.email" and selects the email variation. Null
     * parameters or other types fall to capitalized multi-line text.
     */
    private fun updateInputType(botParams: MessageModel.BotParameters?) {
        val inputType = when (botParams?.fieldType) {
            MessageModel.BotParameters.FieldType.INT -> InputType.TYPE_CLASS_NUMBER
            MessageModel.BotParameters.FieldType.FLOAT -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            MessageModel.BotParameters.FieldType.STRING -> {
                when (botParams.fieldKey?.joinToString(".")) {
                    "customer.phone" -> InputType.TYPE_CLASS_PHONE
                    "customer.email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
            }
            MessageModel.BotParameters.FieldType.URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }

        binding.messageAreaContainer.setInputType(inputType)
    }

    /**
     * botAgent is overwritten even when null, which also changes what userFlow maps to.
     */
    @Synchronized
    fun updateBotParameters(
        botParams: MessageModel.BotParameters,
        botAgent: Int?
    ) {
        stateFlow.update { it.copy(botParameters = botParams, botAgent = botAgent) }
        logger.logDebug(TAG, "bot parameters was updated: $botParams")
    }

    private fun invalidateBotStrategy(state: ChatWardenState) {
        val botParams = state.botParameters
        // While the AI strategy is running, a Bot-locked state with no parameters keeps it in
        // place instead of falling through to BlockedStrategy.
        if (inputStrategy is AiStrategy && botParams == null && state.chatLock is HcChatLock.Bot) {
            logger.logDebug(TAG, "Ai communication is active")
            return
        }
        logger.logDebug(TAG, "invalidateBotStrategy, bot parameters: $botParams")
        inputStrategy?.onResume()

        // Parameters win over the lock. Without them, a Bot lock blocks input, and a Closed lock
        // shows rating input when a rating is pending and closed-chat input otherwise. Any other
        // case, or an unmatched field type, gets the default input.
        val strategy = if (botParams != null) {
            when (botParams.fieldType) {
                MessageModel.BotParameters.FieldType.BOOLEAN,
                MessageModel.BotParameters.FieldType.COLLECTION -> CollectionStrategy(this, state)
                MessageModel.BotParameters.FieldType.DATE -> DateStrategy(this, state)

                MessageModel.BotParameters.FieldType.INT,
                MessageModel.BotParameters.FieldType.FLOAT,
                MessageModel.BotParameters.FieldType.STRING,
                MessageModel.BotParameters.FieldType.URL -> PrimitiveStrategy(this, state)

                MessageModel.BotParameters.FieldType.BLOCK_INPUT -> BlockedStrategy(this, state)

                MessageModel.BotParameters.FieldType.AI_COMMUNICATION -> AiStrategy(this, state)

                else -> DefaultInputStrategy(this, state)
            }
        } else if (state.chatLock is HcChatLock.Bot) {
            BlockedStrategy(this, state)
        } else if (state.chatLock is HcChatLock.Closed) {
            if(state.rating!=null){
                RatingStrategy(this, state)
            } else {
                ClosedChatStrategy(this, state)
            }
        } else {
            DefaultInputStrategy(this, state)
        }

        // The strategy is replaced unless both old and new are AiStrategy. In that case the
        // running AI strategy stays and the newly built one is discarded, so a repeated
        // AI_COMMUNICATION state does not reset it.
        if (strategy !is AiStrategy || inputStrategy !is AiStrategy) {
            logger.logDebug(TAG, "New strategy: ${strategy::class.java.simpleName}")
            inputStrategy?.onResume()
            inputStrategy = strategy
            strategy.setupInput()
        }
    }

    /**
     * Repeating the current lock is ignored. Bot parameters survive only when the new lock is Bot,
     * so a change from Bot to null also clears them, and the next strategy is the default one.
     */
    fun setChatLock(type: HcChatLock?) {
        if (chatLock == type) return
        chatLock = type

        logger.logDebug(TAG, "Bot is ${if (chatLock == null) "unlocked" else "locked"} chat. Type: $type")

        val botParameters = if (type is HcChatLock.Bot) {
            stateFlow.value.botParameters
        } else {
            null
        }
        stateFlow.update { it.copy(chatLock = type, botParameters = botParameters) }
    }

    fun setDebugMenuVisible(isVisible: Boolean) {
        val binding = binding

        // Hiding also detaches the listener, so a hidden menu can no longer produce messages.
        if (!isVisible) {
            binding.debugView.hide()
            binding.debugView.setListener(null)
            return
        }

        // The under-keyboard content is cleared and the keyboard hidden so that the debug view can
        // take that space.
        binding.underKeyboardAdditionalChatContainer.clearContent()
        binding.underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)
        binding.debugView.show()
        binding.messageAreaContainer.hideKeyboard()

        binding.debugView.setListener(object : DebugView.Listener {
            override fun onResult(item: Bundle?) {
                // Menu results are told apart by the Bundle's "type" string; a null bundle or an
                // unknown type does nothing.
                when (item?.getString("type")) {

                    "MENU_SHOW_USER_DATA_VALUE" -> {
                        listener.onMessageState(
                            MessageViewState.DebugMessage(createUserDataMessage())
                        )
                    }
                    "MENU_SHOW_CONNECTION_STATUS" -> {
                        listener.onMessageState(
                            MessageViewState.DebugMessage(createConnectionStatusMessage())
                        )
                    }
                    "MENU_SHOW_SDK_DATA" -> {
                        listener.onMessageState(
                            MessageViewState.DebugMessage(createSdkDataMessage())
                        )
                    }

                }
            }

        })
    }

    /**
     * Serializes the view model's socket status as indented JSON and wraps it as a text message.
     */
    private fun createConnectionStatusMessage(): MessageModel {
        val status = viewModel.socketStatus
        return MessageModel.fromText(GsonBuilder().setPrettyPrinting().create().toJson(status))
    }

    private fun createSdkDataMessage(): MessageModel {
        val message = buildString {
            append("**Version:** 3.4.6").append('\n')
        }
        return MessageModel.fromText(message)
    }

    private fun createUserDataMessage(): MessageModel {
        val values = viewModel.currentUserModel
        return MessageModel.fromText(GsonBuilder().setPrettyPrinting().create().toJson(values))
    }

    /**
     * The default departmentId is read from the view model at each call. With no strategy set, the
     * input is dropped.
     */
    fun forwardInput(
        text: String? = null,
        departmentId: String? = viewModel.selectedDepartmentId,
        subject: String? = null,
        uri: SUri? = null,
        item: MessageModel.AnswerVariant? = null
    ) {
        inputStrategy?.onAnswer(text, departmentId, subject, uri, item)
    }

    /**
     * Under a Bot lock the stored parameters are reapplied, which hides the input when there are
     * none. Otherwise the state follows chatsConfig directly. So with attachments enabled but the
     * customer blocked, this gives INPUT_WITH_ATTACHMENTS, while restoreInputState gives
     * INPUT_ONLY.
     */
    fun refreshInput() {
        when (getChatLock()) {
            is HcChatLock.Bot -> applyBotParameters()
            else -> if (viewModel.chatsConfig.isAttachmentsEnabled)
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            else
                setInputState(HcInputView.InputState.INPUT_ONLY)
        }
    }

    /**
     * The input state is touched only when unlocked, but the keyboard type is always reapplied
     * from the stored parameters.
     */
    fun restoreInputState() {
        if (isChatUnlocked()) {
            if (hasAttachments())
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            else
                setInputState(HcInputView.InputState.INPUT_ONLY)
        }
        updateInputType(stateFlow.value.botParameters)
    }

    fun setInputState(state: HcInputView.InputState) {
        // Once the chat is closed, CLOSED is the only state that can still be applied.
        if (getChatLock() is HcChatLock.Closed && state != HcInputView.InputState.CLOSED) {
            logger.logDebug(TAG, "Chat is closed. We cant change the input state: $state")
            return
        }

        logger.logDebug(TAG, "Input state: ${state.name}")
        binding.messageAreaContainer.setState(state)
    }

    fun setInputVisible(value: Boolean) {
        // Stored as isAttachmentsEnabled, which hasAttachments and restoreInputState read.
        inputVisible = value
        stateFlow.update {
            it.copy(isAttachmentsEnabled = value)
        }
    }

    /**
     * Ignored under a Bot lock. Under a Closed lock, a non-null rating selects RatingStrategy and
     * null selects ClosedChatStrategy, so toggling this switches between them.
     */
    fun showRating(isVisible: Boolean, ratingType: Int = 3, isInverted: Boolean = false) {
        if (getChatLock() is HcChatLock.Bot) {
            logger.logDebug(
                TAG,
                "Rating requested: $isVisible. Rating type: $ratingType. Can't show 'cause bot locked chat"
            )
            return
        }

        stateFlow.update {
            if (isVisible) {
                it.copy(
                    rating = ChatWardenState.Rating(
                        isVisible = true,
                        ratingType = ratingType,
                        isInverted = isInverted
                    )
                )
            } else {
                it.copy(rating = null)
            }
        }
    }

    fun startEmulateTyping() {
        // Cancels the previous job so that calling this twice never leaves two tickers reporting.
        typingJob?.cancel()
        typingJob = lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                typingFlow.collect {
                    // Reports userFlow.value on each tick, which can be null before getAgent has
                    // produced a value; ticks pause below STARTED.
                    listener.onUserUpdated(userFlow.value)
                }
            }
        }
    }

    fun stopEmulateTyping() {
        typingJob?.cancel()
        typingJob = null
    }

    fun setAdditionalState(state: AdditionalChatContainer.State) {
        logger.logDebug(TAG, "Additional state: ${state.name}")

        val additionalContainer = binding.additionalChatContainer
        val currentState = additionalContainer.getCurrentState()
        if (currentState == state) {
            logger.logDebug(TAG, "Additional state is the same. Skip")
            return
        }
        // A visible rating blocks only OFFLINE; any other new state replaces it.
        if (currentState.isRating() && state == AdditionalChatContainer.State.OFFLINE) {
            logger.logDebug(TAG, "Rating is visible. Can't show offline state")
        } else {
            additionalContainer.setState(state)
        }
    }

    private fun createUnderKeyboardListener(): UnderKeyboardAdditionalChatContainer.Listener {
        return object : UnderKeyboardAdditionalChatContainer.Listener {
            override fun onValueEntered(value: String) {
                binding.messageAreaContainer.insertText(value)
            }

            override fun onDeleteClicked() {
                // Deletion is sent as a synthetic DEL key-down, so the input view handles it like
                // a hardware backspace.
                binding.messageAreaContainer.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            }

            /**
             * Month and day are zero-padded to two digits, so month 3 and day 7 become "03 / 07 /
             * " followed by the unpadded year.
             */
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                val formattedMonth = String.format("%02d", month)
                val formattedDay = String.format("%02d", day)
                binding.messageAreaContainer.setText("$formattedMonth / $formattedDay / $year")
            }
        }
    }

    private fun createInputListener(): HcInputView.Listener {
        return object : HcInputView.Listener {

            /**
             * A picked answer variant goes through forwardInput with the view model's current
             * department.
             */
            override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
                forwardInput(item = item)
            }
        }
    }

    companion object {
        private const val TAG = "ChatWarden"
    }
}

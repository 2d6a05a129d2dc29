/*
 * Screens are picked by SyneVikMainViewModel and arrive through screenFlow; show maps each one to
 * a root fragment or an open chat and sets the bottom tabs and branding to match. The layout is
 * built in onThemeReady, and onCreate reads binding right after super.onCreate, so onThemeReady
 * must have run by then. Every fragment transaction uses commitNow, so the findFragmentById
 * lookups that follow see its result at once. Back presses, closing a chat and the tabs all end in
 * show, openChat or finish.
 */
package com.synevik.library.ui.screens.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.databinding.ActivityHcChatBinding
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.ui.screens.chat.base.HcBaseChatsFragment
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import com.synevik.library.ui.screens.main.SyneVikMainViewModel.Screen
import com.synevik.library.utils.views.navigation.HcBottomNavigation
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the chats list or the knowledge base in fragment_container, and an open chat above them
 * in chat_fragment_container. Finishes on the close broadcast.
 */
internal class SyneVikMainActivity : HCBaseActivity(),
    HcBaseChatsFragment.Listener,
    HcChatFragment.Listener,
    HcKbBaseFragment.Listener {

    private val viewModel: SyneVikMainViewModel by viewModel()
    private lateinit var binding: ActivityHcChatBinding

    /**
     * Only an intent whose type extra is close finishes the activity; any other type on this
     * action is ignored.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("type") == "close") finish()
        }
    }

    override fun onThemeReady() {
        binding = ActivityHcChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.placeholder.colorizeViews(themeController)
        binding.hcBrandingView.setTheme(themeController.theme)
        binding.navigationChatKb.run {
            colorizeViews(themeController)
            // The KB tab opens the knowledge base; any other tab goes through chatsScreen, so it
            // can reopen the last chat rather than the list.
            setOnItemClickListener { tag ->
                if (tag == HcBottomNavigation.VIEW_TYPE_KB) show(Screen.Kb) else show(viewModel.chatsScreen())
            }
        }
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("HC_BROADCAST"))
        // onBack lets an open chat handle the press before anything else.
        onBackPressedDispatcher.addCallback(this) { onBack() }

        // Collecting only while STARTED; screens sent while stopped wait in the view model's
        // channel and are shown on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Screens are collected in a child coroutine, because collecting chatsState below
                // never returns.
                launch { viewModel.screenFlow.collect { show(it) } }
                viewModel.chatsState.collect {
                    binding.navigationChatKb.setIndicatorVisible(HcBottomNavigation.VIEW_TYPE_CHAT, it.getUnreadChatsCount() > 0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored fragments stay as they were; only a new start picks a screen.
        if (savedInstanceState == null) openScreen(intent) else binding.placeholder.hidePlaceholder()
    }

    /**
     * setIntent keeps getIntent current; the new extras then pick a screen just as a fresh start
     * does.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openScreen(intent)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        super.onDestroy()
    }

    private fun openScreen(intent: Intent) {
        // The placeholder shows loading until show hides it, which happens only once the view
        // model sends a screen after the SDK has initialized.
        binding.placeholder.setLoading(true)
        // A missing id extra arrives as -1, and the view model's isValid check decides whether it
        // names a chat.
        viewModel.openScreen(
            chatId = intent.getIntExtra("id", -1),
            isBroadcastChat = intent.getBooleanExtra("isBroadcast", false),
            kbArticleUrl = intent.getStringExtra("kb_article_url"),
            forceApplyLocaleFromUrl = intent.getBooleanExtra("use_kb_article_url_locale", false)
        )
    }

    private fun show(screen: Screen) {
        binding.placeholder.hidePlaceholder()
        val viewType = viewModel.chatsConfig.chatViewType
        // Tabs appear only for CHAT_FIRST and KB_FIRST; any other view type hides them.
        val hasTabs = viewType == HcChatViewType.CHAT_FIRST || viewType == HcChatViewType.KB_FIRST
        binding.navigationChatKb.isVisible = hasTabs
        // KbArticle selects the KB tab as well; Closed, ChatsList and Chat select the chat tab.
        binding.navigationChatKb.setSelected(
            if (screen is Screen.Kb || screen is Screen.KbArticle) HcBottomNavigation.VIEW_TYPE_KB else HcBottomNavigation.VIEW_TYPE_CHAT
        )
        binding.hcBrandingView.isVisible = screen is Screen.ChatsList && viewModel.chatsConfig.isBrandingEnabled
        // For a Chat, openChat hides again the tabs and branding just set above and leaves the
        // root fragment in place.
        when (screen) {
            Screen.Closed -> finish()
            Screen.ChatsList -> showChatsList()
            Screen.Kb -> showRoot(HcKbBaseFragment.newCategories(), KB_TAG)
            is Screen.KbArticle -> showRoot(
                HcKbBaseFragment.newArticleFromUrl(screen.url, forceApplyLocaleFromUrl = screen.forceApplyLocaleFromUrl),
                KB_TAG
            )
            is Screen.Chat -> openChat(
                chatId = screen.chatId,
                isBroadcastChat = screen.isBroadcastChat,
                isUserHaveChats = screen.isUserHaveChats
            )
        }
    }

    private fun showChatsList() {
        closeChatScreen()
        // showRoot may keep an existing chats fragment, so the lookup by CHATS_TAG finds either
        // that one or the one just committed.
        showRoot(HcBaseChatsFragment.newInstance(), CHATS_TAG)
        (supportFragmentManager.findFragmentByTag(CHATS_TAG) as HcBaseChatsFragment).showChatsList()
        viewModel.saveScreenTag("HCChatsListFragment")
    }

    /**
     * A root of another kind replaces the current one; the same kind stays as it is.
     */
    private fun showRoot(fragment: Fragment, tag: String) {
        // Opening the knowledge base closes any open chat first, so no chat stays above it.
        if (tag == KB_TAG) closeChatScreen()
        val current = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A fragment whose arguments hold article_url is always committed, even over a KB root;
        // any other new fragment is dropped when the current root already has the same tag.
        if (current?.tag == tag && fragment.arguments?.containsKey("article_url") != true) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .commitNow()
        if (tag == KB_TAG) viewModel.saveScreenTag("HcKbBaseFragment")
    }

    /**
     * The screen below the chat is held at STARTED, so it counts as not visible while the chat is
     * open.
     */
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
        val chat = HcChatFragment.newInstance(
            chatId, agents, isClosed, isTablet, isBroadcastChat, isUserHaveChats, isBotLockedChat,
            mediaData, textData, unreadChatsCount
        )
        val transaction = supportFragmentManager.beginTransaction()
        // The slide-in applies to the added chat; anim_hc_none covers a chat removed in the same
        // transaction.
        if (withEnterAnimation) transaction.setCustomAnimations(R.anim.anim_hc_slide_in_bottom, R.anim.anim_hc_none)
        // At most one chat is open: a chat already in the container is removed in the same
        // transaction.
        supportFragmentManager.findFragmentById(R.id.chat_fragment_container)?.let { transaction.remove(it) }
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.let {
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        // commitNow makes the chat findable at once by onBack and closeChatScreen.
        transaction.add(R.id.chat_fragment_container, chat, CHAT_TAG).commitNow()
        // These stay hidden while the chat is open; the next call to show sets them again.
        binding.navigationChatKb.isVisible = false
        binding.hcBrandingView.isVisible = false
        viewModel.saveScreenTag(CHAT_TAG)
    }

    /**
     * Returns false when no chat is open; otherwise removes it and lifts the root below back to
     * RESUMED, undoing the STARTED cap from openChat.
     */
    private fun closeChatScreen(): Boolean {
        val chat = supportFragmentManager.findFragmentById(R.id.chat_fragment_container) ?: return false
        val transaction = supportFragmentManager.beginTransaction().remove(chat)
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.let {
            transaction.setMaxLifecycle(it, Lifecycle.State.RESUMED)
        }
        transaction.commitNow()
        return true
    }

    /**
     * Order: the chat's own back handling, then closing the chat, then the root's child back
     * stack, then finishing.
     */
    private fun onBack() {
        val chat = supportFragmentManager.findFragmentById(R.id.chat_fragment_container) as? BaseFragment
        if (chat?.handleBackPress() == true) return
        if (chat != null) return onChatClosed()

        val root = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Only more than one entry is popped; e.g. 2 entries pop to 1, while 1 or 0 finish the
        // activity.
        if (root != null && root.childFragmentManager.backStackEntryCount > 1) {
            root.childFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Back to the screen below, or to the list when the customer has chats; otherwise the screens
     * close.
     */
    override fun onChatClosed() {
        val below = supportFragmentManager.findFragmentById(R.id.fragment_container)
        when {
            // A root not tagged CHATS_TAG counts as the knowledge base; show(Screen.Kb) then keeps
            // that root, since showRoot skips a same-tag fragment without article_url, and closes
            // the chat itself.
            below != null -> show(if (below.tag == CHATS_TAG) Screen.ChatsList else Screen.Kb)
            viewModel.hasChatsList() -> show(Screen.ChatsList)
            else -> finish()
        }
    }

    /**
     * The closed chat's new-chat button lands here: a new chat replaces it.
     */
    override fun onUserHaveChatsChanged(isUserHaveChats: Boolean) {
        viewModel.setCustomerHaveChats(isUserHaveChats)
        // The omitted arguments take the defaults declared on HcChatFragment.Listener.openChat.
        if (isUserHaveChats) openChat(isUserHaveChats = true)
    }

    override fun onBackRequested() = finish()

    override fun onClose() = finish()

    /**
     * showRoot, onChatClosed and showChatsList tell the roots apart by these tags.
     */
    companion object {
        private const val CHATS_TAG = "HcBaseChatsFragment"
        private const val KB_TAG = "HcKbBaseFragment"
        private const val CHAT_TAG = "HcChatFragment"

        // The intent carries no extras, so openScreen reads -1, false, null and false and picks
        // the screen by view type and last chat.
        fun getIntent(context: Context) = Intent(context, SyneVikMainActivity::class.java)
    }
}

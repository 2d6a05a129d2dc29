/*
 * Builds RecyclerView view holders for chat message types and warms a shared view pool with them.
 * initViewPool creates the PrefetchRecycledViewPool once. It then launches a main-thread coroutine
 * that asks the pool to prefetch holders for every message type except NONE, with createViewHolder
 * as the factory. createViewHolder sets up the inflater and RtlController from the first parent it
 * sees. It inflates an outer layout, nests a content layout for most types and picks a holder
 * class. themeController must be assigned before any holder is created, prefetched ones included.
 */
package com.synevik.library.ui.screens.chat.chat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.chat.adapters.helpers.RtlController
import com.synevik.library.ui.screens.chat.chat.adapters.holders.ContentHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.ProgressHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.SystemHolder
import com.synevik.library.utils.recycler_view.HolderPrefetcher
import com.synevik.library.utils.recycler_view.PrefetchRecycledViewPool
import com.synevik.library.utils.theme_controller.ThemeController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * adds RTL to view types and prefetches views
 */

internal class ChatViewHolderFactory(
    listener: MessagesListener
) : CoroutineScope {

    /**
     * SupervisorJob stops a failed prefetch coroutine from cancelling the scope, so later launches
     * still run. Dispatchers.Main keeps inflation on the UI thread.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main

    private val listener: MessagesListener = listener

    private lateinit var inflater: LayoutInflater
    private lateinit var layoutsRtlController: RtlController

    lateinit var viewPool: PrefetchRecycledViewPool
        private set

    lateinit var themeController: ThemeController

    fun initViewPool(context: Context) {
        // The pool is built and reset only on the first call. Later calls reuse it but still start
        // another prefetch pass.
        if (!::viewPool.isInitialized) {
            viewPool = PrefetchRecycledViewPool(context, this).apply { resetPrefetch() }
        }
        prefetchItems(viewPool)
    }

    fun createViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        ensureInitialized(parent)

        // The type is the view-type code RecyclerView supplies, mapped back to a MessageTypes
        // entry.
        val messageType = MessageTypes.findByCode(type)
        val view = createView(parent, messageType)
        val isCustomerType = messageType.isCustomer()

        // Types matching any of the seven content checks share ContentHolder, with the customer
        // flag passed on. System types get SystemHolder, and every other type falls back to
        // ProgressHolder.
        return when {
            messageType.isText() || messageType.isVideo() || messageType.isImage() || messageType.isFile() || messageType.isKb() || messageType.isLocation() || messageType.isContent() -> {
                ContentHolder(view, themeController, isCustomerType, listener)
            }
            messageType.isSystem() -> {
                SystemHolder(view, themeController, listener)
            }
            else -> {
                ProgressHolder(view, themeController)
            }
        }
    }

    /**
     * Both are cached from the first parent's context, so the hc_ltr flag is read once and later
     * parents reuse the same inflater.
     */
    private fun ensureInitialized(parent: ViewGroup) {
        if (!::layoutsRtlController.isInitialized) {
            layoutsRtlController = RtlController(parent.context.resources.getBoolean(R.bool.hc_ltr))
        }

        if (!::inflater.isInitialized) {
            inflater = LayoutInflater.from(parent.context)
        }
    }

    private fun createView(parent: ViewGroup, messageType: MessageTypes): View {
        val mainView: View = inflateView(parent, messageType)

        // Loading and system types keep their outer layout as it is. Other types get a
        // type-specific content view nested inside content_container.
        if (!messageType.isLoading() && !messageType.isSystem()) {
            val layoutIdContent = layoutsRtlController.getLayoutForType(messageType)
            val contentContainer = mainView.findViewById<FrameLayout>(R.id.content_container)
            // If the outer layout has no content_container, the content layout is skipped and the
            // bare outer view is returned.
            contentContainer?.let {
                val contentView = inflater.inflate(layoutIdContent, contentContainer, false)
                contentContainer.addView(contentView)
            }
        }

        return mainView
    }

    private fun inflateView(parent: ViewGroup, messageType: MessageTypes): View {
        val isAgentMessage = messageType.isAgent()

        // Messages from neither an agent nor a customer use a per-type bubble layout. Agent and
        // customer messages share a sender layout chosen by the agent flag.
        return if (!isAgentMessage && !messageType.isCustomer()) {
            inflater.inflate(layoutsRtlController.getBubbleLayout(messageType), parent, false)
        } else {
            inflater.inflate(layoutsRtlController.getLayoutForSender(messageType.isAgent()), parent, false)
        }
    }

    /**
     * Each holder is created through withContext(coroutineContext), which carries Dispatchers.Main
     * here, so createViewHolder runs on the main thread whatever thread calls the prefetch lambda.
     */
    private fun prefetchItems(prefetcher: HolderPrefetcher) {
        launch {
            MessageTypes.entries
                .filter { it != MessageTypes.NONE }.forEach { messageType ->
                    prefetcher.prefetch(messageType.code, setCountForTextHolder(messageType)) { parent, viewType ->
                        withContext(coroutineContext) { createViewHolder(parent, viewType) }
                    }
                }
        }
    }

    /**
     * The two text types ask for 30 holders each and every other type asks for 2. For example, one
     * pass over N non-NONE types requests 60 + 2 × (N − 2) holders.
     */
    private fun setCountForTextHolder(messageType: MessageTypes): Int {
        return when (messageType) {
            MessageTypes.TEXT_CUSTOMER,
            MessageTypes.TEXT_AGENT -> 30
            else -> 2
        }
    }
}

/*
 * Tracks which users are currently typing and turns them into a colored typing-indicator text for
 * a listener. Each addTypingUser call either adds the user with a delayed removal task on a
 * main-thread handler, or reschedules that user's existing task, so a user stays listed until
 * delayMillis pass without a new call. The add path and the removal task both read agentTypingText
 * and pass it to the listener. That property's delegate rebuilds the text from typingUsers on
 * every read. removeRunnables and typingUsers are kept in step: they are filled together, emptied
 * together in the runnable, and cleared together.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class TypingHandler(
    private val context: Context,
    private val listener: Listener,
    private val delayMillis: Long = 2000L,
    private val textSpanColor: Int? = null
) {
    private val typingPluralRes = R.plurals.hc_typing

    /**
     * Pending removal task per user id. Its presence marks a user as already typing, so repeat
     * calls reschedule the task instead of adding a duplicate entry.
     */
    private val removeRunnables = SparseArray<Runnable>()
    private val typingUsers = ArrayList<HcUserModel>()

    /**
     * addTypingUser skips these ids. Adding an id here does not remove a user who is already
     * listed.
     */
    private val ignoredIds = mutableListOf<Int>()
    /**
     * When exactly one user is typing and their id is in this list, the text is the count-zero
     * plural with no name. The setter is private, but the list itself is mutable, so callers can
     * add ids to it.
     */
    var typingIds: MutableList<Int> = mutableListOf()
        private set
    /**
     * Bound to the main looper, so every removal and the listener call it triggers run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each read goes through TypingTextDelegate and recomputes the text from typingUsers. The
     * value is null while nobody is typing.
     */
    private val agentTypingText: SpannableString? by TypingTextDelegate()

    /**
     * A null user or an ignored id returns with no listener call. For any other user the listener
     * is called on every invocation, even when the list did not change.
     */
    fun addTypingUser(user: HcUserModel?) {
        user?.let {
            if (!ignoredIds.contains(user.id)) {
                val removeRunnable = removeRunnables[user.id]

                // Already typing: cancel and repost the same runnable, restarting the delayMillis
                // window.
                if (removeRunnable != null) {
                    handler.removeCallbacks(removeRunnable)
                    handler.postDelayed(removeRunnable, delayMillis)
                } else {
                    val newRemoveRunnable = RemoveRunnable(user)
                    removeRunnables.put(user.id, newRemoveRunnable)
                    handler.postDelayed(newRemoveRunnable, delayMillis)
                    typingUsers.add(user)
                }

                listener.onTypingTextChanged(this.agentTypingText)
            }
        }
    }

    /**
     * Empties all lists and cancels every pending removal. The listener is not called, so text
     * already shown stays until the next add or removal.
     */
    fun clearAll() {
        typingIds.clear()
        ignoredIds.clear()
        removeRunnables.clear()
        typingUsers.clear()
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    fun addIgnoredIds(vararg ids: Int) {
        ignoredIds.addAll(ids.toList())
    }

    private fun getQuantityText(pluralsTyping: Int, count: Int): String {
        return context.resources.getQuantityString(pluralsTyping, count)
    }

    companion object

    interface Listener {
        fun onTypingTextChanged(result: SpannableString?)
    }

    /**
     * Runs delayMillis after the user's last add. ArrayList.remove drops the first element equal
     * to the stored user, and freeing the id slot makes a later add start fresh. The listener then
     * gets the updated text, which is null once the list is empty.
     */
    private inner class RemoveRunnable(private val user: HcUserModel) : Runnable {

        override fun run() {
            typingUsers.remove(user)
            removeRunnables.remove(user.id)
            listener.onTypingTextChanged(agentTypingText)
        }
    }

    private inner class TypingTextDelegate : ReadWriteProperty<Any?, SpannableString?> {

        private var lastText: SpannableString? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): SpannableString? {
            if (typingUsers.isEmpty()) {
                return null
            }

            // Example: users A and B give "A, B " followed by the plural for 2. A comma follows
            // every name but the last, and a space follows each name.
            val text =
                if (typingUsers.size == 1 && typingIds.contains(typingUsers[0].id)) {
                    getQuantityText(typingPluralRes, 0)
                } else {
                    val stringBuilder = StringBuilder()
                    for (i in typingUsers.indices) {
                        val agentTyping = typingUsers[i]
                        stringBuilder.append(agentTyping.getDisplayName(true))
                        if (i != typingUsers.size - 1) {
                            stringBuilder.append(",")
                        }
                        stringBuilder.append(" ")
                    }
                    stringBuilder.append(getQuantityText(typingPluralRes, typingUsers.size))
                    stringBuilder.toString()
                }
            return SpannableString(text)
                .apply {
                    // The span covers the whole text and is only set when a color was given.
                    textSpanColor?.let { color ->
                        setSpan(
                            ForegroundColorSpan(color),
                            0,
                            text.length,
                            Spanned.SPAN_COMPOSING
                        )
                    }
                    lastText = this
                }
        }

        /**
         * Colors the assigned value in place, the same way getValue does, before storing it.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: SpannableString?) {
            value?.let {
                textSpanColor?.let { color ->
                    value.setSpan(
                        ForegroundColorSpan(color),
                        0,
                        value.length,
                        Spanned.SPAN_COMPOSING
                    )
                }
            }
            lastText = value
        }
    }
}

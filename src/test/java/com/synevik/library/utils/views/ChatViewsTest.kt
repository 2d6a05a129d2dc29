package com.synevik.library.utils.views

import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.BotParameters.FieldType
import com.synevik.library.utils.text.ThrottleTypingWatcher
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.rating_view.HCRatingBlock
import com.synevik.library.utils.views.search_view.SearchFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatViewsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SynevikChatsTheme)

    private fun <T : View> View.find(type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
            (this as? ViewGroup)?.children?.flatMap { it.find(type).asSequence() }?.toList().orEmpty()

    private inline fun <reified T : View> View.find(): List<T> = find(T::class.java)

    private fun View.layoutAt(width: Int, height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    /** Presses and releases at the centre of child [index] of [row], as a finger does. */
    private fun tap(row: ViewGroup, index: Int) {
        val child = row.getChildAt(index)
        val x = (child.left + child.right) / 2f
        val y = (child.top + child.bottom) / 2f
        val time = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun layoutsNamingTheViewsInflateUnderTheChatTheme() {
        listOf(
            R.layout.fragment_hc_chat, R.layout.fragment_hc_chats, R.layout.activity_hc_image_viewer,
            R.layout.item_hc_progress, R.layout.item_hc_progress_video, R.layout.layout_data_placeholder,
            R.layout.layout_hc_pre_chat_picker, R.layout.layout_hc_welcome_view, R.layout.layout_hc_icon_progress,
            R.layout.layout_hc_input_view, R.layout.layout_hc_offline_view, R.layout.layout_hc_menu_sheet_list,
            R.layout.layout_hc_popup, R.layout.layout_hc_search_field, R.layout.item_hckb_article,
            R.layout.item_hckb_category, R.layout.item_hckb_category_section_header,
            R.layout.item_hckb_category_section_footer, R.layout.item_hckb_search_item
        ).forEach { LayoutInflater.from(context).inflate(it, FrameLayout(context), true) }
    }

    @Test
    fun sendIsEnabledOnlyWhileThereIsText() {
        val input = HcInputView(context)
        input.addTextChangedListener(ThrottleTypingWatcher(listener = object : ThrottleTypingWatcher.Listener {
            override fun onTypingChanged(isTyping: Boolean) = Unit
            override fun onEnableChanged(isEnable: Boolean) = input.setSendEnabled(isEnable)
        }))
        val send = input.find<AppCompatImageButton>().last()

        assertFalse(send.isEnabled)
        input.setText("Hello")
        assertTrue(send.isEnabled)
        assertEquals("Hello", input.messageText)
        input.setText("  ")
        assertFalse(send.isEnabled)
    }

    @Test
    fun tappedBotAnswerIsReported() {
        val input = HcInputView(context)
        var chosen: MessageModel.AnswerVariant? = null
        input.setListener(object : HcInputView.Listener {
            override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
                chosen = item
            }
        })
        val yes = MessageModel.AnswerVariant(title = "Yes", value = "true")
        val no = MessageModel.AnswerVariant(title = "No", value = "false")
        input.showAnswers(MessageModel.BotParameters(answerVariants = listOf(yes, no), fieldType = FieldType.BOOLEAN))

        val answers = input.find<AnswerSelectionView>().single()
        assertEquals(View.VISIBLE, answers.visibility)
        answers.getChildAt(1).performClick()
        assertEquals(no, chosen)
    }

    @Test
    fun chatRatingTouchedIsReported() {
        val container = AdditionalChatContainer(context)
        var rating = -1
        container.setListener(object : AdditionalChatContainer.Listener {
            override fun onRatingSelected(value: Int) {
                rating = value
            }
        })
        container.setState(AdditionalChatContainer.State.RATING_5_INVERTED)
        assertTrue(container.getCurrentState().isRating())
        container.layoutAt(1080, 800)

        val row = container.find<LinearLayout>().first { it.orientation == LinearLayout.HORIZONTAL && it.childCount == 5 }
        tap(row, 0)
        assertEquals(50, rating)
    }

    @Test
    fun articleRatingTouchedIsReported() {
        val block = HCRatingBlock(context)
        var rating = -1
        block.selectedRating = { rating = it }
        block.setRatingType(3)
        block.layoutAt(1080, 600)

        val row = block.find<LinearLayout>().first { it !== block && it.childCount == 3 }
        tap(row, 2)
        assertEquals(3, rating)
        assertEquals(3, block.selectedIndex)
    }

    @Test
    fun searchFieldEmitsItsQueryAfterTyping() {
        val search = SearchFieldView(context)
        val queries = mutableListOf<String>()
        search.afterTextChangedListener = { queries += it }

        search.setText("ab")
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(queries.isEmpty())

        search.setText("chat")
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(listOf("chat"), queries)
    }
}

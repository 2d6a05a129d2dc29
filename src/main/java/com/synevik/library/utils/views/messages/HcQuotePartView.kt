/*
 * Shows a block quote as a nested HcMessageView beside a quote indicator image, both inflated from
 * a layout. Callers set author, isPrivate and textListener first; colorizeViews copies author and
 * privacy into the nested view and picks the indicator drawable, and setParts hands the listener
 * and parts to the nested view.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController

class HcQuotePartView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet), ThemeController.Listener {

    private val quoteIndicator: ImageView
    private val messageView: HcMessageView

    var textListener: HcMessageView.Listener? = null

    var author = false

    var isPrivate = false

    init {
        View.inflate(context, R.layout.layout_hc_quote_item, this)

        quoteIndicator = findViewById(R.id.quote_indicator)
        messageView = findViewById(R.id.text)

        initViews()
    }

    /**
     * Must run before setParts, since the nested view only stores the controller and themes the
     * children it builds afterward.
     */
    override fun colorizeViews(themeController: ThemeController) {
        messageView.author = author
        messageView.isPrivate = isPrivate
        messageView.colorizeViews(themeController)
        quoteIndicator.setImageDrawable(themeController.getBlockQuoteBackground(author, isPrivate))
    }

    fun setParts(parts: List<MessagePart>?, cid: String) {
        messageView.apply {
            textListener = this@HcQuotePartView.textListener
            setParts(parts, cid)
        }
    }

    private fun initViews() {

    }

}

/*
 * Builds a themed confirmation dialog from an inflated layout, hiding the title, message or either
 * button when its text is null. Construction runs in declaration order: the no-title feature is
 * requested, then the layout is inflated and set, then the views are filled and coloured from the
 * current theme. The OK button runs okAction and then dismisses. The cancel button, back press and
 * outside cancel all go through cancel(), whose listener runs cancelAction.
 */
package com.synevik.library.utils.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.synevik.library.databinding.DialogHcLayoutBinding
import com.synevik.library.utils.theme_controller.ThemeController

internal class ChoiceDialog(
    context: Context,
    private val title: String?,
    private val message: String?,
    private val themeController: ThemeController,
    private val ok: String? = null,
    private val cancel: String? = null,
    private val okAction: (() -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : Dialog(context) {

    /**
     * Must stay above the binding initializer, because requestWindowFeature has to be called
     * before setContentView.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private val binding =
        DialogHcLayoutBinding.inflate(layoutInflater).apply {
            setContentView(root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(true)
            setOnCancelListener { onCancel(this@ChoiceDialog, it) }
        }

    init {
        setupViews()
    }

    private fun setupViews() {
        val theme = themeController.theme
        with(binding) {
            contentCard.setCardBackgroundColor(theme.systemAlerts.backgroundColor)
            titleText.run {
                title?.let { text = it } ?: run { visibility = View.GONE }
                setTextColor(theme.systemAlerts.messageTextColor)
            }
            messageText.run {
                message?.let { text = it } ?: run { visibility = View.GONE }
                setTextColor(theme.systemAlerts.messageTextColor)
            }
            okBtn.run {
                ok?.let {
                    setOnClickListener { view -> onOkClicked(this@ChoiceDialog, view) }
                    text = it
                } ?: run { visibility = View.GONE }
                setTextColor(theme.systemAlerts.acceptButtonTextColor)
            }
            cancelBtn.run {
                cancel?.let {
                    setOnClickListener { view -> onCancelClicked(this@ChoiceDialog, view) }
                    text = it
                } ?: run { visibility = View.GONE }
                setTextColor(theme.systemAlerts.cancelButtonTextColor)
            }
        }
    }

    /**
     * The handlers take the dialog explicitly; as members of the class they can still read its
     * private actions.
     */
    private companion object {

        fun onCancel(dialog: ChoiceDialog, di: DialogInterface?) {
            dialog.cancelAction?.invoke()
        }

        fun onCancelClicked(dialog: ChoiceDialog, view: View) {
            dialog.cancel()
        }

        /**
         * dismiss() does not trigger the cancel listener, so a confirmed dialog never also runs
         * cancelAction.
         */
        fun onOkClicked(dialog: ChoiceDialog, view: View) {
            dialog.okAction?.invoke()
            dialog.dismiss()
        }
    }
}

/*
 * Shows a Material bottom sheet dialog that draws edge to edge, with a transparent window and
 * status bar and a sheet width taken from a dimension resource. onCreate adjusts the window and
 * sheet views once they exist. show and showHalfExpanded then open the dialog and post a state
 * change to the sheet's BottomSheetBehavior, so that the change runs after the sheet view has been
 * laid out.
 */
package com.synevik.library.utils.bottom_dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.synevik.library.R
import com.synevik.library.utils.extensions.getPixelSize

internal open class BottomSheetDialogFixed(
    context: Context,
    theme: Int
) : BottomSheetDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turning off fitsSystemWindows on both wrapper views stops them from padding the content
        // for the system bars, so the sheet can reach the screen edges.
        window?.let {
            it
                .findViewById<View>(R.id.container)
                ?.run { fitsSystemWindows = false }

            it
                .findViewById<View>(R.id.coordinator)
                ?.run { fitsSystemWindows = false }

            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.statusBarColor = Color.TRANSPARENT
        }
        val bottomSheet = findViewById<View>(
            com.google.android.material.R
                .id.design_bottom_sheet
        )
        if (bottomSheet != null) {
            val width = context.getPixelSize(R.dimen.hc_bottom_dialog_width)
            val layoutParams = bottomSheet.layoutParams
            // A size of zero or less keeps the width the layout already gave the sheet.
            if (width > 0) {
                layoutParams.width = width
            }
            bottomSheet.layoutParams = layoutParams
        }
    }


    override fun show() {
        super.show()
        findViewById<View>(
            com.google.android.material.R
                .id.design_bottom_sheet
        )?.run { post { expandBottomSheet(this) } }
    }

    /**
     * Calls super.show() rather than this class's show(), so no full expand is posted to compete
     * with the half-expanded state.
     */
    fun showHalfExpanded() {
        super.show()
        findViewById<View>(
            com.google.android.material.R
                .id.design_bottom_sheet
        )?.run { post { halfExpandBottomSheet(this) } }

    }

    private companion object {
        private fun expandBottomSheet(bottomSheet: View) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // With skipCollapsed set, hiding the sheet after it has opened goes straight to hidden
            // instead of stopping at the collapsed height.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        private fun halfExpandBottomSheet(bottomSheet: View) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }
}

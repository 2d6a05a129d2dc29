/*
 * Describes one bottom-menu entry (icon, title as a resource or string, action and an extra
 * Bundle) as a Parcelable, so it can travel inside a Bundle or Intent. Predefined entries come
 * from createForAction, which picks a private factory for the given Action to fill in the icon and
 * title, then stamps that action on the result. Entries outside the enum come from createItem,
 * which keys them by the integer customAction instead. Every call builds a new mutable instance,
 * so callers can change one item without affecting any other.
 */
package com.synevik.library.utils.bottom_menu

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.synevik.library.R
import kotlinx.parcelize.Parcelize

@Parcelize
class BottomMenuDataItem(
        var icon: Int? = null,
        var titleRes: Int? = null,
        var titleString: String? = null,
        var action: Action = Action.COPY,
        // Used to set identifier for custom actions if necessary
        var customAction: Int = -1,
        private var url: String? = null,
        var data: Bundle = bundleOf()
) : Parcelable {

    /**
     * createForAction matches these constants in a when expression with no else branch, so a new
     * constant will not compile until it gets a branch there.
     */
    enum class Action {
        COPY,
        COPY_MESSAGE_TEXT,
        EDIT,
        COPY_LINK,
        COPY_ARTICLE_LINK,
        COPY_FILE_LINK,
        COPY_IMAGE_LINK,
        COPY_VIDEO_LINK,
        OPEN_LINK,
        OPEN_PREVIEW_IMAGE,
        OPEN_FILE_PICKER,
        OPEN_IMAGE_PICKER,
        OPEN_CAMERA,
        DOWNLOAD_FILE,
        DOWNLOAD_IMAGE,
        SHARE,
        END_CHAT,
        DEBUG
    }

    companion object {
        /**
         * Each factory sets only icon and titleRes. createForAction assigns action afterwards, so
         * the result of a factory on its own still carries the default COPY.
         */
        private fun copyItem() = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_content_copy
            titleRes = R.string.hc_menu_copy
        }

        private fun copyMessageTextItem() = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_content_copy
            titleRes = R.string.hc_menu_copy_message
        }

        private fun editItem() = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_edit
            titleRes = R.string.hc_menu_edit_message
        }

        private fun copyLinkItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_link
            titleRes = R.string.hc_menu_copy_link
        }

        private fun copyFileLinkItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_link
            titleRes = R.string.hc_menu_copy_file_link
        }

        private fun copyImageLinkItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_link
            titleRes = R.string.hc_menu_copy_image_link
        }

        private fun copyArticleLinkItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_link
            titleRes = R.string.hc_menu_copy_article_link
        }

        private fun copyVideoLinkItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_link
            titleRes = R.string.hc_menu_copy_video_link
        }

        private fun openLinkItem() = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_open_in_browser
            titleRes = R.string.hc_menu_open
        }

        private fun openPreviewImageItem() = BottomMenuDataItem().apply {
            icon = R.drawable.hc_ic_view_image
            titleRes = R.string.hc_menu_view_image
        }

        private fun openFilePickerItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_attach_file
            titleRes = R.string.hc_menu_item_upload_file
        }

        private fun openCameraItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_photo_camera
            titleRes = R.string.hc_menu_item_photo
        }

        private fun openImagePickerItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_image
            titleRes = R.string.hc_menu_item_view_gallery
        }

        private fun downloadFileItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_file_download
            titleRes = R.string.hc_download_file
        }

        private fun downloadImageItem() = BottomMenuDataItem().apply {
            // This uses the same drawable as the image picker entry, so the two differ on screen
            // only by title.
            icon = R.drawable.ic_hc_image
            titleRes = R.string.hc_download_image
        }

        private fun shareItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_share
            titleRes = R.string.hc_share
        }

        private fun endChatItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_close_chat
            titleRes = R.string.hc_menu_end_chat
        }

        private fun debugItem() = BottomMenuDataItem().apply {
            icon = R.drawable.ic_hc_bug_report
            titleRes = R.string.hc_debug
        }

        /**
         * Example: createForAction(Action.SHARE) returns a new item with ic_hc_share, hc_share,
         * action SHARE, customAction -1 and no titleString.
         */
        fun createForAction(action: Action): BottomMenuDataItem {
            return when (action) {
                Action.COPY -> copyItem()
                Action.COPY_MESSAGE_TEXT -> copyMessageTextItem()
                Action.EDIT -> editItem()
                Action.COPY_LINK -> copyLinkItem()
                Action.COPY_FILE_LINK -> copyFileLinkItem()
                Action.COPY_IMAGE_LINK -> copyImageLinkItem()
                Action.COPY_ARTICLE_LINK -> copyArticleLinkItem()
                Action.COPY_VIDEO_LINK -> copyVideoLinkItem()
                Action.OPEN_LINK -> openLinkItem()
                Action.OPEN_PREVIEW_IMAGE -> openPreviewImageItem()
                Action.OPEN_FILE_PICKER -> openFilePickerItem()
                Action.OPEN_IMAGE_PICKER -> openImagePickerItem()
                Action.DOWNLOAD_FILE -> downloadFileItem()
                Action.SHARE -> shareItem()
                Action.DEBUG -> debugItem()
                Action.END_CHAT -> endChatItem()
                Action.DOWNLOAD_IMAGE -> downloadImageItem()
                Action.OPEN_CAMERA -> openCameraItem()
            }.apply {
                // Without this step every item would keep the constructor default COPY, whichever
                // branch built it.
                this.action = action
            }
        }

        /**
         * action stays at its default COPY here, so code that tells custom entries apart must read
         * customAction, which is -1 on items from createForAction. Both titleRes and titleString
         * can be set at once; nothing in this class chooses between them.
         */
        fun createItem(
                actionId: Int,
                icon: Int? = null,
                titleString: String? = null,
                titleRes: Int? = null
        ) = BottomMenuDataItem().apply {
            this.icon = icon
            this.titleRes = titleRes
            this.titleString = titleString
            // The given actionId is stored as it is, with no check against -1 or against other
            // items, so a caller that passes -1 gets an item that looks the same as a predefined
            // one.
            customAction = actionId
        }
    }
}

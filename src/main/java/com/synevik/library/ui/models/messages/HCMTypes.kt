/*
 * Builds the action lists for bottom menus: a message's context menu, attachment pickers, ending a
 * chat, and articles. getMessageMenuItems adds items in a fixed order: copy text first, then edit
 * if allowed, then actions chosen by the message part's subtype, then debug. It then keeps only
 * the first item for each action. The other functions return fixed lists, or one list gated on a
 * single flag. No state is shared between calls, so each call returns a new list.
 */
package com.synevik.library.ui.models.messages

import com.synevik.library.utils.bottom_menu.BottomMenuDataItem

/**
 * A null hcMessagePart matches no branch of the when, so it yields only the copy-text item plus
 * any edit or debug items.
 */
fun getMessageMenuItems(
    hcMessagePart: MessagePart?, isEditable: Boolean, isDebug: Boolean
): List<BottomMenuDataItem> {
    val menuItems: MutableList<BottomMenuDataItem> = ArrayList()

    // always visible buttons
    menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY_MESSAGE_TEXT))

    // depend on settings
    if (isEditable) {
        menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.EDIT))
    }

    // A subtype not listed here adds no type-specific items.
    when (hcMessagePart) {
        is MessagePart.Article -> {

            // Both link actions need a URL, so a null, empty or whitespace-only URL such as "  "
            // adds neither item.
            if (!hcMessagePart.article.url.isNullOrBlank()) {
                menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY_ARTICLE_LINK))
                menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.SHARE))
            }

        }

        is MessagePart.File -> {

            if (!hcMessagePart.file.url.isNullOrBlank()) {
                menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY_FILE_LINK))
                menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.DOWNLOAD_FILE))
            }

        }

        is MessagePart.Image -> {
            // For images the URL is read from the part itself rather than from a nested object,
            // but the same non-blank rule applies.
            if (!hcMessagePart.url.isNullOrBlank()) {
                menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY_IMAGE_LINK))
                menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.DOWNLOAD_IMAGE))
            }
        }

        is MessagePart.Video,
        is MessagePart.Story
        -> {
            // Video and Story parts always get both link items, because no URL is checked here.
            menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY_VIDEO_LINK))
            menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.OPEN_LINK))
        }

        else -> Unit
    }

    // Debug is appended after every other item, so it always appears last in the menu.
    if (isDebug) menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.DEBUG))
    // remove duplicates by action ignoring other fields
    val actions: MutableSet<BottomMenuDataItem.Action?> = HashSet()
    val filteredList: MutableList<BottomMenuDataItem> = ArrayList()
    for (item in menuItems) {
        // HashSet.add returns false for an action already seen, so the first item with that action
        // keeps its position and later ones are dropped; for example, [COPY_MESSAGE_TEXT, EDIT,
        // COPY_MESSAGE_TEXT] becomes [COPY_MESSAGE_TEXT, EDIT].
        if (actions.add(item.action)) {
            filteredList.add(item)
        }
    }
    return filteredList
}

fun getAttachmentMenuItems(): List<BottomMenuDataItem> {
    return listOf(
        BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.OPEN_IMAGE_PICKER),
        BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.OPEN_FILE_PICKER)
    )
}

/**
 * Same items as getAttachmentMenuItems, with the camera action placed first.
 */
fun getCameraAttachmentMenuItems(): List<BottomMenuDataItem> {
    return listOf(
        BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.OPEN_CAMERA),
        BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.OPEN_IMAGE_PICKER),
        BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.OPEN_FILE_PICKER)
    )
}

/**
 * Returns an empty list when the flag is false, not null.
 */
fun getEndChatMenuItems(isEndChatEnabled: Boolean): List<BottomMenuDataItem> {
    val menuItems: MutableList<BottomMenuDataItem> = ArrayList()
    if (isEndChatEnabled) {
        menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.END_CHAT))
    }
    return menuItems
}

/**
 * Same two actions as the article branch above, but added without any URL check.
 */
fun getArticleMenuItems(): List<BottomMenuDataItem> {
    val menuItems: MutableList<BottomMenuDataItem> = ArrayList()
    menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY_ARTICLE_LINK))
    menuItems.add(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.SHARE))
    return menuItems
}

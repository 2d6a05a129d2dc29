/*
 * Maps content-block strings to constants. findByValue scans the constants in order and returns
 * NONE for null or any string that matches no value.
 */
package com.synevik.library.ui.models.messages

enum class HcContentBlock(val value: String) {

    NONE(""),
    BLOCK("block"),
    TEXT("text"),
    CODE("code"),
    IMAGE("image"),
    BLOCKQUOTE("blockquote"),
    LOCATION("location"),
    VIDEO("video"),
    KNOWLEDGE_BASE("knowledgeBase");

    companion object {
        fun findByValue(value: String?): HcContentBlock {
            return values().firstOrNull { it.value == value } ?: NONE
        }
    }
}

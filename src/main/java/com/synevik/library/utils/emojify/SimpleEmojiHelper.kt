package com.synevik.library.utils.emojify

import android.content.Context
import org.json.JSONArray

/**
 * Alias to emoji character, read straight from emoticons/emoji.json. Each load replaces the
 * previous table; a missing or broken file leaves it empty.
 */
internal class SimpleEmojiHelper {

    private val emojiByAlias = HashMap<String, String>()

    fun loadEmojis(context: Context) {
        emojiByAlias.clear()
        try {
            val entries = JSONArray(context.assets.open("emoticons/emoji.json").bufferedReader().use { it.readText() })
            for (i in 0 until entries.length()) {
                val entry = entries.getJSONObject(i)
                val aliases = entry.optJSONArray("aliases") ?: continue
                for (j in 0 until aliases.length()) {
                    emojiByAlias[aliases.getString(j)] = entry.getString("emoji")
                }
            }
        } catch (e: Exception) {
            emojiByAlias.clear()
        }
    }

    fun lookupEmoji(code: String): String? = emojiByAlias[code]
}

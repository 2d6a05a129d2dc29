/*
 * Loads the bundled emoji JSON once into alias and character lookup maps, and resolves codes
 * against them after a helper lookup. findEmoji is the single resolution path, and isEmoji and
 * replaceShortcodes build on it.
 */
package com.synevik.library.utils.emojify

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.synevik.library.utils.extensions.normalizeCode
import java.io.BufferedReader

internal object EmojiUtils : AbstractEmoji() {
    private val emojiList: MutableList<Emoji> = arrayListOf()
    private var emojiByAlias: MutableMap<String, Emoji> = HashMap()
    private var emojiByCharacter: MutableMap<String, Emoji> = HashMap()
    private val emojiHelper = SimpleEmojiHelper()

    fun initEmojiData(context: Context) {
        emojiHelper.loadEmojis(context)
        // The JSON is parsed only while the alias map is empty, so repeat calls don't add entries
        // again, though loadEmojis is still called every time. On failure, the trace is printed
        // and the maps keep whatever was added.
        if (emojiByAlias.isEmpty()) {
            try {
                val gson = GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .setLenient()
                    .create()
                val emojisStr = context.assets.open("emoticons/emoji.json")
                    .bufferedReader().use(BufferedReader::readText)
                val jsonType = object : TypeToken<List<Emoji>>() {}.type
                emojiList.addAll(gson.fromJson(emojisStr, jsonType))

                // When two entries share an alias (or, below, a character), the later one in the
                // file wins.
                emojiByAlias.putAll(
                    emojiList
                        .flatMap { emoji -> emoji.aliases.map { it to emoji } }
                )

                emojiByCharacter.putAll(
                    emojiList
                        .map { emoji -> emoji.emoji to emoji }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun findEmoji(code: String?): Emoji? {
        val cleanCode = code.normalizeCode() ?: return null
        // Lookup order is: helper hit (wrapped in a new Emoji with only emoji set), then alias,
        // then character, then the name inside ':name:'. For example, ':smile:' is looked up by
        // alias as 'smile'.
        return emojiHelper.lookupEmoji(cleanCode)?.let { foundCode ->
            Emoji().apply { emoji = foundCode }
        } ?: emojiByAlias[cleanCode] ?: emojiByCharacter[cleanCode] ?: run {
            pattern.matcher(cleanCode).run {
                if (find())
                    emojiByAlias[group(1).orEmpty()]
                else
                    null
            }
        }
    }

    /**
     * Exact key match; unlike findEmoji, the code is not normalised.
     */
    fun hasAlias(code: String): Boolean = emojiByAlias.containsKey(code)

    fun isEmoji(code: String?): Boolean = if (code == null) false else findEmoji(code) != null

    /**
     * Every ":name:" of a known emoji is replaced. An unknown name, such as ":30:" in a time, is
     * kept as written. Null text gives null.
     */
    fun replaceShortcodes(text: String?): String? =
        text?.replace(pattern.toRegex()) { matchResult ->
            val code = matchResult.groups[1]?.value
            findEmoji(code)?.emoji ?: matchResult.value
        }

}

/*
 * Describes a list of outgoing files as links in three text formats. Each file becomes a pair of
 * original name and resolved image URL, with nulls turned into empty strings. The same pairs feed
 * the plain, markdown and HTML builders, so entries line up in input order. contentItems is empty
 * in both branches.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.remote.messages.model.MessageContentBundle
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.constants.resolveImageUrl

internal class OutFilesToContentBundle : Mapper<List<MessageOutModel.File>, MessageContentBundle> {
    override suspend fun map(from: List<MessageOutModel.File>): MessageContentBundle {
        val linkPairs = from.map {
            it.originalName.orEmpty() to resolveImageUrl(2, it.cdnName).orEmpty()
        }

        // Empty input gives null text fields rather than empty strings.
        return if (linkPairs.isEmpty()) {
            MessageContentBundle(
                plainText = null,
                contentItems = emptyList(),
                markdown = null,
                html = null,
            )
        } else {
            MessageContentBundle(
                plainText = buildPlainLinks(linkPairs),
                contentItems = emptyList(),
                markdown = buildMarkdownLinks(linkPairs),
                html = buildHtmlLinks(linkPairs),
            )
        }
    }

    private fun buildPlainLinks(files: List<Pair<String, String>>): String {
        return buildString {
            files.forEach {
                // Every line ends with a newline, the last included. For example, a file "a.png"
                // gives "a.png | <url>\n".
                append(it.first).append(" | ").append(it.second).append('\n')
            }
        }
    }

    private fun buildMarkdownLinks(files: List<Pair<String, String>>): String {
        return buildString {
            files.forEach {
                // For each file, the name becomes the link text and the resolved URL the target,
                // one per line.
                append("[${it.first}](${it.second})").append('\n')
            }
        }
    }

    private fun buildHtmlLinks(files: List<Pair<String, String>>): String {
        return buildString {
            files.forEach {
                // Entries are not newline-separated; each is followed by <br>, the last one too.
                append("<a href=\"${it.second}\">${it.first}</a><br>")
            }
        }
    }
}

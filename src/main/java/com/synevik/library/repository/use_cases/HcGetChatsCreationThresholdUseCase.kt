/*
 * Decides whether the customer may create another chat right now. It returns a non-default
 * ChatCreationThreshold only while too many chats fall inside the configured time window. The
 * window's start time is persisted in SettingsRepository, so it is shared across calls. The first
 * qualifying call opens the window at lastChatCreation, and a call made after the window has
 * expired clears it. Both timestamps are compared in epoch milliseconds against
 * System.currentTimeMillis(), and the count and window length also come from settings.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.logger.HcLogger

internal class HcGetChatsCreationThresholdUseCase(
    private val settingsRepository: SettingsRepository,
    private val logger: HcLogger
) : UseCase {

    fun getCreationThreshold(
        lastChatCreation: Long,
        customerChatsCreationTime: List<Long>
    ): ChatCreationThreshold {
        // This default result is returned on every path that imposes no limit: the feature is
        // disabled, the input is negative or empty, a setting is non-positive, or the count is
        // still under the maximum.
        val warden = ChatCreationThreshold.createDefault()

        if (!settingsRepository.isChatsCreationThresholdEnabled()) return warden

        if (lastChatCreation < 0) return warden
        if (customerChatsCreationTime.isEmpty()) return warden

        val maxChatsCount = settingsRepository.getChatsCreationThresholdCount()
        val chatsThresholdTimeInMillis = settingsRepository.getChatsCreationThresholdTime()
        if (chatsThresholdTimeInMillis <= 0) return warden
        if (maxChatsCount <= 0) return warden

        val chatsCreationThresholdTime = chatsThresholdTimeInMillis / 1_000

        logger.logDebug(
            tag = "ChatsThresholdWarden",
            msg = "maxChatsCount = $maxChatsCount, chatsCreationThresholdTime = ${chatsCreationThresholdTime}s"
        )

        var chatsCreationThresholdTimeStart =
            settingsRepository.getChatsCreationThresholdTimeStart()

        // A stored start of zero or less means no window is open. The new window is anchored at
        // the most recent chat and persisted, so later calls measure from the same point.
        if (chatsCreationThresholdTimeStart <= 0) {
            chatsCreationThresholdTimeStart = lastChatCreation
            settingsRepository.setChatsCreationThresholdTimeStart(chatsCreationThresholdTimeStart)
        }

        // Only chats created since the start of the current threshold period are counted
        val chatsCountSincePeriodStart = customerChatsCreationTime
            .filter { it >= chatsCreationThresholdTimeStart }
            .count()

        // Milliseconds elapsed since the window opened; this is compared directly with the window
        // length in milliseconds.
        val chatsCreationDiffMillis =
            System.currentTimeMillis() - chatsCreationThresholdTimeStart

        logger.logDebug(
            tag = "ChatsThresholdWarden",
            msg = "diff: ${chatsCreationDiffMillis / 1_000}s, " +
                    "chats count: $chatsCountSincePeriodStart, " +
                    "time: [${customerChatsCreationTime.joinToString { formatTime(it, "hh:mm:ss dd:MM ") }}]"
        )

        // Example: a window of 60000 ms, a maximum of 3, a window start 10000 ms ago and 4 chats
        // since then. The result is 50000 ms remaining and an excess of 4 - 3 = 1.
        if (chatsCreationDiffMillis < chatsThresholdTimeInMillis) {
            if (chatsCountSincePeriodStart >= maxChatsCount) {
                val diff = (chatsThresholdTimeInMillis - chatsCreationDiffMillis)
                logger.logDebug(
                    tag = "ChatsThresholdWarden",
                    msg = "timer stared for ${diff / 1_000}s"
                )
                return ChatCreationThreshold(
                    diff,
                    chatsCountSincePeriodStart - maxChatsCount,
                )
            }
        } else if (chatsCreationDiffMillis > chatsThresholdTimeInMillis) {
            // Nulling the start makes the next call open a fresh window from its lastChatCreation.
            // When the elapsed time exactly equals the window length, the code returns the default
            // without clearing it.
            logger.logDebug(
                tag = "ChatsThresholdWarden",
                msg =
                "threshold cleared 'cause creationDiffMillis = ${chatsCreationDiffMillis / 1_000}s " +
                        "and chatsCreationThresholdTime = ${chatsCreationThresholdTime}s"
            )
            settingsRepository.setChatsCreationThresholdTimeStart(null)
            return warden
        } else return warden

        return warden
    }
}

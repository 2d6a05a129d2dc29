/*
 * Converts remote tech data into MessageModel.Tech, filling defaults for missing values and
 * turning the unit string into both a TimeUnit and a short interval label.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper
import java.util.concurrent.TimeUnit

internal class NTechToMessageTechMapper : Mapper<NTechData, MessageModel.Tech> {

    override suspend fun map(from: NTechData): MessageModel.Tech {
        return from.run {
            // The agent shown is the first non-null of agent, label and agentName. A missing
            // rating type becomes 3, and only ratingSort 1 marks the rating inverted. The interval
            // label joins the interval with the unit's first character, so 5 and minutes give 5m,
            // an empty unit gives 5, and a missing interval or unit gives null.
            MessageModel.Tech(agentAuto = agent ?: label ?: agentName,
                agentId = agentId,
                departmentId = departmentId,
                departmentName = departmentName,
                ratingValue = rating,
                ratingType = ratingType ?: 3,
                isRatingInverted = ratingSort == 1,
                intervalTime = interval,
                timeUnit = unit.parseTimeUnit(),
                timeToClose = timeToClose?.trimIndent() ?: "",
                intervalString = if (interval != null && unit != null) {
                    "$interval${unit?.firstOrNull() ?: ""}"
                } else {
                    null
                },
                error = error,
                statusCode = status,
                snoozedUntil = snoozedUntil?.getTime(),
                snoozeBy = by,
                assignedBy = assignedBy,
                assignedTo = to,
                isAutoAssignment = isAuto
            )
        }
    }

    /**
     * Only exact lowercase plural names match: hours maps to HOURS, while Hours, hour or null give
     * null.
     */
    private fun String?.parseTimeUnit(): TimeUnit? {
        return when (this) {
            "days" -> TimeUnit.DAYS
            "hours" -> TimeUnit.HOURS
            "minutes" -> TimeUnit.MINUTES
            "seconds" -> TimeUnit.SECONDS
            else -> null
        }
    }
}

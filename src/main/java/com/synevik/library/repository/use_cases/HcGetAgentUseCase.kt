/*
 * Resolves an agent for display. It returns the user cached in InMemoryRepository for the given
 * id, or else a team placeholder built from string and drawable resources.
 */
package com.synevik.library.repository.use_cases

import android.content.Context
import android.graphics.Color
import androidx.appcompat.content.res.AppCompatResources
import com.synevik.library.R
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.ui.models.chat.HcUserModel

internal class HcGetAgentUseCase(
    private val context: Context,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun getAgent(id: Int?): HcUserModel {
        return memoryRepository.getUser(id) ?: createDefaultAgent()
    }

    /**
     * The placeholder names the support team using the in-memory team name, marks itself as a team
     * and gets the group icon; a new one is built on every cache miss.
     */
    private fun createDefaultAgent(): HcUserModel {
        return HcUserModel(
            name = context.getString(
                R.string.hc_support_team, memoryRepository.teamName
            ),
            avatarColor = Color.parseColor("#f3f3f3"),
            isTeam = true
        ).apply {
            avatarDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_hc_group)
        }
    }
}

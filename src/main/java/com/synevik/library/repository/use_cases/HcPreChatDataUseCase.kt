/*
 * Builds the pre-chat item list by merging in-memory items with items from the stored options'
 * pre-chat form settings. In-memory items win when keys clash, and a GDPR checkbox is appended
 * last when the in-memory GDPR model is enabled for the current online state.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class HcPreChatDataUseCase(
   private val settingsRepository: SettingsRepository,
   private val memoryRepository: InMemoryRepository
) : UseCase {

   fun collectPreChatItems(isForDepartment: Boolean = false): List<PreChatItem> {
      val chatItem = memoryRepository.getPreChatItems()

      if (isForDepartment) {
         // Department mode skips the settings and GDPR items and keeps only in-memory items whose
         // type is a title or department picker.
         return chatItem.filter { it.type.isTitleOrDepartmentPicker() }
      }

      val preChatFormSettings = settingsRepository.getOptions().preChatFormSettings
      val settingsItems = preChatFormSettings?.data?.toList() ?: emptyList()

      val allItems = mutableListOf<PreChatItem>()
      allItems.addAll(chatItem)
      allItems.addAll(settingsItems)
      // distinctBy keeps the first item for each key, and in-memory items are added first, so they
      // override settings items with the same key.
      val uniqueItems = allItems.distinctBy { it.key }.toMutableList()

      // The checkbox's title carries the GDPR model's url.
      val gdprItems = memoryRepository.gdprModel?.takeIf { it.isEnabledFor(memoryRepository.isOrganizationOnline) }?.let {
         PreChatItem(PreChatItem.Type.GDPR_CHECKBOX, true).also { item ->
            item.title = it.url
         }
      }

      if (gdprItems != null) {
         uniqueItems.add(gdprItems)
      }

      return uniqueItems
   }

}

/*
 * Stores chat options, first swapping in a theme mapped from the legacy theme when one is set, and
 * refreshes the in-memory chat view type. The view type comes from the options, else from the
 * stored application for the registered id, else the current in-memory value is kept.
 */
package com.synevik.library.repository.use_cases

import android.content.Context
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.LegacyThemeMapper
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository

internal class HcSaveOptionsUseCase(
   private val context: Context,
   private val settingsRepository: SettingsRepository,
   private val secureRepository: SecureRepository,
   private val memoryRepository: InMemoryRepository
) : UseCase {

   suspend fun saveOptions(opts: HCOptions?): HCOptions? {
      // Null opts saves nothing and returns null.
      return opts?.run {
         // A mapped legacy theme takes precedence over the regular one
         val options = copy(
            theme = themeLegacy?.let { LegacyThemeMapper(context).map(it) } ?: theme
         )

         settingsRepository.setOptions(options)
         // Without registration data, the in-memory view type is left untouched.
         val applicationId = secureRepository.getRegistrationData()?.getId()
         applicationId?.let {
            // This shadows the outer options but reads the same chatViewType, since the copy
            // changes only the theme.
            val options = opts.chatViewType
               ?: settingsRepository.getApplication(applicationId)?.getChatViewType()
               ?: memoryRepository.chatViewType
            memoryRepository.chatViewType = options
         }
         // Returns the theme-adjusted copy, not the passed opts.
         options
      }
   }
}

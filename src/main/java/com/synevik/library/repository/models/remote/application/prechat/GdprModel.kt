/*
 * Holds GDPR consent flags for the organization's online and offline states, plus a link.
 */
package com.synevik.library.repository.models.remote.application.prechat

class GdprModel (private val isEnabled: Boolean, private val isEnabledOffline: Boolean, val url: String?) {

    fun isEnabledFor(isOrganizationOnline: Boolean): Boolean {
        // Both an enabled flag for the current state and a non-blank url are needed: offline with
        // isEnabledOffline true but url blank gives false.
        return (isOrganizationOnline && isEnabled || !isOrganizationOnline && isEnabledOffline) && !url.isNullOrBlank()
    }

}

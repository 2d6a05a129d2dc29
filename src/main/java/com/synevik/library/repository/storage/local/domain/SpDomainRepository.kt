/*
 * Stores one domain string under a single SharedPreferences key; setDomain(null) removes the
 * entry, and get returns null whenever nothing is stored.
 */
package com.synevik.library.repository.storage.local.domain

import android.content.SharedPreferences

internal class SpDomainRepository(
    private val sp: SharedPreferences
): DomainRepository {

    override fun setDomain(domain: String?) {
        sp.edit()
            .putString(KEY_DOMAIN, domain)
            .apply()
    }

    override fun get(): String? {
        return sp.getString(KEY_DOMAIN, null)
    }
    
    companion object {
        private const val KEY_DOMAIN = "domain"
    }
}

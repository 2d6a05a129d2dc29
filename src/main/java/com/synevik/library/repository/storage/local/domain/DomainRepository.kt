package com.synevik.library.repository.storage.local.domain

/**
 * The organization domain that the REST and socket hosts are built from.
 */
internal interface DomainRepository {
    fun setDomain(domain: String?)
    fun get(): String?
}

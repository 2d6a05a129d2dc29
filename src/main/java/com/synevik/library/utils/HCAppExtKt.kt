/*
 * Exposes the flags of one file-private Config as top-level functions, which Java sees as statics
 * on HCAppExtKt.
 */
@file:JvmName("HCAppExtKt")

package com.synevik.library.utils

import android.content.Context
import com.synevik.library.core.SyneVik
import org.koin.core.Koin

/**
 * Only this file can reassign it; until then every getter returns the Config constructor defaults.
 */
private var defaultConfig = Config()

fun checkContext(context: Context) {
}

fun isAllAgentsOnline() = defaultConfig.isAllAgentsOnline

fun getAttachmentsAllowed() = defaultConfig.isAttachmentsAllowed

fun getBrandingAllowed() = defaultConfig.isBrandingAllowed

fun isErrorLoggingEnabled() = defaultConfig.isErrorLoggingEnabled

fun isNetworkLoggingEnabled() = defaultConfig.isNetworkLoggingEnabled

fun isPingEnabled() = defaultConfig.isPingEnabled

fun getKoin2(): Koin = SyneVik.koinApp.koin

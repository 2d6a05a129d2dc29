/*
 * Gives theme items a shared, mutable custom main color and flag.
 */
package com.synevik.library.core.options.design

@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
interface HcThemeItem {

    var customMainColor: Int?
    var usesCustomMainColor: Boolean
}

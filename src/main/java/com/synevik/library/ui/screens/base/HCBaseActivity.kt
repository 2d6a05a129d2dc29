/*
 * Resolves a ThemeController from Koin lazily and applies the SyneVik chat theme during creation,
 * before handing control to subclasses. The lazy lookup uses the activity's own scope when a
 * subclass also implements KoinScopeComponent, otherwise the container returned by getKoin.
 * onCreate runs super, then setTheme, then the onThemeReady hook.
 */
package com.synevik.library.ui.screens.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.synevik.library.R
import com.synevik.library.utils.getKoin2
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools

abstract class HCBaseActivity : AppCompatActivity(), KoinComponent {

    /**
     * Nothing is resolved until themeController is first read.
     */
    private val themeControllerLazy = lazy(KoinPlatformTools.defaultLazyMode()) {
        if (this is KoinScopeComponent) {
            scope.get<ThemeController>()
        } else {
            getKoin().get<ThemeController>()
        }
    }

    protected val themeController: ThemeController
        get() = themeControllerLazy.value

    override fun getKoin(): Koin = getKoin2()

    protected open fun onThemeReady() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied before onThemeReady so subclasses that build views in that hook get the
        // SyneVik chat theme.
        setTheme(R.style.SynevikChatsTheme)

        onThemeReady()
    }
}

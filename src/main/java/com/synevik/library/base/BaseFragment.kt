package com.synevik.library.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synevik.library.utils.extensions.getCurrentFragmentTagOrEmpty
import com.synevik.library.utils.getKoin2
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Resolves from the SDK's own Koin container. Runs the view hooks from onViewCreated in this
 * order: views, listeners, theme, flows.
 */
abstract class BaseFragment : Fragment(), KoinComponent {

    interface Listener {
        fun onClose()
    }

    protected val themeController: ThemeController by inject()

    private var backStackCount = 0

    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        val count = childFragmentManager.backStackEntryCount
        // Only a pop counts as an update of the stacked screens; every change moves the top.
        if (count < backStackCount) onFragmentsUpdated()
        backStackCount = count
        onTopFragmentChanged(childFragmentManager.getCurrentFragmentTagOrEmpty())
    }

    override fun getKoin(): Koin = getKoin2()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupViews()
        setupRecyclerView()
        bindViews()
        bindListener()
        applyTheme()
        onBindFlow()
    }

    override fun onDestroyView() {
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    /**
     * Returns true when the fragment consumed the back press.
     */
    open fun handleBackPress(): Boolean = false

    protected open fun initViews() {}

    protected open fun setupViews() {}

    protected open fun setupRecyclerView() {}

    protected open fun bindViews() {}

    protected open fun bindListener() {}

    protected open fun applyTheme() {}

    protected open fun onBindFlow() {}

    protected open fun onFragmentsUpdated() {}

    protected open fun onTopFragmentChanged(lastFragmentTag: String) {}

    /**
     * While enabled, every change of the child back stack runs onTopFragmentChanged, and every
     * pop runs onFragmentsUpdated first.
     */
    protected fun setBackStackTrackingEnabled(enabled: Boolean) {
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        backStackCount = childFragmentManager.backStackEntryCount
        if (enabled) childFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    protected fun canGoBack(): Boolean = childFragmentManager.backStackEntryCount > 1
}

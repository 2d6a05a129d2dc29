/*
 * Hosts knowledge-base screens in one fragment container. It starts with the article fragment for
 * the id in the intent, then swaps in category details or another article as fragments report
 * selections through their listener interfaces. Locale changes are saved through the use case and
 * every refreshable fragment reloads.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.os.Bundle
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ActivityHckbArticleBinding
import com.synevik.library.repository.use_cases.HcSetKbLocaleUseCase
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesFragment
import com.synevik.library.utils.extensions.setStatusBarColorCompat
import com.synevik.library.utils.views.toolbar.chat.HCToolbarView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class HcKbArticleActivity :
    HCBaseActivity(), HcKbArticleFragment.Listener, HcKbCategoriesFragment.Listener, HcKbCategoryDetailsFragment.Listener {

    private val viewModel: HcKbArticleViewModel by viewModel()
    private val setKbLocaleUseCase: HcSetKbLocaleUseCase by inject()

    private lateinit var binding: ActivityHckbArticleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHckbArticleBinding.inflate(layoutInflater)
            .also { setContentView(it.root) }

        applyTheme(themeController.theme)

        // After recreation the fragment manager restores the shown fragment, so only the toolbar
        // is rebuilt.
        if (savedInstanceState == null) loadArticleFromIntent() else setupToolbar()
    }

    /**
     * The exit plays a slide-out-to-bottom animation, with no animation for the screen underneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_slide_out_bottom)
    }

    private fun setupToolbar(): HCToolbarView = binding.toolbarView.apply {
        setTheme(themeController.theme)
        setTitle("")
        setCloseButtonListener { onCloseButtonClicked() }
        setHomeButtonListener { onHomeButtonClicked() }
        setHomeButtonVisible(true)
        // The close button appears only when the launching intent sets enable_close to true.
        setCloseButtonVisible(intent.getBooleanExtra("enable_close", false))
    }

    private fun loadArticleFromIntent() = setupToolbar().run {
        // A missing or non-Int article_id extra yields -1, which is still passed to the fragment.
        val id = intent?.extras
            ?.get("article_id") as? Int
            ?: -1
        showArticle(id)
    }

    private fun showArticle(id: Int) {
        // Without addToBackStack, each replace discards the previous fragment instead of keeping
        // it for back navigation.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, HcKbArticleFragment.newInstance(id))
            .commit()
    }

    private fun openCategoryDetails(categoryId: Int, sectionId: Int, pageTitle: String?) {
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragmentContainer,
                HcKbCategoryDetailsFragment.newInstance(categoryId, sectionId, pageTitle.orEmpty())
            )
            .commit()
    }

    private fun onHomeButtonClicked() {
        finish()
    }

    private fun onCloseButtonClicked() {
        finish()
    }

    override fun onCategorySelected(item: KbCategory) {
        // Passes -1 as the section id when a whole category is chosen.
        openCategoryDetails(item.id, -1, item.title)
    }

    override fun onSectionSelected(item: KbSection) {
        // No title is passed for a section; openCategoryDetails turns null into an empty string.
        openCategoryDetails(item.categoryId, item.id, null)
    }

    override fun onArticleSelected(articleId: Int) {
        showArticle(articleId)
    }

    override fun setLocale(code: String) {
        setKbLocaleUseCase.setKbLocale(code)
        // Only fragments implementing KbRefreshableFragment reload; others keep their current
        // content.
        supportFragmentManager.fragments.forEach { (it as? KbRefreshableFragment)?.refresh() }
    }

    fun applyTheme(theme: HCTheme) {
        window.decorView.setBackgroundColor(theme.chatArea.backgroundColor)
        // The navigation bar falls back to the message area background when no navigation bar
        // color is set.
        window.setNavigationBarColor(
            theme.messageArea.navigationBarColor
                ?: theme.messageArea.backgroundColor
        )
        // The status bar color is read from the controller's current theme rather than the theme
        // argument, and stays unchanged when unset.
        themeController.theme.toolbarArea.statusBarColor?.let { setStatusBarColorCompat(it.toInt()) }
    }

    companion object
}

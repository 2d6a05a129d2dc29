/*
 * Hosts the knowledge-base screens (categories list, category details, article, authentication) as
 * child fragments stacked in one container, under a shared toolbar and branding view. The factory
 * methods record the starting screen in the arguments bundle. After the view is created the view
 * model loads a config, and only when its state reaches Loaded are the arguments read and the
 * first screens added. Child screens call back through their Listener interfaces to open more
 * screens, report their title and menu, or change locale, and each push runs onFragmentsUpdated.
 * Toolbar titles and menus are remembered per fragment tag so they can be restored when a lower
 * screen returns to the top.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcBaseArticleDataBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.models.knowledge_base.isLocaleSelectionAvailable
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleFragment
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesFragment
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationFragment
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.clearFragments
import com.synevik.library.utils.extensions.createAvatarDrawable
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.findFragment
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.openSyneVikWebsite
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.locale_picker.KbLocalePickerDialog
import com.synevik.library.utils.views.toolbar.simple.HcToolbarMenuItem
import com.synevik.library.utils.views.toolbar.simple.HcToolbarSimple
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class HcKbBaseFragment :
    BaseFragment(),
    HcKbArticleFragment.Listener,
    HcKbCategoriesFragment.Listener,
    HcKbCategoryDetailsFragment.Listener,
    HcKbAuthenticationFragment.Listener {

    companion object {

        /**
         * Stores a URL rather than an id, so readArguments resolves it through the URL wrapper
         * once the config has loaded. With categories enabled, the categories list is added first
         * and the article is stacked over it. Otherwise the type is the preview type and only the
         * article is added.
         */
        fun newArticleFromUrl(
            articleUrl: String,
            articleName: String? = null,
            isCategoriesEnabled: Boolean = false,
            isHomeButtonVisible: Boolean = false,
            forceApplyLocaleFromUrl: Boolean = false
        ): HcKbBaseFragment {
            return HcKbBaseFragment().apply {
                arguments = bundleOf(
                    "article_url" to articleUrl,
                    "article_name" to articleName,
                    "type" to if (isCategoriesEnabled) "type_categories" else "type_preview",
                    "home_button_visible" to isHomeButtonVisible,
                    "force_apply_locale_from_url" to forceApplyLocaleFromUrl
                )
            }
        }

        /**
         * One flag drives both picker mode and the home button, so a picker preview always shows a
         * home button, which bindListener draws as a close icon.
         */
        fun newArticlePreview(
            articleId: Int,
            articleName: String? = null,
            isPicker: Boolean = false
        ): HcKbBaseFragment {
            return HcKbBaseFragment().apply {
                arguments = bundleOf(
                    "article_id" to articleId,
                    "article_name" to articleName,
                    "type" to "type_preview",
                    "picker_mode" to isPicker,
                    "home_button_visible" to isPicker
                )
            }
        }

        /**
         * No article id or URL is stored, so readArguments adds only the categories list.
         */
        fun newCategories(): HcKbBaseFragment {
            return HcKbBaseFragment().apply {
                arguments = bundleOf("type" to "type_categories")
            }
        }
    }

    private var listener: Listener? = null
    private var _binding: FragmentHcBaseArticleDataBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val viewModel: HcKbBaseViewModel by viewModel()

    /**
     * Keyed by child fragment tag. openFragment fills these maps and onTopFragmentChanged reads
     * them; a missing entry falls back to an empty title and menu -1.
     */
    private val titlesByTag = mutableMapOf<String?, String?>()
    private val menuIdsByTag = mutableMapOf<String?, Int?>()

    /**
     * Resolved with requireContext when first used, so the first use must come after attach;
     * readArguments is that first use.
     */
    private val urlWrapper: HcUrlWrapper by inject { parametersOf(requireContext()) }
    /**
     * Built once and reused, so every setListener call hands the wrapper the same object.
     */
    private val urlWrapperListener by lazy { createUrlListener() }

    /**
     * Called from onConfigStateChanged on each Loaded state, so arguments are read only after the
     * config exists and the toolbar menu can depend on it.
     */
    private fun initScreen() {
        readArguments()
        updateToolbarBackground()
    }

    private fun readArguments() {
        val isPickerMode = arguments?.getBoolean("picker_mode") ?: false
        // -1 is the fallback when the key is absent; the isValid check below decides whether the
        // value is used to open an article.
        val articleId = arguments?.getInt("article_id", -1) ?: -1
        val articleUrl = arguments?.getString("article_url")
        // A missing type is treated as the categories type, matching newCategories.
        val type = arguments?.getString("type", "type_categories") ?: "type_categories"
        val toolbar = binding.toolbarView

        configureToolbar(toolbar, isPickerMode)

        if (type == "type_categories") showCategories(viewModel.config?.headerText)
        // An article id takes precedence over a URL when both are present. When the type is
        // categories, the article is stacked on top of the list added just above.
        if (articleId.isValid()) {
            openArticle(articleId)
        } else if (articleUrl != null) {
            // The listener is set before parseUrl so that loading, result and error callbacks
            // reach this fragment.
            urlWrapper.setListener(urlWrapperListener)
            urlWrapper.parseUrl(this, articleUrl)
        }
    }

    private fun refreshArticleFragment() {
        // Acts only when an article fragment with this tag is present; otherwise the menu click
        // does nothing.
        val fragment = childFragmentManager.findFragment("HcKbArticleFragment") as? HcKbArticleFragment
        fragment?.showActionMenu()
    }

    private fun updateToolbarBackground() {
        // Example: a default locale "en" becomes "EN", drawn as a 22dp avatar icon on menu item
        // 500.
        val localeCode = viewModel.defaultLocaleCode.uppercase()
        // The icon background uses the custom main color when one is set, else the toolbar
        // background color; the letters get a color chosen to contrast with it.
        val textColor = if (themeController.isUsesCustomMainColor) themeController.mainColor else themeController.getColor("toolbarArea.backgroundColor")
        val textTextColor = textColor.getContrastTextColor()
        val iconDrawable = requireContext().createAvatarDrawable(
            size = requireContext().dpToPx(22),
            text = localeCode,
            textColor = textTextColor,
            backgroundColor = textColor
        )
        binding.toolbarView.setMenuItemIcon(500, iconDrawable)
    }

    private fun showLocalePicker() {
        // Lists the languages from the loaded config, or none if no config is loaded; the chosen
        // code goes back through setLocale to the view model.
        val pickerDialog = KbLocalePickerDialog(
            themeController = themeController,
            locales = viewModel.config?.languages ?: emptyList(),
            defaultLocaleCode = viewModel.defaultLocaleCode,
            onLocaleSelected = ::setLocale
        )

        pickerDialog.show(childFragmentManager, "KbLocalePickerDialog")
    }

    /**
     * Runs on LocaleChanged: redraws the locale icon, then asks each child that implements
     * KbRefreshableFragment to refresh; other children are skipped.
     */
    private fun refreshChildFragments() {
        updateToolbarBackground()

        childFragmentManager.fragments.forEach { fragment ->
            (fragment as? KbRefreshableFragment)?.refresh()
        }
    }

    /**
     * The title comes from the config header text; null becomes an empty string.
     */
    private fun showCategories(title: String?) {
        childFragmentManager.addFragment(
            containerViewId = R.id.fragment_container,
            fragment = HcKbCategoriesFragment.newInstance(title.orEmpty()),
            tag = "HcKbCategoriesFragment"
        )

        onFragmentsUpdated()
    }

    private fun openArticle(articleId: Int, locale: String? = null) {
        // A locale parsed from a URL reaches the article only if the forcing flag was set at
        // creation. Example: onArticle with locale "de" while the flag is false opens the article
        // with locale null.
        val hasToForceLocale = arguments?.getBoolean("force_apply_locale_from_url") == true
        val newLocale = if (hasToForceLocale) locale else null

        childFragmentManager.addFragment(
            containerViewId = R.id.fragment_container,
            fragment = HcKbArticleFragment.newInstance(articleId, locale = newLocale),
            tag = "HcKbArticleFragment",
            animEnter = R.anim.anim_hc_enter_from_right,
            animExit = R.anim.anim_hc_exit_to_right
        )

        onFragmentsUpdated()
    }

    /**
     * Category clicks pass sectionId -1 and the category title. Section clicks pass the section id
     * and a null title, which becomes an empty string.
     */
    private fun openCategoryDetails(
        categoryId: Int,
        sectionId: Int,
        pageTitle: String?
    ) {
        childFragmentManager.addFragment(
            containerViewId = R.id.fragment_container,
            fragment = HcKbCategoryDetailsFragment.newInstance(categoryId, sectionId, pageTitle.orEmpty()),
            tag = "HcKbCategoryDetailsFragment",
            animEnter = R.anim.anim_hc_enter_from_right,
            animExit = R.anim.anim_hc_exit_to_right
        )

        onFragmentsUpdated()
    }

    /**
     * Connects URL parsing results to the placeholder and the child stack; every callback
     * dereferences binding, so they must arrive while the view exists.
     */
    private fun createUrlListener() = object : HcUrlWrapper.Listener {

        override fun onLoading() = binding.placeholder.setLoading()
        override fun onDone() = binding.placeholder.hidePlaceholder()

        override fun onArticle(
            articleId: Int,
            organization: String,
            originalUrl: String,
            locale: String?
        ) {
            openArticle(articleId, locale)
            binding.placeholder.hidePlaceholder()
        }

        override fun onError(url: String, e: Exception?): Boolean {
            binding.placeholder.hidePlaceholder()

            // A failing URL is opened externally only if it differs from the URL this fragment was
            // created with; the starting URL itself is not reopened.
            if (url != arguments?.getString("article_url")) context?.openUrl(url)
            return true
        }

        // URLs the wrapper cannot classify go to openUrl, only while a context is attached.
        override fun onUnknown(url: String) {
            context?.openUrl(url)
        }
    }

    /**
     * Restores the title and selected menu that openFragment saved for the tag now on top. The
     * home button shows if there is a screen to go back to or the arguments ask for it.
     */
    override fun onTopFragmentChanged(lastFragmentTag: String) {
        super.onTopFragmentChanged(lastFragmentTag)

        val toolbar = binding.toolbarView
        toolbar.title = titlesByTag[lastFragmentTag] ?: ""
        toolbar.selectMenu(menuIdsByTag[lastFragmentTag] ?: -1)

        val homeButtonVisible = arguments?.getBoolean("home_button_visible") == true
        binding.toolbarView.setHomeButtonVisible(canGoBack() || homeButtonVisible)
    }

    // region >>> Listeners <<<

    override fun onArticleUrlSelected(url: String) {
        // Calls HcKbArticleFragment.Listener's own implementation explicitly, naming that
        // interface as the super target.
        super<HcKbArticleFragment.Listener>.onArticleUrlSelected(url)
    }

    /**
     * Reloads the config; the resulting Loaded state runs initScreen again.
     */
    override fun onAuthenticated() {
        viewModel.loadConfig()
    }

    /**
     * A parent fragment that implements Listener overrides an activity that does, since it is
     * checked second.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    // endregion

    // region >>> Fragment lifecycle <<<

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcBaseArticleDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not retained; binding reads after this throw.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Config loading starts here, and all screen setup waits for its state in
        // onConfigStateChanged.
        viewModel.loadConfig()
        setBackStackTrackingEnabled(true)
    }

    // endregion

    // region >>> DefaultFragmentMethods<<<

    override fun bindListener() {
        val isPickerMode = arguments?.getBoolean("picker_mode") ?: false
        val homeButtonVisible = arguments?.getBoolean("home_button_visible") == true

        binding.hcBrandingView.run {
            isVisible = viewModel.getSdkConfig().isBrandingEnabled
            setOnClickListener {
                // Opens the website only when the view is fully opaque.
                if (alpha == 1f) context.openSyneVikWebsite()
            }
        }
        binding.toolbarView.run {
            title = arguments?.getString("article_name", "") ?: ""
            setHomeButtonVisible(homeButtonVisible)
            setHomeIcon(if (isPickerMode) R.drawable.ic_hc_close else R.drawable.ic_hc_arrow_back)
            // Home goes through the activity's back dispatcher, so it behaves like the system back
            // button.
            onHomeClick = {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            configureToolbar(this, isPickerMode)
            // Menu item ids: 500 opens the locale picker, 1 and 200 refresh the article's action
            // menu, and 140 asks the listener to close. Any other id is ignored here.
            onMenuItemClick = {
                when (it) {
                    500 -> showLocalePicker()
                    1,
                    200 -> refreshArticleFragment()

                    140 -> listener?.onClose()
                }
            }
        }
    }

    override fun onBindFlow() {
        super.onBindFlow()
        // Observed with viewLifecycleOwner, so state updates stop when the view is destroyed.
        viewModel.getStateLiveData().observe(viewLifecycleOwner, ::onConfigStateChanged)
    }

    override fun applyTheme() {
        val theme = themeController.theme

        binding.run {
            fragmentContainer.setBackgroundColor(theme.chatArea.backgroundColor)

            toolbarView.run {
                setTitleGravity(HcToolbarSimple.TitleGravity.START)
                colorizeViews(themeController)
            }

            placeholder.colorizeViews(themeController)

            hcBrandingView.setTheme(theme)
        }
    }

    override fun onFragmentsUpdated() {
        super.onFragmentsUpdated()
        // Detection is by tag in the child fragment manager.
        val authFragmentVisible = childFragmentManager.findFragment("HcKbAuthenticationFragment") != null

        // While the authentication screen is shown, reload the config and drop the stacked screens
        if (authFragmentVisible) {
            viewModel.loadConfig()
            childFragmentManager.clearFragments()
        } else {
            // When no authentication screen is present, the view model's current default locale is
            // passed to setLocale again.
            setLocale(viewModel.defaultLocaleCode)
        }
    }

    override fun setLocale(code: String) {
        viewModel.setLocale(code)
    }

    /**
     * Called with 0 or 1 from onConfigStateChanged. No animation is used, and the
     * onFragmentsUpdated call after it finds this tag.
     */
    override fun setScreenType(type: Int) {
        childFragmentManager.addFragment(
            containerViewId = R.id.fragment_container,
            fragment = HcKbAuthenticationFragment.newInstance(type),
            tag = "HcKbAuthenticationFragment",
            animEnter = R.anim.anim_hc_none,
            animExit = R.anim.anim_hc_none
        )

        onFragmentsUpdated()
    }

    override fun setToolbarProgress(progress: Float) {
        val isBrandingEnabled = viewModel.getSdkConfig().isBrandingEnabled
        if (isBrandingEnabled) {
            // Example: progress 0.96 shows the branding view and 0.95 hides it. With branding
            // disabled, visibility stays as bindListener set it.
            binding.hcBrandingView.isVisible = progress > 0.95f
        }
    }

    override fun openFragment(tag: String, title: String, menuId: Int) {
        val homeButtonVisible = arguments?.getBoolean("home_button_visible") == true
        val toolbar = binding.toolbarView
        toolbar.setTitleNoAnim(title)
        toolbar.setHomeButtonVisible(canGoBack() || homeButtonVisible)
        toolbar.selectMenu(menuId)

        titlesByTag[tag] = title
        menuIdsByTag[tag] = menuId
    }

    override fun onArticleSelected(articleId: Int) {
        openArticle(articleId)
    }

    override fun onCategorySelected(item: KbCategory) {
        openCategoryDetails(categoryId = item.id, sectionId = -1, pageTitle = item.title)
    }

    override fun onSectionSelected(item: KbSection) {
        openCategoryDetails(categoryId = item.categoryId, sectionId = item.id, pageTitle = null)
    }

    // endregion

    // region >>> ViewStateMethods <<<

    private fun onConfigStateChanged(state: HcKbConfigViewState) {
        // Every state except Loading hides the placeholder first, so Error can then replace it
        // with a retry message.
        if (state !is HcKbConfigViewState.Loading) binding.placeholder.hidePlaceholder()
        when (state) {
            is HcKbConfigViewState.Loading -> binding.placeholder.setLoading()
            is HcKbConfigViewState.LocaleChanged -> refreshChildFragments()
            is HcKbConfigViewState.Loaded -> initScreen()
            is HcKbConfigViewState.Error -> state.e.let {
                when (it) {
                    is PasswordRequiredException -> {
                        // A password-required error opens the authentication screen with type 0,
                        // an access restriction uses type 1, and any other error shows a retry
                        // that reloads the config.
                        setScreenType(0)
                    }

                    is AccessRestrictionException -> {
                        setScreenType(1)
                    }

                    else -> binding.placeholder.showMessageWithRetry(R.string.hc_error_handler_unknown) { viewModel.loadConfig() }
                }
            }
        }
    }

    // endregion

    private fun configureToolbar(toolbar: HcToolbarSimple, isPickerMode: Boolean) {
        // Menu item 500 is added only when the loaded config allows locale selection, whatever the
        // local name says.
        val articleContainsImages = viewModel.config.isLocaleSelectionAvailable()
        fun createImageOptionIfNeeded(): HcToolbarMenuItem? = if (articleContainsImages) {
            HcToolbarMenuItem(500, R.drawable.ic_hc_image)
        } else {
            null
        }

        // Registers menus under ids 1, 2 and 3, which child screens select through openFragment.
        // In picker mode, menu 1 is empty and menus 2 and 3 end with a send item. Otherwise each
        // menu ends with a close item. Example: picker mode with locale selection available gives
        // menu 3 as item 500, share, send.
        if (isPickerMode) {
            toolbar.setMenu(menuId = 1, menu = emptyList())
            toolbar.setMenu(
                menuId = 2,
                menu = listOfNotNull(
                    createImageOptionIfNeeded(),
                    HcToolbarMenuItem.createSendItem()
                )
            )
            toolbar.setMenu(
                menuId = 3,
                menu = listOfNotNull(
                    createImageOptionIfNeeded(),
                    HcToolbarMenuItem.createShareItem(),
                    HcToolbarMenuItem.createSendItem()
                )
            )
        } else {
            toolbar.setMenuItem(1, HcToolbarMenuItem.createCloseItem())
            toolbar.setMenu(
                menuId = 2,
                menu = listOfNotNull(
                    createImageOptionIfNeeded(),
                    HcToolbarMenuItem.createCloseItem()
                )
            )
            toolbar.setMenu(
                menuId = 3,
                menu = listOfNotNull(
                    createImageOptionIfNeeded(),
                    HcToolbarMenuItem.createShareItem(),
                    HcToolbarMenuItem.createCloseItem()
                )
            )
        }
    }

    override fun initViews() {}

    /**
     * Adds nothing to BaseFragment.Listener; onAttach looks for it on the activity and on the
     * parent fragment.
     */
    interface Listener : BaseFragment.Listener
}

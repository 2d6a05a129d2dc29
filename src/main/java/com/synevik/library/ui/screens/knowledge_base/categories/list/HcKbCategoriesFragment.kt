/*
 * Shows knowledge-base categories and search results in one RecyclerView and forwards the user's
 * picks to a host listener. The view model loads categories and runs searches, and its LiveData
 * streams drive the adapters, the placeholder and the error screens. RecyclerInitializerHelper
 * switches the list between the categories adapter and the search adapter, and its active mode
 * decides whether a refresh reloads at once or waits. Blank queries, the clear icon and pending
 * refreshes all lead back to the categories list through resetSearch.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbCategoriesBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.CategoriesAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.SearchAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.helpers.RecyclerInitializerHelper
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.withAlphaFraction
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.addScrollProgressListener
import com.synevik.library.utils.extensions.resetViewInsets
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment that lists categories, searches them and reports navigation to a listener that is
 * looked up when it attaches.
 */
internal class HcKbCategoriesFragment : BaseFragment(), KbRefreshableFragment {

    /**
     * Navigation callbacks to the host. The openFragment, setToolbarProgress and setScreenType
     * calls made in this class come from KbFragmentListener.
     */
    interface Listener : KbFragmentListener {
        fun onSectionSelected(section: KbSection)
        fun onCategorySelected(category: KbCategory)
        fun onArticleSelected(articleId: Int)
    }

    /**
     * Resolved through Koin and kept across view recreation, so its LiveData can emit again into a
     * new view.
     */
    private val viewModel: HcKbCategoriesViewModel by viewModel()

    /**
     * Lazy, so each adapter is built once per fragment instance and outlives view recreation. The
     * first access calls requireContext, so it needs an attached fragment.
     */
    private val categoriesAdapter: CategoriesAdapter by lazy { createCategoriesAdapter() }
    private val searchAdapter: SearchAdapter by lazy { createSearchAdapter() }
    /**
     * Cleared in onDestroyView so the next view gets a helper bound to its own recyclerView.
     */
    private var recyclerInitializerHolder: RecyclerInitializerHelper? = null
    /**
     * Built on first use after each view creation, so a view binding must exist at that moment.
     * It keeps the recyclerView it was given until the view is destroyed.
     */
    private val recyclerInitializer: RecyclerInitializerHelper
        get() = recyclerInitializerHolder ?: RecyclerInitializerHelper(
            requireBinding.recyclerView,
            themeController.getCardTitleDescriptionTheme(),
            categoriesAdapter,
            searchAdapter
        ).also { recyclerInitializerHolder = it }

    private var binding: FragmentHckbCategoriesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every caller must run while
     * the view exists.
     */
    private val requireBinding: FragmentHckbCategoriesBinding get() = binding!!

    private var listener: Listener? = null
    /**
     * Set when a refresh comes in while search results are shown; resetSearch reads it to decide
     * whether to reload.
     */
    private var needsRefresh = false

    /**
     * Goes through recyclerInitializer, which needs a binding, so it must be called only while the
     * view exists. If search results are showing, only the flag is set, so the search list is not
     * replaced.
     */
    override fun refresh() {
        if (recyclerInitializer.isCategoriesStrategyActive) {
            viewModel.loadCategories()
        } else {
            needsRefresh = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        // Checked after the context, so a parent fragment that implements Listener takes
        // precedence over the activity.
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHckbCategoriesBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerInitializerHolder = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.content.resetViewInsets()
        // Runs on every view creation, so categories are fetched again after the view is
        // recreated.
        viewModel.loadCategories()
    }

    override fun setupViews() {
        val context = requireContext()
        // Reads the title stored by newInstance and falls back to an empty string when no
        // arguments are set.
        val title = arguments?.getString(ARG_TITLE_TOKEN) ?: ""

        listener?.openFragment(tag ?: "", title, 2)

        requireBinding.apply {

            // recyclerView
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                // Returns false so the touch is not consumed and scrolling still works after the
                // keyboard is hidden.
                setOnTouchListener { _, _ ->
                    requireContext().hideKeyboard()
                    false
                }
                addScrollProgressListener { listener?.setToolbarProgress(it) }
            }

            // searchField
            searchField.apply {
                // A whitespace-only query such as "  " counts as blank and returns to categories
                // instead of starting a search.
                afterTextChangedListener = { query ->
                    if (query.isNotBlank()) viewModel.search(query) else resetSearch()
                }
                // Only the Done action is consumed; any other action returns false and keeps its
                // default handling.
                editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        context.hideKeyboard()
                        true
                    } else {
                        false
                    }
                }
                onInputClickListener = { }
                onFocusChangedListener = { }
                onClearIconClick = { resetSearch() }
                attachScrollListener(requireBinding.recyclerView)
            }

        }
    }

    private fun resetSearch() {
        // With a refresh pending, categories are loaded again and shown through
        // onCategoriesLoaded. Otherwise the cached categories are shown at once, and the
        // placeholder is hidden in case an empty search left its message up.
        if (needsRefresh) viewModel.loadCategories() else {
            recyclerInitializer.showCategories()
            requireBinding.placeholder.hidePlaceholder()
        }
        this.context?.hideKeyboard()
    }

    override fun onBindFlow() {
        // bind data
        viewModel.categories.observe(viewLifecycleOwner, ::onCategoriesLoaded)
        viewModel.searchResults.observe(viewLifecycleOwner, ::onGotSearchResult)

        viewModel.viewState.observe(viewLifecycleOwner, ::onStateChanged)
    }

    override fun applyTheme() {
        val theme = themeController.theme
        // Text color comes from the luminance of the message area background. The hint below uses
        // the same color at 60% alpha.
        val contrastText = themeController.getColor("messageArea.backgroundColor").getContrastTextColorFromLuminance()
        val contrastIcon = theme.messageArea.backgroundColor.getContrastTextColor()
        val chatAreaBackground = theme.chatArea.backgroundColor
        // Dark mode uses a white input background; otherwise the toolbar background is used.
        val inputBackground = if (themeController.isDarkMode()) Color.WHITE else theme.toolbarArea.backgroundColor

        with(requireBinding) {
            chatArea.setBackgroundColor(chatAreaBackground)
            placeholder.colorizeViews(themeController)

            // colorize search field
            searchField.apply {
                setIconTint(contrastIcon)
                setIconClearTint(contrastIcon)
                setTextColor(contrastText)
                setHintColor(contrastText.withAlphaFraction(0.6f))
                setInputBackgroundColor(inputBackground)
            }
        }
    }

    private fun createCategoriesAdapter(): CategoriesAdapter {
        val context = requireContext()
        // The branding flag comes from the view model's chat config when the adapter is first
        // built.
        val branding = viewModel.getChatsConfig().isBrandingEnabled
        val cardTitleTheme = themeController.getCardTitleDescriptionTheme()
        val listener = object : CategoriesAdapter.Listener {
            override fun onCategoryClick(category: KbCategory) {
                // The qualified this reaches the fragment's listener field, not the local adapter
                // listener of the same name.
                this@HcKbCategoriesFragment.listener?.onCategorySelected(category)
            }
        }
        return CategoriesAdapter(context, branding, cardTitleTheme, listener)
    }

    private fun createSearchAdapter(): SearchAdapter {
        val context = requireContext()
        val branding = viewModel.getChatsConfig().isBrandingEnabled
        val cardTitleTheme = themeController.getCardTitleDescriptionTheme()
        val listener = object : SearchAdapter.Listener {
            override fun onItemClick(item: KbSearchItem) {
                openSearchItem(item)
            }
        }
        return SearchAdapter(context, branding, cardTitleTheme, listener)
    }

    /**
     * Items are set before the strategy switches, so the categories adapter already holds the new
     * data when it is shown.
     */
    private fun onCategoriesLoaded(data: List<KbCategory>) {
        with(requireBinding) {
            categoriesAdapter.setItems(data)
            recyclerInitializer.showCategories()
        }
    }

    private fun onGotSearchResult(result: List<KbSearchItem>) {
        with(requireBinding) {
            // An empty result shows the no-articles message, yet the empty list still replaces the
            // categories, so the placeholder is all the user sees.
            if (result.isEmpty()) {
                placeholder.showMessageRes(R.string.hckb_no_articles_title, R.string.hckb_no_articles_subtitle, R.drawable.ic_drive_file)
            }
            searchAdapter.setItems(result)
            recyclerInitializer.showSearch()
        }
    }

    private fun openSearchItem(item: KbSearchItem) {
        // The keyboard is hidden and focus cleared before the listener navigates away.
        context?.hideKeyboard()
        requireBinding.searchField.clearFocus()

        when (item) {
            is KbSearchItem.Section -> listener?.onSectionSelected(item.section)
            is KbSearchItem.Category -> listener?.onCategorySelected(item.category)
            is KbSearchItem.Article -> listener?.onArticleSelected(item.article.id)
            // Header rows open nothing.
            KbSearchItem.Header -> {}
        }
    }

    /**
     * Every state except Loading hides the placeholder first, so an Error message or a retry
     * button is always drawn on a cleared placeholder.
     */
    private fun onStateChanged(state: HcKbCategoriesViewState) {
        // hide placeholder on finish state
        if (state !is HcKbCategoriesViewState.Loading) requireBinding.placeholder.hidePlaceholder()

        when (state) {
            // show placeholder loading
            is HcKbCategoriesViewState.Loading -> requireBinding.placeholder.setLoading(true)
            // show placeholder error
            is HcKbCategoriesViewState.Error -> when (state.exception) {
                // password required
                is PasswordRequiredException -> listener?.setScreenType(0)
                // access restricted
                is AccessRestrictionException -> listener?.setScreenType(1)
                else -> requireBinding.placeholder.showMessageWithRetry(R.string.hckb_error_cant_open_article) { viewModel.loadCategories() }
            }
            // do nothing
            else -> {
            }
        }
    }

    companion object {
        private const val ARG_TITLE_TOKEN = "title"
        /**
         * Stores the title under ARG_TITLE_TOKEN; setupViews reads it back from there.
         */
        fun newInstance(title: String) = HcKbCategoriesFragment().apply {
            arguments = bundleOf(ARG_TITLE_TOKEN to title)
        }
    }
}

/*
 * Shows one knowledge-base category as a list of blocks. The view model loads the category by the
 * id in the arguments, then posts the blocks and a view state. The fragment passes the blocks to a
 * CategoriesDetailsAdapter and uses the state to drive a placeholder. Article clicks, scroll
 * progress, screen types for password or access errors, and the open-screen notice all go out
 * through a Listener, taken from the parent fragment or the host context. The binding exists only
 * between onCreateView and onDestroyView, and the listener only between onAttach and onDetach.
 * Loading starts in onViewCreated and runs again on refresh or retry.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbCategoryBinding
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.categories.details.adapters.CategoriesDetailsAdapter
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addDivider
import com.synevik.library.utils.extensions.addScrollProgressListener
import com.synevik.library.utils.extensions.resetViewInsets
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class HcKbCategoryDetailsFragment : BaseFragment(),
    KbRefreshableFragment {


    /**
     * Callbacks this screen needs from its host; besides article selection, the code calls toolbar
     * progress, screen type and open-fragment methods inherited from KbFragmentListener.
     */
    interface Listener : KbFragmentListener {
        fun onArticleSelected(articleId: Int)
    }

    companion object {

        /**
         * These argument keys must match the ones read in loadCategory, onCreate and setupViews; a
         * missing category id falls back to -1, and the view model then skips loading.
         */
        fun newInstance(
            categoryId: Int,
            sectionId: Int,
            title: String
        ): HcKbCategoryDetailsFragment {
            return HcKbCategoryDetailsFragment().apply {
                arguments = bundleOf(
                    "category_id" to categoryId,
                    "section_id" to sectionId,
                    "category_title" to title
                )
            }
        }

        /**
         * Reads listener at the moment of the call, so scroll events that arrive after onDetach do
         * nothing.
         */
        private fun dispatchScroll(
            instance: HcKbCategoryDetailsFragment,
            scrollPercentage: Float
        ) {
            instance.listener?.setToolbarProgress(scrollPercentage)
        }

    }

    /**
     * Reloads with the same category id from the arguments; the view model posts Loading again, so
     * the placeholder shows while the load runs.
     */
    override fun refresh() {
        loadCategory()
    }

    /**
     * Set in onAttach and cleared in onDetach; every use goes through ?., so callbacks outside
     * that window are dropped.
     */
    private var listener: Listener? = null

    private val viewModel: HcKbCategoryDetailsViewModel by viewModel()

    private var binding: FragmentHckbCategoryBinding? = null
    /**
     * Section to scroll to once blocks arrive; it stays -1 without a section_id argument, and only
     * values above 0 cause a scroll.
     */
    private var sectionId: Int = -1

    private fun loadCategory() {
        // as? Int yields null for a missing or non-Int value, so the id becomes -1, which the view
        // model treats as nothing to load.
        val categoryId = (arguments?.get("category_id") as? Int) ?: -1
        viewModel.loadCategory(categoryId)
    }

    private fun getBinding(): FragmentHckbCategoryBinding {
        // Throws IllegalStateException if called before onCreateView or after onDestroyView.
        return checkNotNull(binding)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }
        // Checked after the context, so when both the host context and the parent fragment
        // implement Listener, the parent fragment wins.
        if (parentFragment is Listener) {
            listener = parentFragment as Listener?
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the current value of -1 when the argument is absent.
        sectionId = arguments?.get("section_id") as? Int ?: sectionId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHckbCategoryBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held while the fragment
        // itself lives on.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().categoryData.resetViewInsets()
        loadCategory()
    }

    override fun setupViews() {
        val context = requireContext()
        val theme = themeController.theme
        val recyclerView = getBinding().categoryData
        recyclerView.setHasFixedSize(true)

        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        val adapter = CategoriesDetailsAdapter(
            context,
            viewModel.getChatsConfig().isBrandingEnabled,
            themeController.getCardTitleDescriptionTheme(),
            object : CategoriesDetailsAdapter.Listener {
                override fun onArticleClick(item: CategoryDetailBlock) {
                    listener?.onArticleSelected(item.articleId)
                }
            }
        )
        recyclerView.adapter = adapter

        val verticalMargin = context.resources.getDimensionPixelSize(
            R.dimen.hckb_category_margin
        )
        recyclerView.addItemDecoration(MarginItemDecoration(adapter, true, true))

        recyclerView.addScrollProgressListener { dispatchScroll(this, it) }

        // The adapter doubles as the view-type provider for the divider, and verticalMargin is
        // passed as both its top and bottom values.
        recyclerView.addDivider(
            top = verticalMargin,
            bottom = verticalMargin,
            color = Color.parseColor("#dcdcdc"),
            viewTypeProvider = adapter
        )

        // Color section background
        val sectionBackgroundColor = theme.chatArea.backgroundColor

        getBinding().categoryBackground.setBackgroundColor(sectionBackgroundColor)

        // Tell the listener which screen is open
        listener?.openFragment(tag ?: "", arguments?.getString("category_title").orEmpty(), 2)
    }

    override fun onBindFlow() {
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // binding becomes null.
        viewModel.getCategories().observe(viewLifecycleOwner, ::onCategoryLoaded)
        viewModel.getState().observe(viewLifecycleOwner, ::onStateChanged)
    }

    override fun applyTheme() {
        getBinding().placeholder.colorizeViews(themeController)
    }

    private fun onStateChanged(state: HcKbCategoryDetailsViewState) {
        // Every state except Loading hides the placeholder first; Loaded and LoadedEmpty need
        // nothing more, so they end in the empty else branch.
        if (state !is HcKbCategoryDetailsViewState.Loading) {
            getBinding().placeholder.hidePlaceholder()
        }
        when (state) {
            is HcKbCategoryDetailsViewState.Error -> {
                val error = state.exception
                // Password and access errors go to the host as screen types 0 and 1 instead of
                // showing the placeholder; any other error shows a generic message whose retry
                // calls loadCategory again.
                if (error is PasswordRequiredException) {
                    listener?.setScreenType(0)
                } else if (error is AccessRestrictionException) {
                    listener?.setScreenType(1)
                } else {
                    getBinding().placeholder.showMessageWithRetry(R.string.hc_error_handler_unknown) { loadCategory() }
                }
            }
            HcKbCategoryDetailsViewState.Loading -> {
                getBinding().placeholder.setLoading()
            }
            else -> {
            }
        }
    }

    private fun onCategoryLoaded(data: List<CategoryDetailBlock>) {
        val recyclerView = getBinding().categoryData
        (recyclerView.adapter as CategoriesDetailsAdapter).setBlocks(data)
        // For example, a section_id of 5 scrolls to whatever position findHeaderPosition returns
        // for 5; with -1 no scroll is made. This runs on every delivery, reloads included.
        if (sectionId > 0) {
            val position = (recyclerView.adapter as CategoriesDetailsAdapter).findHeaderPosition(sectionId)
            getBinding().categoryData.scrollToPosition(position)
        }
    }

}

/*
 * Switches one RecyclerView between a categories mode and a search mode, each pairing an adapter
 * with its own item decorations. Both modes are built once as Strategy objects when the helper is
 * created. showCategories and showSearch first call applyStrategy to swap decorations and then set
 * the adapter. currentStrategy records the active mode so that its decorations can be removed
 * before the next mode's are added; it starts null, so the first call only adds.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.helpers

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.CategoriesAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.SearchAdapter
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class RecyclerInitializerHelper(
    private val recycler: RecyclerView,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val categoriesAdapter: CategoriesAdapter,
    private val searchAdapter: SearchAdapter
) {
    private var currentStrategy: Strategy? = null
    private val categoriesStrategy = createCategoriesStrategy()
    private val searchStrategy = createSearchStrategy()

    /**
     * False until showCategories has run, and false again after showSearch, because the check
     * compares instances.
     */
    val isCategoriesStrategyActive: Boolean
        get() = currentStrategy === categoriesStrategy

    fun showCategories() {
        with(recycler) {
            applyStrategy(categoriesStrategy)

            adapter = categoriesAdapter
        }
    }

    fun showSearch() {
        with(recycler) {
            applyStrategy(searchStrategy)

            adapter = searchAdapter
        }
    }

    // Swaps the decorations of the previous strategy for those of the new one
    private fun RecyclerView.applyStrategy(strategy: Strategy) {
        val lastStrategy = currentStrategy

        if (lastStrategy != null) {
            // RecyclerView keeps every decoration added to it, so without this removal the margins
            // of both strategies would stack after each switch.
            removeItemDecoration(lastStrategy.marginDecoration)

            lastStrategy.itemDecoration?.let(::removeItemDecoration)
        }

        addItemDecoration(strategy.marginDecoration)

        // A divider is added only when the strategy allows dividers and itemDecoration is not
        // null.
        strategy.itemDecoration.takeIf {
            strategy.isDividerVisible
        }?.let(::addItemDecoration)

        // Recorded after the swap so that the next call removes exactly these decoration
        // instances.
        currentStrategy = strategy
    }

    private fun createCategoriesStrategy(): Strategy {
        // The categories adapter serves as the margin listener, and dividers are allowed in this
        // mode.
        return Strategy(recycler, theme, categoriesAdapter, true)
    }

    private fun createSearchStrategy(): Strategy {
        return Strategy(recycler, theme, searchAdapter, false)
    }

    /**
     * Holds decoration instances that are created once and reused, so removeItemDecoration can
     * match them by reference on every later switch.
     */
    class Strategy(
        private val recycler: RecyclerView,
        private val theme: HCTheme.CardTitleDescriptionTheme,
        private val decoratorListener: MarginItemDecoration.Listener,
        val isDividerVisible: Boolean
    ) {
        val itemDecoration: RecyclerView.ItemDecoration?
        val marginDecoration: MarginItemDecoration
        private val backgroundColor: Int
        private val dividerMargin: Int

        init {
            backgroundColor = getContrastTextColorFromLuminance(theme.backgroundColor)
            dividerMargin = recycler.context.resources
                .getDimensionPixelSize(R.dimen.hckb_category_margin)

            // Always null here, so applyStrategy adds only the margin decoration in either mode.
            itemDecoration = null

            marginDecoration = MarginItemDecoration(decoratorListener, true, true)
        }
    }
}

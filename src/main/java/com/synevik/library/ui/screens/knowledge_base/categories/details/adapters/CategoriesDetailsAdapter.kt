/*
 * Shows a category's detail blocks in a RecyclerView, where hidden articles are grouped per
 * section and shown or removed when that section's footer is tapped. setBlocks resets all state
 * and passes the data to groupBlocks, which keeps visible blocks in blocks and stores each run of
 * hidden ones in sectionBlocks. A footer tap goes through innerListener. It inserts or removes the
 * stored run just before the footer, records the state in sectionPositions, and notifies the
 * footer with a Payload so its label switches between the article count and the hide text. The
 * adapter also answers margin, divider and inset queries from the item decorations, keyed by the
 * same block types that choose the holders.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme.CardTitleDescriptionTheme
import com.synevik.library.databinding.ItemHckbArticleBinding
import com.synevik.library.databinding.ItemHckbCategoryHeaderBinding
import com.synevik.library.databinding.ItemHckbCategorySectionFooterBinding
import com.synevik.library.databinding.ItemHckbCategorySectionHeaderBinding
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.views.divider.InsetItemDecoration
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

/**
 * Besides adapting blocks, it implements both decoration listener interfaces, so the decorations
 * read per-position spacing from this adapter's current blocks.
 */
internal class CategoriesDetailsAdapter(
    private val context: Context,
    private val isBrandingEnabled: Boolean,
    private val theme: CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MarginItemDecoration.Listener,
    InsetItemDecoration.Listener {

    /**
     * Read once at construction and reused for section header and first additional article top
     * margins and for footer left margins.
     */
    private val categoryMargin: Int =
        context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)

    /**
     * The rows actually shown; every position-based method indexes into this list, so it must only
     * change together with a matching notify call.
     */
    private val blocks: MutableList<CategoryDetailBlock> = mutableListOf()

    /**
     * Keyed by the parentId of a hidden run's first block; the stored lists are not changed after
     * grouping, so the same run can be inserted and removed again and again.
     */
    private val sectionBlocks: MutableMap<Int, MutableList<CategoryDetailBlock>> = mutableMapOf()

    // Position of the footer an expanded section was inserted at, or -1 when collapsed
    private val sectionPositions: MutableMap<Int, Int> = mutableMapOf()

    /**
     * Footer taps arrive here with the footer's current adapter position. Example: footer at 4
     * with three stored blocks; expanding inserts them at 4..6, the footer moves to 7 and the map
     * records 4; tapping again at 7 removes them and the footer returns to 4.
     */
    private val innerListener: InnerListener = object : InnerListener {
        override fun onInnerClick(position: Int, item: CategoryDetailBlock) {
            val isExpanded = isSectionExpanded(item.parentId)
            val payload = Payload(item.parentId, item.articlesCount)

            // The map is updated after the notify calls; the footer is rebound in a later layout
            // pass, so by then isSectionExpanded already reports the new state.
            if (isExpanded) {
                removeSectionBlocks(item.parentId, payload)
                sectionPositions[item.parentId] = -1
            } else {
                insertSectionBlocks(position, item.parentId, payload)
                sectionPositions[item.parentId] = position
            }
        }
    }

    /**
     * A section with no entry counts as collapsed, so ids that never had hidden blocks return
     * false.
     */
    private fun isSectionExpanded(parentId: Int): Boolean {
        return (sectionPositions[parentId] ?: -1) >= 0
    }

    override fun getItemCount(): Int = blocks.size

    /**
     * No extra spacing for any position; gaps come from the margin methods instead.
     */
    override fun getSpacing(position: Int) = 0

    /**
     * Block type values are passed straight through as view types, so they must equal the
     * companion constants.
     */
    override fun getItemViewType(position: Int): Int = blocks[position].type

    /**
     * Positions outside blocks draw no divider; section headers always do, and articles do unless
     * they end their section.
     */
    override fun shouldDrawDivider(position: Int): Boolean {
        val item = blocks.getOrNull(position) ?: return false

        return when (item.type) {
            TYPE_HEADER_SECTION -> true
            TYPE_ARTICLE -> !item.isLastSectionArticle
            else -> false
        }
    }

    /**
     * A gap of categoryMargin goes above each section header and above an article that starts an
     * additional group; every other row gets 0.
     */
    override fun getTopMargin(position: Int): Int {
        val type = blocks.getOrNull(position)?.type
        return when {
            type == TYPE_HEADER_SECTION -> categoryMargin
            type == TYPE_ARTICLE && blocks[position].isFirstAdditionalArticle -> {
                categoryMargin
            }
            else -> 0
        }
    }

    /**
     * Footers get categoryMargin, and the footer check comes first, so a footer keeps it even as
     * the last row. With branding enabled the last row gets 14 dp, e.g. position 9 in a 10-row
     * list; all others get 1 dp.
     */
    override fun getLeftMargin(position: Int): Int {
        val item = blocks.getOrNull(position)

        return when {
            item != null && item.type == TYPE_FOOTER_SECTION -> categoryMargin
            isBrandingEnabled && position == itemCount - 1 -> dpToPx(context, 14)
            else -> dpToPx(context, 1)
        }
    }

    /**
     * Linear scan returning the first section header whose sectionId matches, or -1 if none;
     * expanded runs shift later rows, so the index reflects the current layout.
     */
    fun findHeaderPosition(sectionId: Int): Int {
        blocks.forEachIndexed { index, item ->
            if (item.type == TYPE_HEADER_SECTION && item.sectionId == sectionId) {
                return index
            }
        }
        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER_CATEGORY -> {
                val view = layoutInflater.inflate(R.layout.item_hckb_category_header, parent, false)
                HeaderHolder(view)
            }
            TYPE_HEADER_SECTION -> {
                val view =
                    layoutInflater.inflate(R.layout.item_hckb_category_section_header, parent, false)
                HeaderSectionHolder(view)
            }
            TYPE_ARTICLE -> {
                val view = layoutInflater.inflate(R.layout.item_hckb_article, parent, false)
                ArticleHolder(view)
            }
            TYPE_FOOTER_SECTION -> {
                val view =
                    layoutInflater.inflate(R.layout.item_hckb_category_section_footer, parent, false)
                FooterHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.item_hckb_article, parent, false)
                ArticleHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = blocks[position]

        // Footers get the adapter's own innerListener so expansion is handled here, article and
        // section header holders get the outer listener, and the category header gets none.
        when (holder) {
            is HeaderHolder -> holder.bind(item, theme)
            is HeaderSectionHolder -> holder.bind(item, theme, listener)
            is FooterHolder -> {
                val isExpanded = isSectionExpanded(item.parentId)
                holder.bind(item, theme, isExpanded, innerListener)
            }
            is ArticleHolder -> holder.bind(item, theme, listener)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base implementation runs the full bind first, so the code below only overrides the
        // footer label.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) return

        when (holder) {
            is FooterHolder -> {
                // Only the first Payload counts; other payloads or a holder that is not a footer
                // leave the full bind as the result.
                val payload = payloads.firstOrNull { it is Payload } as? Payload ?: return
                val isExpanded = isSectionExpanded(payload.parentId)
                val articlesCount = payload.articlesCount

                if (isExpanded) {
                    holder.showHideArticles()
                } else {
                    holder.showArticlesCount(articlesCount)
                }
            }
        }
    }

    // Hidden blocks are kept aside per section and only shown after the section is expanded
    private fun groupBlocks(data: List<CategoryDetailBlock>) {
        // Consecutive hidden items form one run keyed by the parentId of its first item, stored
        // when the next visible item appears. Example: visible A, hidden h1 and h2 of section 5,
        // visible footer F gives blocks [A, F] and sectionBlocks[5] = [h1, h2].
        var headerId: Int = -1
        var hasVisibleArticles = false
        var currentHiddenSection: MutableList<CategoryDetailBlock> = mutableListOf()

        for (item in data) {
            if (!item.isHidden) {
                // hasVisibleArticles is true while a hidden run is open, so reaching a visible
                // item closes the run and marks that section collapsed.
                if (hasVisibleArticles) {
                    sectionBlocks[headerId] = currentHiddenSection
                    sectionPositions[headerId] = -1
                    hasVisibleArticles = false
                    headerId = -1
                }
                blocks.add(item)
            } else {
                if (!hasVisibleArticles) {
                    hasVisibleArticles = true
                    // A fresh list per run, since the previous list now belongs to sectionBlocks.
                    currentHiddenSection = mutableListOf()
                    headerId = item.parentId
                }
                currentHiddenSection.add(item)
            }
        }

        // Full refresh because blocks was rebuilt from scratch.
        notifyDataSetChanged()
    }

    fun setBlocks(data: List<CategoryDetailBlock>) {
        // Clearing all three structures first drops any expanded state, so every section starts
        // collapsed after new data.
        blocks.clear()
        sectionBlocks.clear()
        sectionPositions.clear()
        groupBlocks(data)
    }

    private fun insertSectionBlocks(position: Int, sectionId: Int, payload: Payload) {
        val hiddenBlocks = sectionBlocks[sectionId] ?: return
        // The run goes in at the footer's old index, pushing the footer to position + size, which
        // is the index the payload update targets.
        blocks.addAll(position, hiddenBlocks)
        notifyItemRangeInserted(position, hiddenBlocks.size)
        notifyItemChanged(position + hiddenBlocks.size, payload)
    }

    private fun removeSectionBlocks(sectionId: Int, payload: Payload) {
        val hiddenBlocks = sectionBlocks[sectionId] ?: return
        // This is the current index of the run's first block, which is where the footer returns
        // to after removal.
        val position = blocks.indexOfFirst { it.parentId == sectionId && it.isHidden }
            .takeIf { it >= 0 } ?: return

        // Every hidden block of the section is removed wherever it sits; the range notification
        // uses the stored run's size.
        val iterator = blocks.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.parentId == sectionId && item.isHidden) {
                iterator.remove()
            }
        }

        notifyItemRangeRemoved(position, hiddenBlocks.size)
        // After removal the footer occupies the run's former first index, so the payload goes
        // there.
        notifyItemChanged(position, payload)
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategoryHeaderBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: CardTitleDescriptionTheme) {
            with(binding) {
                title.text = item.title
                // The description is hidden when null or blank, and both colors are set on every
                // bind.
                description.visibility =
                    if (item.description.isNullOrBlank()) View.GONE else View.VISIBLE
                description.text = item.description
                title.setTextColor(theme.titleColor)
                description.setTextColor(theme.descriptionColor)
            }
        }
    }

    class HeaderSectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategorySectionHeaderBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: CardTitleDescriptionTheme, listener: Listener) {
            with(binding) {
                sectionTitle.text = item.title
                sectionTitle.setTextColor(theme.titleColor)
                // SRC_IN keeps the drawable's shape and replaces its color with titleAccentColor.
                sectionIndicator.background.setColorFilter(
                    PorterDuffColorFilter(
                        theme.titleAccentColor,
                        PorterDuff.Mode.SRC_IN
                    )
                )

                card.setCardBackgroundColor(theme.backgroundColor)
                card.roundTopCorners()
            }
        }
    }

    class ArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbArticleBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: CardTitleDescriptionTheme, listener: Listener) {
            with(binding) {
                title.text = item.title
                title.setTextColor(theme.titleAccentColor)

                description.text = item.description
                description.visibility =
                    if (item.description.isNullOrBlank()) View.GONE else View.VISIBLE
                description.setTextColor(theme.descriptionColor)

                // Each visual property is set in both branches, so a recycled holder keeps no
                // state from an earlier article.
                if (!item.isFirstAdditionalArticle) {
                    card.resetTopCorners()
                } else {
                    card.roundTopCorners()
                }

                card.setCardBackgroundColor(theme.backgroundColor)
                // Margins match the adapter's spacing rules: a top margin only for the first
                // additional article, a bottom margin only for the last article of its section,
                // and side margins always.
                applyCardMargins(card, item)

                // Corners follow the same flags: the top is rounded on the first additional
                // article and the bottom on the last section article.
                card.setCornerRounding(
                    leftTop = item.isFirstAdditionalArticle,
                    rightTop = item.isFirstAdditionalArticle,
                    leftBottom = item.isLastSectionArticle,
                    rightBottom = item.isLastSectionArticle
                )

                root.setOnClickListener {
                    listener.onArticleClick(item)
                }
            }
        }

        private fun applyCardMargins(card: HcOptRoundCardView, item: CategoryDetailBlock) {
            val margin = card.context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)
            val top = if (item.isFirstAdditionalArticle) margin else 0
            val bottom = if (item.isLastSectionArticle) margin else 0

            // The card's parent must supply margin layout params, otherwise this cast throws.
            val layoutParams = card.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(margin, top, margin, bottom)
        }
    }

    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategorySectionFooterBinding.bind(itemView)

        fun bind(
            item: CategoryDetailBlock,
            theme: CardTitleDescriptionTheme,
            isExpanded: Boolean,
            innerListener: InnerListener
        ) {
            with(binding) {
                footerCard.setCardBackgroundColor(theme.backgroundColor)
                footerCard.applyFooterStyle()

                footerTitle.setTextColor(theme.descriptionColor)

                // The label follows the stored state: hide text when expanded, otherwise the
                // article count.
                if (isExpanded) {
                    showHideArticles()
                } else {
                    showArticlesCount(item.articlesCount)
                }

                // adapterPosition is read at tap time, so it reflects rows inserted or removed
                // since this bind.
                root.setOnClickListener { innerListener.onInnerClick(adapterPosition, item) }
            }
        }

        /**
         * The count selects the plural form and is also the formatted argument.
         */
        fun showArticlesCount(articlesCount: Int) {
            with(binding) {
                footerTitle.text = root.context.resources.getQuantityString(
                    R.plurals.hckb_see_all_articles_count,
                    articlesCount,
                    articlesCount
                )
            }
        }

        fun showHideArticles() {
            with(binding) {
                footerTitle.text = root.context.getString(R.string.hckb_hide_articles)
            }
        }
    }

    /**
     * Carries the section id and count from the tapped footer so the partial rebind can pick the
     * label without the block.
     */
    class Payload(
        val parentId: Int,
        val articlesCount: Int
    )

    /**
     * Implemented outside the adapter to react to article taps with the bound block.
     */
    interface Listener {

        fun onArticleClick(item: CategoryDetailBlock)
    }

    /**
     * Used only by footers to report taps back to the adapter with their current position.
     */
    interface InnerListener {

        fun onInnerClick(position: Int, item: CategoryDetailBlock)
    }

    /**
     * View type ids shared with CategoryDetailBlock.type; a block whose type matches none is shown
     * as an article.
     */
    private companion object {
        const val TYPE_HEADER_CATEGORY = 0
        const val TYPE_HEADER_SECTION = 1
        const val TYPE_ARTICLE = 2
        const val TYPE_FOOTER_SECTION = 3
    }
}

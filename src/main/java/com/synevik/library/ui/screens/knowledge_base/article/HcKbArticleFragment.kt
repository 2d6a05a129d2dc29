/*
 * Shows one knowledge-base article. It reads an article id and locale from its arguments, asks
 * HcKbArticleViewModel to load them, and draws each state the view model publishes into
 * HcArticleView. Callbacks from the article view are routed to the view model (rating), to the
 * parent Listener (language, toolbar progress, screen type), to HcUrlWrapper (links) or to the
 * image previewer. The binding exists only between onCreateView and onDestroyView, and the parent
 * Listener only between onAttach and onDetach.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbArticleBinding
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.messages.getArticleMenuItems
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.dialog.showThemedBottomMenu
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.share
import com.synevik.library.utils.extensions.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class HcKbArticleFragment : BaseFragment(),
    KbRefreshableFragment,
    HcArticleView.Listener {

    /**
     * Implemented by the parent fragment or the host; onArticleUrlSelected has an empty default,
     * so implementers may ignore it.
     */
    interface Listener : KbFragmentListener {
        fun onArticleSelected(articleId: Int)
        fun onArticleUrlSelected(articleUrl: String) {}
    }

    @Suppress("PropertyName")
    private var _binding: FragmentHckbArticleBinding? = null

    private val viewModel: HcKbArticleViewModel by viewModel()
    /**
     * The non-null assertion throws if this is read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentHckbArticleBinding get() = _binding!!

    /**
     * Koin's inject resolves lazily, so requireContext runs on first use, which must happen while
     * the fragment is attached.
     */
    private val urlWrapper: HcUrlWrapper by inject { parametersOf(requireContext()) }
    /**
     * Created once and reused for every link click, so repeated setListener calls pass the same
     * object.
     */
    private val urlWrapperListener by lazy { createUrlWrapperListener() }
    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        // The parent fragment wins over the context: when a parent exists but is not a Listener,
        // the context is not checked and listener stays null.
        super.onAttach(context)
        (parentFragment ?: context).let { if (it is Listener) listener = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHckbArticleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is released while the binding is still reachable, just before the reference
        // is dropped.
        binding.articleView.releaseWebView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        // Scroll events are only delivered while resumed; onResume re-attaches the listener.
        binding.articleView.detachScrollListener()
    }

    override fun onResume() {
        super.onResume()
        binding.articleView.attachScrollListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a view rebuilt from the back stack loads the article
        // again.
        requestArticle()
    }

    override fun bindListener() {
        binding.articleView.setListener(this)
    }

    override fun onBindFlow() {
        super.onBindFlow()
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // onViewStateChanged never sees a null binding.
        viewModel.getStateLiveData().observe(viewLifecycleOwner, ::onViewStateChanged)
    }

    override fun applyTheme() {
        binding.apply {
            articleView.colorizeViews(themeController)
            val backgroundColor = themeController.theme.chatArea.backgroundColor
            contentFrame.setBackgroundColor(backgroundColor)
        }
    }

    override fun onLanguageSelected(locale: String) {
        listener?.setLocale(locale)
    }

    override fun onRatingSelected(rating: Int) {
        viewModel.rateArticle(rating)
    }

    override fun onUrlClicked(url: String) {
        urlWrapper.setListener(urlWrapperListener)
        urlWrapper.parseUrl(viewLifecycleOwner, url)
    }

    override fun onImageClicked(url: String) {
        openImagePreview(url)
    }

    override fun onScrollProgress(scrollProgress: Float, lastContentVisibilityProgress: Float) {
        listener?.setToolbarProgress(lastContentVisibilityProgress)
    }

    override fun onOffsetChanged(offset: Int) {}

    private fun onViewStateChanged(state: HcKbArticleViewState) {
        when (state) {
            HcKbArticleViewState.Loading -> {
                binding.articleView.clearArticle()
                binding.articleView.setIsLoading(true)
            }
            is HcKbArticleViewState.Loaded -> renderArticle(state.article)
            is HcKbArticleViewState.Error -> {
                binding.articleView.setIsLoading(false)

                // A password-required error switches the parent to screen type 0 and an access
                // restriction to type 1; any other exception shows the generic placeholder in
                // place.
                when (state.e) {
                    is PasswordRequiredException -> listener?.setScreenType(0)

                    is AccessRestrictionException -> listener?.setScreenType(1)

                    else -> binding.articleView.showPlaceholderMessage(R.string.hckb_error_cant_open_article)
                }
            }
        }
    }

    private fun renderArticle(article: KbArticle) {
        // Author and selected language come from the view model, not from the article itself.
        binding.articleView.bindArticle(
            author = viewModel.agent,
            article = article,
            selectedLanguage = viewModel.localeCode
        )
        // Passes this fragment's tag, or an empty string when it has none.
        listener?.openFragment(tag.orEmpty(), "", 3)

        // The preview field serves as the article link here and for copy and share in
        // showActionMenu.
        listener?.onArticleUrlSelected(articleUrl = article.preview)
    }

    override fun onLoadFinished() {
        binding.articleView.setIsLoading(false)
    }

    override fun refresh() {
        // Repeats the same load using the original arguments.
        requestArticle()
    }

    private fun requestArticle() {
        // getInt returns 0 for a missing key, so articleId is null only when no arguments bundle
        // exists at all.
        val articleId = arguments?.getInt("articleId")
        val locale = arguments?.getString("locale")

        if (articleId == null) {
            binding.articleView.showPlaceholderMessage(R.string.hckb_error_cant_open_article)
        } else {
            // A null locale is passed through unchanged to the view model.
            viewModel.loadArticle(articleId, locale)
        }
    }

    /**
     * onLoading and onDone toggle the spinner; a link recognised as an article only hands its id
     * to the parent, and other links open outside the app.
     */
    private fun createUrlWrapperListener() = object : HcUrlWrapper.Listener {
        override fun onDone() {
            binding.articleView.setIsLoading(false)
        }

        override fun onLoading() {
            binding.articleView.setIsLoading(true)
        }

        override fun onArticle(articleId: Int, organization: String, originalUrl: String, locale: String?) {
            listener?.onArticleSelected(articleId)
        }

        override fun onUnknown(url: String) {
            context?.openUrl(url)
        }
    }

    /**
     * Public entry point for the host to show the copy and share menu for the loaded article.
     */
    fun showActionMenu() {
        val menu = BottomMenuController.Menu.Builder().apply {
            setSummary(context?.getString(R.string.hc_picker_title))
            setMenuList(getArticleMenuItems())
        }.build()

        context.showThemedBottomMenu(menu, themeController, object : BottomMenuController.Listener() {
            override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
                // Before an article with a preview link is loaded, choosing any action does
                // nothing.
                val url = viewModel.article?.preview ?: return

                when (action) {
                    BottomMenuDataItem.Action.COPY_ARTICLE_LINK -> {
                        context?.apply {
                            copyToClipboard(url) {
                                context?.showToast(resId = R.string.hc_copied)
                            }
                        }
                    }
                    BottomMenuDataItem.Action.SHARE -> {
                        context?.apply {
                            share(
                                text = url,
                                title = viewModel.article?.title
                            )
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Returns without opening anything when detached; the preview shows the agent's name and the
     * article timestamp from the view model.
     */
    private fun openImagePreview(url: String) {
        val context = context ?: return
        val agentName = viewModel.agent?.name
        val model = PreviewerModel.Builder().apply {
            setTime(viewModel.articleTimestamp)
            setAuthor(agentName)
            setShowAuthor(true)
            setUrl(url)
        }.build()
        HCImagePreviewerActivity.start(context, model)
    }

    companion object {
        /**
         * Stores the values under the keys that requestArticle reads back; locale defaults to
         * null.
         */
        fun newInstance(articleId: Int, locale: String? = null): HcKbArticleFragment {
            return HcKbArticleFragment().apply {
                arguments = bundleOf(
                    "articleId" to articleId,
                    "locale" to locale
                )
            }
        }
    }
}

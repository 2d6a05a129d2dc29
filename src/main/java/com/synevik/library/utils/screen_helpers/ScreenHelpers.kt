/*
 * Adds an article preview fragment for the given article id into a container of this fragment's
 * child fragment manager, tagged HcKbBaseArticleFragment, with anim_hc_none for both animation
 * arguments.
 */
package com.synevik.library.utils.screen_helpers

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.synevik.library.R
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import com.synevik.library.utils.extensions.addFragment

internal fun Fragment.addArticleFragment(@IdRes containerViewId: Int, articleId: Int) {
    childFragmentManager.addFragment(
        containerViewId,
        HcKbBaseFragment.newArticlePreview(articleId),
        "HcKbBaseArticleFragment",
        R.anim.anim_hc_none,
        R.anim.anim_hc_none
    )
}

/*
 * Gives typed access to the fragment_hckb_article layout, whose root must be a FrameLayout.
 * inflate builds the tree and passes it to bind. bind finds one HcArticleView by the id
 * article_view and exposes the root a second time as contentFrame. A missing article view ends in
 * a NullPointerException naming article_view.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.ui.screens.knowledge_base.article.HcArticleView;

public final class FragmentHckbArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcArticleView articleView;

  @NonNull
  public final FrameLayout contentFrame;

  private FragmentHckbArticleBinding(@NonNull FrameLayout rootView,
      @NonNull HcArticleView articleView, @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.articleView = articleView;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params without attaching; attaching is done by hand on
    // request before binding.
    View root = inflater.inflate(R.layout.fragment_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbArticleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.article_view;
      HcArticleView articleView = ViewBindings.findChildViewById(rootView, id);
      if (articleView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and it makes
      // contentFrame and rootView one and the same object.
      FrameLayout contentFrame = (FrameLayout) rootView;

      return new FragmentHckbArticleBinding((FrameLayout) rootView, articleView, contentFrame);
    }
    // Reached only when article_view was not found under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed view binding for the fragment_hc_base_article_data layout, with a FrameLayout root.
 * inflate creates the tree and passes its root to bind, which finds the fragment container,
 * branding view, placeholder and simple toolbar by id in that order, and only then builds the
 * binding. A missing child aborts with a NullPointerException naming its resource, so the failure
 * surfaces inside inflate or bind rather than at a later field access.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.toolbar.simple.HcToolbarSimple;

public final class FragmentHcBaseArticleDataBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final HCBrandingView hcBrandingView;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final HcToolbarSimple toolbarView;

  private FragmentHcBaseArticleDataBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull HCBrandingView hcBrandingView,
      @NonNull HcPlaceholderView placeholder, @NonNull HcToolbarSimple toolbarView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.hcBrandingView = hcBrandingView;
    this.placeholder = placeholder;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcBaseArticleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so bind always sees the layout root; attaching is left to
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_hc_base_article_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcBaseArticleDataBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks here with id left at that lookup; for example, a missing placeholder
    // leaves id at R.id.placeholder.
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.hc_branding_view;
      HCBrandingView hcBrandingView = ViewBindings.findChildViewById(rootView, id);
      if (hcBrandingView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      HcToolbarSimple toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; any other root type throws ClassCastException.
      return new FragmentHcBaseArticleDataBinding((FrameLayout) rootView, fragmentContainer,
          hcBrandingView, placeholder, toolbarView);
    }
    // The resource name makes the message readable instead of a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

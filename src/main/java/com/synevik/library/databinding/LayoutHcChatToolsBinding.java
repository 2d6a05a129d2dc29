/*
 * Binds a chat tools layout rooted in a CoordinatorLayout. bind finds, in order, the bottom
 * content LinearLayout, a FrameLayout slider header and a FragmentContainerView by id. There is no
 * inflate method here, so the caller inflates the tree and passes its root to bind. This class
 * only exposes the fragment container and adds no fragment to it.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class LayoutHcChatToolsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout layoutBottomContent;

  @NonNull
  public final FrameLayout sliderHeader;

  @NonNull
  public final FragmentContainerView toolsFragmentContainer;

  private LayoutHcChatToolsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout layoutBottomContent, @NonNull FrameLayout sliderHeader,
      @NonNull FragmentContainerView toolsFragmentContainer) {
    this.rootView = rootView;
    this.layoutBottomContent = layoutBottomContent;
    this.sliderHeader = sliderHeader;
    this.toolsFragmentContainer = toolsFragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcChatToolsBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    missingId: {
      // Order matters for the error message: a missing layout_bottom_content is reported even when
      // slider_header is missing too.
      id = R.id.layout_bottom_content;
      LinearLayout layoutBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomContent == null) {
        break missingId;
      }

      id = R.id.slider_header;
      FrameLayout sliderHeader = ViewBindings.findChildViewById(rootView, id);
      if (sliderHeader == null) {
        break missingId;
      }

      id = R.id.tools_fragment_container;
      FragmentContainerView toolsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsFragmentContainer == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs after all three lookups succeed, so a root of another type
      // that holds every child throws ClassCastException.
      return new LayoutHcChatToolsBinding((CoordinatorLayout) rootView, layoutBottomContent,
          sliderHeader, toolsFragmentContainer);
    }
    // Reached only through break, with id left at the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

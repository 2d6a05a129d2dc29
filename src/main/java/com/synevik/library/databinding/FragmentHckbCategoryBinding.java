/*
 * Holds typed references to the category layout's views. inflate inflates the layout and passes
 * its root to bind. bind casts the root, then looks up category_data and then placeholder below
 * it, and constructs the binding only if both are found. Otherwise it throws a
 * NullPointerException that names the missing id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Binding for fragment_hckb_category. categoryBackground is the root itself.
 */
public final class FragmentHckbCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout categoryBackground;

  @NonNull
  public final RecyclerView categoryData;

  @NonNull
  public final HcPlaceholderView placeholder;

  private FragmentHckbCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout categoryBackground, @NonNull RecyclerView categoryData,
      @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.categoryBackground = categoryBackground;
    this.categoryData = categoryData;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself rather than the parent. The root is added by
    // hand only when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_hckb_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root that is not a FrameLayout fails with ClassCastException
      // before any id is checked.
      FrameLayout categoryBackground = (FrameLayout) rootView;

      // The lookup order decides the report: when both children are absent, category_data is
      // named.
      id = R.id.category_data;
      RecyclerView categoryData = ViewBindings.findChildViewById(rootView, id);
      if (categoryData == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      return new FragmentHckbCategoryBinding((FrameLayout) rootView, categoryBackground,
          categoryData, placeholder);
    }
    // getResourceName turns the id left by the break into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

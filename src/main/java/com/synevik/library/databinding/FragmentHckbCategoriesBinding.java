/*
 * Holds typed references to the categories layout's views. inflate inflates the layout and hands
 * its root to bind. bind looks up each required child by id and builds the binding only when all
 * of them are found. The first id that is not found stops the lookups and is reported by its
 * resource name in a NullPointerException, so a built binding never holds a null view.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.search_view.SearchFieldView;

/**
 * Binding for fragment_hckb_categories. chatArea is the root itself.
 */
public final class FragmentHckbCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout chatArea;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchFieldView searchField;

  private FragmentHckbCategoriesBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout chatArea, @NonNull LinearLayout content,
      @NonNull HcPlaceholderView placeholder, @NonNull RecyclerView recyclerView,
      @NonNull SearchFieldView searchField) {
    this.rootView = rootView;
    this.chatArea = chatArea;
    this.content = content;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.searchField = searchField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind needs, not the
    // parent, while the parent still supplies the layout params. When attachToParent is true,
    // parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_hckb_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it naming the first missing view.
    // If placeholder and search_field are both absent, the message names placeholder.
    missingId: {
      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root. A root that is not a FrameLayout throws ClassCastException before any lookup.
      FrameLayout chatArea = (FrameLayout) rootView;

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_field;
      SearchFieldView searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      return new FragmentHckbCategoriesBinding((FrameLayout) rootView, chatArea, content,
          placeholder, recyclerView, searchField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

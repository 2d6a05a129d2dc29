/*
 * Gives typed access to the views of the fragment_hc_bottom_media_picker layout, whose root must
 * be a ConstraintLayout. inflate builds the view tree and hands its root to bind. bind looks up
 * each required child by id in a fixed order and stops at the first one absent, throwing with that
 * resource's name. A successful bind stores the root with the two RecyclerViews, the placeholder
 * and the title, and getRoot returns that root.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

public final class FragmentHcBottomMediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final HcPlaceholderView mediaPlaceholder;

  /**
   * Same object as rootView: bind fills it by casting the root, not by searching for a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final TextView title;

  private FragmentHcBottomMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mediaList, @NonNull HcPlaceholderView mediaPlaceholder,
      @NonNull ConstraintLayout container, @NonNull RecyclerView menuList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.mediaList = mediaList;
    this.mediaPlaceholder = mediaPlaceholder;
    this.container = container;
    this.menuList = menuList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcBottomMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params while the returned
    // view stays the layout's own root; the next step attaches it only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_hc_bottom_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcBottomMediaPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.media_list;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.media_placeholder;
      HcPlaceholderView mediaPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlaceholder == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the passed view is not a ConstraintLayout, and the
      // same object later fills both rootView and container.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.menu_list;
      RecyclerView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentHcBottomMediaPickerBinding((ConstraintLayout) rootView, mediaList,
          mediaPlaceholder, container, menuList, title);
    }
    // Reached only through a break, so id holds the first id whose lookup returned null; for
    // example R.id.menu_list when media_list and media_placeholder were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

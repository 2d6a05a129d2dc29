/*
 * Holds typed references to the layout_hc_search_field layout: left, right and clear icons, a
 * FrameLayout around the right icon, and a text input, all under an HcOptRoundCardView root.
 * inflate builds the root and can add it to parent before handing it to bind. bind casts the root
 * first, then resolves the five children in a fixed order. It throws an exception naming the first
 * ID it could not find. container and rootView are the same card view.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class LayoutHcSearchFieldBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  @NonNull
  public final HcOptRoundCardView container;

  @NonNull
  public final AppCompatImageView iconClear;

  @NonNull
  public final AppCompatImageView iconLeft;

  @NonNull
  public final AppCompatImageView iconRight;

  @NonNull
  public final FrameLayout iconRightContainer;

  @NonNull
  public final AppCompatEditText textInput;

  private LayoutHcSearchFieldBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView container, @NonNull AppCompatImageView iconClear,
      @NonNull AppCompatImageView iconLeft, @NonNull AppCompatImageView iconRight,
      @NonNull FrameLayout iconRightContainer, @NonNull AppCompatEditText textInput) {
    this.rootView = rootView;
    this.container = container;
    this.iconClear = iconClear;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.iconRightContainer = iconRightContainer;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcSearchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that parent only supplies layout params; whether the view joins parent
    // depends solely on attachToParent.
    View root = inflater.inflate(R.layout.layout_hc_search_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcSearchFieldBinding bind(@NonNull View rootView) {
    // The cast comes before the lookups, so a root of the wrong type throws ClassCastException
    // even if every child exists.
    HcOptRoundCardView container = (HcOptRoundCardView) rootView;

    int id;
    missingId: {
      // The lookups run in the order clear, left, right, right container, text. For example, with
      // icon_left and text both absent, the message names icon_left, because the block is left at
      // the first failure.
      id = R.id.icon_clear;
      AppCompatImageView iconClear = ViewBindings.findChildViewById(rootView, id);
      if (iconClear == null) {
        break missingId;
      }

      id = R.id.icon_left;
      AppCompatImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.icon_right;
      AppCompatImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      // This ID must resolve to a FrameLayout, unlike the three image views before it; a view of
      // another type throws ClassCastException at the assignment.
      id = R.id.icon_right_container;
      FrameLayout iconRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconRightContainer == null) {
        break missingId;
      }

      // R.id.text must resolve to an AppCompatEditText. Being last, a message naming it means all
      // four icons were found.
      id = R.id.text;
      AppCompatEditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      return new LayoutHcSearchFieldBinding((HcOptRoundCardView) rootView, container, iconClear,
          iconLeft, iconRight, iconRightContainer, textInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

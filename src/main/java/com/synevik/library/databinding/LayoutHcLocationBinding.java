/*
 * Holds typed references to the views of the layout_hc_location layout: an open-action icon, an
 * HcIconProgress, a title text and a remove icon, all under a ConstraintLayout root. inflate
 * creates the layout and passes it to bind. bind looks up each child by ID and either builds the
 * binding or throws an exception naming the first ID it could not find. The root is kept twice, as
 * rootView and as container.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;

public final class LayoutHcLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView actionOpen;

  @NonNull
  public final HcIconProgress iconContainer;

  @NonNull
  public final AppCompatTextView locationTitle;

  /**
   * Same object as rootView; bind fills both from the one root view it is given.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView removeButton;

  private LayoutHcLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionOpen, @NonNull HcIconProgress iconContainer,
      @NonNull AppCompatTextView locationTitle, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView removeButton) {
    this.rootView = rootView;
    this.actionOpen = actionOpen;
    this.iconContainer = iconContainer;
    this.locationTitle = locationTitle;
    this.container = container;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcLocationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the root takes layout params from parent without
    // joining it. It is added to parent by hand only when attachToParent is true, and is bound in
    // both cases.
    View root = inflater.inflate(R.layout.layout_hc_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcLocationBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so breaking out of the labeled block reports the first ID
    // that failed. For example, if the open icon is found but the icon container is not, the
    // message ends with the resource name of hc_icon_container.
    int id;
    missingId: {
      id = R.id.hc_action_open;
      AppCompatImageView actionOpen = ViewBindings.findChildViewById(rootView, id);
      if (actionOpen == null) {
        break missingId;
      }

      id = R.id.hc_icon_container;
      HcIconProgress iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.hc_location_title;
      AppCompatTextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      // This cast runs only after the first three lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-ID message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.remove;
      AppCompatImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      return new LayoutHcLocationBinding((ConstraintLayout) rootView, actionOpen, iconContainer,
          locationTitle, container, removeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCRoundCornerLayout;

/**
 * Holds typed references to the layout_hc_part_video layout: an image view and a title text under
 * an HCRoundCornerLayout root. inflate builds the view, optionally adds it to parent, then calls
 * bind. bind resolves the two children by ID and throws an exception naming the first missing one.
 * Only the root is cast; the children are typed by their assignment.
 */
public final class LayoutHcPartVideoBinding implements ViewBinding {
  @NonNull
  private final HCRoundCornerLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView title;

  private LayoutHcPartVideoBinding(@NonNull HCRoundCornerLayout rootView,
      @NonNull AppCompatImageView image, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public HCRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPartVideoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps a single code path: bind always
    // receives the new root, never the parent.
    View root = inflater.inflate(R.layout.layout_hc_part_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPartVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hc_image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // This lookup runs only once hc_image has been found, so a message naming
      // hc_text_url_preview_title means the image exists but the title does not.
      id = R.id.hc_text_url_preview_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast is deferred until both children exist, so a root that is not an
      // HCRoundCornerLayout throws ClassCastException here, not the missing-ID exception.
      return new LayoutHcPartVideoBinding((HCRoundCornerLayout) rootView, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

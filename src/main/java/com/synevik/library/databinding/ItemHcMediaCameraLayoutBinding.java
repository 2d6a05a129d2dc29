/*
 * Holds a typed reference to the media picker's camera tile. inflate inflates the layout and
 * passes its root to bind. bind requires the single child iv_camera and otherwise throws a
 * NullPointerException with that id's resource name.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * Binding for the camera tile of the media picker.
 */
public final class ItemHcMediaCameraLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCamera;

  private ItemHcMediaCameraLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivCamera) {
    this.rootView = rootView;
    this.ivCamera = ivCamera;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHcMediaCameraLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the tile's own root. With attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_hc_media_camera_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMediaCameraLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only once iv_camera has been found, so the wrong root type
      // throws ClassCastException.
      return new ItemHcMediaCameraLayoutBinding((FrameLayout) rootView, ivCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

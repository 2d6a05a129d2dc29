package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCRoundCornerLayout;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;

/**
 * Holds typed references to the views of the layout_hc_msg_image layout: an HcIconProgress and an
 * AppCompatImageView inside an HCRoundCornerLayout root. inflate builds the layout and hands it to
 * bind, which resolves both children by ID or throws an exception naming the first one it could
 * not find. container and rootView refer to the same root view.
 */
public final class LayoutHcMsgImageBinding implements ViewBinding {
  @NonNull
  private final HCRoundCornerLayout rootView;

  @NonNull
  public final HcIconProgress iconContainer;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final HCRoundCornerLayout container;

  private LayoutHcMsgImageBinding(@NonNull HCRoundCornerLayout rootView,
      @NonNull HcIconProgress iconContainer, @NonNull AppCompatImageView image,
      @NonNull HCRoundCornerLayout container) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.image = image;
    this.container = container;
  }

  @Override
  @NonNull
  public HCRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcMsgImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the view is not added twice; the attachToParent flag decides the
    // single addView that follows.
    View root = inflater.inflate(R.layout.layout_hc_msg_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcMsgImageBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides what is reported. If hc_icon_container is missing, the message
    // names it even when hc_image is also absent, because the block is left at the first failure.
    missingId: {
      id = R.id.hc_icon_container;
      HcIconProgress iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.hc_image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root of another type surfaces as
      // ClassCastException at this point.
      HCRoundCornerLayout container = (HCRoundCornerLayout) rootView;

      return new LayoutHcMsgImageBinding((HCRoundCornerLayout) rootView, iconContainer, image,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

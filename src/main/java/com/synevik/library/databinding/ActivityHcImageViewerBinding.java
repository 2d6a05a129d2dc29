/*
 * Typed view binding for the activity_hc_image_viewer layout, built through inflate and bind in
 * the same way as the other bindings here. bind finds six children by id in order and aborts with
 * a NullPointerException naming the first missing id. contentLayout is not looked up; it is the
 * root itself, so it and getRoot return the same RelativeLayout.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.synevik.library.R;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout;

public final class ActivityHcImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final HcIconProgress actionShare;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final AppCompatTextView senderName;

  @NonNull
  public final SwipeBackLayout swipeDismiss;

  @NonNull
  public final LinearLayout toolbar;

  private ActivityHcImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton actionBack, @NonNull HcIconProgress actionShare,
      @NonNull RelativeLayout contentLayout, @NonNull PhotoView photoView,
      @NonNull AppCompatTextView senderName, @NonNull SwipeBackLayout swipeDismiss,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionShare = actionShare;
    this.contentLayout = contentLayout;
    this.photoView = photoView;
    this.senderName = senderName;
    this.swipeDismiss = swipeDismiss;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHcImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHcImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView, so the binding always wraps the inflated root.
    View root = inflater.inflate(R.layout.activity_hc_image_viewer, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHcImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last attempted lookup, which is what the error message reports.
    missingId: {
      id = R.id.action_back;
      AppCompatImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_share;
      HcIconProgress actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so id is unchanged and this step cannot trigger the
      // missing-view error; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.sender_name;
      AppCompatTextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.swipe_dismiss;
      SwipeBackLayout swipeDismiss = ViewBindings.findChildViewById(rootView, id);
      if (swipeDismiss == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and contentLayout are the same object.
      return new ActivityHcImageViewerBinding((RelativeLayout) rootView, actionBack, actionShare,
          contentLayout, photoView, senderName, swipeDismiss, toolbar);
    }
    // For example, without a view with id toolbar, the exception message ends with that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

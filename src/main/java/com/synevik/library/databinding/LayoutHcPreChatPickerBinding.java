package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

/**
 * Binds an already inflated FrameLayout that holds a text label, a picker indicator image and an
 * AVLoadingIndicatorView. bind casts the root first, then resolves the three children in order and
 * throws an exception naming the first one it could not find. container and rootView end up as the
 * same FrameLayout, and there is no inflate factory.
 */
public final class LayoutHcPreChatPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatImageView pickerIndicator;

  @NonNull
  public final AVLoadingIndicatorView progressIndicator;

  private LayoutHcPreChatPickerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull AppCompatTextView label,
      @NonNull AppCompatImageView pickerIndicator,
      @NonNull AVLoadingIndicatorView progressIndicator) {
    this.rootView = rootView;
    this.container = container;
    this.label = label;
    this.pickerIndicator = pickerIndicator;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatPickerBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a FrameLayout throws
    // ClassCastException before a missing child could be reported.
    FrameLayout container = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.field;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.picker_indicator;
      AppCompatImageView pickerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pickerIndicator == null) {
        break missingId;
      }

      // This is the last check, so an exception naming progress_indicator means both field and
      // picker_indicator were found.
      id = R.id.progress_indicator;
      AVLoadingIndicatorView progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The root was already cast into container, and it is cast again for rootView; both casts
      // are of the same object.
      return new LayoutHcPreChatPickerBinding((FrameLayout) rootView, container, label,
          pickerIndicator, progressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

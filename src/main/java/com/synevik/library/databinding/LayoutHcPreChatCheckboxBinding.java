/*
 * Binds an already inflated LinearLayout that holds a checkbox indicator image and a text label.
 * There is no inflate factory, so callers must pass the root to bind themselves. container and
 * rootView are the same LinearLayout.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class LayoutHcPreChatCheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView indicator;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView label;

  private LayoutHcPreChatCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView indicator, @NonNull LinearLayout container,
      @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkbox_indicator;
      AppCompatImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A root of another type that still contains the
      // indicator throws ClassCastException before the label is searched.
      LinearLayout container = (LinearLayout) rootView;

      // R.id.field is also used by the pre-chat input and picker bindings. Here the view found
      // must be an AppCompatTextView, or the generic assignment throws ClassCastException.
      id = R.id.field;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new LayoutHcPreChatCheckboxBinding((LinearLayout) rootView, indicator, container,
          label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

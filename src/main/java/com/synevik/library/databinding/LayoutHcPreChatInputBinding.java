/*
 * Binds an already inflated FrameLayout that holds an editable field and a required-marker text.
 * bind resolves both by ID and throws an exception naming the first ID it cannot find. No inflate
 * factory exists, so the caller supplies the root.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class LayoutHcPreChatInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText input;

  @NonNull
  public final AppCompatTextView requiredIndicator;

  private LayoutHcPreChatInputBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText input, @NonNull AppCompatTextView requiredIndicator) {
    this.rootView = rootView;
    this.input = input;
    this.requiredIndicator = requiredIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same R.id.field serves as a plain text label in the checkbox and picker bindings. In
      // this layout it must resolve to an AppCompatEditText, or the assignment throws
      // ClassCastException.
      id = R.id.field;
      AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.required_indicator;
      AppCompatTextView requiredIndicator = ViewBindings.findChildViewById(rootView, id);
      if (requiredIndicator == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a non-FrameLayout root fails here and
      // never earlier.
      return new LayoutHcPreChatInputBinding((FrameLayout) rootView, input, requiredIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a toast layout whose FrameLayout root holds a single text view. inflate builds the tree
 * and passes it to bind. bind finds the text view by ID and returns a binding holding the root and
 * the text view, or throws a NullPointerException naming the ID when that view is absent.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class LayoutHcToastBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout toastContainer;

  public final AppCompatTextView customToastText;

  private LayoutHcToastBinding(FrameLayout rootView,
      FrameLayout toastContainer, AppCompatTextView customToastText) {
    this.rootView = rootView;
    this.toastContainer = toastContainer;
    this.customToastText = customToastText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutHcToastBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching happens once, below, and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_hc_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutHcToastBinding bind(View rootView) {
    // toastContainer is the root itself, not a looked-up child, and a root that is not a
    // FrameLayout fails here with ClassCastException.
    FrameLayout toastContainer = (FrameLayout) rootView;

    int id;
    // A missing required view breaks out to the exception below.
    missingId: {
      id = R.id.custom_toast_text;
      AppCompatTextView customToastText = ViewBindings.findChildViewById(rootView, id);
      if (customToastText == null) {
        break missingId;
      }

      return new LayoutHcToastBinding((FrameLayout) rootView, toastContainer, customToastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

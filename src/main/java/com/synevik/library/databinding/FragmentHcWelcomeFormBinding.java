/*
 * Gives typed access to the fragment_hc_welcome_form layout: a FrameLayout root holding one
 * HcWaitingView under the id hc_welcome_form. inflate builds the tree and passes it to bind, which
 * returns the binding when that view is found and otherwise throws a NullPointerException naming
 * the id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.waiting_view.HcWaitingView;

public final class FragmentHcWelcomeFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcWaitingView welcomeForm;

  private FragmentHcWelcomeFormBinding(@NonNull FrameLayout rootView,
      @NonNull HcWaitingView welcomeForm) {
    this.rootView = rootView;
    this.welcomeForm = welcomeForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcWelcomeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params here without receiving the view; it is added on the next step
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_hc_welcome_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcWelcomeFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.hc_welcome_form;
      HcWaitingView welcomeForm = ViewBindings.findChildViewById(rootView, id);
      if (welcomeForm == null) {
        break missingId;
      }

      // Casting after the lookup means a root of another type containing hc_welcome_form fails
      // here with ClassCastException instead of the missing-view error.
      return new FragmentHcWelcomeFormBinding((FrameLayout) rootView, welcomeForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

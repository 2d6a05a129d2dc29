/*
 * Gives typed access to the views of the fragment_hc_kb_authentication layout, whose root must be
 * a FrameLayout. inflate creates the tree and hands its root to bind. bind looks up six child
 * views by id in a fixed order, from the password container through the lock icon, description,
 * password field and placeholder to the sign-in view. The first absent id ends the search and is
 * reported in a NullPointerException; otherwise the constructor stores all six with the root,
 * which getRoot returns.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

public final class FragmentHcKbAuthenticationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout contentPasswordContainer;

  @NonNull
  public final AppCompatImageView iconLock;

  @NonNull
  public final TextView lockedDescription;

  @NonNull
  public final AppCompatEditText password;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final AppCompatTextView signIn;

  private FragmentHcKbAuthenticationBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout contentPasswordContainer,
      @NonNull AppCompatImageView iconLock, @NonNull TextView lockedDescription,
      @NonNull AppCompatEditText password, @NonNull HcPlaceholderView placeholder,
      @NonNull AppCompatTextView signIn) {
    this.rootView = rootView;
    this.contentPasswordContainer = contentPasswordContainer;
    this.iconLock = iconLock;
    this.lockedDescription = lockedDescription;
    this.password = password;
    this.placeholder = placeholder;
    this.signIn = signIn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcKbAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; the view joins parent on the next
    // step, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_hc_kb_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcKbAuthenticationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so if the password container and the lock icon are both absent, the
      // exception names content_password_container.
      id = R.id.content_password_container;
      ConstraintLayout contentPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentPasswordContainer == null) {
        break missingId;
      }

      id = R.id.icon_lock;
      AppCompatImageView iconLock = ViewBindings.findChildViewById(rootView, id);
      if (iconLock == null) {
        break missingId;
      }

      id = R.id.locked_description;
      TextView lockedDescription = ViewBindings.findChildViewById(rootView, id);
      if (lockedDescription == null) {
        break missingId;
      }

      id = R.id.password;
      AppCompatEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.sign_in;
      AppCompatTextView signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a FrameLayout
      // passes every search and then fails with ClassCastException rather than
      // NullPointerException.
      return new FragmentHcKbAuthenticationBinding((FrameLayout) rootView, contentPasswordContainer,
          iconLock, lockedDescription, password, placeholder, signIn);
    }
    // Only a break reaches this line, with id naming the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

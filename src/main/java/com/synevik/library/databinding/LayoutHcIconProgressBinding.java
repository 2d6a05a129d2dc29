/*
 * Binds the layout_hc_icon_progress tree: a FrameLayout root holding an icon, a cancel icon, and a
 * circular progress bar with its own container. inflate creates the tree and passes its root to
 * bind, which looks up four children in a fixed order and takes iconFrame from the root itself.
 * The binding is built only when every lookup succeeds, so all fields of a returned binding are
 * non-null.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.progressbar.HCCircularProgressBar;

public final class LayoutHcIconProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView hcActionCancel;

  @NonNull
  public final AppCompatImageView hcIcon;

  @NonNull
  public final FrameLayout iconFrame;

  @NonNull
  public final HCCircularProgressBar progressBar;

  @NonNull
  public final FrameLayout hcProgressBarContainer;

  private LayoutHcIconProgressBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView hcActionCancel, @NonNull AppCompatImageView hcIcon,
      @NonNull FrameLayout iconFrame, @NonNull HCCircularProgressBar progressBar,
      @NonNull FrameLayout hcProgressBarContainer) {
    this.rootView = rootView;
    this.hcActionCancel = hcActionCancel;
    this.hcIcon = hcIcon;
    this.iconFrame = iconFrame;
    this.progressBar = progressBar;
    this.hcProgressBarContainer = hcProgressBarContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcIconProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for LayoutParams but not attached; addView attaches it only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_hc_icon_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcIconProgressBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.hc_action_cancel;
      AppCompatImageView hcActionCancel = ViewBindings.findChildViewById(rootView, id);
      if (hcActionCancel == null) {
        break missingId;
      }

      id = R.id.hc_icon;
      AppCompatImageView hcIcon = ViewBindings.findChildViewById(rootView, id);
      if (hcIcon == null) {
        break missingId;
      }

      // iconFrame is the root cast to FrameLayout, so iconFrame and getRoot() return the same
      // view; the cast runs after two lookups, so a wrong root type surfaces as ClassCastException
      // only once hc_action_cancel and hc_icon both exist.
      FrameLayout iconFrame = (FrameLayout) rootView;

      // The progressBar field comes from the hc_progress_bar id and hcProgressBarContainer from
      // hc_progress_bar_container; both are searched from the root, so their nesting is not
      // checked.
      id = R.id.hc_progress_bar;
      HCCircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.hc_progress_bar_container;
      FrameLayout hcProgressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (hcProgressBarContainer == null) {
        break missingId;
      }

      return new LayoutHcIconProgressBinding((FrameLayout) rootView, hcActionCancel, hcIcon,
          iconFrame, progressBar, hcProgressBarContainer);
    }
    // id is the id of the first lookup that failed, for example hc_icon when hc_action_cancel was
    // found but hc_icon was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

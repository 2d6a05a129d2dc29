/*
 * Binds the layout_hc_file row: a ConstraintLayout root with file name and size texts, an
 * HcIconProgress and a remove icon. inflate builds the tree and hands the root to bind, which
 * looks up the children by id and reuses the root itself as the layout field. A returned binding
 * has every field set; otherwise bind throws a NullPointerException naming the first missing id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;

public final class LayoutHcFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView hcFileName;

  @NonNull
  public final AppCompatTextView hcFileSize;

  @NonNull
  public final HcIconProgress iconContainer;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView remove;

  private LayoutHcFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView hcFileName, @NonNull AppCompatTextView hcFileSize,
      @NonNull HcIconProgress iconContainer, @NonNull ConstraintLayout layout,
      @NonNull AppCompatImageView remove) {
    this.rootView = rootView;
    this.hcFileName = hcFileName;
    this.hcFileSize = hcFileSize;
    this.iconContainer = iconContainer;
    this.layout = layout;
    this.remove = remove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root gets LayoutParams from parent without being added; addView
    // attaches it only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_hc_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcFileBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.hc_file_name;
      AppCompatTextView hcFileName = ViewBindings.findChildViewById(rootView, id);
      if (hcFileName == null) {
        break missingId;
      }

      id = R.id.hc_file_size;
      AppCompatTextView hcFileSize = ViewBindings.findChildViewById(rootView, id);
      if (hcFileSize == null) {
        break missingId;
      }

      // The iconContainer field is found under the hc_icon_container id rather than an id matching
      // the field name, so renaming that id in the layout must be mirrored here.
      id = R.id.hc_icon_container;
      HcIconProgress iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      // layout is the root cast, not a lookup, and it sits between lookups; a non-ConstraintLayout
      // root with hc_file_name, hc_file_size and hc_icon_container present throws
      // ClassCastException before remove is checked.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.remove;
      AppCompatImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // rootView and layout are the same object, so getRoot() and the layout field return the same
      // view.
      return new LayoutHcFileBinding((ConstraintLayout) rootView, hcFileName, hcFileSize,
          iconContainer, layout, remove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

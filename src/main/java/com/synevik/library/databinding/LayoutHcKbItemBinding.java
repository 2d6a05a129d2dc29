/*
 * Binds the layout_hc_kb_item row: a ConstraintLayout root with an article title, an
 * HcIconProgress and a remove icon. inflate builds the tree and defers to bind, which finds the
 * children by id in order and reuses the root as itemLayout. Any missing child stops bind with a
 * NullPointerException naming the first absent id, so a returned binding never holds nulls.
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

public final class LayoutHcKbItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView hcArticleTitle;

  @NonNull
  public final HcIconProgress iconProgress;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final AppCompatImageView remove;

  private LayoutHcKbItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView hcArticleTitle, @NonNull HcIconProgress iconProgress,
      @NonNull ConstraintLayout itemLayout, @NonNull AppCompatImageView remove) {
    this.rootView = rootView;
    this.hcArticleTitle = hcArticleTitle;
    this.iconProgress = iconProgress;
    this.itemLayout = itemLayout;
    this.remove = remove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcKbItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent only to give the root LayoutParams; addView below adds it to parent
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_hc_kb_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcKbItemBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.hc_article_title;
      AppCompatTextView hcArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (hcArticleTitle == null) {
        break missingId;
      }

      // iconProgress is looked up under hc_icon_container, not an id matching the field name, so
      // the layout must keep that id for this binding to find it.
      id = R.id.hc_icon_container;
      HcIconProgress iconProgress = ViewBindings.findChildViewById(rootView, id);
      if (iconProgress == null) {
        break missingId;
      }

      // itemLayout is the root itself; the cast comes after two lookups, so a non-ConstraintLayout
      // root with hc_article_title and hc_icon_container present throws ClassCastException before
      // remove is checked.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      id = R.id.remove;
      AppCompatImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      return new LayoutHcKbItemBinding((ConstraintLayout) rootView, hcArticleTitle, iconProgress,
          itemLayout, remove);
    }
    // Reached only by break; id holds whichever of hc_article_title, hc_icon_container or remove
    // was missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

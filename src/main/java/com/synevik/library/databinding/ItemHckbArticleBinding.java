/*
 * Holds typed references to an article row's views. bind takes an inflated row whose root is an
 * HcOptRoundCardView, looks up the description and title children by resource id, and wraps them
 * with the root in an immutable binding. Callers must pass the row's root view, and getRoot and
 * card then return the same object.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Binding for an article row of a category. card is the root itself.
 */
public final class ItemHckbArticleBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  @NonNull
  public final HcOptRoundCardView card;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private ItemHckbArticleBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView card, @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbArticleBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends each failed lookup to one shared error path, and id still holds the
    // id that was not found, so the message names that view.
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than the missing-view error.
      HcOptRoundCardView card = (HcOptRoundCardView) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemHckbArticleBinding((HcOptRoundCardView) rootView, card, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

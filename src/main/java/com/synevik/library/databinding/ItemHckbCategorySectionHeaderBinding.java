/*
 * Binds a category-section header layout whose root is itself the card. bind casts the root, then
 * looks up the indicator and the title beneath it in that order, and builds the binding only if
 * both exist. As a result, card and getRoot() refer to the same object.
 */
package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class ItemHckbCategorySectionHeaderBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  @NonNull
  public final HcOptRoundCardView card;

  @NonNull
  public final View sectionIndicator;

  @NonNull
  public final AppCompatTextView sectionTitle;

  private ItemHckbCategorySectionHeaderBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView card, @NonNull View sectionIndicator,
      @NonNull AppCompatTextView sectionTitle) {
    this.rootView = rootView;
    this.card = card;
    this.sectionIndicator = sectionIndicator;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbCategorySectionHeaderBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    missingId: {
      // The root doubles as the card, and this cast comes before any lookup, so a root of the
      // wrong type throws ClassCastException before any missing child is reported.
      HcOptRoundCardView card = (HcOptRoundCardView) rootView;

      // Looked up with ViewBindings.findChildViewById, which searches the root's descendants but
      // not the root itself.
      id = R.id.sectionIndicator;
      View sectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sectionIndicator == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      AppCompatTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new ItemHckbCategorySectionHeaderBinding((HcOptRoundCardView) rootView, card,
          sectionIndicator, sectionTitle);
    }
    // Reached only via break; id holds the id of sectionIndicator or sectionTitle, whichever
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

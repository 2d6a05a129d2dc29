/*
 * Binds a category-section footer layout to typed fields. bind looks up the card and the title
 * below a FrameLayout root by resource id and passes them to the private constructor, so a caller
 * gets either a complete binding or an exception. getRoot returns that same root view.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class ItemHckbCategorySectionFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView footerCard;

  @NonNull
  public final AppCompatTextView footerTitle;

  private ItemHckbCategorySectionFooterBinding(@NonNull FrameLayout rootView,
      @NonNull HcOptRoundCardView footerCard, @NonNull AppCompatTextView footerTitle) {
    this.rootView = rootView;
    this.footerCard = footerCard;
    this.footerTitle = footerTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHckbCategorySectionFooterBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below; reaching
    // the return means every child was found.
    missingId: {
      id = R.id.footerCard;
      HcOptRoundCardView footerCard = ViewBindings.findChildViewById(rootView, id);
      if (footerCard == null) {
        break missingId;
      }

      id = R.id.footerTitle;
      AppCompatTextView footerTitle = ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed, so a root of another type fails
      // here with ClassCastException rather than the missing-view error.
      return new ItemHckbCategorySectionFooterBinding((FrameLayout) rootView, footerCard,
          footerTitle);
    }
    // Turns the last id tried into its resource name, so a missing footerTitle is reported by name
    // even though footerCard was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

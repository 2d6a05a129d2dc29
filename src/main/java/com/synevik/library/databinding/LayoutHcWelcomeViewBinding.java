/*
 * Binds a CardView layout holding a text view and a loading indicator. inflate creates the tree,
 * and bind finds the text view and then the indicator by ID. The card is also exposed as
 * welcomeCard, the same object as the root. If either child is missing, no binding is created and
 * a NullPointerException carries the resource name.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

public final class LayoutHcWelcomeViewBinding implements ViewBinding {
  private final CardView rootView;

  public final TextView welcomeMessageText;

  public final AVLoadingIndicatorView progressWaiting;

  /**
   * Identical to rootView, because bind casts the root rather than looking it up.
   */
  public final CardView welcomeCard;

  private LayoutHcWelcomeViewBinding(CardView rootView,
      TextView welcomeMessageText, AVLoadingIndicatorView progressWaiting,
      CardView welcomeCard) {
    this.rootView = rootView;
    this.welcomeMessageText = welcomeMessageText;
    this.progressWaiting = progressWaiting;
    this.welcomeCard = welcomeCard;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static LayoutHcWelcomeViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only shapes layout parameters. The explicit
    // addView below then attaches it once when asked.
    View root = inflater.inflate(R.layout.layout_hc_welcome_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutHcWelcomeViewBinding bind(View rootView) {
    int id;
    // A missing required view breaks out to the exception below.
    missingId: {
      id = R.id.synevikChatWelcomeMessageText;
      TextView welcomeMessageText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMessageText == null) {
        break missingId;
      }

      id = R.id.progress_waiting;
      AVLoadingIndicatorView progressWaiting = ViewBindings.findChildViewById(rootView, id);
      if (progressWaiting == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. A root that is not a CardView fails here with
      // ClassCastException instead of the missing-view error.
      CardView welcomeCard = (CardView) rootView;

      return new LayoutHcWelcomeViewBinding((CardView) rootView, welcomeMessageText,
          progressWaiting, welcomeCard);
    }
    // id names the lookup that failed: synevikChatWelcomeMessageText or progress_waiting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

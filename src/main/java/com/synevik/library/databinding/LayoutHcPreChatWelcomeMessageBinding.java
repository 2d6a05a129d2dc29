/*
 * Binds an already inflated CardView that holds a single welcome-message text view, with container
 * and rootView both set to that CardView. bind casts the root, looks up welcome_message, and
 * throws an exception naming that ID if it is absent.
 */
package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class LayoutHcPreChatWelcomeMessageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView container;

  @NonNull
  public final AppCompatTextView welcomeMessage;

  private LayoutHcPreChatWelcomeMessageBinding(@NonNull CardView rootView,
      @NonNull CardView container, @NonNull AppCompatTextView welcomeMessage) {
    this.rootView = rootView;
    this.container = container;
    this.welcomeMessage = welcomeMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatWelcomeMessageBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a CardView throws ClassCastException even when the
    // welcome text is present.
    CardView container = (CardView) rootView;

    int id;
    missingId: {
      id = R.id.welcome_message;
      AppCompatTextView welcomeMessage = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMessage == null) {
        break missingId;
      }

      return new LayoutHcPreChatWelcomeMessageBinding((CardView) rootView, container,
          welcomeMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

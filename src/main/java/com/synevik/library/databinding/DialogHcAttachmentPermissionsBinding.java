/*
 * View binding holding only a CardView root, exposed through getRoot, with no inflate or bind
 * factory.
 */
package com.synevik.library.databinding;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogHcAttachmentPermissionsBinding implements ViewBinding {
  private CardView rootView;

  @Override
  public CardView getRoot() {
    return rootView;
  }
}

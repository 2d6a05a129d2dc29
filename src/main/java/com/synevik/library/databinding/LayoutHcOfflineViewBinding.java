/*
 * Implements ViewBinding with a single HcOptRoundCardView root field, which getRoot returns; it
 * offers no inflate or bind factory.
 */
package com.synevik.library.databinding;

import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class LayoutHcOfflineViewBinding implements ViewBinding {
  private HcOptRoundCardView rootView;

  @Override
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

}

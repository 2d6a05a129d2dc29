/*
 * Implements ViewBinding with a single HCOnlineView root field, which getRoot returns; it offers
 * no inflate or bind factory.
 */
package com.synevik.library.databinding;

import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.toolbar.chat.avatar_view.HCOnlineView;

public final class LayoutHcOnlineItemBinding implements ViewBinding {
  private HCOnlineView rootView;

  @Override
  public HCOnlineView getRoot() {
    return rootView;
  }

}

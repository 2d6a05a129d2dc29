package com.synevik.library.databinding;

import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Root-only binding; getRoot returns the rootView field as it stands.
 */
public final class LayoutHcMenuSheetListBinding implements ViewBinding {
  private HcOptRoundCardView rootView;

  @Override
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

}

package com.synevik.library.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; getRoot returns the View held in rootView.
 */
public final class LayoutHcPopupBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }

}

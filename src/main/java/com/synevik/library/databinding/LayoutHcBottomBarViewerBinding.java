/*
 * Implements ViewBinding for a bottom bar viewer layout, with getRoot returning the FrameLayout
 * stored in rootView.
 */
package com.synevik.library.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutHcBottomBarViewerBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}

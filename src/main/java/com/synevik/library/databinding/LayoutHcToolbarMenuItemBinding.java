/*
 * Exposes a FrameLayout root through ViewBinding by returning its rootView field from getRoot.
 */
package com.synevik.library.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutHcToolbarMenuItemBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}

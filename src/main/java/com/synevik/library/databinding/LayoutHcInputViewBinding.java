/*
 * Implements ViewBinding for an input view layout whose root is an HcExpandableLayout, which
 * getRoot returns from the rootView field.
 */
package com.synevik.library.databinding;

import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout;

public final class LayoutHcInputViewBinding implements ViewBinding {
  private HcExpandableLayout rootView;

  @Override
  public HcExpandableLayout getRoot() {
    return rootView;
  }
}

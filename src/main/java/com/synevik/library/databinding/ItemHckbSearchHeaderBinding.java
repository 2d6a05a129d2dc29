/*
 * Implements ViewBinding for a search header whose root is an AppCompatTextView, with getRoot
 * returning whatever the rootView field holds.
 */
package com.synevik.library.databinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemHckbSearchHeaderBinding implements ViewBinding {
  private AppCompatTextView rootView;

  @Override
  public AppCompatTextView getRoot() {
    return rootView;
  }
}

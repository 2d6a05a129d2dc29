/*
 * Implements ViewBinding for an answer item layout whose root is a ConstraintLayout, which getRoot
 * returns from the rootView field.
 */
package com.synevik.library.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutHcAnswerItemBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

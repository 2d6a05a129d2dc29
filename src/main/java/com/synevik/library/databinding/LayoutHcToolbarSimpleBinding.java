/*
 * Satisfies ViewBinding for a ConstraintLayout root, with getRoot returning the rootView field and
 * no lookups.
 */
package com.synevik.library.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutHcToolbarSimpleBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

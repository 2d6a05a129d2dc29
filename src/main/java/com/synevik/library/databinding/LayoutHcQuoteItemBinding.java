package com.synevik.library.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding with a single ConstraintLayout root field, which getRoot returns; it has
 * no inflate or bind factory.
 */
public final class LayoutHcQuoteItemBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

}

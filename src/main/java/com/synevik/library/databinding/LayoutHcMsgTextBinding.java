/*
 * Implements ViewBinding with a single LinearLayout root field, which getRoot returns; there is no
 * inflate or bind.
 */
package com.synevik.library.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutHcMsgTextBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

}

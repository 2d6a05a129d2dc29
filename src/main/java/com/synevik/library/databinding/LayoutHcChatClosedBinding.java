/*
 * Implements ViewBinding for a closed-chat layout by returning the LinearLayout held in rootView
 * from getRoot.
 */
package com.synevik.library.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutHcChatClosedBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}

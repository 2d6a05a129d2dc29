/*
 * View binding holding only a RelativeLayout root returned by getRoot, with no inflate or bind
 * factory.
 */
package com.synevik.library.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityHcMediaDetailsBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}

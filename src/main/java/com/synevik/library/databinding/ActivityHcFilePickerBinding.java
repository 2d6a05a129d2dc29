/*
 * View binding whose only member is a LinearLayout root returned by getRoot; it has no inflate or
 * bind factory.
 */
package com.synevik.library.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityHcFilePickerBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}

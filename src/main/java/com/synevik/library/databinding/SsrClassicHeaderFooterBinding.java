/*
 * Satisfies ViewBinding with a plain View root returned as stored in rootView.
 */
package com.synevik.library.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SsrClassicHeaderFooterBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}

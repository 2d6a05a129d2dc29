/*
 * Satisfies ViewBinding with a Material Chip as root, which getRoot returns from the rootView
 * field.
 */
package com.synevik.library.databinding;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

public final class LayoutHcTranslationChipBinding implements ViewBinding {
  private Chip rootView;

  @Override
  public Chip getRoot() {
    return rootView;
  }
}

package com.synevik.library.databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

/**
 * Binding whose root is the button itself, returned by getRoot.
 */
public final class LayoutHcPreChatButtonBinding implements ViewBinding {
  private AppCompatButton rootView;

  @Override
  public AppCompatButton getRoot() {
    return rootView;
  }

}

/*
 * React package that registers one view manager, for RCTEditText, and no native modules.
 */
package com.lorvovio.locall.textinput;

import androidx.annotation.Nullable;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RCTEditTextPackage extends TurboReactPackage {

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // A new list and a new manager are created on each call.
    List<ViewManager> viewManagers = new ArrayList<>();
    viewManagers.add(new RCTEditTextManager());
    return viewManagers;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
      // The provider returns an empty map, so no module info is declared.
      return () -> new HashMap<>();
  }

  @Nullable
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
      // Returns null for any name, consistent with the empty module info.
      return null;
  }
}

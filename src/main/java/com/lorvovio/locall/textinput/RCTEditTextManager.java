/*
 * Text input view manager that builds RCTEditText views and forwards the announceLabelFirst prop
 * to each one.
 */
package com.lorvovio.locall.textinput;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;

public class RCTEditTextManager extends ReactTextInputManager {
   @Override
   public ReactEditText createViewInstance(ThemedReactContext context) {
       return new RCTEditText(context);
   }

   /**
    * When the prop is absent or reset, true is passed, so labels are read first by default.
    */
   @ReactProp(name = "announceLabelFirst", defaultBoolean = true)
   public void announceLabelFirst(RCTEditText view, boolean option) {
       view.setAnnounceLabelFirst(option);
   }
}

/*
 * Exposes native helpers to the React Native layer under the JS name returned by getName.
 * getConstants hands JS a one-time snapshot of the process start time and a test-run flag. The
 * start time is held in a static field that native startup code sets through setAppStartTime. The
 * other bridge methods read display cutout insets, open system settings screens, and forward
 * crashes or JS stack traces to Firebase Crashlytics.
 */
package com.lorvovio.locall.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class HLLorleVikModule extends ReactContextBaseJavaModule {
  /**
   * Static so it outlives module instances. 0 means unset, and only the first non-zero write
   * sticks.
   */
  private static long appStartTimeInMsSince1970 = 0;

  private final ReactApplicationContext reactContext;

  public HLLorleVikModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "HLLorleVik";
  }

  @Override
  public Map<String, Object> getConstants() {
    Map<String, Object> constants = new HashMap<>();

    // Copies the value as it is when the constants are built, so a later setAppStartTime is not
    // reflected in this map.
    constants.put("appStartTimeInMsSince1970", HLLorleVikModule.appStartTimeInMsSince1970);

    // Stays false if the test registry class is absent, if getArguments throws, or if no
    // "detoxServer" argument was passed.
    boolean isTestEnvironment = false;
    try {
      // Looked up reflectively so release builds without the test library still work
      Bundle testArguments = (Bundle) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
        .getMethod("getArguments")
        .invoke(null);
      // A null Bundle would throw here, and the catch below turns that into false.
      String testArgs = testArguments.getString("detoxServer");
      if (testArgs != null) {
        isTestEnvironment = true;
      }
    } catch (Exception e) {
      // Not running under instrumentation
    }
    constants.put("isTestEnvironment", isTestEnvironment);

    return constants;
  }

  @ReactMethod
  public void getSafeInset(Promise promise) {
    // Defaults to zero insets, which are resolved on every failure path, so the promise is never
    // rejected.
    WritableMap success = Arguments.createMap();
    success.putDouble("bottom", 0);
    success.putDouble("left", 0);
    success.putDouble("right", 0);
    success.putDouble("top", 0);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      try {
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
          Log.w("Locall", "getSafeInset failed to find current activity");
          promise.resolve(success);
          return;
        }

        // getRootWindowInsets can return null before the view is attached; the resulting exception
        // is caught and zeros are returned.
        DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
        float pixelsPerDIP = Resources.getSystem().getDisplayMetrics().density;

        if (cutout == null) {
          Log.w("Locall", "getSafeInset failed to get displayCutout");
          promise.resolve(success);
          return;
        }

        // Converts pixels to density-independent units: a 96 px inset at density 3.0 becomes 32.
        success.putDouble("bottom", cutout.getSafeInsetBottom() / pixelsPerDIP);
        success.putDouble("left", cutout.getSafeInsetLeft() / pixelsPerDIP);
        success.putDouble("right", cutout.getSafeInsetRight() / pixelsPerDIP);
        success.putDouble("top", cutout.getSafeInsetTop() / pixelsPerDIP);
        promise.resolve(success);
        return;
      } catch (Exception err) {
        Log.e("Locall", "getSafeInset got an exception", err);
      }
    }

    promise.resolve(success);
  }

  public static void setAppStartTime(long timeInMsSince1970) {
    // Because 0 is the unset marker, a call passing 0 leaves the field open for a later call to
    // set it.
    if (HLLorleVikModule.appStartTimeInMsSince1970 != 0) {
      Log.d("Locall", "setAppStartTime called when appStartTimeInMsSince1970 was not 0! Ignoring!");
      return;
    }

    HLLorleVikModule.appStartTimeInMsSince1970 = timeInMsSince1970;
  }

  @ReactMethod
  public void openAppSettings() {
    Intent i  = new Intent();
    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // A "package:" URI selects this app's own details page.
    i.setData(Uri.fromParts("package", reactContext.getPackageName(), null));
    // Required because the activity is started from an application context rather than an
    // Activity.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    reactContext.startActivity(i);
  }

  @ReactMethod
  public void openAppNotificationSettings() {
    // The per-app notification settings action exists only from API 26, so older devices fall back
    // to the general app page.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      openAppSettings();
      return;
    }

    Intent i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    i.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    reactContext.startActivity(i);
  }

  @ReactMethod
  public void forceNativeCrash() {
    Log.d("Locall", "Crashlytics - throw native crash");
    // Nothing here catches this, so it propagates out of the bridge call.
    throw new RuntimeException("Test Crash");
  }

  @ReactMethod
  public void crashlyticsSetUserId(String userId) {
    Log.d("Locall", "Crashlytics - set userId to: " + userId);
    FirebaseCrashlytics.getInstance().setUserId(userId);
  }

  @ReactMethod
  public void recordCustomExceptionName(String name, String reason, ReadableArray stackEntries) {
    // Sized to the JS array so that every index is filled by the loop.
    StackTraceElement[] stackTrace = new StackTraceElement[stackEntries.size()];

    for (int i = 0; i < stackEntries.size(); i++) {
      ReadableMap map = stackEntries.getMap(i);

      String functionName = "Unknown Function";
      if (map.hasKey("functionName")) {
        functionName = map.getString("functionName");
      }

      // The class name is left empty. A missing fileName becomes null and a missing lineNumber
      // becomes -1, e.g. {functionName:"f"} gives f(Unknown Source).
      StackTraceElement element = new StackTraceElement("",
        functionName,
        map.hasKey("fileName") ? map.getString("fileName") : null,
        map.hasKey("lineNumber") ? map.getInt("lineNumber") : -1);

      stackTrace[i] = element;
    }

    // The name and reason become two lines of the recorded exception's message.
    Exception exception = new Exception(name + "\n" + reason);
    exception.setStackTrace(stackTrace);

    FirebaseCrashlytics.getInstance().recordException(exception);
  }
}

// Stands in for React Native's native map code: Arguments.createMap()/createArray() make JNI-backed
// WritableNativeMap/WritableNativeArray, whose library cannot load off Android. Under Robolectric they
// give the plain-Java JavaOnlyMap/JavaOnlyArray instead. Enable with
// @Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge").
package stubs.shadows;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}

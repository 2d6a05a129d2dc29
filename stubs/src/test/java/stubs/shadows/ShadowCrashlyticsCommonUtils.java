// Stands in for the string resource com.google.firebase.crashlytics.mapping_file_id that the Crashlytics
// Gradle plugin writes into a host app's build; without it Crashlytics refuses to start. Enable with
// @Config(shadows = ShadowCrashlyticsCommonUtils.class).
package stubs.shadows;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.firebase.crashlytics.internal.common.CommonUtils", isInAndroidSdk = false)
public class ShadowCrashlyticsCommonUtils {

    @Implementation
    protected static String getMappingFileId(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }
}

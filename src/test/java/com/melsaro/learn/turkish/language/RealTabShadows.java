/*
 * Robolectric shadows that let the framework's own tab code run under test. The TabHost and
 * TabSpec shadows define no methods, so their real methods run. The activity shadow reads each
 * activity's real parent. The chain ActivityShadow, ActivityGroupShadow, TabActivityShadow mirrors
 * the framework's class hierarchy. A static stub answers the SDK sandbox check with false.
 */
package com.melsaro.learn.turkish.language;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Replace Robolectric's fake TabActivity and TabHost so that the framework's own tab code runs:
 * the tabs' activities are started for real inside Main, as on a device.
 */
public class RealTabShadows {
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(Activity.class)
    public static class ActivityShadow extends ShadowActivity {
        @RealObject
        Activity realActivity;

        @Implementation
        protected Activity getParent() {
            // Reads the framework's own parent field, so an activity started inside a tab reports
            // its hosting activity.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ActivityShadow {
    }

    /**
     * Extending ActivityGroupShadow carries the getParent override down to TabActivity.
     */
    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class SandboxAuthorityShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Every intent is reported as not a sandbox intent, so launches take the ordinary
            // activity path; the shadow applies only from API 34 up.
            return false;
        }
    }
}

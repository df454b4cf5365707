/*
 * Starts whatever activity the manifest's launcher intent names and checks that it is the instance
 * AppActivity.getContext returns, that it carries the app_name title and that the app icon is the
 * icon drawable.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbelia.youybs.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherIntentStartsAppActivityWithItsResources() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent rather than being named here, so the test fails
        // if the manifest launches some other activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        assertSame(activity, AppActivity.getContext());
        assertEquals(app.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals(R.drawable.icon, app.getApplicationInfo().icon);
    }
}

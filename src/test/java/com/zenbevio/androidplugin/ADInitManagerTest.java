/*
 * Checks that setActivity initialises the shared Universal Image Loader and that initSDK logs its
 * success message under the tag "SDKInit".
 */
package com.zenbevio.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ADInitManagerTest {
    @Test
    public void setActivityInitialisesTheImageLoaderAndInitSdkLogsSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Destroying the loader first makes isInited prove that setActivity did the initialising.
        ImageLoader.getInstance().destroy();
        ADInitManager init = new ADInitManager();
        init.setActivity(activity);
        assertTrue(ImageLoader.getInstance().isInited());
        init.initSDK();
        assertEquals("suceess", ShadowLog.getLogsForTag("SDKInit").get(0).msg);
    }
}

/*
 * Prepares the shared image loader and starts the ad SDK. setActivity must run first: it stores
 * the activity and initializes the ImageLoader singleton that the banner code uses to fetch
 * images. initSDK then needs that activity's Application. The init callback only logs success or
 * the error.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.util.Log;

import com.kwad.sdk.core.imageloader.core.ImageLoader;
import com.kwad.sdk.core.imageloader.core.ImageLoaderConfiguration;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

public class ADInitManager{
	private static Activity _activity;

	public ADInitManager(){
		
	}

	public void setActivity(Activity val) {
		_activity = val;
        // The banner code's image loads go through this singleton, so it has to be initialized
        // before any banner loads.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(_activity));
	}

	public void initSDK() {
        VivoAdManager.getInstance().init(_activity.getApplication(), "YOUR_VIVO_APP_ID", new VInitCallback() {

            @Override
            public void suceess() {
                Log.i("SDKInit","suceess");
            }

            @Override
            public void failed(VivoAdError error) {

                Log.i("SDKInit","failed: "+error.toString());
            }
        });
    }
}

/*
 * Stand-in for the vivo ad SDK (an ad service, not rebuilt here): init answers at once, with
 * success for an application and an app id, else with a failure.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId, VInitCallback callback) {
        if (application == null || TextUtils.isEmpty(appId)) {
            callback.failed(new VivoAdError(-1, "no application or app id"));
        } else {
            callback.suceess();
        }
    }
}

package com.zenbevio.androidplugin;

/**
 * Ad type codes, as NativeResponse.getAdType() returns them. Any other code is an app ad.
 */
public final class VAdType {
    public static final int AD_WEBSITE = 1;
    public static final int AD_RPK = 2;

    private VAdType() {
    }
}

/*
 * Replacement for the image loader bundled in another ad SDK (not served): only the member that
 * the plug-in calls, handing on to the served Universal Image Loader.
 */
package com.kwad.sdk.core.imageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
    }
}

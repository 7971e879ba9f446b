/*
 * Replacement for the image loader bundled in another ad SDK (not served): only the members that
 * the plug-in calls, handing on to the served Universal Image Loader, which loads and shows the
 * image (file://, http:// and the other URIs it reads).
 */
package com.kwad.sdk.core.imageloader.core;

import android.widget.ImageView;

public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoaderConfiguration configuration) {
        loader.init(configuration.configuration);
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }
}

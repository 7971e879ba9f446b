/*
 * Stand-in for the vivo ad SDK (an ad service, not rebuilt here): one native ad. Whoever fills
 * the ad network's inventory (VivoNativeAd.queue) sets the public fields; the getters are the
 * ones the plug-in calls. registerView reports the ad shown, and a click on the click view (or,
 * without one, the container) reports a click.
 */
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class NativeResponse {
    public String title;
    public String desc;
    public String iconUrl;
    public List<String> imgUrls = new ArrayList<>();
    public int[] imgDimensions = {0, 0};
    public int materialMode;
    public int adType;
    public int appStatus;
    public Bitmap adLogo;
    public String adMarkUrl;
    public String adMarkText;
    public String adTag;
    /** Set by the load that delivers this ad. */
    public NativeAdListener listener;

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getIconUrl() { return iconUrl; }
    public List<String> getImgUrl() { return imgUrls; }
    public int[] getImgDimensions() { return imgDimensions; }
    public int getMaterialMode() { return materialMode; }
    public int getAdType() { return adType; }
    public int getAPPStatus() { return appStatus; }
    public Bitmap getAdLogo() { return adLogo; }
    public String getAdMarkUrl() { return adMarkUrl; }
    public String getAdMarkText() { return adMarkText; }
    public String getAdTag() { return adTag; }

    public void registerView(VivoNativeAdContainer container, View adView, View clickView) {
        final NativeResponse response = this;
        (clickView != null ? clickView : container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(response);
            }
        });
        listener.onAdShow(this);
    }

    public void registerView(VivoNativeAdContainer container, View adView, View clickView,
                             NativeVideoView videoView) {
        registerView(container, adView, clickView);
    }

    @Override
    public String toString() {
        return "NativeResponse{" + title + ", materialMode=" + materialMode + "}";
    }
}

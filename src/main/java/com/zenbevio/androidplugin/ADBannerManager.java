/*
 * Loads a native ad, preloads its icon, and shows it as a bottom banner on demand, for a Unity
 * game. setActivity sizes the banner, then initBanner builds the request parameters and starts
 * loading. The listener keeps the first response and calls proloadImage. proloadImage loads the
 * icon into a hidden view, and checkProload polls until that image has a size. Unity is then told
 * the banner height, and the banner is shown if a show was already requested. setVisible records
 * the request in isVisible, which checkProload also reads. OnCloseAD removes the banner, clears
 * the response and starts the next load.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.kwad.sdk.core.imageloader.core.ImageLoader;
import com.elrevel.SweetFoodFactory.vivo.R;
import com.unity3d.player.UnityPlayer;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ADBannerManager {
    private String TAG = "banner_ads";
    /**
     * Static, so every instance shares the activity last passed to setActivity.
     */
    private static Activity _activity;

    private NativeAdParams.Builder builder;
    private VivoNativeAdContainer nativeView = null;
    private NativeResponse mNativeResponse = null;
    private FrameLayout.LayoutParams bannerLayoutParams;
    private boolean isVisible = false;
    private int bannerWidth;
    private int bannerHeight;
    private View imgView = null;
    private AQuery mAQuery;

    private VivoNativeAd mVivoNativeAd;
    /**
     * Any empty result or load failure schedules another initAd, so loading keeps retrying with no
     * limit.
     */
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeResponse> responses) {
            Log.i(TAG, "onADLoaded : " + responses);
            // Only the first response is used; a list holding just a null entry counts as empty.
            if (responses != null&&responses.size() > 0&&responses.get(0) != null) {
                mNativeResponse = responses.get(0);
                proloadImage();
            } else {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each retry makes its own Timer; cancelling it inside its single task
                        // ends that timer's background thread.
                        timer.cancel();
                        initAd();
                    }
                }, 2000);
            }
        }

        @Override
        public void onNoAD(AdError error) {
            Log.i(TAG, "onNoAD : " + error);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    initAd();
                }
            }, 8000);
        }

        @Override
        public void onClick(NativeResponse response) {
            Log.i(TAG, "onClick : " + response);
        }

        @Override
        public void onAdShow(NativeResponse response) {
            Log.i(TAG, "onAdShow : " + response);
        }
    };


	/**
	 * Must be called before initBanner, since loading and the banner view both need the activity.
	 */
	public void setActivity(Activity val) {
        _activity = val;
        mAQuery = new AQuery(_activity);
        Point size = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(size);
        // Landscape screens get a narrower banner
        bannerWidth = Math.round((size.x > size.y ? size.x / 2.5f : size.x));
        // Height is width / 6.4. For a 2400x1080 landscape screen, width is 2400 / 2.5 = 960 and
        // height is 150. For a 1080x2400 portrait screen, width is 1080 and height is
        // round(168.75) = 169.
        bannerHeight = Math.round(bannerWidth / 6.4f);
        bannerLayoutParams = new FrameLayout.LayoutParams(bannerWidth,bannerHeight);
        bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	}

	public ADBannerManager() {

	}

	public void initBanner() {
		Log.i(TAG, "initInterstial");
        // builder must exist before initAd, which calls builder.build() on every load and retry.
        builder = new NativeAdParams.Builder("YOUR_BANNER_POSITION_ID");
        initAd();
	}

	public void initAd() {
        Log.i(TAG, "initAd");
        // A new VivoNativeAd is made for each load and replaces the previous reference.
        mVivoNativeAd = new VivoNativeAd(_activity,builder.build(),mNativeAdListener);
        mVivoNativeAd.loadAd();
    }

    public void proloadImage(){
        // The inflated view fills the screen but is INVISIBLE. It still takes part in layout, so
        // banner_img can be measured while nothing is seen.
        imgView = View.inflate(_activity, R.layout.activity_banner_img, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        _activity.addContentView(imgView,
                params);
        imgView.setVisibility(View.INVISIBLE);
        // An empty icon URL drops this response and requests a new ad at once.
        if (!TextUtils.isEmpty(mNativeResponse.getIconUrl())) {
            // The activity-wide lookup finds the first banner_img in the content views.
            ImageLoader.getInstance().displayImage(mNativeResponse.getIconUrl(),
                    _activity.findViewById(R.id.banner_img));
            checkProload();
        } else {
            cleanImgView();
            initAd();
        }
    }

	/**
	 * The null check makes repeated calls harmless; OnCloseAD and the empty-icon path both call
	 * this.
	 */
	public void cleanImgView(){
        if(imgView != null){
            ((ViewGroup)imgView.getParent()).removeView(imgView);
            imgView = null;
        }
    }

    /**
     * Checks again every 200 ms until banner_img has a positive width and height, with no limit on
     * attempts.
     */
    public void checkProload(){
        ImageView bgImg = _activity.findViewById(R.id.banner_img);
        if (bgImg.getWidth()>0&&bgImg.getHeight()>0) {
            onBannerSuccess();
            // If a show was requested before loading finished, it is carried out now.
            // This poll runs on a Timer thread, where the image loader sets no image, so the show
            // runs on the UI thread.
            if(isVisible){
                _activity.runOnUiThread(new Runnable() {
                    public void run() {
                        setVisible(true);
                    }
                });
            }
        } else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    checkProload();
                }
            }, 200);
        }
    }


    /**
     * Builds the banner from the current response. It returns early if the hidden icon has not
     * been measured yet, so no banner appears without its image.
     */
    public void onLoadNoneImageAd() {
        Log.i(TAG, "onLoadNoneImageAd : " + mNativeResponse);
        ImageView bgImg = _activity.findViewById(R.id.banner_img);
        if (bgImg == null || bgImg.getWidth() == 0 || bgImg.getHeight() == 0) {
            Log.i(TAG, "checkProload is not over");
            return;
        }
        nativeView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_banner, null);
        ImageView icon = nativeView.findViewById(R.id.iv_icon_banner);
        TextView title = nativeView.findViewById(R.id.tv_title_banner);
        TextView desc = nativeView.findViewById(R.id.tv_desc_banner);
        title.setText(mNativeResponse.getTitle());
        desc.setText(mNativeResponse.getDesc());
        // The icon reuses the drawable already loaded into the hidden view instead of downloading
        // it again.
        icon.setImageDrawable(bgImg.getDrawable());
        renderAdLogoAndTag(mNativeResponse, nativeView);
        // Views can only be added on the UI thread. The close handler is attached after the add
        // because the activity-wide lookup can find the button only once the banner is attached.
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                _activity.addContentView(nativeView, bannerLayoutParams);
                // The close button is optional in the layout; without it, the banner is removed
                // only through hideBanner.
                if(_activity.findViewById(R.id.btn_banenr_close)!=null)
                    mAQuery.id(R.id.btn_banenr_close)
                            .clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OnCloseAD();
                                }
                            });
            }
        });

        // Runs on the calling thread right after the add is posted, without waiting for it.
        mNativeResponse.registerView(nativeView, null, null);
    }

	/**
	 * isVisible keeps the request even when no ad is ready, so checkProload can show the banner
	 * later.
	 */
	public void setVisible(boolean value){
        isVisible = value;
        if(value) {
            showBanner();
        }else{
            hideBanner();
        }
	}

	
	// Shows the banner once an ad response is available
	public void showBanner() {
        // No ad has loaded yet. The request stays in isVisible and is carried out when loading
        // finishes.
        if(mNativeResponse==null){
            Log.i(TAG, "showBanner -> mNativeResponse == null");
            return;
        }
        // Already shown: a second view would be left behind by hide.
        if(nativeView!=null){
            return;
        }
        onLoadNoneImageAd();
		Log.i(TAG, "showBanner");
	}
	
	// Hides the banner if it is currently shown
	public void hideBanner() {
        // Nothing is shown; setVisible has already cleared isVisible.
        if(nativeView==null){
            Log.i(TAG, "hideBanner -> nativeView == null");
            return;
        }
        OnCloseAD();
        Log.i(TAG, "hideBanner");
    }

    /**
     * Picks one ad mark in priority order: the logo bitmap, then the mark image URL loaded into
     * the logo view, then text. The text is the mark text, else the tag, else a fixed default
     * label.
     */
    private void renderAdLogoAndTag(NativeResponse nativeResponse, View view) {
        ImageView adLogo = view.findViewById(R.id.iv_ad_mark_logo_banner);
        TextView adMarkText = view.findViewById(R.id.tv_ad_mark_text_banner);

        Log.i(TAG, "nativeResponse.getAdLogo() : " + nativeResponse.getAdLogo());
        Log.i(TAG, "nativeResponse.getAdMarkUrl() : " + nativeResponse.getAdMarkUrl());

        if (nativeResponse.getAdLogo() != null) {
            adLogo.setVisibility(View.VISIBLE);
            adMarkText.setVisibility(View.GONE);
            adLogo.setImageBitmap(nativeResponse.getAdLogo());
        } else if (!TextUtils.isEmpty(nativeResponse.getAdMarkUrl())) {
            adLogo.setVisibility(View.VISIBLE);
            adMarkText.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(nativeResponse.getAdMarkUrl(), adLogo);
        } else {
            String adMarkTextShow = "";
            if (!TextUtils.isEmpty(nativeResponse.getAdMarkText())) {
                adMarkTextShow = nativeResponse.getAdMarkText();
            } else if (!TextUtils.isEmpty(nativeResponse.getAdTag())) {
                adMarkTextShow = nativeResponse.getAdTag();
            } else {
                adMarkTextShow = "广告";
            }
            adMarkText.setVisibility(View.VISIBLE);
            adLogo.setVisibility(View.GONE);
            adMarkText.setText(adMarkTextShow);
        }
    }

    /**
     * Expects nativeView to be non-null; hideBanner checks this, and the close button exists only
     * while the banner is attached.
     */
    public void OnCloseAD(){
        Log.i(TAG, "OnCloseAD");
        isVisible = false;
        ((ViewGroup)nativeView.getParent()).removeView(nativeView);
        nativeView = null;
        // The response is cleared, so showBanner does nothing until the new load below delivers
        // one.
        mVivoNativeAd = null;
        mNativeResponse = null;
        // Starts preloading the next ad at once, reusing the builder from initBanner.
        initAd();
        onBannerClose();
        cleanImgView();

    }

    /**
     * Pixel sizes set by setActivity; both are zero before it runs.
     */
    public int getBannerHeight(){
        return bannerHeight;
    }
    public int getBannerWidth(){
        return bannerWidth;
    }
    boolean isReady = false;
    /**
     * Sends the height as a string to the Unity object MyADManager, method getBannerHeight.
     */
    public void onBannerSuccess(){
        isReady=true;
        UnityPlayer.UnitySendMessage("MyADManager", "getBannerHeight", String.valueOf(bannerHeight));
    }
    public void onBannerClose(){
        UnityPlayer.UnitySendMessage("MyADManager", "CloseBanner", "");
    }
    /**
     * Sends ShowBanner to the Unity object with an empty argument.
     */
    public void IsBannerReady(){
        UnityPlayer.UnitySendMessage("MyADManager", "ShowBanner", "");
    }
}

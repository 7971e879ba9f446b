/*
 * Loads one native ad at a time through the vivo ad SDK and shows it as a centered card over a
 * full-screen backdrop inside the host activity. setActivity must run before initInterstial, since
 * every inflate, every addContentView and the static dp2px read the stored activity. Loads retry
 * on their own with timers. A large-image ad first preloads its picture into a hidden full-screen
 * view and reports success only once that view has a size; other modes report success at once.
 * showInterstial picks a card layout from the material mode, adds the card hidden, then reveals
 * card and backdrop; the close button removes the card, clears the response and starts the next
 * load.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.kwad.sdk.core.imageloader.core.ImageLoader;
import com.elrevel.SweetFoodFactory.vivo.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ADInterstialManager {

	private String TAG = "inter_ads";
	/**
	 * Static so the static dp2px can reach the display metrics; it stays null until setActivity
	 * runs.
	 */
	private static Activity _activity;
	private VivoNativeAd mVivoNativeAd;
	/**
	 * The card currently attached to the content view, or null when there is none; showInterstial
	 * refuses to build a second card while this is non-null, and OnCloseAD resets it.
	 */
	private VivoNativeAdContainer nativeView = null;
	/**
	 * Full-screen backdrop created by AddBgView; it is made visible together with a card and
	 * hidden again on close.
	 */
	private View nativeBGView = null;
	/**
	 * First ad of the last successful load; its material mode picks both the preload path and the
	 * card layout, and it is null after close until the next load delivers.
	 */
	private NativeResponse mNativeResponse = null;
	/**
	 * Hidden full-screen view holding the preloaded large image; non-null only between
	 * proloadImage and cleanImgView.
	 */
	private View imgView=null;

	/**
	 * Must run before initInterstial; it also attaches the backdrop, so each extra call adds
	 * another backdrop while the earlier one stays in the content view.
	 */
	public void setActivity(Activity activity) {
		_activity = activity;
        mAQuery = new AQuery(_activity);
		AddBgView();
	}
    private AQuery mAQuery;
	private NativeAdParams.Builder builder;
	/**
	 * The builder must exist before initAd, which builds fresh params from it on every retry and
	 * reload.
	 */
	public void initInterstial() {
		Log.i(TAG, "initInterstial");
		builder = new NativeAdParams.Builder("YOUR_NATIVE_AD_POSITION_ID");
		initAd();
	}

	/**
	 * Starts an asynchronous load whose outcome arrives in mNativeAdListener; each call replaces
	 * mVivoNativeAd, and it is called again from the retry timers, from the empty-URL path in
	 * proloadImage and from OnCloseAD.
	 */
	public void initAd() {
		Log.i(TAG, "initAd");
		mVivoNativeAd = new VivoNativeAd(_activity, builder.build(), mNativeAdListener);
		mVivoNativeAd.loadAd();
	}
	
	private NativeAdListener mNativeAdListener = new NativeAdListener() {

		@Override
		public void onADLoaded(List<NativeResponse> list) {
			Log.i(TAG, "onADLoaded : " + list);
			// A null list, an empty list or a null first entry counts as no fill, but it is
			// retried sooner: 2000 ms here against 8000 ms in onNoAD.
			if (list == null || list.size() <= 0 || list.get(0) == null) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Each retry creates its own Timer, so cancelling it inside the task ends
						// that timer's thread after this single run.
						timer.cancel();
						initAd();

					}
				}, 2000);
				return;
			}

			// Only the first response is kept; any further entries in the list are dropped.
			mNativeResponse = list.get(0);
			// Mode 2 is the large-image card, which copies its drawable from the preload view, so
			// success waits until that picture is laid out.
			if(mNativeResponse.getMaterialMode()==2){
				proloadImage();
			}else{
				onInterstitialSuccess();
			}
		}

		@Override
		public void onNoAD(AdError adError) {
			// No fill waits 8000 ms before a new load, with no limit on the number of retries.
			Log.i(TAG, "onNoAD : " + adError);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					initAd();
				}
			}, 8000);
		}

		@Override
		public void onClick(NativeResponse nativeResponse) {
			Log.i(TAG, "onClick : " + nativeResponse);
		}

		@Override
		public void onAdShow(NativeResponse nativeResponse) {
			Log.i(TAG, "onAdShow : " + nativeResponse);
		}
	};
	
	/**
	 * Video card; the NativeVideoView is kept in videoView so that showVideo, called right after
	 * this by showInterstial, can start it.
	 */
	public void onLoadVideo() {
		Log.i(TAG, "onLoadVideo : " + mNativeResponse);
		nativeView = (VivoNativeAdContainer) View.inflate(_activity, R.layout.layout_stream_video, null);
		videoView = nativeView.findViewById(R.id.nvv_video);

		Button btnInstall = nativeView.findViewById(R.id.btn_install);
		TextView tvTitle = nativeView.findViewById(R.id.tv_title);
		
		tvTitle.setText(mNativeResponse.getTitle());

		renderAdLogoAndTag(mNativeResponse, nativeView);


		// The card width is the shorter screen side, e.g. 1080 on a 1080x2340 display in either
		// orientation; the height wraps the content.
		Point p =new Point();
		_activity.getWindowManager().getDefaultDisplay().getSize(p);
		int w=Math.min(p.x,p.y);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity= Gravity.CENTER;
		_activity.addContentView(nativeView, params );

		// The card is added hidden; showInterstial makes it visible only after the close button is
		// wired.
		nativeView.setVisibility(View.GONE);

		// This builder passes the container, the install button and the video view to the
		// response; the other builders pass the container with only the button or with no views
		// besides it.
		mNativeResponse.registerView(nativeView, null, btnInstall,videoView);

	}

	/**
	 * Card for mode -1: title, description and icon but no main image, registered without a
	 * button.
	 */
	public void onLoadNoneImageAd() {
		Log.i(TAG, "onLoadNoneImageAd : " + mNativeResponse);

		nativeView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_stream_no_image, null);

		ImageView ivIcon = nativeView.findViewById(R.id.iv_icon);
		TextView tvTitle = nativeView.findViewById(R.id.tv_title);
		TextView tvDesc = nativeView.findViewById(R.id.tv_desc);
		
		tvTitle.setText(mNativeResponse.getTitle());
		tvDesc.setText(mNativeResponse.getDesc());

        ImageLoader.getInstance().displayImage(mNativeResponse.getIconUrl(), ivIcon);

		renderAdLogoAndTag(mNativeResponse, nativeView);

		Point p =new Point();
		_activity.getWindowManager().getDefaultDisplay().getSize(p);
		int w=Math.min(p.x,p.y);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity= Gravity.CENTER;
		_activity.addContentView(nativeView, params );

		nativeView.setVisibility(View.GONE);

		mNativeResponse.registerView(nativeView, null, null);
	}

	/**
	 * Converts dp with the stored activity's metrics, e.g. 2 dp becomes 6 px at density 3.0, with
	 * the cast truncating any fraction; it throws if setActivity has not run.
	 */
	public static int dp2px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, _activity.getResources().getDisplayMetrics());
	}

	public void onLoadMultiImageAd() {
		Log.i(TAG, "onLoadMultiImageAd : " + mNativeResponse);
		
		final NativeResponse nativeResponse = mNativeResponse;
		nativeView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_stream_multi_image, null);

		final LinearLayout llMultiImage = nativeView.findViewById(R.id.ll_multi_image);
		final ImageView ivImage = nativeView.findViewById(R.id.iv_image);
		final ImageView ivImage1 = nativeView.findViewById(R.id.iv_image1);
		final ImageView ivImage2 = nativeView.findViewById(R.id.iv_image2);

		final LinearLayout llAppInfo = nativeView.findViewById(R.id.ll_app_info);
		final TextView tvAppTitle = nativeView.findViewById(R.id.tv_app_title);
		final Button btnInstall = nativeView.findViewById(R.id.btn_install);
		// Sizes are read after the first layout pass, because llMultiImage has no measured width
		// before then.
		nativeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the sizing runs only once; below API 16 the older
				// removeGlobalOnLayoutListener name is used.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
					nativeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}else{
					nativeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				int width = nativeResponse.getImgDimensions()[0];
				int height = nativeResponse.getImgDimensions()[1];
				// Three equal columns from the row width minus 2 dp, then the height from the
				// image aspect ratio: a 1082 px row at density 3 gives (1082 - 6) / 3 = 358 px
				// wide, and a 228x150 image gives round(358 / 228 * 150) = 236 px high.
				int targetWidth = (llMultiImage.getMeasuredWidth() - dp2px(2)) / 3;
				int targetHeight = Math.round((float) targetWidth / width * height);
			
				LinearLayout.LayoutParams lpParams = (LinearLayout.LayoutParams) ivImage.getLayoutParams();
				lpParams.width = targetWidth;
				lpParams.height = targetHeight;
				ivImage.setLayoutParams(lpParams);
				
				lpParams = (LinearLayout.LayoutParams) ivImage1.getLayoutParams();
				lpParams.width = targetWidth;
				lpParams.height = targetHeight;
				ivImage1.setLayoutParams(lpParams);
				
				lpParams = (LinearLayout.LayoutParams) ivImage2.getLayoutParams();
				lpParams.width = targetWidth;
				lpParams.height = targetHeight;
				ivImage2.setLayoutParams(lpParams);
				
				// Indexes 0 to 2 are read, so this layout needs at least three image URLs.
				ImageLoader.getInstance().displayImage(nativeResponse.getImgUrl().get(0),ivImage);
				ImageLoader.getInstance().displayImage(nativeResponse.getImgUrl().get(1),ivImage1);
				ImageLoader.getInstance().displayImage(nativeResponse.getImgUrl().get(2),ivImage2);
			}
		});
		// Website ads hide the whole app-info row, RPK ads keep the title but hide the button, and
		// other types get a button background chosen by app status.
		if(nativeResponse.getAdType() == VAdType.AD_WEBSITE) {
			llAppInfo.setVisibility(View.GONE);
		} else {
			tvAppTitle.setText(nativeResponse.getTitle());

			if (nativeResponse.getAdType() == VAdType.AD_RPK) {
				btnInstall.setVisibility(View.GONE);
			} else {
				setButton(nativeResponse, btnInstall);
			}
		}
		
		renderAdLogoAndTag(nativeResponse, nativeView);

		Point p =new Point();
		_activity.getWindowManager().getDefaultDisplay().getSize(p);
		int w=Math.min(p.x,p.y);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity= Gravity.CENTER;
		_activity.addContentView(nativeView, params );

		nativeView.setVisibility(View.GONE);
		
		nativeResponse.registerView(nativeView, null, btnInstall);
	}

	/**
	 * The preload view is INVISIBLE rather than GONE, so it still takes part in layout and
	 * R.id.img can gain the non-zero size that checkProload polls for.
	 */
	public void proloadImage(){
		imgView = View.inflate(_activity, R.layout.activity_native_img, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity= Gravity.CENTER;
		_activity.addContentView(imgView, params );
		imgView.setVisibility(View.INVISIBLE);
		List<String> listUrl = mNativeResponse.getImgUrl();
		// With no image URL, the preload view is removed and a fresh ad is requested instead.
		if (!listUrl.isEmpty())
		{
			// R.id.img is looked up in the whole activity, so it resolves to the view inside
			// imgView only while that view is attached.
			ImageLoader.getInstance().displayImage(listUrl.get(0),
					_activity.findViewById(R.id.img));
			checkProload();
		}else{
			cleanImgView();
			initAd();
		}
	}
	/**
	 * Does nothing when imgView is already null, so repeated calls only detach once.
	 */
	public void cleanImgView(){
		if (imgView!=null){
			((ViewGroup)imgView.getParent()).removeView(imgView);
			imgView=null;
		}
	}
	/**
	 * Polls every 200 ms, each time on a fresh Timer, until the preloaded image has both width and
	 * height above zero, then reports success once; there is no limit on the number of polls.
	 */
	public void checkProload(){
		ImageView img=_activity.findViewById(R.id.img);
		// Shown between two polls: the large-image card has already removed the preload view.
		if (img==null)
			return;
		if (img.getWidth()>0&&img.getHeight()>0) {
			Log.i(TAG, "checkProload loaded");
			onInterstitialSuccess();
		}else{
			Log.i(TAG, "checkProload not loaded");
			Timer timer = new Timer();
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
	 * Builds the card only when the preloaded image is laid out; otherwise it returns with
	 * nativeView still null, and showInterstial then returns without showing anything.
	 */
	public void onLoadLargeImageAd() {
		Log.i(TAG, "onLoadLargeImageAd : " + mNativeResponse);
		ImageView img=_activity.findViewById(R.id.img);
		if (img==null||img.getWidth()==0||img.getHeight()==0){
			Log.i(TAG, "checkProload is not over");
			return;
		}
		final NativeResponse nativeResponse = mNativeResponse;
		nativeView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_stream_large_image, null);

		final ImageView ivImage = nativeView.findViewById(R.id.iv_image);
		ImageView ivIcon = nativeView.findViewById(R.id.iv_icon);
		
		LinearLayout llAppInfo = nativeView.findViewById(R.id.ll_app_info);
		TextView tvAppTitle = nativeView.findViewById(R.id.tv_app_title);
		final Button btnInstall = nativeView.findViewById(R.id.btn_install);
		TextView tvTitle = nativeView.findViewById(R.id.tv_title);

		nativeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
					nativeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}else{
					nativeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				// The height follows the source aspect ratio at the measured width: 1000 px wide
				// with a 1280x720 image gives round(1000 / 1280 * 720) = 563.
				int width = nativeResponse.getImgDimensions()[0];
				int height = nativeResponse.getImgDimensions()[1];
				int targetWidth = ivImage.getMeasuredWidth();
				int targetHeight = Math.round((float) targetWidth / width * height);
				RelativeLayout.LayoutParams lpParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
				lpParams.height = targetHeight;
				ivImage.setLayoutParams(lpParams);
				
				Log.i(TAG, "nativeResponse.getImgUrl() = " +nativeResponse.getImgUrl().get(0) );
				Log.i(TAG, "width = " +width);
				Log.i(TAG, "height = " +height);
				// reuse the drawable already loaded by proloadImage
				final ImageView imglay=_activity.findViewById(R.id.img);
				ivImage.setImageDrawable(imglay.getDrawable());
				// This has to run after the drawable copy, because the copy reads R.id.img from
				// the view being removed here.
				cleanImgView();
			}
		});
				
		Log.i(TAG, "nativeResponse.getIconUrl() = " + nativeResponse.getIconUrl());
		
		
		// Without an icon URL the icon view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(nativeResponse.getIconUrl())) {
			ImageLoader.getInstance().displayImage(nativeResponse.getIconUrl(), ivIcon);
		}

		// Website ads show the title over the image and hide the app-info row; other types move
		// the title into that row.
		if(nativeResponse.getAdType() == VAdType.AD_WEBSITE) {
			llAppInfo.setVisibility(View.GONE);
			tvTitle.setText(nativeResponse.getTitle());
		} else {
			tvTitle.setVisibility(View.GONE);
			tvAppTitle.setText(nativeResponse.getTitle());

			if (nativeResponse.getAdType() == VAdType.AD_RPK) {
				btnInstall.setVisibility(View.GONE);
			} else {
				setButton(nativeResponse, btnInstall);
			}
		}
		
		renderAdLogoAndTag(nativeResponse, nativeView);


		Point p =new Point();
		_activity.getWindowManager().getDefaultDisplay().getSize(p);
		int w=Math.min(p.x,p.y);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity= Gravity.CENTER;
		_activity.addContentView(nativeView, params );

		nativeView.setVisibility(View.GONE);
		
		nativeResponse.registerView(nativeView, null, btnInstall);
	}
	
	/**
	 * Fallback for any material mode not matched in showInterstial; it reads the first image URL,
	 * so at least one must be present.
	 */
	public void onLoadTinyImageAd() {
		Log.i(TAG, "onLoadTinyImageAd : " + mNativeResponse);
		final NativeResponse nativeResponse = mNativeResponse;
		nativeView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_stream_tiny_image, null);

		ImageView ivImage = nativeView.findViewById(R.id.iv_image);
		TextView tvTitle = nativeView.findViewById(R.id.tv_title);
		ImageLoader.getInstance().displayImage(nativeResponse.getImgUrl().get(0),ivImage);
		tvTitle.setText(nativeResponse.getTitle());

		renderAdLogoAndTag(nativeResponse, nativeView);

		Point p =new Point();
		_activity.getWindowManager().getDefaultDisplay().getSize(p);
		int w=Math.min(p.x,p.y);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity= Gravity.CENTER;
		_activity.addContentView(nativeView, params );

		nativeView.setVisibility(View.GONE);
		
		nativeResponse.registerView(nativeView, null, null);
	}
	
	/**
	 * Status 0 gives the install background, 1 the open background, and any other value the detail
	 * background.
	 */
	private void setButton(NativeResponse response, Button button) {
		switch (response.getAPPStatus()) {
			case 0:
				button.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.bg_install_btn));
				break;
			case 1:
				button.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.bg_open_btn));
				break;
			default:				
				button.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.bg_detail_btn));
				break;
		}
	}
	
	public void showInterstial() {
		// A card already shown would be left behind by close.
		if (mNativeResponse == null || nativeView != null) {
			return;
		}	
		
		// Video is the only mode started right after its card is built.
		if (mNativeResponse.getMaterialMode() == 4) {
			onLoadVideo();
			showVideo();
		} else if (mNativeResponse.getMaterialMode() == -1) {
			onLoadNoneImageAd();
		} else if (mNativeResponse.getMaterialMode() == 1) { // 1 multi-image
			onLoadMultiImageAd();
		} else if (mNativeResponse.getMaterialMode() == 2) { // 2 large-image
			onLoadLargeImageAd();
		} else { // tiny-image
			onLoadTinyImageAd();
		}
		// nativeView stays null only when onLoadLargeImageAd returned early because the preload
		// was not ready.
		if(nativeView==null)
		return ;
		
		// The close button is looked up in the whole activity, which now holds the new card; if no
		// such view exists, no close handler is set here.
		if (_activity.findViewById(R.id.btn_close)!=null)
			mAQuery.id(R.id.btn_close).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OnCloseAD();
					onInterstitialCloseComplete();
				}
			});
		// The card was added after the backdrop, so it sits above it when both become visible.
		nativeBGView.setVisibility(View.VISIBLE);
		nativeView.setVisibility(View.VISIBLE);
	}
	
	private NativeVideoView videoView;

	/**
	 * 播放视频
	 */
	public void showVideo() {
			// Relies on onLoadVideo having just set videoView; the media listener only logs each
			// playback event.
			Log.i(TAG, "showVideo");
			videoView.start();
			videoView.setMediaListener(new MediaListener() {
				@Override
				public void onVideoStart() {
					Log.v(TAG, "onVideoStart");
				}

				@Override
				public void onVideoPause() {
					Log.v(TAG, "onVideoPause");
				}

				@Override
				public void onVideoPlay() {
					Log.v(TAG, "onVideoPlay");
				}

				@Override
				public void onVideoError(VivoAdError vivoAdError) {
					Log.v(TAG, "onVideoError");
				}

				@Override
				public void onVideoCompletion() {
					Log.v(TAG, "onVideoCompletion");
				}

				@Override
				public void onVideoCached() {
					Log.v(TAG, "onVideoCached");
				}
			});
	}
	
	/**
	 * Ad mark priority: a logo bitmap, then a logo URL, then text. The text is the default label
	 * unless the mark text, or failing that the ad tag, is non-empty, and exactly one of logo and
	 * text stays visible.
	 */
	private void renderAdLogoAndTag(NativeResponse nativeResponse, View view) {
		ImageView ivMarkLogo = view.findViewById(R.id.iv_ad_mark_logo);
		TextView tvMarkText = view.findViewById(R.id.tv_ad_mark_text);

		Log.i(TAG, "nativeResponse.getAdLogo() : " +nativeResponse.getAdLogo());
		Log.i(TAG, "nativeResponse.getAdMarkUrl() : " +nativeResponse.getAdMarkUrl());
		if(nativeResponse.getAdLogo() != null) {
			ivMarkLogo.setVisibility(View.VISIBLE);
			tvMarkText.setVisibility(View.GONE);
			ivMarkLogo.setImageBitmap(nativeResponse.getAdLogo());
		} else if (!TextUtils.isEmpty(nativeResponse.getAdMarkUrl())) {
			ivMarkLogo.setVisibility(View.VISIBLE);
			tvMarkText.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(nativeResponse.getAdMarkUrl(), ivMarkLogo);
		} else {
			String adTag = "广告";
			if(!TextUtils.isEmpty(nativeResponse.getAdMarkText())) {
				adTag = nativeResponse.getAdMarkText();
			} else if (!TextUtils.isEmpty(nativeResponse.getAdTag())) {
				adTag = nativeResponse.getAdTag();
			}

			tvMarkText.setVisibility(View.VISIBLE);
			ivMarkLogo.setVisibility(View.GONE);
			tvMarkText.setText(adTag);
		}
	}
	
	/**
	 * Clickable so that touches on the backdrop are consumed while a card is shown, instead of
	 * reaching the views under it.
	 */
	public void AddBgView(){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		nativeBGView = View.inflate(_activity, R.layout.activity_native_bg, null);
		_activity.addContentView(nativeBGView, params );
        nativeBGView.setClickable(true);
		nativeBGView.setVisibility(View.GONE);
	}
	
	/**
	 * Requires an attached card, since it detaches nativeView; it then clears the response, so
	 * showInterstial returns until the next load fills it, and starts that load at once.
	 */
	public void OnCloseAD(){
		((ViewGroup)nativeView.getParent()).removeView(nativeView);
		nativeView = null;
        mVivoNativeAd=null;
        mNativeResponse=null;
		initAd();
		nativeBGView.setVisibility(View.GONE);
	}

	/**
	 * Empty hook called after the close button has torn the card down.
	 */
	public static void onInterstitialCloseComplete(){
	}
	/**
	 * Empty hook called when a load is ready to show; for large images this is after the preload
	 * has been laid out.
	 */
	public static void onInterstitialSuccess(){
	}
}

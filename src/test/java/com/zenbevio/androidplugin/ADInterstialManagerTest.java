/*
 * Checks ADInterstialManager on a 1920x1080 dp landscape screen. setActivity adds a hidden
 * backdrop as the content root's first child, and each card shown goes after it. queueAd numbers
 * each ad and gives it an icon and three images. show delivers the pending load before calling
 * showInterstial, and close uses the card's close button, which also starts the next load. The
 * tests step through queued ads in order, checking which card each material mode, ad type and app
 * status gets.
 */
package com.zenbevio.androidplugin;

import static com.zenbevio.androidplugin.PluginExample.logged;
import static com.zenbevio.androidplugin.PluginExample.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevel.SweetFoodFactory.vivo.R;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ADInterstialManagerTest {
    private static final String POSITION = "YOUR_NATIVE_AD_POSITION_ID";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private ViewGroup content;
    private ADInterstialManager manager;
    /**
     * Counts queued ads, so each one gets a distinct title "ad N" and distinct file names, and the
     * assertions can tell which ad is on the card.
     */
    private int ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ADInitManager().setActivity(activity);
        manager = new ADInterstialManager();
        manager.setActivity(activity);
        content = activity.findViewById(android.R.id.content);
    }

    private NativeResponse queueAd(int materialMode, int adType, int appStatus) throws Exception {
        ads++;
        NativeResponse ad = PluginExample.ad("ad " + ads, "text " + ads, materialMode, adType, appStatus);
        ad.iconUrl = PluginExample.image(folder.getRoot(), "icon" + ads, 48, 48, 0xFF9800);
        // Three images suit every card type, including the three-image card.
        ad.imgUrls = Arrays.asList(PluginExample.image(folder.getRoot(), "a" + ads, 300, 200, 0x4CAF50),
                PluginExample.image(folder.getRoot(), "b" + ads, 300, 200, 0x2196F3),
                PluginExample.image(folder.getRoot(), "c" + ads, 300, 200, 0xF44336));
        ad.imgDimensions = new int[]{300, 200};
        VivoNativeAd.queue(POSITION, Collections.singletonList(ad));
        return ad;
    }

    /** Delivers the pending load, shows the ad and lets the card lay out. */
    private View show() throws InterruptedException {
        // idle runs the main-looper tasks already due, so a load that has finished is handed over
        // before showInterstial is called.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showInterstial();
        runUntil(() -> false, 200);
        // The newest child of the content root is the card just added above the backdrop.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private void close() {
        activity.findViewById(R.id.btn_close).performClick();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void setActivityAddsAHiddenBackdropAndALargeImageIsPreloaded() throws Exception {
        // The backdrop is the first child, hidden and clickable.
        View backdrop = content.getChildAt(0);
        assertEquals(View.GONE, backdrop.getVisibility());
        assertTrue(backdrop.isClickable());
        queueAd(2, 0, 0);
        manager.initInterstial();
        runUntil(() -> logged("inter_ads", "checkProload loaded") == 1);
        ImageView img = activity.findViewById(R.id.img);
        assertNotNull(img.getDrawable());
        // The preload view has been laid out with a width even though it is not shown.
        assertTrue(img.getWidth() > 0);
        assertFalse(img.isShown());
    }

    @Test
    public void showCentresTheCardOverTheBackdropAndDoesNothingWithoutAnAd() throws Exception {
        manager.showInterstial();
        // With no ad, showInterstial adds nothing, so only the backdrop remains.
        assertEquals(1, content.getChildCount());
        queueAd(3, 0, 0);
        manager.initInterstial();
        View card = show();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
        // The card is 1080 wide and centred on the landscape screen.
        assertEquals(1080, params.width);
        assertEquals(Gravity.CENTER, params.gravity);
        assertTrue(card.isShown());
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        assertEquals("ad 1", text(card, R.id.tv_title));
    }

    @Test
    public void closeButtonRemovesTheCardHidesTheBackdropAndLoadsTheNextAd() throws Exception {
        // Ad 1 is shown first; its close loads ad 2, which the final show must display.
        queueAd(-1, 0, 0);
        queueAd(3, 0, 0);
        manager.initInterstial();
        show();
        close();
        // Closing leaves only the backdrop, hidden again.
        assertEquals(1, content.getChildCount());
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals("ad 2", text(show(), R.id.tv_title));
    }

    @Test
    public void eachMaterialModeGetsItsOwnCard() throws Exception {
        // In order: video, no-image with a tag, three images, large-image website ad, and material
        // mode 7.
        queueAd(4, 0, 0);
        queueAd(-1, 0, 0).adTag = "Sponsored";
        queueAd(1, 0, 0);
        queueAd(2, VAdType.AD_WEBSITE, 0);
        queueAd(7, 0, 0);
        manager.initInterstial();

        assertNotNull(show().findViewById(R.id.nvv_video));
        assertEquals(1, logged("inter_ads", "onVideoPlay"));
        close();

        View card = show();
        assertEquals("ad 2", text(card, R.id.tv_title));
        assertEquals("text 2", text(card, R.id.tv_desc));
        assertEquals("Sponsored", text(card, R.id.tv_ad_mark_text));
        close();

        card = show();
        View row = card.findViewById(R.id.ll_multi_image);
        // Each image is expected to take a third of the row width less 2 pixels, with height kept
        // at 300:200; for example, a 602-pixel row gives width 200 and height round(133.3) = 133.
        int width = (row.getWidth() - 2) / 3;
        for (int id : new int[]{R.id.iv_image, R.id.iv_image1, R.id.iv_image2}) {
            ImageView image = card.findViewById(id);
            assertEquals(width, image.getWidth());
            assertEquals(Math.round(width / 300f * 200), image.getHeight());
            runUntil(() -> image.getDrawable() != null);
            assertNotNull(image.getDrawable());
        }
        close();

        // Ad 4 is a large-image ad, so its preload has to finish before it is shown.
        runUntil(() -> logged("inter_ads", "checkProload loaded") == 1);
        Drawable preloaded = ((ImageView) activity.findViewById(R.id.img)).getDrawable();
        card = show();
        // The card takes over the preloaded drawable, and the hidden preload view is removed.
        assertSame(preloaded, ((ImageView) card.findViewById(R.id.iv_image)).getDrawable());
        assertNull(activity.findViewById(R.id.img));
        // A website ad keeps its app-info row hidden.
        assertEquals(View.GONE, card.findViewById(R.id.ll_app_info).getVisibility());
        assertEquals("ad 4", text(card, R.id.tv_title));
        close();

        card = show();
        assertNotNull(card.findViewById(R.id.iv_image));
        assertNull(card.findViewById(R.id.iv_icon));
        assertEquals("ad 5", text(card, R.id.tv_title));
        // With no mark text or tag, the card falls back to the fixed default mark.
        assertEquals("广告", text(card, R.id.tv_ad_mark_text));
    }

    @Test
    public void appRowAndInstallButtonFollowAdTypeAndAppStatus() throws Exception {
        // In order: a website ad, an RPK ad, then app ads with app status 0, 1 and 9.
        queueAd(1, VAdType.AD_WEBSITE, 0);
        queueAd(1, VAdType.AD_RPK, 0);
        queueAd(1, 0, 0);
        queueAd(1, 0, 1);
        queueAd(1, 0, 9);
        manager.initInterstial();

        assertEquals(View.GONE, show().findViewById(R.id.ll_app_info).getVisibility());
        close();
        View card = show();
        assertEquals("ad 2", text(card, R.id.tv_app_title));
        assertEquals(View.GONE, card.findViewById(R.id.btn_install).getVisibility());
        // One expected colour for each app status above, read from pixel (0, 0) of the install
        // button's background bitmap.
        int[] colours = {0xFF2E7D32, 0xFF1565C0, 0xFFBF360C};
        for (int i = 0; i < colours.length; i++) {
            close();
            Drawable background = show().findViewById(R.id.btn_install).getBackground();
            assertEquals(colours[i], ((BitmapDrawable) background).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void retriesAfterNoAdAndAnEmptyListAndAtOnceForALargeImageAdWithoutImage() throws Exception {
        long start = System.currentTimeMillis();
        manager.initInterstial();
        VivoNativeAd.queue(POSITION, Collections.<NativeResponse>emptyList());
        // A large-image ad with no image URLs cannot be preloaded, so it is expected to be retried
        // at once.
        VivoNativeAd.queue(POSITION, Collections.singletonList(PluginExample.ad("no image", "", 2, 0, 0)));
        queueAd(2, 0, 0);
        runUntil(() -> logged("inter_ads", "checkProload loaded") == 1);
        // The no-ad result and the empty list together delay the loaded preload by at least 10 s.
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals(4, logged("inter_ads", "initAd"));
        // Titled "ad 1" because the ad built directly at the previous step skips queueAd's
        // counter.
        assertEquals("ad 1", text(show(), R.id.tv_app_title));
    }
}

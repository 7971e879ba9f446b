/*
 * Checks ADBannerManager on a 1920x1080 dp landscape screen and, in one test, on a portrait one.
 * setUp runs ADInitManager.setActivity before the banner manager gets the activity. Each test
 * queues ads with queueAd, starts loads with initBanner and uses the running count of
 * getBannerHeight messages to the game as the sign that a load has finished. Assertions read the
 * views under the activity and the Unity log.
 */
package com.zenbevio.androidplugin;

import static com.zenbevio.androidplugin.PluginExample.logged;
import static com.zenbevio.androidplugin.PluginExample.runUntil;
import static com.zenbevio.androidplugin.PluginExample.unityCount;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevel.SweetFoodFactory.vivo.R;
import com.unity3d.player.UnityPlayer;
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
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ADBannerManagerTest {
    /**
     * The inventory key the banner manager loads from, the same one PluginExample queues banners
     * under.
     */
    private static final String POSITION = "YOUR_BANNER_POSITION_ID";

    /**
     * Holds the generated PNG files and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private ADBannerManager banner;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Done first because setActivity initialises the shared image loader, which the banner
        // views need to load their icons.
        new ADInitManager().setActivity(activity);
        banner = new ADBannerManager();
        banner.setActivity(activity);
    }

    private NativeResponse queueAd(String title) throws Exception {
        // The icon URL also serves as the single banner image.
        NativeResponse ad = PluginExample.ad(title, title + " text", 0, 0, 0);
        ad.iconUrl = PluginExample.image(folder.getRoot(), title, 96, 96, 0x3F51B5);
        ad.imgUrls = Collections.singletonList(ad.iconUrl);
        VivoNativeAd.queue(POSITION, Collections.singletonList(ad));
        return ad;
    }

    /**
     * reports is the running total, so waitReady(2) waits for the second finished load; the assert
     * turns a 15 s timeout into a failure.
     */
    private void waitReady(int reports) throws InterruptedException {
        runUntil(() -> unityCount("getBannerHeight") == reports);
        assertEquals(reports, unityCount("getBannerHeight"));
    }

    private String shownTitle() {
        return ((TextView) activity.findViewById(R.id.tv_title_banner)).getText().toString();
    }

    @Test
    public void loadPreloadsTheIconAndReportsTheHeight() throws Exception {
        queueAd("one");
        banner.initBanner();
        waitReady(1);
        // In landscape the first message sent to the game reports a banner height of 120.
        assertEquals("MyADManager.getBannerHeight(120)", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
        ImageView preload = activity.findViewById(R.id.banner_img);
        assertNotNull(preload.getDrawable());
        // The preloaded icon has a drawable but stays off screen until the banner is shown.
        assertFalse(preload.isShown());
    }

    @Test
    public void showAskedBeforeReadyAddsTheBannerAtTheBottomOnceReady() throws Exception {
        NativeResponse ad = queueAd("one");
        // A mark URL makes the logo load through the image loader, after the banner view is
        // already added.
        ad.adMarkUrl = ad.iconUrl;
        banner.initBanner();
        banner.setVisible(true);
        // Asked before the ad is ready, setVisible(true) adds nothing at once.
        assertNull(activity.findViewById(R.id.btn_banenr_close));
        runUntil(() -> activity.findViewById(R.id.iv_ad_mark_logo_banner) != null
                && ((ImageView) activity.findViewById(R.id.iv_ad_mark_logo_banner)).getDrawable() != null);

        // Goes up two parents from the close button to reach the view added to the content root,
        // which carries the FrameLayout parameters.
        View view = (View) activity.findViewById(R.id.btn_banenr_close).getParent().getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The 768x120 landscape size and the 1080x169 portrait size share one ratio: 120 / 768 =
        // 0.15625, and 1080 × 0.15625 = 168.75, which rounds to 169.
        assertEquals(768, params.width);
        assertEquals(120, params.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals("one", shownTitle());
        assertEquals("one text", ((TextView) view.findViewById(R.id.tv_desc_banner)).getText().toString());
        // The banner reuses the preloaded icon's drawable instead of loading it again.
        assertSame(((ImageView) activity.findViewById(R.id.banner_img)).getDrawable(),
                ((ImageView) view.findViewById(R.id.iv_icon_banner)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.iv_ad_mark_logo_banner)).getDrawable());
        assertEquals(View.GONE, view.findViewById(R.id.tv_ad_mark_text_banner).getVisibility());
    }

    @Test
    public void closeButtonAndHideRemoveTheBannerTellTheGameAndLoadTheNextAd() throws Exception {
        queueAd("one");
        queueAd("two");
        queueAd("three");
        banner.initBanner();
        waitReady(1);
        banner.setVisible(true);
        activity.findViewById(R.id.btn_banenr_close).performClick();
        assertNull(activity.findViewById(R.id.btn_banenr_close));
        // A close click also tells the game CloseBanner.
        assertEquals(1, unityCount("CloseBanner"));

        waitReady(2);
        banner.setVisible(true);
        // A second setVisible(true) while showing leaves the same banner, still titled "two".
        banner.setVisible(true);
        assertEquals("two", shownTitle());
        banner.setVisible(false);
        assertNull(activity.findViewById(R.id.btn_banenr_close));
        assertEquals(2, unityCount("CloseBanner"));
        // Hiding again with nothing shown sends no further CloseBanner.
        banner.setVisible(false);
        assertEquals(2, unityCount("CloseBanner"));
        // The hide also started a load, so a third height report follows.
        waitReady(3);
    }

    @Test
    public void landscapeSizeAndReadyQuery() {
        assertEquals(768, banner.getBannerWidth());
        assertEquals(120, banner.getBannerHeight());
        // With no ad loaded yet, the first message the game gets is ShowBanner().
        banner.IsBannerReady();
        assertEquals("MyADManager.ShowBanner()", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
    public void portraitBannerTakesTheFullWidth() {
        assertEquals(1080, banner.getBannerWidth());
        assertEquals(169, banner.getBannerHeight());
    }

    @Test
    public void adMarkPrefersLogoThenMarkUrlThenMarkTextThenAdTag() throws Exception {
        NativeResponse logo = queueAd("logo");
        logo.adLogo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        logo.adMarkUrl = logo.iconUrl;
        NativeResponse url = queueAd("url");
        url.adMarkUrl = url.iconUrl;
        url.adMarkText = "text";
        queueAd("text").adMarkText = "AD";
        queueAd("tag").adTag = "Sponsored";
        queueAd("none");
        // The expected mark for each queued ad in order; null means the logo image is shown and
        // the text is gone. The last entry is the fixed fallback for an ad with no logo, mark URL,
        // mark text or tag.
        String[] marks = {null, null, "AD", "Sponsored", "广告"};
        banner.initBanner();
        for (int i = 0; i < marks.length; i++) {
            waitReady(i + 1);
            banner.setVisible(true);
            ImageView logoView = activity.findViewById(R.id.iv_ad_mark_logo_banner);
            TextView textView = activity.findViewById(R.id.tv_ad_mark_text_banner);
            if (marks[i] == null) {
                assertEquals(View.VISIBLE, logoView.getVisibility());
                assertEquals(View.GONE, textView.getVisibility());
            } else {
                assertEquals(View.GONE, logoView.getVisibility());
                assertEquals(marks[i], textView.getText().toString());
            }
            // Ad 0's bitmap logo is used directly, while ad 1's mark URL loads later, so only that
            // one needs a wait.
            if (i == 0) {
                assertSame(logo.adLogo, ((BitmapDrawable) logoView.getDrawable()).getBitmap());
            } else if (i == 1) {
                runUntil(() -> logoView.getDrawable() != null);
                assertNotNull(logoView.getDrawable());
            }
            // Every banner but the last is closed so that the next queued ad loads.
            if (i < marks.length - 1) {
                activity.findViewById(R.id.btn_banenr_close).performClick();
            }
        }
    }

    @Test
    public void retriesAfterNoAdAndAnEmptyListAndAtOnceForAnAdWithoutIcon() throws Exception {
        long start = System.currentTimeMillis();
        // initBanner runs before anything is queued, so the first load finds no ad, the second
        // gets an empty list, the third an ad without an icon and only the fourth gets "good".
        banner.initBanner();
        VivoNativeAd.queue(POSITION, Collections.<NativeResponse>emptyList());
        queueAd("no icon").iconUrl = null;
        queueAd("good");
        waitReady(1);
        // The two failed loads together delay the result by at least 10 s, while the icon-less ad
        // is retried at once.
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals(4, logged("banner_ads", "initAd"));
        banner.setVisible(true);
        assertEquals("good", shownTitle());
    }
}

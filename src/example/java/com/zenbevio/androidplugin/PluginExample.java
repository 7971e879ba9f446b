/*
 * Builds fake ads with ad() and image(), queues them in VivoNativeAd under the banner and native
 * position ids, then drives ADInitManager, ADBannerManager and ADInterstialManager in the order
 * the game calls them. Each load takes the next queued list. runUntil advances Robolectric's main
 * looper and real time together, so the plug-in's timers and the image loader's threads can
 * finish. unityCount and logged read ShadowLog to learn what happened. report prints only the log
 * entries added since its last call, then names every view under the content root. The tests reuse
 * the static helpers.
 */
package com.zenbevio.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevel.SweetFoodFactory.vivo.R;
import com.unity3d.player.UnityPlayer;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The README's example: plays the part of the game's C# script (the Unity object "MyADManager")
 * on a landscape screen under Robolectric, fills the vivo stand-in's inventory as the ad network
 * would, calls the plug-in in the order the game does and prints what the game receives and what
 * is on screen after each step. Run it with: mvn -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PluginExample {
    /**
     * Host activity; the plug-in adds its views under its android.R.id.content, which report
     * walks.
     */
    private Activity activity;
    /**
     * Cursor into ShadowLog.getLogs(): the index of the first entry report has not printed yet, so
     * each report shows only what the last step caused.
     */
    private int logSeen;

    @Test
    public void playTheGame() throws Exception {
        // setup() takes the activity through create, start and resume, so its content view exists
        // before any manager adds to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = Files.createTempDirectory("ads").toFile();

        // Banners use material mode, ad type and app status 0; only the text, icon and banner
        // image differ between them.
        NativeResponse banner = ad("Sweet Bakery", "Bake cakes all day", 0, 0, 0);
        banner.iconUrl = image(dir, "banner_icon", 96, 96, 0xE91E63);
        banner.imgUrls = Collections.singletonList(image(dir, "banner_img", 640, 100, 0x3F51B5));
        banner.adMarkText = "Ad";
        NativeResponse nextBanner = ad("Candy Match", "Match three sweets", 0, 0, 0);
        nextBanner.iconUrl = image(dir, "banner_icon2", 96, 96, 0x009688);
        // Shares the first banner's image list, so the second banner differs only in icon and
        // text.
        nextBanner.imgUrls = banner.imgUrls;
        // Two separate lists, so the first banner load gets "Sweet Bakery" and the reload after a
        // close gets "Candy Match".
        VivoNativeAd.queue("YOUR_BANNER_POSITION_ID", Collections.singletonList(banner));
        VivoNativeAd.queue("YOUR_BANNER_POSITION_ID", Collections.singletonList(nextBanner));

        // Material mode 2 with a 600x400 image is the large-image card, which initInterstial
        // preloads into a hidden view.
        NativeResponse large = ad("Fruit Farm", "Grow your farm", 2, 0, 1);
        large.imgUrls = Collections.singletonList(image(dir, "large", 600, 400, 0x8BC34A));
        large.imgDimensions = new int[]{600, 400};
        large.iconUrl = image(dir, "large_icon", 48, 48, 0xFF9800);
        // A website ad with three images gets the three-image card, and the tests expect its
        // app-info row to be hidden.
        NativeResponse multi = ad("Pet Shop", "Three cute pets", 1, VAdType.AD_WEBSITE, 0);
        multi.imgUrls = Arrays.asList(image(dir, "m0", 300, 200, 0xF44336),
                image(dir, "m1", 300, 200, 0x4CAF50), image(dir, "m2", 300, 200, 0x2196F3));
        multi.imgDimensions = new int[]{300, 200};
        // No image URLs are set, so imgUrls stays the empty list from NativeResponse.
        NativeResponse video = ad("Racing Cars", "Watch the race", 4, 0, 5);
        VivoNativeAd.queue("YOUR_NATIVE_AD_POSITION_ID", Collections.singletonList(large));
        VivoNativeAd.queue("YOUR_NATIVE_AD_POSITION_ID", Collections.singletonList(multi));
        VivoNativeAd.queue("YOUR_NATIVE_AD_POSITION_ID", Collections.singletonList(video));

        step("ADInitManager setActivity, initSDK");
        ADInitManager init = new ADInitManager();
        init.setActivity(activity);
        init.initSDK();
        report();

        step("ADBannerManager setActivity, initBanner, setVisible(true) before the ad is ready");
        final ADBannerManager bannerManager = new ADBannerManager();
        bannerManager.setActivity(activity);
        bannerManager.initBanner();
        bannerManager.setVisible(true);
        // The first getBannerHeight message marks the end of the first banner load; the fixed 300
        // ms that follows lets the pending show add and lay out the banner.
        runUntil(() -> unityCount("getBannerHeight") == 1);
        // The condition is never true, so this is a plain 300 ms wait on the looper and the clock.
        runUntil(() -> false, 300);
        report();

        step("ADBannerManager getBannerWidth, getBannerHeight, IsBannerReady");
        System.out.println("  banner size: " + bannerManager.getBannerWidth() + "x" + bannerManager.getBannerHeight());
        bannerManager.IsBannerReady();
        report();

        step("banner close button");
        // The id is spelled as in the layout resources; a click removes the banner and starts the
        // next load.
        activity.findViewById(R.id.btn_banenr_close).performClick();
        // A second getBannerHeight message means the reload after the close has finished.
        runUntil(() -> unityCount("getBannerHeight") == 2);
        report();

        step("ADBannerManager setVisible(true) with the next ad, then setVisible(false)");
        bannerManager.setVisible(true);
        runUntil(() -> false, 300);
        report();
        bannerManager.setVisible(false);
        runUntil(() -> false, 300);
        report();

        step("ADInterstialManager setActivity, initInterstial (large image, preloaded)");
        final ADInterstialManager interstitial = new ADInterstialManager();
        interstitial.setActivity(activity);
        interstitial.initInterstial();
        // The plug-in logs "checkProload loaded" once the large image is in its hidden preload
        // view.
        runUntil(() -> logged("inter_ads", "checkProload loaded") == 1);
        report();

        // Each pass shows one of the three queued native ads and closes it, which loads the next;
        // after the third close nothing is left, so the call after the loop has no ad.
        for (int i = 0; i < 3; i++) {
            step("ADInterstialManager showInterstial");
            interstitial.showInterstial();
            runUntil(() -> false, 300);
            report();
            step("interstitial close button");
            activity.findViewById(R.id.btn_close).performClick();
            runUntil(() -> false, 300);
            report();
        }
        step("ADInterstialManager showInterstial with no ad loaded");
        interstitial.showInterstial();
        report();
    }

    /**
     * Sets only the text and type fields; callers add image URLs, and imgDimensions keeps its {0,
     * 0} default unless they set it.
     */
    static NativeResponse ad(String title, String desc, int materialMode, int adType, int appStatus) {
        NativeResponse ad = new NativeResponse();
        ad.title = title;
        ad.desc = desc;
        ad.materialMode = materialMode;
        ad.adType = adType;
        ad.appStatus = appStatus;
        return ad;
    }

    /** Writes a one-colour PNG file and gives its file:// URL. */
    static String image(File dir, String name, int width, int height, int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha, so rgb is taken as a 24-bit colour such as 0xE91E63.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(dir, name + ".png");
        ImageIO.write(image, "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /** How many times the game has received MyADManager.method so far. */
    static int unityCount(String method) {
        // The Unity class logs "object.method(message)", so the prefix
        // "MyADManager.getBannerHeight(" counts every call whatever its argument, and the "("
        // stops a longer method name with the same start from matching.
        return logged(UnityPlayer.TAG, "MyADManager." + method + "(");
    }

    /** How many messages under this tag the plug-in has logged that start with this text. */
    static int logged(String tag, String start) {
        int count = 0;
        // Only entries under this tag are counted, and a message must start with the text, not
        // just contain it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                count++;
            }
        }
        return count;
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // 15 seconds of wall time is enough for the retries the tests wait through, which take at
        // least 10 seconds.
        runUntil(done, 15000);
    }

    /** Lets the main looper and the plug-in's timers run until done, or for at most maxMillis. */
    static void runUntil(BooleanSupplier done, long maxMillis) throws InterruptedException {
        // The limit is wall-clock time; the condition is checked before each slice, so a condition
        // that is already true returns at once.
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves Robolectric's clock on 20 ms and runs main-looper tasks that fall due,
            // such as delayed retries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Real sleep gives the image loader's background threads time to decode and post their
            // results.
            Thread.sleep(20);
        }
    }

    private static void step(String what) {
        System.out.println();
        System.out.println("== " + what);
    }

    /** Prints what the game got since the last report and the views added to the screen. */
    private void report() {
        // All tags come back in logging order; the loop moves logSeen forward so nothing is
        // printed twice.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logSeen < logs.size(); logSeen++) {
            ShadowLog.LogItem item = logs.get(logSeen);
            if (item.tag.equals(UnityPlayer.TAG)) {
                System.out.println("  Unity got: " + item.msg);
            } else if (item.tag.equals("SDKInit") || item.tag.endsWith("_ads")) {
                System.out.println("  plug-in log: " + item.tag + ": " + item.msg);
            }
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The first id found decides the label, so the preload views are tested before the
            // cards whose ids could also sit inside them; a child with none of these ids is the
            // interstitial backdrop.
            String what = child.findViewById(R.id.banner_img) != null ? "banner preload view"
                    : child.findViewById(R.id.img) != null ? "interstitial preload view"
                    : child.findViewById(R.id.btn_banenr_close) != null ? "banner"
                    : child.findViewById(R.id.nvv_video) != null ? "video card"
                    : child.findViewById(R.id.ll_multi_image) != null ? "three-image card"
                    : child.findViewById(R.id.tv_desc) != null ? "no-image card"
                    : child.findViewById(R.id.iv_icon) != null ? "large-image card"
                    : child.findViewById(R.id.btn_close) != null ? "tiny-image card" : "backdrop";
            // Appends the text of whichever title views inside this child are on screen.
            for (int id : new int[]{R.id.tv_title_banner, R.id.tv_title, R.id.tv_app_title}) {
                View text = child.findViewById(id);
                if (text != null && text.isShown()) {
                    what += " \"" + ((TextView) text).getText() + "\"";
                }
            }
            // isShown is false if the view or any ancestor is not visible, so a hidden preload
            // view prints "hidden" even though it has a size.
            System.out.println("  on screen: " + what + ", " + (child.isShown() ? "visible" : "hidden")
                    + ", " + child.getWidth() + "x" + child.getHeight());
        }
    }
}

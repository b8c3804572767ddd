/*
 * Tests that parse each ad network spec with Yacc into a Network, initialise it on a fresh
 * activity, and check which banner class lands in the wrapper. The helper also checks that the
 * first interstitial request returns false, the second returns true, and that the hide callback
 * then runs exactly once.
 */
package com.quaberio.cn1diloti.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.quaberio.cn1diloti.ads.api.lexer.Yacc;
import com.quaberio.cn1diloti.ads.manager.network.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Network specs parsed into networks, each showing its banner, and its interstitial at the second
 * chance.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {

    /**
     * The callback counts its calls in an AtomicInteger, so the check after the interstitial can
     * assert that it ran exactly once.
     */
    private static void showsBannerAndInterstitial(String spec, String bannerClass) throws Exception {
        Network network = new Yacc(spec).parse().calcAdNetwork();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout wrapper = new FrameLayout(activity);
        activity.setContentView(wrapper);
        final AtomicInteger hidden = new AtomicInteger();
        // The spec is used as the assertion message, so a failure names the network.
        assertTrue(spec, network.init(activity, wrapper, hidden::incrementAndGet));
        // One second of looper time lets the network add its banner to the wrapper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(spec, bannerClass, wrapper.getChildAt(0).getClass().getName());
        // The first request returns false and the second returns true, so the interstitial is
        // shown only on the second chance.
        assertFalse(spec, network.triggerInterstitialAd());
        assertTrue(spec, network.triggerInterstitialAd());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(spec, 1, hidden.get());
    }

    @Test
    public void eachNetworkShowsItsBannerAndInterstitial() throws Exception {
        showsBannerAndInterstitial("ADMOB", "com.google.android.gms.ads.AdView");
        showsBannerAndInterstitial("FAN", "com.facebook.ads.AdView");
        showsBannerAndInterstitial("HEYZAP", "com.heyzap.sdk.ads.BannerAdView");
        showsBannerAndInterstitial("REVMOB", "com.revmob.ads.banner.RevMobBanner");
    }

    @Test
    public void aCombinedSpecTakesTheBannerFromOneAndTheInterstitialFromTheOther() throws Exception {
        // FAN's banner is expected here, while the interstitial checks run against the HEYZAP part
        // of the spec.
        showsBannerAndInterstitial("FAN(BANNER);HEYZAP(INTERSTITIAL)", "com.facebook.ads.AdView");
    }

    @Test
    public void aSpecWithOnlyAnInterstitialPlacesNoBanner() throws Exception {
        Network network = new Yacc("ADMOB(INTERSTITIAL)").parse().calcAdNetwork();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no banner in the spec, init returns false. The callback is null because nothing is
        // expected to call it.
        assertFalse(network.init(activity, new FrameLayout(activity), null));
    }
}

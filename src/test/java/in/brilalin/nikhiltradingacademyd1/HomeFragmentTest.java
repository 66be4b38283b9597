/*
 * Robolectric tests of the Home tab, driven through the launcher activity: the URL it loads online
 * and offline, which links its web client hands to other apps, and pull-to-refresh.
 */
package in.brilalin.nikhiltradingacademyd1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Home's page when no token is stored; the token parameter ends empty.
     */
    private static final String HOME = "https://webpages1.learnportal.example/home.aspx?username=asha&token=";

    @Test
    public void onlineHomeAsksForTheUsersPageWithTheStoredTokenEncoded() {
        // The token must be stored before sign-in, because Home loads its page as soon as it
        // shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .edit().putString("token", "ab:c/d e").commit();

        login app = AppDriver.signIn("asha k");

        // Both values are percent-encoded: the space becomes %20, the colon %3A and the slash %2F,
        // so they cannot break the query.
        assertEquals("https://webpages1.learnportal.example/home.aspx?username=asha%20k&token=ab%3Ac%2Fd%20e",
                AppDriver.loadedUrl(app));
    }

    @Test
    public void offlineHomeShowsTheAssetPage() {
        login app = AppDriver.signIn("asha");
        // Going offline after sign-in means that only the Home reopened below sees no network.
        AppDriver.goOffline();

        AppDriver.openTab(app, R.id.home);

        assertEquals("file:///android_asset/html/temp/home.html", AppDriver.loadedUrl(app));
    }

    @Test
    public void phoneAndMessengerLinksOpenOutsideWhileOtherLinksStay() {
        login app = AppDriver.signIn("asha");
        WebView webView = AppDriver.webView(app);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity activity = shadowOf(app);

        // Each link must be claimed (true) and turned into a VIEW intent that carries the same
        // URI.
        for (String link : new String[] {"tel:+911234567890", "tg:resolve?domain=portal"}) {
            assertTrue(link, client.shouldOverrideUrlLoading(webView, link));
            Intent intent = activity.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(link), intent.getData());
        }
        // An ordinary web link returns false, so the WebView loads it itself and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://webpages1.learnportal.example/course.aspx"));
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void intentLinksOpenTheIntentTheyDescribe() {
        login app = AppDriver.signIn("asha");
        WebView webView = AppDriver.webView(app);

        // An intent: URI is parsed into the intent it describes: its scheme and path form the
        // data, and its package is set on the intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://chat/#Intent;scheme=whatsapp;package=com.whatsapp;end"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("whatsapp://chat/"), intent.getData());
        assertEquals("com.whatsapp", intent.getPackage());
    }

    @Test
    public void linksNoAppCanOpenLeaveTheAppRunning() {
        login app = AppDriver.signIn("asha");
        WebView webView = AppDriver.webView(app);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // With activity checks on, starting an activity that has no handler throws; the client
        // must still claim both links without crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+911234567890"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tg:resolve?domain=portal"));
    }

    @Test
    public void pullToRefreshReloadsAndTheSpinnerStops() {
        login app = AppDriver.signIn("asha");
        WebView webView = AppDriver.webView(app);
        // Loading a blank page first means the home URL seen afterwards comes from the refresh.
        webView.loadUrl("about:blank");

        SwipeRefreshLayout swipe = AppDriver.pullToRefresh(app, R.id.swiperefresh);

        assertEquals(HOME, AppDriver.loadedUrl(app));
        assertFalse(swipe.isRefreshing());
        // The spinner is restarted to check that a finished page load also stops it.
        swipe.setRefreshing(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME);
        assertFalse(swipe.isRefreshing());
    }
}

/*
 * Robolectric tests of the Shorts and Library tabs: the URLs they load online and offline,
 * pull-to-refresh on each tab's own refresh layout, and the back key walking the page history.
 */
package in.brilalin.nikhiltradingacademyd1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortsAndLibraryTest {
    private static final String SHORTS = "https://webpages1.learnportal.example/swap.aspx?username=asha%20k";
    /**
     * Neither tab URL carries a token, unlike Home's.
     */
    private static final String LIBRARY = "https://webpages1.learnportal.example/settings.aspx?username=asha%20k";

    @Test
    public void onlineTabsAskForTheUsersPagesAndLibraryTakesTheNameFromItsHost() {
        login app = AppDriver.signIn("asha k");

        AppDriver.openTab(app, R.id.swap);
        assertEquals(SHORTS, AppDriver.loadedUrl(app));

        AppDriver.openTab(app, R.id.statistics);
        assertEquals(LIBRARY, AppDriver.loadedUrl(app));
        LibraryFragment library = (LibraryFragment) app.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // The Library fragment takes the name from its host activity.
        assertEquals("asha k", library.username);
    }

    @Test
    public void offlineTabsShowTheirAssetPages() {
        login app = AppDriver.signIn("asha");
        AppDriver.goOffline();

        AppDriver.openTab(app, R.id.swap);
        assertEquals("file:///android_asset/html/snippets.html", AppDriver.loadedUrl(app));

        AppDriver.openTab(app, R.id.statistics);
        // Offline, Library shows the same asset page as Home.
        assertEquals("file:///android_asset/html/temp/home.html", AppDriver.loadedUrl(app));
    }

    @Test
    public void pullToRefreshReloadsEachTabAndTheSpinnerStops() {
        login app = AppDriver.signIn("asha k");
        // Each pair is a tab button and the refresh layout that tab uses; the two tabs use
        // different refresh ids.
        int[][] tabs = {{R.id.swap, R.id.swiperefresh}, {R.id.statistics, R.id.swiperefresh1}};
        String[] pages = {SHORTS, LIBRARY};

        for (int i = 0; i < tabs.length; i++) {
            AppDriver.openTab(app, tabs[i][0]);
            // Blanking the page makes sure the URL checked below comes from the refresh.
            AppDriver.webView(app).loadUrl("about:blank");

            SwipeRefreshLayout swipe = AppDriver.pullToRefresh(app, tabs[i][1]);

            assertEquals(pages[i], AppDriver.loadedUrl(app));
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void releasedBackKeyGoesBackInThePageHistoryWhenThereIsOne() {
        login app = AppDriver.signIn("asha");

        for (int tab : new int[] {R.id.swap, R.id.statistics}) {
            AppDriver.openTab(app, tab);
            WebView webView = AppDriver.webView(app);
            // With only the current page in history there is nothing to go back to, so the key is
            // not taken.
            shadowOf(webView).pushEntryToHistory(AppDriver.loadedUrl(app));
            assertFalse(AppDriver.releaseBack(app));

            shadowOf(webView).pushEntryToHistory("https://webpages1.learnportal.example/lesson.aspx");

            assertTrue(AppDriver.releaseBack(app));
            // The count is one for each tab because each tab shows a fresh WebView, so the count
            // starts again at zero.
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
        }
    }
}

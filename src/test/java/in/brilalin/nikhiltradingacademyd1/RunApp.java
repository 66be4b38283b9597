package in.brilalin.nikhiltradingacademyd1;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: builds the launcher activity, signs in as -Duser=NAME,
 * opens Home, Shorts and Library in turn and prints the URL that each tab's WebView was asked to load.
 * Run it with: mvn test -Dtest=RunApp -Duser=NAME
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        // Without -Duser, the name defaults to guest.
        login app = AppDriver.signIn(System.getProperty("user", "guest"));
        for (int tab : new int[] {R.id.home, R.id.swap, R.id.statistics}) {
            AppDriver.openTab(app, tab);
            // The button label names the tab, and the URL is whichever one that tab's WebView last
            // loaded.
            System.out.println(((Button) app.findViewById(tab)).getText() + ": " + AppDriver.loadedUrl(app));
        }
    }
}

package in.brilalin.nikhiltradingacademyd1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        login app = signIn(System.getProperty("user", "guest"));
        for (int tab : new int[] {R.id.home, R.id.swap, R.id.statistics}) {
            app.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = app.findViewById(R.id.webView);
            System.out.println(((Button) app.findViewById(tab)).getText() + ": " + shadowOf(webView).getLastLoadedUrl());
        }
    }

    /** Starts the app and signs in as the user, as a person would. */
    static login signIn(String user) {
        login app = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) app.findViewById(R.id.etEmail)).setText(user);
        app.findViewById(R.id.btnlogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}

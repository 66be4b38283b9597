package in.brilalin.nikhiltradingacademyd1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app as a person would: through its launcher activity, its buttons and its views. */
class AppDriver {

    /** Starts the app and signs in as the user; Home shows. */
    static login signIn(String user) {
        FirebaseApp.clearInstancesForTest(); // the registry outlives each Robolectric application
        login app = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) app.findViewById(R.id.etEmail)).setText(user);
        app.findViewById(R.id.btnlogin).performClick();
        // This runs the pending fragment commit, so Home's WebView exists before callers look it
        // up.
        idle();
        return app;
    }

    static void openTab(login app, int button) {
        app.findViewById(button).performClick();
        idle();
    }

    static WebView webView(login app) {
        return app.findViewById(R.id.webView);
    }

    static String loadedUrl(login app) {
        return shadowOf(webView(app)).getLastLoadedUrl();
    }

    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is exactly what InternetConnection.checkConnection treats as
        // offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Pulls the tab's page down: the spinner starts and the tab's refresh listener runs. */
    static SwipeRefreshLayout pullToRefresh(login app, int refreshView) {
        SwipeRefreshLayout swipe = app.findViewById(refreshView);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no public way to fire its listener, so its private mListener is
        // read by reflection, and a rename in the library breaks this.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        return swipe;
    }

    /** Releases the back key on the tab's WebView; true when the page took it. */
    static boolean releaseBack(login app) {
        WebView webView = webView(app);
        // The WebView's key listener can only be reached through View's private mListenerInfo
        // holder; if no listener was set, onKey below throws.
        Object listeners = ReflectionHelpers.getField(webView, "mListenerInfo");
        View.OnKeyListener onKey = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        // Only the key release is sent, as a listener acting on ACTION_DOWN alone would not
        // respond.
        boolean taken = onKey.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return taken;
    }

    static void idle() {
        // This runs every queued main-thread task, including fragment transactions and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

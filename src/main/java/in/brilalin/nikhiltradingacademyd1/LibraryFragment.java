/*
 * Shows the portal settings page in a WebView inside a pull-to-refresh layout, adding the stored
 * user name as a query parameter. onCreateView binds the views, copies the user name from the host
 * when it is the login activity, and installs a refresh listener, and onViewCreated performs the
 * first load. Both the first load and each online refresh install a WebViewClient that hides the
 * spinner when a page finishes, enable JavaScript plus file and content access, load the page, and
 * send back-key releases through the handler so the WebView steps back. When offline, both load a
 * bundled asset page instead.
 */
package in.brilalin.nikhiltradingacademyd1;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class LibraryFragment extends Fragment {
    private WebView webView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Local asset page loaded when there is no connection.
     */
    private final String DEFAULT_ERROR_PAGE_PATH = "file:///android_asset/html/temp/home.html";
    /**
     * Set only when the host activity is the login class, otherwise it stays null; the page URL is
     * built from preferences, not from this field.
     */
    public String username;

    /**
     * Bound to the looper of the thread that constructs the fragment; message code 1 steps the
     * WebView back, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    webViewGoBack();
                    break;
            }
        }
    };

    private void webViewGoBack() {
        webView.goBack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_library, container, false);
        webView =rootView.findViewById(R.id.webView);
        // The refresh layout id here is swiperefresh1, unlike swiperefresh in the other fragments.
        swipeLayout = rootView.findViewById(R.id.swiperefresh1);

        // Check if activity is of the correct type
        if (getActivity() instanceof login) {
            // If the host is the login activity, take the user name from it
            login activity = (login) getActivity();
            username = activity.username;
        }

        // Each online refresh repeats the whole setup from onViewCreated, replacing the
        // WebViewClient and key listener with new instances.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetConnection.checkConnection(getActivity().getApplicationContext())) {


                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {

                            if (swipeLayout.isRefreshing())
                                swipeLayout.setRefreshing(false);
                        }

                    });

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowContentAccess(true);
                    // A missing user name defaults to an empty string, which gives ?username= with
                    // no value.
                    SharedPreferences loginData = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    String name = loginData.getString("userName", "");
                    loginData.getString("password", "");

                    webView.loadUrl("https://webpages1.learnportal.example/settings.aspx"+"?username=" + Uri.encode(name) );
                    webView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Key-down events, and presses when there is no history, return false
                            // and go on to the default back handling of the host.
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_UP
                                    && webView.canGoBack()) {
                                // Going back is posted through the handler, so it runs after this
                                // key event has returned.
                                handler.sendEmptyMessage(1);
                                return true;
                            }
                            return false;
                        }
                    });

                } else {
                    // Offline, cookies are synced before the asset page loads.
                    CookieSyncManager.getInstance().startSync();
                    CookieSyncManager.getInstance().sync();
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webView.loadUrl(DEFAULT_ERROR_PAGE_PATH);
                }
                // The spinner is hidden as soon as the load starts; the onPageFinished check only
                // acts if it is still showing then.
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The connection check is given the application context, not the activity.
        if (InternetConnection.checkConnection(getActivity().getApplicationContext())) {

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    if (swipeLayout.isRefreshing())
                        swipeLayout.setRefreshing(false);
                }

            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            SharedPreferences loginData = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String name = loginData.getString("userName", "");
            loginData.getString("password", "");

            // Uri.encode escapes the name so it stays one query value, e.g. a b becomes a%20b.
            webView.loadUrl("https://webpages1.learnportal.example/settings.aspx?username="+Uri.encode(name));
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP
                            && webView.canGoBack()) {
                        handler.sendEmptyMessage(1);
                        return true;
                    }
                    return false;
                }
            });

        } else {
            // Same offline path as in the refresh listener: sync cookies, then show the asset
            // page.
            CookieSyncManager.getInstance().startSync();
            CookieSyncManager.getInstance().sync();
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(DEFAULT_ERROR_PAGE_PATH);
        }
    }
}

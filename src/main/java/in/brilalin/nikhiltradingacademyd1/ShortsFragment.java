/*
 * Shows the portal swap page in a WebView with pull-to-refresh, passing the stored user name, and
 * falls back to a bundled snippets page when offline. onCreateView enables JavaScript and file
 * access, including file-to-file access from file URLs but not universal access, and installs the
 * refresh listener, and onViewCreated performs the first load. Each online load installs a
 * WebViewClient that hides the spinner when a page finishes, a WebChromeClient that takes file
 * chooser requests, and a key listener that routes back-key releases through the handler to go
 * back one page. A refresh repeats that setup with new listener instances.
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ShortsFragment extends Fragment {
    private WebView webView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Bundled page loaded when there is no connection, separate from the asset page used by the
     * other fragments.
     */
    private final String DEFAULT_ERROR_PAGE_PATH = "file:///android_asset/html/snippets.html";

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


        View rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        webView = rootView.findViewById(R.id.webView);
        // This settings object is captured by the refresh listener below and belongs to the same
        // WebView for its whole life.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);  // Allow file-to-file access
        webSettings.setAllowUniversalAccessFromFileURLs(false); // Keep file URLs out of other origins

        // The refresh layout is looked up only after the WebView settings are applied; the order
        // matters only in that both must exist before the listener fires.
        swipeLayout = rootView.findViewById(R.id.swiperefresh);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetConnection.checkConnection(getActivity().getApplicationContext())) {


                    // The WebViewClient does not override link loading, so every link opens inside
                    // this WebView.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {

                            if (swipeLayout.isRefreshing())
                                swipeLayout.setRefreshing(false);
                        }

                    });
                    // Returning true tells the WebView the chooser request was taken, and
                    // filePathCallback is not called here, so no file is passed back to the page.
                    webView .setWebChromeClient(new WebChromeClient() {
                        // For Lollipop 5.0+ Devices
                        @Override
                        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                            return true;
                        }
                    });

                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowContentAccess(true);
                    // A missing user name defaults to an empty string, giving ?username= with no
                    // value.
                    SharedPreferences loginData = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    String name = loginData.getString("userName", "");
                    loginData.getString("password", "");

                    webView.loadUrl("https://webpages1.learnportal.example/swap.aspx?username="+Uri.encode(name));
                    webView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only a back-key release with history is consumed; the key-down event
                            // and presses without history go to the default handling of the host.
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_UP
                                    && webView.canGoBack()) {
                                // Going back is posted through the handler, so it runs after this
                                // key event returns.
                                handler.sendEmptyMessage(1);
                                return true;
                            }
                            return false;
                        }
                    });

                } else {
                    CookieSyncManager.getInstance().startSync();
                    CookieSyncManager.getInstance().sync();
                    // This new local shadows the captured webSettings, but both refer to the same
                    // WebView's settings.
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowContentAccess(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowContentAccess(true);
                    // The snippets page is a file URL, which the file access settings enabled in
                    // onCreateView let it load.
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
            // Same file chooser handling as in the refresh path: the request is accepted but never
            // answered with files.
            webView .setWebChromeClient(new WebChromeClient() {
                // For Lollipop 5.0+ Devices
                @Override
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                    return true;
                }
            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            SharedPreferences loginData = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String name = loginData.getString("userName", "");
            loginData.getString("password", "");

            // Uri.encode keeps the name one query value, e.g. a b&c becomes a%20b%26c.
            webView.loadUrl("https://webpages1.learnportal.example/swap.aspx?username="+Uri.encode(name));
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
            // Offline, cookies are synced before the snippets page loads.
            CookieSyncManager.getInstance().startSync();
            CookieSyncManager.getInstance().sync();
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(DEFAULT_ERROR_PAGE_PATH);
        }
    }
}

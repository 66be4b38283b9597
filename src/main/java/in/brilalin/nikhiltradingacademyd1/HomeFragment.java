package in.brilalin.nikhiltradingacademyd1;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

public class HomeFragment extends Fragment {

    /**
     * Both views are assigned in onCreateView, and every other method here assumes it has already
     * run.
     */
    private WebView webView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Local asset page loaded in place of the portal when there is no connection.
     */
    private final String DEFAULT_ERROR_PAGE_PATH = "file:///android_asset/html/temp/home.html";

    public HomeFragment() {
        // Required empty public constructor
    }
    /**
     * Message code 1 steps the WebView back one page; any other code returns false, meaning
     * unhandled.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 1:
                webViewGoBack();
                return true;
            default:
                return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        webView = rootView.findViewById(R.id.webView);
        swipeLayout = rootView.findViewById(R.id.swiperefresh);

        setupWebView();
        setupSwipeRefreshLayout();

        return rootView;
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true from shouldOverrideUrlLoading keeps the WebView from loading the link
        // itself, while false lets it load inside the page as normal.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:") || url.startsWith("whatsapp:") || url.contains("whatsapp")
                        || url.contains("t.me") || url.contains("youtube") || url.startsWith("intent://")
                        || url.contains("instagram") || url.contains("facebook")) {
                    // Hand telephone, messenger and social links to an external app
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (url.startsWith("intent:")) {
                            // An intent link describes its own intent; open it only in browsable apps
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector leaves the system to pick the
                            // target app from the intent's data and categories alone.
                            intent.setComponent(null);
                            intent.setSelector(null);
                        }
                        startActivity(intent);
                    } catch (ActivityNotFoundException | URISyntaxException e) {
                        // A malformed intent link, or no app on the device opens it
                    }
                    // The link counts as handled even when starting the activity failed, so the
                    // WebView stays on the current page.
                    return true;
                }
                else if (url.startsWith("tg:resolve")) {
                    // Handle Telegram link
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No Telegram app on the device
                    }
                    // Consumed whether or not an app opened it, so the WebView never tries to load
                    // this scheme itself.
                    return true;
                }
                // Every other URL loads inside the WebView.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the pull-to-refresh spinner once any page finishes, if it is still
                // showing.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }

    private void setupSwipeRefreshLayout() {
        swipeLayout.setOnRefreshListener(() -> {
            // Without a connection a refresh only hides the spinner and leaves the current page as
            // it is.
            if (InternetConnection.checkConnection(getActivity())) {
                loadWebViewContent();
            }
            // The spinner is hidden right after the load starts, not when the page finishes.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void loadWebViewContent() {
        // The token arrives asynchronously, so the value read from preferences below is the one
        // saved by an earlier call; on the very first load it is empty, giving token= with no
        // value.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String fcmToken) {
                        // Get the FCM token
                        webView.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                                .edit().putString("token", fcmToken).apply();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // A failure leaves the stored token unchanged, and the page still loads with
                    // whatever token was saved before.
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // An error occurred while retrieving the token.
                    }
                });

        // Retrieve user data from SharedPreferences
        SharedPreferences loginData = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String name = loginData.getString("userName", "");
        String tokenValue = loginData.getString("token", "");
        webView.getSettings().setJavaScriptEnabled(true);
        // Uri.encode escapes reserved characters so values cannot split the query, e.g. the name a
        // b&c becomes a%20b%26c.
        String urlWithParams = "https://webpages1.learnportal.example/home.aspx" + "?username=" + Uri.encode(name)
                + "&token=" + Uri.encode(tokenValue);

        webView.loadUrl(urlWithParams);

    }

    /**
     * Called from the handler on message code 1.
     */
    private void webViewGoBack() {
        webView.goBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so webView and swipeLayout are already set here.
        if (InternetConnection.checkConnection(getActivity())) {


            loadWebViewContent();

        } else {
            // Cookie sync is started only on the offline path, before the asset page loads.
            CookieSyncManager.getInstance().startSync();
            CookieSyncManager.getInstance().sync();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(DEFAULT_ERROR_PAGE_PATH);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On first display onResume follows onViewCreated, so the page is requested once by each
        // method.
        if (InternetConnection.checkConnection(getActivity())) {
            loadWebViewContent();
        } else {
            webView.loadUrl(DEFAULT_ERROR_PAGE_PATH);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

/*
 * Shows a sign-in screen with one text field. When the button is pressed, it records the entered
 * name and turns this same activity into a three-tab screen, where each tab button puts a new
 * fragment into one frame.
 */
package in.brilalin.nikhiltradingacademyd1;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;

public class login extends FragmentActivity {
    public String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments' offline pages and push token need these
        CookieSyncManager.createInstance(this);
        FirebaseApp.initializeApp(this);
        setContentView(R.layout.activity_login);
        EditText etEmail = findViewById(R.id.etEmail);
        findViewById(R.id.btnlogin).setOnClickListener(v -> signIn(etEmail.getText().toString()));
    }

    private void signIn(String name) {
        username = name;
        getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userName", name).apply();
        // The sign-in layout is replaced here, so later view lookups find the main layout's views.
        setContentView(R.layout.activity_main);
        findViewById(R.id.home).setOnClickListener(v -> showTab(new HomeFragment()));
        findViewById(R.id.swap).setOnClickListener(v -> showTab(new ShortsFragment()));
        findViewById(R.id.statistics).setOnClickListener(v -> showTab(new LibraryFragment()));
        // Home shows right after sign-in, without a tap.
        showTab(new HomeFragment());
    }

    private void showTab(Fragment fragment) {
        // Each tap makes a fresh fragment that replaces whatever frame_layout held.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }
}

/*
 * Checks that signing in keeps the name in both the activity field and the userInfo preferences,
 * and that Home then requests the user's page with an empty token.
 */
package in.brilalin.nikhiltradingacademyd1;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signingInStoresTheNameAndOpensTheUsersHomePage() {
        login app = AppDriver.signIn("asha");

        assertEquals("asha", app.username);
        assertEquals("asha", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userName", null));
        assertEquals("https://webpages1.learnportal.example/home.aspx?username=asha&token=", AppDriver.loadedUrl(app));
    }
}

/*
 * Checks that the agreement screen loads a bundled asset page, chosen by the isPolicy extra and
 * the stored language, under the matching title. shows builds the screen and compares the
 * WebView's last loaded URL with the asset path. It then opens that asset to prove it is packaged
 * and starts with '<', and reads the title bar.
 */
package com.gartelio.merchant.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.util.SharedPrefs;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service agreement and the privacy page: the asset page of the app's language, under its title. */
@RunWith(RobolectricTestRunner.class)
public class AgreementAndPolicyActivityTest {

    private static void shows(boolean policy, String page, int title) throws Exception {
        AgreementAndPolicyActivity screen = Robolectric.buildActivity(AgreementAndPolicyActivity.class,
                new Intent().putExtra("isPolicy", policy)).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + page, url);
        try (InputStream html = screen.getAssets().open(page)) {
            // open throws if the asset is missing, and the first byte being '<' shows it is an
            // HTML page rather than an empty file.
            assertEquals('<', html.read());
        }
        assertEquals(screen.getString(title),
                ((TextView) screen.findViewById(R.id.app_common_bar_title_tv)).getText().toString());
    }

    @Test
    public void agreementInTheAppsLanguage() throws Exception {
        shows(false, "moolink_service_en.html", R.string.ms_agreement_title);
        // Storing this value under the language key switches the screen to the page without the
        // _en suffix; with nothing stored it uses the _en page.
        SharedPrefs.getInstance().putString("language", "\u7b80\u4f53\u4e2d\u6587");
        shows(false, "moolink_service.html", R.string.ms_agreement_title);
    }

    @Test
    public void privacyInTheAppsLanguage() throws Exception {
        shows(true, "moolink_privacy_en.html", R.string.ms_policy_title);
        SharedPrefs.getInstance().putString("language", "\u7b80\u4f53\u4e2d\u6587");
        shows(true, "moolink_privacy.html", R.string.ms_policy_title);
    }
}

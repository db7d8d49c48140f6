/*
 * Checks the country-code list in English and in Chinese, where sections come from pinyin
 * initials. The rows helper renders each row fresh and joins header letters and names into one
 * string, so a whole list is compared at once. A tap returns the chosen country only when a
 * requestCode extra was given. The search box filters by name or pinyin, and the letter bar
 * scrolls to a section. The public pick method lets other screens' tests pick a country through
 * the real screen.
 */
package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.util.SharedPrefs;
import com.gartelio.merchant.view.SlideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Country codes: the list in the app's language by initial, search, the letter bar, the choice handed back. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    /** Opens the country screen the caller asked for, taps the named country and hands the result to the caller. */
    public static void pick(Activity caller, String name) {
        // Reads the for-result intent the caller started and builds the country screen from it, so
        // the request code the caller sent arrives unchanged.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, asked.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = countries.findViewById(R.id.lv_country);
        // Every row whose name matches is clicked, with no break after the first.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((CountryEntity) list.getItemAtPosition(i)).getAddressName())) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(countries.isFinishing());
        // Passes the country screen's result code and intent to the caller, as the system would on
        // returning.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    private static CountryCodeActivity open(Intent intent) {
        CountryCodeActivity screen = Robolectric.buildActivity(CountryCodeActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /** The rows as shown: each letter header where it shows, then the names under it. */
    private static String rows(CountryCodeActivity screen) {
        ListView list = screen.findViewById(R.id.lv_country);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate every row fresh, so a header's
            // visibility reflects that row alone: in "C: China Canada" only China's row shows the
            // letter.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.linear_caps).getVisibility() == View.VISIBLE) {
                shown.append(" ").append(((TextView) row.findViewById(R.id.tv_caps)).getText()).append(":");
            }
            shown.append(" ").append(((TextView) row.findViewById(R.id.tv_address)).getText());
        }
        return shown.toString().trim();
    }

    @Test
    public void englishListByInitialAndATapReturnsTheCountryToWhoAsked() {
        CountryCodeActivity screen = open(new Intent().putExtra("requestCode", 2));
        // Names follow the list's own order inside a section, which need not be alphabetical:
        // Indonesia comes before India.
        assertEquals("A: Australia B: Brazil C: China Canada F: France G: Germany H: Hong Kong I: Indonesia India Italy "
                + "J: Japan K: Korea M: Macao Malaysia N: New Zealand P: Philippines R: Russia "
                + "S: Singapore Spain South Africa T: Taiwan Thailand U: United Kingdom United States V: Vietnam",
                rows(screen));
        ListView list = screen.findViewById(R.id.lv_country);
        // Counting from 0 in the list above, position 10 is Japan (A 0, B 1, C 2–3, F 4, G 5, H 6,
        // I 7–9, J 10); the request code 2 becomes the result code.
        list.performItemClick(null, 10, 10);
        assertEquals(2, shadowOf(screen).getResultCode());
        CountryEntity japan = (CountryEntity) shadowOf(screen).getResultIntent().getSerializableExtra("result");
        assertEquals("Japan 81 JP", japan.getAddressName() + " " + japan.getAreaCode() + " " + japan.getCodeShort());
        assertTrue(screen.isFinishing());

        // Without a requestCode the tap still closes the screen, but it sets no result intent.
        CountryCodeActivity unasked = open(new Intent());
        ((ListView) unasked.findViewById(R.id.lv_country)).performItemClick(null, 0, 0);
        assertTrue(unasked.isFinishing());
        assertNull(shadowOf(unasked).getResultIntent());
    }

    @Test
    public void chineseListByPinyinInitialAndSearchByNameOrPinyin() {
        // Switches the stored language preference to the Chinese value; only screens opened after
        // this read it.
        SharedPrefs.getInstance().putString("language", "\u7b80\u4f53\u4e2d\u6587");
        CountryCodeActivity screen = open(new Intent().putExtra("requestCode", 1));
        String rows = rows(screen);
        assertTrue(rows, rows.startsWith("A: \u6fb3\u5927\u5229\u4e9a B: \u5df4\u897f"));
        assertTrue(rows, rows.endsWith("Z: \u4e2d\u56fd \u4e2d\u56fd\u9999\u6e2f \u4e2d\u56fd\u6fb3\u95e8 \u4e2d\u56fd\u53f0\u6e7e"));

        EditText search = screen.findViewById(R.id.edt_search);
        // A pinyin query keeps every name whose pinyin matches, under the same section letter.
        search.setText("zhongguo");
        assertEquals("Z: \u4e2d\u56fd \u4e2d\u56fd\u9999\u6e2f \u4e2d\u56fd\u6fb3\u95e8 \u4e2d\u56fd\u53f0\u6e7e", rows(screen));
        // A one-character query matches names containing it, each still under its own header;
        // clearing the box brings back the exact full list.
        search.setText("\u5927");
        assertEquals("A: \u6fb3\u5927\u5229\u4e9a J: \u52a0\u62ff\u5927 Y: \u610f\u5927\u5229", rows(screen));
        search.setText("");
        assertEquals(rows, rows(screen));
    }

    @Test
    public void theLetterBarJumpsToItsSection() {
        CountryCodeActivity screen = open(new Intent().putExtra("requestCode", 1));
        SlideBar bar = screen.findViewById(R.id.slideBar);
        ListView list = screen.findViewById(R.id.lv_country);
        float letterI = bar.getHeight() * 8.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, letterI, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(7, list.getFirstVisiblePosition());
    }
}

/*
 * Checks the order of BaseActivity's hooks and its registration with MerchantApplication, using
 * two small subclasses. Home records each hook as it runs, and Settings inherits Home unchanged
 * but registers under its own simple name. The test builds both, closes all but Settings by name,
 * and then destroys Settings to see it leave the map.
 */
package com.gartelio.merchant.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gartelio.merchant.application.MerchantApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Screens register with MerchantApplication by simple name, which sign-in and sign-out use to close others.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Home extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getMainContentViewId() {
            calls.add("layout");
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initComponents() {
            // Records whether the layout's text view already exists when components are built,
            // which holds only if the layout from getMainContentViewId was set first.
            calls.add("components " + (findViewById(android.R.id.text1) != null));
        }

        @Override
        protected void initData() {
            calls.add("data");
        }
    }

    public static class Settings extends Home {
    }

    @Test
    public void screensRegisterInOrderAndCloseByName() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
        MerchantApplication app = MerchantApplication.getOrCreateInstance();

        // The order is layout, then components with the view found, then data.
        assertEquals("[layout, components true, data]", home.calls.toString());
        // The map is keyed by simple name, so the nested class registers as Home.
        assertSame(home, app.getActivities().get("Home"));
        app.finishActivitiesExcept("Settings");
        assertTrue(home.isFinishing());
        assertFalse(settings.get().isFinishing());
        settings.pause().stop().destroy();
        // Destroying a screen removes its entry from the map.
        assertFalse(app.getActivities().containsKey("Settings"));
    }
}

package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.help.RequestCodes;
import com.gartelio.merchant.server.Merchants;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a promotion. The screen's time picker offers the range from now to 2019-12-28 as the code writes it, which
 * holds no time; the tests behind it fill the time rows as the picker's callback would.
 */
public class AddActivityActivityTest extends Screens {
    private String phone;
    private AddActivityActivity add;

    @Before
    public void open() {
        phone = Merchants.signedIn();
        add = Robolectric.buildActivity(AddActivityActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) add.findViewById(id)).getText().toString();
    }

    private void fillIn() {
        type(R.id.et_activity_title, "Spring likes");
        type(R.id.et_activity_prize, "A cake");
        type(R.id.et_activity_prize_count, "3");
        type(R.id.et_activity_like_requirement, "10");
    }

    /** Fills a time row the way the picker's callback does (day and time in their own views). */
    private void time(int dayId, int hourId, long fromNowMinutes) {
        Date date = new Date(System.currentTimeMillis() + fromNowMinutes * 60000);
        ((TextView) add.findViewById(dayId)).setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
        ((TextView) add.findViewById(hourId)).setText(new SimpleDateFormat("HH:mm").format(date));
    }

    private String submit() {
        ShadowToast.reset();
        idle();
        tap(add.findViewById(R.id.tv_submit));
        return ShadowToast.getTextOfLatestToast();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static File photo(String name) throws Exception {
        File file = new File(Files.createTempDirectory("photos").toFile(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return file;
    }

    /** Taps the add tile (or the add icon) and a route of the choose dialog; gives the screen started for a result. */
    private ShadowActivity.IntentForResult choose(int route) {
        idle();
        RecyclerView grid = add.findViewById(R.id.recyclerView_product_photo);
        if (grid.getVisibility() == View.VISIBLE) {
            grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_photo).performClick();
        } else {
            add.findViewById(R.id.iv_add).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(route).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(add).getNextStartedActivityForResult();
    }

    private void fromGallery(File... files) {
        ShadowActivity.IntentForResult gallery = choose(R.id.photo);
        ArrayList<ImageItem> selected = new ArrayList<>();
        for (File file : files) {
            ImageItem item = new ImageItem();
            item.imagePath = file.getPath();
            selected.add(item);
        }
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("selectList", selected));
        idle();
    }

    private void fromCamera(File file) {
        ShadowActivity.IntentForResult camera = choose(R.id.camera);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(RequestCodes.REQUEST_CAMERA, camera.requestCode);
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", file.getPath()));
        idle();
    }

    private RecyclerView.ViewHolder tile(int position) {
        RecyclerView grid = add.findViewById(R.id.recyclerView_product_photo);
        idle();
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void thePickerRangeAsWrittenOffersNoTime_soAUserCannotSubmit() throws Exception {
        ActivityTypeActivityTest.deviceAtTheStores();
        ActivityTypeActivityTest.chooseStore(add, phone);
        fillIn();
        fromCamera(photo("poster.png"));

        add.findViewById(R.id.layout_start_time).performClick();
        ViewGroup content = add.findViewById(android.R.id.content);
        View panel = content.getChildAt(content.getChildCount() - 1);
        NumberPicker year = firstWheel(panel);
        assertEquals(2019, year.getMinValue());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), year.getMaxValue());
        withText(panel, add.getString(android.R.string.ok)).performClick();
        assertEquals(null, panel.getParent());
        assertEquals("", text(R.id.tv_activity_start_time_day));

        idle();
        add.findViewById(R.id.layout_end_time).performClick();
        year.setValue(2019);
        ViewGroup wheels = (ViewGroup) year.getParent();
        ((NumberPicker) wheels.getChildAt(1)).setValue(11);
        ((NumberPicker) wheels.getChildAt(2)).setValue(28);
        withText(panel, add.getString(android.R.string.ok)).performClick();
        assertEquals("", text(R.id.tv_activity_end_time_day));

        assertEquals(add.getString(R.string.s_input_activity_start_time), submit());
        assertFalse(add.isFinishing());
        assertTrue(post("adItemGame/list", "status", "-1", "page", "0", "size", "10").contains("\"list\":[]"));
    }

    @Test
    public void behindTheRange_submitPostsThePromotionWithTheKeptPhotosAndReturns() throws Exception {
        ActivityTypeActivityTest.deviceAtTheStores();
        ActivityTypeActivityTest.chooseStore(add, phone);
        fillIn();
        time(R.id.tv_activity_start_time_day, R.id.tv_activity_start_time_hour, 60);
        time(R.id.tv_activity_end_time_day, R.id.tv_activity_end_time_hour, 3 * 24 * 60);
        fromCamera(photo("camera.png"));
        fromGallery(photo("gallery1.png"), photo("gallery2.png"));
        assertEquals(4, ((RecyclerView) add.findViewById(R.id.recyclerView_product_photo)).getAdapter().getItemCount());
        tile(0).itemView.findViewById(R.id.iv_delete).performClick();

        assertEquals(add.getString(R.string.s_activity_submit_success), submit());
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        String list = post("adItemGame/list", "status", "-1", "page", "0", "size", "10");
        int id = Integer.parseInt(list.replaceAll(".*\"id\":(\\d+).*", "$1"));
        String detail = post("adItemGame/detail", "adItemGameId", id);
        assertTrue(detail, detail.contains("\"title\":\"Spring likes\"") && detail.contains("\"gift\":\"A cake\"")
                && detail.contains("\"likeCount\":10") && detail.contains("\"maxCount\":3"));
        assertTrue(detail, detail.contains("camera.png") && detail.contains("gallery2.png"));
        assertFalse(detail, detail.contains("gallery1.png"));
    }

    @Test
    public void eachCheckRefusesInTurnAndNothingIsSent() throws Exception {
        assertEquals(add.getString(R.string.s_input_activity_title), submit());
        type(R.id.et_activity_title, "Spring likes");
        assertEquals(add.getString(R.string.s_input_activity_gift), submit());
        type(R.id.et_activity_prize, "A cake");
        assertEquals(add.getString(R.string.s_input_activity_gift_count), submit());
        type(R.id.et_activity_prize_count, "123456789");
        assertEquals("12345678", text(R.id.et_activity_prize_count));
        assertEquals(add.getString(R.string.s_input_activity_like_count), submit());
        type(R.id.et_activity_like_requirement, "987654321");
        assertEquals("98765432", text(R.id.et_activity_like_requirement));
        assertEquals(add.getString(R.string.s_input_activity_start_time), submit());
        time(R.id.tv_activity_start_time_day, R.id.tv_activity_start_time_hour, 2 * 60);
        assertEquals(add.getString(R.string.s_input_activity_end_time), submit());
        time(R.id.tv_activity_end_time_day, R.id.tv_activity_end_time_hour, 60);
        assertEquals(add.getString(R.string.s_time_judge), submit());
        time(R.id.tv_activity_end_time_day, R.id.tv_activity_end_time_hour, 2 * 60);
        assertEquals(add.getString(R.string.s_activity_relative_merchant), submit());
        ActivityTypeActivityTest.deviceAtTheStores();
        ActivityTypeActivityTest.chooseStore(add, phone);
        assertEquals(add.getString(R.string.s_choose_photo), submit());

        assertFalse(add.isFinishing());
        assertTrue(post("adItemGame/list", "status", "-1", "page", "0", "size", "10").contains("\"list\":[]"));
    }

    @Test
    public void atMostFivePhotos_theGalleryIsAskedForWhatIsLeftAndRemovingOneFreesATile() throws Exception {
        ShadowActivity.IntentForResult gallery = choose(R.id.photo);
        assertEquals(ChoosePhotoActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(RequestCodes.REQUEST_PHOTO, gallery.requestCode);
        assertEquals(5, gallery.intent.getIntExtra("count", 0));
        assertTrue(gallery.intent.getBooleanExtra("multiMode", false));
        fromGallery(photo("1.png"), photo("2.png"), photo("3.png"));
        assertEquals(View.GONE, add.findViewById(R.id.layout_add).getVisibility());
        assertEquals(2, choose(R.id.photo).intent.getIntExtra("count", 0));
        fromCamera(photo("4.png"));
        fromCamera(photo("5.png"));

        RecyclerView grid = add.findViewById(R.id.recyclerView_product_photo);
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, tile(i).itemView.findViewById(R.id.iv_delete).getVisibility());
        }
        tile(2).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, tile(4).itemView.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(1, choose(R.id.photo).intent.getIntExtra("count", 0));
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

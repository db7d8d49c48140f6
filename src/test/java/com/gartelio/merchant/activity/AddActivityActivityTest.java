/*
 * Each test opens a fresh add screen for a signed-in merchant. The helpers then drive it as a user
 * would: type sets the fields, pick turns one wheel in the time panel added to the content view,
 * and choose opens the photo dialog and returns the activity it started. fromGallery and
 * fromCamera feed results back through the same paths a real picker or camera would use. submit
 * returns the toast the screen shows, which is how each check reports a refusal. Saved promotions
 * are checked both in MyActivityListActivity and through the server's adItemGame endpoints.
 */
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
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a promotion: its times picked in the screen's time picker (from now to a year on), its checks and photos. */
public class AddActivityActivityTest extends Screens {
    private String phone;
    private AddActivityActivity add;

    @Before
    public void open() {
        phone = Merchants.signedIn();
        add = Robolectric.buildActivity(AddActivityActivity.class).setup().get();
    }

    /**
     * setText still goes through the field's input filters, which is why the over-long counts
     * typed later come back cut to eight digits.
     */
    private void type(int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) add.findViewById(id)).getText().toString();
    }

    /**
     * Fills only the four text fields; times, store and photos are left to each test.
     */
    private void fillIn() {
        type(R.id.et_activity_title, "Spring likes");
        type(R.id.et_activity_prize, "A cake");
        type(R.id.et_activity_prize_count, "3");
        type(R.id.et_activity_like_requirement, "10");
    }

    /**
     * Taps a time row, turns one wheel of the picker (0 year ... 4 minute) a step up or down as a finger's drag does,
     * and taps OK; gives the time the wheels showed, "yyyy-MM-dd HH:mm".
     */
    private String pick(int rowId, int wheel, int step) {
        idle();
        add.findViewById(rowId).performClick();
        idle();
        ViewGroup content = add.findViewById(android.R.id.content);
        // The time panel is added as the last child of the content view, not as a dialog, so it is
        // found there.
        View panel = content.getChildAt(content.getChildCount() - 1);
        // All five wheels share one parent, in the order year, month, day, hour, minute, so the
        // parent of the first NumberPicker gives index access to each wheel.
        ViewGroup wheels = (ViewGroup) firstWheel(panel).getParent();
        NumberPicker turned = (NumberPicker) wheels.getChildAt(wheel);
        // A third of the wheel's height is one of its three visible rows. A negative scroll moves
        // the wheel one value later per step, so a step of 1 on the year wheel shows the next
        // year, and a step of -1 shows the previous one.
        turned.scrollBy(0, -step * turned.getHeight() / 3);
        int[] shown = new int[5];
        // All five values are read after the turn, because the OK button commits what every wheel
        // shows, not just the one that moved.
        for (int i = 0; i < 5; i++) shown[i] = ((NumberPicker) wheels.getChildAt(i)).getValue();
        withText(panel, add.getString(android.R.string.ok)).performClick();
        // The panel must have been taken off the screen once OK was tapped.
        assertEquals(null, panel.getParent());
        // The month wheel counts from 0, hence the +1. A month value of 0 formats as "01", and an
        // hour of 9 as "09".
        return String.format("%04d-%02d-%02d %02d:%02d", shown[0], shown[1] + 1, shown[2], shown[3], shown[4]);
    }

    private String shownTime(int dayId, int hourId) {
        return text(dayId) + " " + text(hourId);
    }

    /**
     * Toasts are reset first, so a toast from an earlier submit is never mistaken for this one. A
     * null return means the screen showed no toast.
     */
    private String submit() {
        ShadowToast.reset();
        idle();
        tap(add.findViewById(R.id.tv_submit));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A depth-first search that returns the first TextView, including buttons, whose text equals
     * text, or null if there is none.
     */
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

    /**
     * Each photo goes into its own new temp directory. Its file name is what the detail assertions
     * later search for in the server's response.
     */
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
        // Picking a route must close the choose dialog before the next screen opens.
        assertFalse(dialog.isShowing());
        return shadowOf(add).getNextStartedActivityForResult();
    }

    /**
     * Builds the result the gallery screen returns: a "selectList" extra of ImageItems, each
     * holding one file path.
     */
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

    /**
     * The camera screen returns a single path under "IMG_PATH", with the request code that
     * REQUEST_CAMERA set.
     */
    private void fromCamera(File file) {
        ShadowActivity.IntentForResult camera = choose(R.id.camera);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(RequestCodes.REQUEST_CAMERA, camera.requestCode);
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", file.getPath()));
        idle();
    }

    /**
     * The looper is idled first so the grid lays out its latest rows before a holder is looked up.
     */
    private RecyclerView.ViewHolder tile(int position) {
        RecyclerView grid = add.findViewById(R.id.recyclerView_product_photo);
        idle();
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void timesPickedInThePickerAreSubmittedWithTheKeptPhotosAndListedInMyPromotions() throws Exception {
        ActivityTypeActivityTest.deviceAtTheStores();
        // The store is chosen first, because the submit checks run in a fixed order and the
        // merchant check comes after all the fields.
        ActivityTypeActivityTest.chooseStore(add, phone);
        fillIn();
        // Start is moved one hour later and end one year later, so end is after start and the
        // time-order check passes.
        String start = pick(R.id.layout_start_time, 3, 1);
        String end = pick(R.id.layout_end_time, 0, 1);
        assertEquals(start, shownTime(R.id.tv_activity_start_time_day, R.id.tv_activity_start_time_hour));
        assertEquals(end, shownTime(R.id.tv_activity_end_time_day, R.id.tv_activity_end_time_hour));
        fromCamera(photo("camera.png"));
        fromGallery(photo("gallery1.png"), photo("gallery2.png"));
        // Three photos plus the trailing add tile make four items.
        assertEquals(4, ((RecyclerView) add.findViewById(R.id.recyclerView_product_photo)).getAdapter().getItemCount());
        // The detail checks below show that tile 0 held gallery1.png, and that deleting it keeps
        // the other two photos.
        tile(0).itemView.findViewById(R.id.iv_delete).performClick();

        assertEquals(add.getString(R.string.s_activity_submit_success), submit());
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        MyActivityListActivity mine = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        idle();
        View row = ((RecyclerView) mine.findViewById(R.id.recyclerView_activity_list)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spring likes", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The list shows times with seconds, so ":00" is added to the minute-precision times the
        // picker gave.
        assertEquals(start + ":00", ((TextView) row.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals(end + ":00", ((TextView) row.findViewById(R.id.tv_end_time)).getText().toString());
        String list = post("adItemGame/list", "status", "-1", "page", "0", "size", "10");
        // The regex matches the whole response and keeps only the captured digits after an "id":
        // key, which parseInt then reads.
        int id = Integer.parseInt(list.replaceAll(".*\"id\":(\\d+).*", "$1"));
        String detail = post("adItemGame/detail", "adItemGameId", id);
        // The promotion saved on the server must carry the typed title, gift and counts, with like
        // requirement 10 and prize count 3.
        assertTrue(detail, detail.contains("\"title\":\"Spring likes\"") && detail.contains("\"gift\":\"A cake\"")
                && detail.contains("\"likeCount\":10") && detail.contains("\"maxCount\":3"));
        assertTrue(detail, detail.contains("camera.png") && detail.contains("gallery2.png"));
        assertFalse(detail, detail.contains("gallery1.png"));
    }

    @Test
    public void eachCheckRefusesInTurnAndNothingIsSent() throws Exception {
        // Each submit reports only the first check that fails, in the order title, gift, gift
        // count, like count, start, end, time order, merchant and photos; the fields are filled
        // one at a time to walk that order.
        assertEquals(add.getString(R.string.s_input_activity_title), submit());
        type(R.id.et_activity_title, "Spring likes");
        assertEquals(add.getString(R.string.s_input_activity_gift), submit());
        type(R.id.et_activity_prize, "A cake");
        assertEquals(add.getString(R.string.s_input_activity_gift_count), submit());
        type(R.id.et_activity_prize_count, "123456789");
        // The count fields accept at most eight characters, so the ninth digit is dropped.
        assertEquals("12345678", text(R.id.et_activity_prize_count));
        assertEquals(add.getString(R.string.s_input_activity_like_count), submit());
        type(R.id.et_activity_like_requirement, "987654321");
        assertEquals("98765432", text(R.id.et_activity_like_requirement));
        assertEquals(add.getString(R.string.s_input_activity_start_time), submit());
        pick(R.id.layout_start_time, 0, 1);
        assertEquals(add.getString(R.string.s_input_activity_end_time), submit());
        // Moving end one year before now puts it ahead of start, which triggers the time-order
        // refusal.
        pick(R.id.layout_end_time, 0, -1);
        assertEquals(add.getString(R.string.s_time_judge), submit());
        pick(R.id.layout_end_time, 0, 1);
        assertEquals(add.getString(R.string.s_activity_relative_merchant), submit());
        ActivityTypeActivityTest.deviceAtTheStores();
        ActivityTypeActivityTest.chooseStore(add, phone);
        assertEquals(add.getString(R.string.s_choose_photo), submit());

        assertFalse(add.isFinishing());
        // No refused submit reached the server: the merchant's promotion list is still empty.
        assertTrue(post("adItemGame/list", "status", "-1", "page", "0", "size", "10").contains("\"list\":[]"));
    }

    @Test
    public void atMostFivePhotos_theGalleryIsAskedForWhatIsLeftAndRemovingOneFreesATile() throws Exception {
        ShadowActivity.IntentForResult gallery = choose(R.id.photo);
        assertEquals(ChoosePhotoActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(RequestCodes.REQUEST_PHOTO, gallery.requestCode);
        // With no photos yet, the gallery is asked for the full allowance of 5, and multiMode lets
        // it return several.
        assertEquals(5, gallery.intent.getIntExtra("count", 0));
        assertTrue(gallery.intent.getBooleanExtra("multiMode", false));
        fromGallery(photo("1.png"), photo("2.png"), photo("3.png"));
        // Once photos exist, the separate add layout is hidden and the grid's add tile takes its
        // place.
        assertEquals(View.GONE, add.findViewById(R.id.layout_add).getVisibility());
        // Three photos are taken, so 5 - 3 = 2 are left to ask for.
        assertEquals(2, choose(R.id.photo).intent.getIntExtra("count", 0));
        fromCamera(photo("4.png"));
        fromCamera(photo("5.png"));

        RecyclerView grid = add.findViewById(R.id.recyclerView_product_photo);
        // Five photos fill the limit, so no add tile is appended and every tile is a photo with a
        // delete icon.
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, tile(i).itemView.findViewById(R.id.iv_delete).getVisibility());
        }
        tile(2).itemView.findViewById(R.id.iv_delete).performClick();
        // Removing one photo leaves four photos plus the add tile that comes back, so there are
        // still five items. The add tile, at position 4, hides its delete icon.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, tile(4).itemView.findViewById(R.id.iv_delete).getVisibility());
        // With four photos kept, the gallery is asked for just one more.
        assertEquals(1, choose(R.id.photo).intent.getIntExtra("count", 0));
    }

    /**
     * A depth-first search that returns the first NumberPicker under view, or null if there is
     * none.
     */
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

/*
 * Follows the logo flow. The info screen opens UpdateLogoActivity for a result, the logo screen
 * gets a picture from ChoosePhotoActivity or the camera, the picture goes through
 * ImageCropActivity, and committing uploads the cropped file and returns its URL under "hasImg".
 * Results between screens are handed back by hand with receiveResult. The test class subscribes to
 * the default EventBus for the length of each test and keeps the last Event, so an upload's
 * notification can be checked. A separate test covers the chooser's single-selection rule and its
 * refusal of an empty choice.
 */
package com.gartelio.merchant.activity.logo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.AuthenticationActivity;
import com.gartelio.merchant.activity.ChoosePhotoActivity;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.adapter.SelectableImageAdapter;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.server.Merchants;
import com.yongchun.library.view.ImageCropActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Logo: a gallery picture or a camera shot, cropped, previewed and uploaded with user/updateAvatar. */
public class UpdateLogoActivityTest extends Screens {

    /**
     * Only the first test builds the info screen, and tearDown closes it when set.
     */
    private ActivityController<AuthenticationActivity> info;
    /**
     * Holds the last event delivered, and stays null if none is posted.
     */
    private Event posted;

    @Before
    public void setUp() {
        installCameras();
        // The default bus is process-wide. The matching unregister in tearDown keeps this instance
        // from receiving events in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (info != null) info.pause().stop().destroy();
    }

    @Subscribe
    public void onEvent(Event event) {
        posted = event;
    }

    @Test
    public void galleryPictureIsCroppedPreviewedAndUploadedAsTheNewLogo() throws Exception {
        Merchants.signedIn();
        inGallery("shopfront.jpg", Color.RED);
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        tap(info.get(), R.id.rl_logo);
        // The request is captured both to start the logo screen with its intent and to feed the
        // logo screen's result back to the info screen.
        ShadowActivity.IntentForResult toLogo = shadowOf(info.get()).getNextStartedActivityForResult();
        UpdateLogoActivity logo = Robolectric.buildActivity(UpdateLogoActivity.class, toLogo.intent).setup().get();

        tap(logo, R.id.tv_upload);
        pickFirst(logo);
        // crop returns the path of the cropped file, which is later compared byte for byte with
        // what the server serves.
        String cropped = crop(logo);
        assertNotNull(((ImageView) logo.findViewById(R.id.iv_store_photo)).getDrawable());
        tap(logo, R.id.tv_commit);

        assertTrue(logo.isFinishing());
        shadowOf(info.get()).receiveResult(toLogo.intent, shadowOf(logo).getResultCode(), shadowOf(logo).getResultIntent());
        // The returned URL must also become the user's avatar in UserInfoManager.
        String avatar = shadowOf(logo).getResultIntent().getStringExtra("hasImg");
        assertEquals(avatar, UserInfoManager.getUserInfo().getAvatar());
        assertEquals(3, posted.getType());
        // The served bytes equal the cropped file, so the upload sent the crop and not the
        // original gallery picture.
        try (InputStream served = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), readAll(served));
        }
    }

    @Test
    public void cameraShotGoesToTheCropperAndNothingIsSentWithoutAPicture() {
        Merchants.signedIn();
        UpdateLogoActivity logo = Robolectric.buildActivity(UpdateLogoActivity.class, new Intent().putExtra("isLogo", true)).setup().get();
        // Committing before any picture is chosen shows the upload_photo toast and keeps the
        // screen open.
        tap(logo, R.id.tv_commit);
        assertEquals(logo.getString(R.string.upload_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(logo.isFinishing());

        tap(logo, R.id.rl_camera);
        // Once the camera's shot is answered, the logo screen sends that file's path to the
        // cropper, and the file must be non-empty.
        shoot(logo);
        Intent toCrop = shadowOf(logo).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), toCrop.getComponent().getClassName());
        assertTrue(new File(toCrop.getStringExtra("path")).length() > 0);
    }

    @Test
    public void aChoiceThatBringsNoPictureOpensNoCropper() {
        UpdateLogoActivity logo = Robolectric.buildActivity(UpdateLogoActivity.class, new Intent().putExtra("isLogo", true)).setup().get();
        tap(logo, R.id.tv_upload);
        // An OK result carrying no picture must not start the cropper, and committing afterwards
        // is still refused.
        shadowOf(logo).receiveResult(shadowOf(logo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(logo).getNextStartedActivityForResult());
        tap(logo, R.id.tv_commit);
        assertEquals(logo.getString(R.string.upload_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryKeepsOnePictureInSingleModeAndRefusesAnEmptyChoice() throws Exception {
        inGallery("a.jpg", Color.RED);
        inGallery("b.jpg", Color.GREEN);
        // Built without a request intent, so the chooser runs in its default single mode.
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        // Confirming before any selection shows the s_please_choose_photo toast.
        tap(chooser, R.id.tv_bottom);
        assertEquals(chooser.getString(R.string.s_please_choose_photo), ShadowToast.getTextOfLatestToast());
        GridView grid = chooser.findViewById(R.id.gridView_take_pic);
        assertEquals(2, grid.getCount());
        // Both thumbnails are clicked in order. In single mode the second replaces the first, so
        // one selection remains and it is item 1.
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.thumb_show_item_icon).performClick();
            idle();
        }
        tap(chooser, R.id.tv_bottom);
        ImageItem picked = (ImageItem)
                shadowOf(chooser).getResultIntent().getSerializableExtra("imageItem");
        assertEquals(((ImageItem) grid.getAdapter().getItem(1)).imagePath, picked.imagePath);
        assertEquals(1, ((SelectableImageAdapter) grid.getAdapter()).getSelectedItems().size());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }

    /** Answers the logo screen's request to the cropper with its OK button; gives the cropped file. */
    private static String crop(UpdateLogoActivity logo) {
        ShadowActivity.IntentForResult request = shadowOf(logo).getNextStartedActivityForResult();
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, request.intent).setup().get();
        // The cropper's OK button is found by position: the content root's first child, then that
        // view's first child, then its third child. A change to the cropper's layout shifts these
        // indices.
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // Passes the cropper's result code and intent back to the logo screen, which loads the
        // preview from them.
        shadowOf(logo).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return shadowOf(cropper).getResultIntent().getStringExtra(ImageCropActivity.OUTPUT_PATH);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop. Each pass copies only the n bytes
        // actually read out of the 8 KB buffer.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

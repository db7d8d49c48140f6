/*
 * Renders QRCodeActivity with native graphics, so the produced bitmap can be decoded with ZXing
 * and its pixels read. open builds the screen and polls up to 400 times at 25 ms, about ten
 * seconds, idling between polls until the latest dialog stops showing, because the code is drawn
 * off the main thread. The tests check that the decoded text equals the merchant id. They also
 * check the centre pixel, which is blue with no avatar and red when the avatar URL points at a
 * local server serving a red square, and that a merchant without an id gets no image.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.server.Merchants;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The merchant's payment QR code: the id encoded, the logo in the centre, written to a file and shown. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest extends Screens {

    /** Opens the screen and waits until its drawing thread has handed back and the spinner is gone. */
    private ImageView open() throws InterruptedException {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // Sleeping gives the drawing thread time to work, and idle then runs what it posted back
        // to the main thread.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(25);
            idle();
        }
        // Fails if the spinner is still up once the polling limit is reached.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return activity.findViewById(R.id.iv_qrc);
    }

    @Test
    public void showsTheMerchantIdAsQrCodeWithTheAppIconInTheCentre() throws Exception {
        Merchants.signedIn();
        Bitmap qr = ((BitmapDrawable) open().getDrawable()).getBitmap();

        int w = qr.getWidth(), h = qr.getHeight();
        // The ARGB pixels are copied row by row with the width as stride, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(UserInfoManager.getUserInfo().getId(), read);
        // The centre lies under the image drawn over the code, so its colour tells which image was
        // used.
        int centre = qr.getPixel(w / 2, h / 2);
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 100);
    }

    @Test
    public void theMerchantsAvatarIsDrawnInTheCentre() throws Exception {
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back below for the avatar URL.
        HttpServer avatars = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        avatars.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        avatars.start();
        Merchants.signedIn();
        // The avatar URL is set on the signed-in merchant before the screen opens and draws.
        UserInfoManager.getUserInfo().setAvatar("http://localhost:" + avatars.getAddress().getPort() + "/a.png");
        try {
            Bitmap qr = ((BitmapDrawable) open().getDrawable()).getBitmap();
            int centre = qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2);
            assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 100);
        } finally {
            // Stopped in finally, so a failing assertion does not leave the server running.
            avatars.stop(0);
        }
    }

    @Test
    public void aMerchantWithoutIdGetsNoImageAndTheSpinnerCloses() throws Exception {
        // A user parsed from JSON with only a name has no id to encode.
        UserInfoManager.setUserInfo(new Gson().fromJson("{\"name\":\"x\"}", UserInfoManager.UserInfo.class));

        assertNull(open().getDrawable());
    }
}

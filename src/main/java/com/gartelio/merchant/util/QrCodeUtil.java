/*
 * Turns text into a QR code bitmap, optionally stamps a logo at its centre, and saves the image as
 * a JPEG file. writeQrCodeImage drives the steps: ZXing encodes the content into a BitMatrix of
 * the requested size, each module becomes a black or white pixel, addBorderPadding puts a white
 * frame around the logo, and overlayLogo draws that framed logo scaled to one fifth of the code's
 * width. Error correction level H lets a scanner recover the modules the logo covers. The result
 * is true only when the JPEG is written.
 */
package com.gartelio.merchant.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    public static boolean writeQrCodeImage(String content, int width, int height, Bitmap logoBitmap, String filePath) {
        boolean result = false;
        try {
            // Null or empty content returns false before any encoding, and no file is created.
            if (content == null || "".equals(content)) {
                return false;
            }
            // 配置参数
            Map<EncodeHintType,Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII content be encoded, and a margin of 1 keeps a one-module quiet
            // zone around the code.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //边框
            hints.put(EncodeHintType.MARGIN, 1);
            // 生成矩阵
            BitMatrix bitMatrix = new QRCodeWriter().encode(
                    content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row, index y * width + x; at width 300, pixel (5, 2) sits
            // at 605.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    }else  {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // The stride equals width because rows in pixels are packed with no gap.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logoBitmap != null) {
                // Two pixels of padding on each side turn a 60x60 logo into 64x64 before it is
                // overlaid.
                bitmap = overlayLogo(bitmap, addBorderPadding(logoBitmap, 2, 2, Color.WHITE));
            }

            // overlayLogo returns null if drawing fails, and then nothing is written and false is
            // returned.
            if ( bitmap != null ) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    // The return value of compress becomes the method result; JPEG has no alpha
                    // channel, so the ARGB bitmap is stored opaque.
                    result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }

        } catch (WriterException | IOException e) {
            // Encoding and file errors are printed and leave result false.
            e.printStackTrace();
        }
        return result;
    }

    private static Bitmap overlayLogo(Bitmap qrcodeBitmap, Bitmap logoBitmap) {
        Bitmap result = null;
        if ( qrcodeBitmap != null ) {
            // With no logo the QR bitmap is returned unchanged; a zero-sized QR bitmap leaves
            // result null.
            if ( logoBitmap == null ) {
                result = qrcodeBitmap;
            }else{
                int qrcodeWidth = qrcodeBitmap.getWidth();
                int qrcodeHeight = qrcodeBitmap.getHeight();
                int logoWidth = logoBitmap.getWidth();
                int logoHeight = logoBitmap.getHeight();
                if ( qrcodeWidth != 0 && qrcodeHeight != 0 ){
                    if ( logoWidth != 0 && logoHeight != 0 ){
                        // The scale makes the drawn logo one fifth of the QR width: for a
                        // 500-pixel code and a 64-pixel logo, 500 / 5 / 64 = 1.5625, so the logo
                        // spans 100 pixels.
                        float scaleFactor = qrcodeWidth * 1.0f / 5 / logoWidth;
                        result = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
                        try{
                            Canvas canvas = new Canvas(result);
                            // The QR image is drawn before the scale is set, so only the logo is
                            // enlarged.
                            canvas.drawBitmap(qrcodeBitmap, 0, 0, null);
                            // Scaling pivots on the centre and the logo is placed centred in
                            // unscaled coordinates, so it stays centred: a 64-pixel logo at
                            // 218..282 on a 500-pixel code becomes 200..300.
                            canvas.scale(scaleFactor,scaleFactor,qrcodeWidth / 2, qrcodeHeight / 2);
                            canvas.drawBitmap(logoBitmap, (qrcodeWidth - logoWidth) / 2, (qrcodeHeight - logoHeight)/ 2, null);
                            canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                            canvas.restore();
                        }catch (Exception e){
                            e.getStackTrace();
                            result = null;
                        }

                    }else{
                        // A logo with zero width or height is ignored and the QR bitmap is
                        // returned as is.
                        result = qrcodeBitmap;
                    }
                }
            }
        }
        return result;
    }

    private static Bitmap addBorderPadding(Bitmap originLogoBitmap, int paddingXSide, int paddingYSide, int color){
        Bitmap result = null;
        if ( originLogoBitmap != null ) {
            int originLogoWidth = originLogoBitmap.getWidth();
            int originLogoHeight = originLogoBitmap.getHeight();
            // Padding is added on both sides, so the width grows by twice paddingXSide.
            int newLogoWidth = originLogoWidth + paddingXSide * 2;
            int newLogoHeight = originLogoHeight + paddingYSide * 2;
            result = Bitmap.createBitmap(newLogoWidth, newLogoHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint framePaint = new Paint();
            framePaint.setColor(color);
            Rect bgRect = new Rect(0, 0, newLogoWidth, newLogoHeight);
            // Filling the whole new bitmap with the frame color makes the padding band show as a
            // solid border around the logo.
            canvas.drawRect(bgRect, framePaint);

            // The offset reduces to the padding itself, since the new size minus the old size
            // minus twice the padding is zero; with padding 2 the logo is drawn at (2, 2).
            canvas.drawBitmap(originLogoBitmap, (newLogoWidth - originLogoWidth - paddingXSide * 2) / 2 + paddingXSide,
                    (newLogoHeight - originLogoHeight - paddingYSide * 2) / 2 + paddingYSide, null);

            canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.restore();
        }
        return result;
    }

    private static void drawDebugBorder(Canvas canvas) {
        // Outlines the canvas's current clip bounds with a 20-pixel green stroke.
        Rect rect = canvas.getClipBounds();
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        canvas.drawRect(rect, paint);
    }
}

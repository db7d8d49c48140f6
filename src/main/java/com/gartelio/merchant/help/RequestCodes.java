/*
 * Distinct codes that tell onActivityResult replies apart. Each upload code is followed by a
 * camera code one higher, for example STORE_UPLOAD 111 and STORE_CAMERA 112.
 */
package com.gartelio.merchant.help;

/**
 * Request codes of the photo and camera screens started for a result.
 */
public class RequestCodes {
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_PHOTO = 102;
    public static final int STORE_UPLOAD = 111;
    public static final int STORE_CAMERA = 112;
    public static final int CATCH_UPLOAD = 113;
    public static final int CATCH_CAMERA = 114;
    public static final int REVERSE_UPLOAD = 115;
    public static final int REVERSE_CAMERA = 116;
}

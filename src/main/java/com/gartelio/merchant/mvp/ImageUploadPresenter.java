/*
 * One call uploads named image files, together with name and identity strings, to a given url.
 */
package com.gartelio.merchant.mvp;

import java.io.File;
import java.util.Map;

public interface ImageUploadPresenter {
    void uploadImages(String url, String corporationName, String corporationIdentity,
                      String name, String identity,
                      Map<String, File> images);
}

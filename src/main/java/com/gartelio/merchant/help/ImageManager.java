/*
 * A process-wide singleton that needs init(Context) before loadFolders, because the query uses the
 * stored context. loadFolders runs one MediaStore query for file paths. In the same pass it builds
 * a flat list of every image and a grouping by directory, and both share the same ImageItem
 * objects.
 */
package com.gartelio.merchant.help;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first, grouped by folder.
 */
public class ImageManager {

    private static final ImageManager instance = new ImageManager();

    private Context context;

    public static ImageManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold a screen alive.
        this.context = context.getApplicationContext();
    }

    /**
     * One folder per directory that holds images; with withAll, a first folder holding every image.
     */
    public ArrayList<ImageFolder> loadFolders(boolean withAll) {
        ImageFolder all = new ImageFolder();
        all.name = "all";
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves every folder empty, so the result is an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a file path are skipped.
                    if (path == null) {
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.imagePath = path;
                    all.images.add(item);
                    String dir = new File(path).getParent();
                    // Keyed by the full parent path, so two directories with the same last name
                    // stay separate. LinkedHashMap keeps folders in the order their newest image
                    // appears.
                    ImageFolder folder = folders.get(dir);
                    if (folder == null) {
                        folder = new ImageFolder();
                        folder.name = new File(dir).getName();
                        folders.put(dir, folder);
                    }
                    // The same item object sits in all and in its folder, so setting isSelected on
                    // it shows in both.
                    folder.images.add(item);
                }
            } finally {
                // Closed in finally, so the cursor is released even when reading throws.
                cursor.close();
            }
        }
        ArrayList<ImageFolder> result = new ArrayList<>();
        // all is left out when no image was found.
        if (withAll && !all.images.isEmpty()) {
            result.add(all);
        }
        result.addAll(folders.values());
        return result;
    }
}

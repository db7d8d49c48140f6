/*
 * images starts empty rather than null, so items can be added at once.
 */
package com.gartelio.merchant.help;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one folder on the device.
 */
public class ImageFolder {
    public String name;
    public boolean selected;
    public List<ImageItem> images = new ArrayList<>();
}

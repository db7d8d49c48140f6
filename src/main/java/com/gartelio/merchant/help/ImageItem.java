/*
 * Serializable so chosen items can pass between screens; isSelected starts false.
 */
package com.gartelio.merchant.help;

import java.io.Serializable;

/**
 * An image on the device, as the photo choosers list it.
 */
public class ImageItem implements Serializable {
    public String imagePath;
    public boolean isSelected;
}

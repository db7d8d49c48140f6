/*
 * Backs a ViewPager with one ImageView per image path, creating each page in instantiateItem and
 * removing it in destroyItem. The page view is itself the key object handed to the pager, which is
 * why isViewFromObject compares by identity.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelio.merchant.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<String> imagePaths;
    private Context context;
    private int displayType;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;

    public BannerPagerAdapter(Context context, List<String> imagePaths, int displayType) {
        // The list is cast to ArrayList, so passing any other List implementation throws
        // ClassCastException here. A null list passes the cast and gives zero pages.
        this.imagePaths = (ArrayList<String>) imagePaths;
        this.context = context;
        this.displayType = displayType;

    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView imageView = new ImageView(context);

        // An image is loaded only when displayType is TYPE_ONE. With any other display type the
        // page is an empty ImageView.
        if (displayType == TYPE_ONE) {
            ImageLoader.loadImage(context, imagePaths.get(position), imageView);
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned from instantiateItem, so removing it detaches
        // exactly that page.
        container.removeView((View) object);
    }
}

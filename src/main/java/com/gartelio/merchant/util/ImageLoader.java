/*
 * Wraps Glide request chains in static helpers that load a URL, File or file path into an
 * ImageView or a SimpleTarget<Bitmap>. Overloads take a Fragment, Activity or Context, which
 * Glide.with uses to tie each request to that owner's lifecycle. Variants add rounded corners, a
 * circular crop, center cropping, a placeholder and error image, or skipMemoryCache(true), which
 * bypasses only Glide's memory cache while the disk cache still applies. No state is kept, and
 * each call starts an independent request.
 */
package com.gartelio.merchant.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gartelio.merchant.R;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {


    public static void load(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).into(view);
    }

    /**
     * Despite the name, only the memory cache is skipped, so a disk-cached copy can still be
     * served.
     */
    public static void loadNoCache(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).skipMemoryCache(true).into(view);
    }

    /**
     * The transformation is built with fragment.getActivity(), so the fragment must be attached.
     * radius is in pixels, the 0 is the margin, and all four corners are rounded.
     */
    public static void loadRounded(Fragment fragment, String url, ImageView view, int radius) {
        Glide.with(fragment)
                .load(url)
                .bitmapTransform(new RoundedCornersTransformation(fragment.getActivity(), radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    public static void loadRoundedNoCache(Fragment fragment, String url, ImageView view, int radius) {
        Glide.with(fragment)
                .load(url)
                .bitmapTransform(new RoundedCornersTransformation(fragment.getActivity(), radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .skipMemoryCache(true)
                .into(view);
    }

    /**
     * The request follows the given Context's lifecycle, which is the whole application's when an
     * application context is passed.
     */
    public static void loadRounded(Context context, String url, ImageView view, int radius) {
        Glide.with(context)
                .load(url)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    /**
     * Loads straight from the File, with no transformation or cache options.
     */
    public static void loadFile(Context context, File file, ImageView view) {
        Glide.with(context)
                .load(file)
                .into(view);
    }

    public static void loadRoundedNoCache(Context context, String url, ImageView view, int radius) {
        Glide.with(context)
                .load(url)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .skipMemoryCache(true)
                .into(view);
    }

    public static void loadRounded(Activity activity, String url, ImageView view, int radius) {
        Glide.with(activity)
                .load(url)
                .bitmapTransform(new RoundedCornersTransformation(activity, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    public static void loadRoundedNoCache(Activity activity, String url, ImageView view, int radius) {
        Glide.with(activity)
                .load(url)
                .bitmapTransform(new RoundedCornersTransformation(activity, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .skipMemoryCache(true)
                .into(view);
    }


    /**
     * Uses a fixed 5 dp radius, converted to pixels by DisplayUtil.dpToPx for the fragment's
     * context, then passed to loadRounded.
     */
    public static void loadRoundedDefault(Fragment fragment, String url, ImageView view) {
        loadRounded(fragment, url, view, DisplayUtil.dpToPx(fragment.getContext(), 5.0F));
    }

    public static void loadRoundedDefault(Context context, String url, ImageView view) {
        loadRounded(context, url, view, DisplayUtil.dpToPx(context, 5.0F));
    }

    public static void loadRoundedDefault(Activity activity, String url, ImageView view) {
        loadRounded(activity, url, view, DisplayUtil.dpToPx(activity, 5.0F));
    }

    /**
     * CenterCrop runs before the rounding, so the corners are cut on the bitmap already cropped to
     * the view. In the reverse order, the crop could trim the rounded corners away.
     */
    public static void loadCroppedRounded(Activity activity, String url, ImageView view, int radius) {
        Glide.with(activity).load(url)
                .bitmapTransform(new CenterCrop(activity), new RoundedCornersTransformation(activity, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    public static void loadCroppedRounded(Fragment fragment, String url, ImageView view, int radius) {
        Glide.with(fragment).load(url)
                .bitmapTransform(new CenterCrop(fragment.getActivity()), new RoundedCornersTransformation(fragment.getActivity(), radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    /**
     * Center-crops first and then cuts a circle, so a non-square source still fills a round image.
     */
    public static void loadCircle(Activity activity, String url, ImageView view) {
        Glide.with(activity).load(url)
                .bitmapTransform(new CenterCrop(activity), new jp.wasabeef.glide.transformations.CropCircleTransformation(activity))
                .into(view);
    }

    /**
     * Uses the application context, so the request is not cancelled with the caller's screen. The
     * same head icon serves as placeholder and error image, and dontAnimate shows the result
     * without a transition.
     */
    public static void loadCircleWithPlaceholder(Context context, String url, ImageView view) {
        Glide.with(context.getApplicationContext()).load(url)
                .placeholder(R.mipmap.ic_moonlink_head)
                .error(R.mipmap.ic_moonlink_head)
                .bitmapTransform(new CenterCrop(context), new jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                .dontAnimate()
                .into(view);
    }

    /**
     * Same placeholder and error image as loadCircleWithPlaceholder, but with no cropping and with
     * the caller's own context.
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .error(R.mipmap.ic_moonlink_head)             //加载失败显示图片
                .placeholder(R.mipmap.ic_moonlink_head)
                .dontAnimate()
                .into(view);

    }

    public static void loadCircleNoCache(Activity activity, String url, ImageView view) {
        Glide.with(activity).load(url)
                .bitmapTransform(new CenterCrop(activity), new jp.wasabeef.glide.transformations.CropCircleTransformation(activity))
                .skipMemoryCache(true)
                .into(view);
    }

    public static void load(Activity activity, String url, ImageView view) {
        Glide.with(activity).load(url)
                .into(view);
    }

    public static void loadNoCache(Activity activity, String url, ImageView view) {
        Glide.with(activity).load(url)
                .skipMemoryCache(true).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }


    /**
     * asBitmap decodes to a Bitmap, so the target receives a Bitmap rather than a Drawable.
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(context).load(url).asBitmap().into(simpleTarget);
    }

    public static void loadBitmap(Fragment fragment, String url, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(fragment).load(url).asBitmap().into(simpleTarget);
    }

    public static void loadBitmap(Activity activity, String url, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(activity).load(url).asBitmap().into(simpleTarget);
    }

    /**
     * Same chain as loadBitmapSkipMemoryCache; both skip only the memory cache.
     */
    public static void loadBitmapNoCache(Activity activity, String url, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(activity).load(url).asBitmap().skipMemoryCache(true).into(simpleTarget);
    }

    public static void loadBitmapSkipMemoryCache(Activity activity, String url, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(activity).load(url).asBitmap().skipMemoryCache(true).into(simpleTarget);
    }

    public static void loadBitmapNoCache(Context context, String url, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(context).load(url).asBitmap().skipMemoryCache(true).into(simpleTarget);
    }

    /**
     * Holds three slashes; loadBitmapFromFile builds its own prefix with two.
     */
    public static final String FILE_URI_PREFIX = "file:///";

    public static void loadBitmapFromFile(Activity activity, String filePath, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(activity).load("file://" + filePath).asBitmap().skipMemoryCache(true).into(simpleTarget);
    }

}

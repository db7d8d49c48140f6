/*
 * Stand-in for ScalableVideoView's ScalableType (com.yqritc:android-scalablevideoview, which no registry serves),
 * with the type the app's copy of the library adds: SCALE_BIG fills the view with the video, keeping its
 * proportions and cutting off what overflows.
 */
package com.yqritc.scalablevideoview;

public enum ScalableType {
    SCALE_BIG
}

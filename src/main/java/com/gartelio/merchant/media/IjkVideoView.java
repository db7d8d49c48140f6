/*
 * Wraps an AndroidMediaPlayer in a FrameLayout whose first child is the render view. Two states
 * are tracked: currentState is what the player is actually in, and targetState is what the caller
 * last asked for; the prepare callback and start() bring them together. The surface is held apart
 * from the player, so they can arrive in either order: setSurface hands a new surface to a live
 * player, and openVideo hands a stored surface to a new player. onMeasure shrinks the render view
 * to the video's proportions.
 */
package com.gartelio.merchant.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one path or URL on a SurfaceView (render 1) or a TextureView (render 2). start() before the player is
 * prepared is remembered and carried out once it is; getDuration() is -1 until then.
 */
public class IjkVideoView extends FrameLayout {
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    /** Aspect ratio 0: the whole video inside the view, keeping its proportions. */
    public static final int AR_ASPECT_FIT_PARENT = 0;

    /**
     * PREPARED, PLAYING, PAUSED and COMPLETED count as playback states, in which calls on the
     * player are made.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * What the player is actually in; it changes in the player callbacks and in the playback
     * methods.
     */
    private volatile int currentState = STATE_IDLE;
    /**
     * What the caller last asked for; it is carried out when preparation ends.
     */
    private int targetState = STATE_IDLE;
    /**
     * Replaced on every openVideo; callbacks compare against it to ignore an older player.
     */
    private volatile AndroidMediaPlayer player;
    private Uri uri;
    /**
     * The last surface from the render view, or null while none exists; it is kept so a player
     * created later can use it.
     */
    private Surface surface;
    private View renderView;
    private int videoWidth;
    private int videoHeight;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    private IMediaPlayer.OnPreparedListener onPreparedListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextureView by default; setRender switches to the other kind.
        setRender(RENDER_TEXTURE_VIEW);
    }

    public void setRender(int render) {
        // Removing the old view clears the surface, so the player stops drawing into it until the
        // new view reports its own.
        if (renderView != null) {
            removeView(renderView);
            setSurface(null);
        }
        if (render == RENDER_TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    setSurface(new Surface(texture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    setSurface(null);
                    // Returning true lets the TextureView release its SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    setSurface(null);
                }
            });
            renderView = surfaceView;
        }
        // Index 0 keeps the render view below any other child of this layout.
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void setSurface(Surface newSurface) {
        surface = newSurface;
        // A player that already exists switches to the new surface at once; null detaches it.
        if (player != null) {
            player.setSurface(newSurface);
        }
    }

    /**
     * Any value other than AR_ASPECT_FIT_PARENT turns off the fitting in onMeasure.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // The earlier player is reset and released first, so this view has at most one player.
        releasePlayer();
        final AndroidMediaPlayer mp = new AndroidMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                // Ignores a prepare callback from a player that was replaced in the meantime, for
                // example by a second setVideoPath.
                if (player != mp) {
                    return;
                }
                currentState = STATE_PREPARED;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Measures again now that the video size is known.
                requestLayout();
                if (targetState == STATE_PLAYING) {
                    // Since currentState is now PREPARED, start() plays at once and sets PLAYING.
                    start();
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer changed, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                currentState = STATE_COMPLETED;
                // start() can play again afterwards, because COMPLETED still counts as a playback
                // state.
                targetState = STATE_COMPLETED;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                // Returning true marks the error as handled, so the platform player does not also
                // call onCompletion.
                return true;
            }
        });
        try {
            mp.setDataSource(getContext(), uri);
            // Attaches a surface that arrived before this player; a later surface comes through
            // setSurface.
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setScreenOnWhilePlaying(true);
            // Returns at once; onPrepared above fires when the player is ready.
            mp.prepareAsync();
            // Set only after prepareAsync, so a throw in any step above leaves the state at ERROR
            // instead.
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            currentState = STATE_ERROR;
            // In ERROR every playback call is skipped until a new path replaces the player.
            targetState = STATE_ERROR;
        }
    }

    public void start() {
        // Plays at once when prepared; otherwise only targetState changes.
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Checking isPlaying keeps a completed or already paused player from being paused;
        // targetState PAUSED still cancels a pending start.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    /** -1 until the player is prepared. */
    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    public boolean isInPlaybackState() {
        // IDLE, PREPARING and ERROR are excluded. For example, right after setVideoPath
        // currentState is PREPARING, so getCurrentPosition returns 0.
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public boolean isPrepared() {
        return isInPlaybackState();
    }

    public void release() {
        releasePlayer();
        // Also clears the requested state, so a later prepare does not start playing by itself.
        targetState = STATE_IDLE;
    }

    private void releasePlayer() {
        AndroidMediaPlayer old = player;
        // Cleared before release, so callbacks from the old player fail the identity check in
        // onPrepared.
        player = null;
        currentState = STATE_IDLE;
        if (old != null) {
            old.reset();
            old.release();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Fits only in AR_ASPECT_FIT_PARENT mode and when all sizes are known and non-zero;
        // otherwise the render view keeps the size from super.onMeasure.
        if (aspectRatio != AR_ASPECT_FIT_PARENT || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // Compares the two aspect ratios by cross-multiplying in long, which avoids int overflow.
        // A wider video keeps the width; for example, 1920x1080 in a 1000x1000 view gives a height
        // of 1000*1080/1920 = 562.
        if ((long) videoWidth * height > (long) width * videoHeight) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            // A taller video keeps the height; for example, 720x1280 in a 1000x1000 view gives a
            // width of 1000*720/1280 = 562.
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        // Only the render view is measured again; this view keeps its full size, and the render
        // view's centre gravity places the video in the middle.
        renderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}

/*
 * Stand-in for ijkplayer's AndroidMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java, which no registry serves): the
 * IMediaPlayer that plays through android.media.MediaPlayer, as ijkplayer's own does.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer extends MediaPlayer implements IMediaPlayer {
}

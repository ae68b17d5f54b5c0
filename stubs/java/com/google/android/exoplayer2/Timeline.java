/*
 * Stand-in for ExoPlayer 2.8 (no served version has this API): only the members the app calls.
 * Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

public final class Timeline {
}

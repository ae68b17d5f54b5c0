/*
 * Stand-in for ExoPlayer 2.8 (no served version has this API): only the members the app calls.
 * Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.Map;

public final class DefaultHttpDataSourceFactory {

    private final String userAgent;

    /** The listener, timeouts and redirect flag are accepted as the app passes them; MediaPlayer applies its own. */
    public DefaultHttpDataSourceFactory(String userAgent, Object listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
    }

    public Map<String, String> getHeaders() {
        return Collections.singletonMap("User-Agent", userAgent);
    }
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by any registry): the player is a
// device renderer, so only the API the app calls is kept here, with no decoding.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}

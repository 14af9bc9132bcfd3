// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by any registry): the player is a
// device renderer, so only the API the app calls is kept here, with no decoding.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}

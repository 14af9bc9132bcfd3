// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by any registry): the player is a
// device renderer, so only the API the app calls is kept here, with no decoding.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}

// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by any registry): the player is a
// device renderer, so this one decodes nothing. It keeps the play/pause, position and duration state of
// the prepared source (its length read once with Debian's ffprobe), ends at that length, and tells the
// listeners the app registers, on the main thread as ExoPlayer does.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final Runnable ender = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            startedAt = SystemClock.uptimeMillis();
            setState(STATE_ENDED);
        }
    };
    private VideoRendererEventListener videoListener;
    private AudioRendererEventListener audioListener;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long durationMs = TIME_UNSET;
    private long positionMs;
    private long startedAt;

    public void prepare(MediaSource mediaSource) {
        durationMs = probeDurationMs(mediaSource.getUri().toString());
        positionMs = 0;
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) videoListener.onVideoEnabled(new DecoderCounters());
                if (audioListener != null) audioListener.onAudioEnabled(new DecoderCounters());
                // The state goes from idle straight to ready here, unlike ExoPlayer, which reports
                // buffering first.
                setState(STATE_READY);
            }
        });
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoListener = listener;
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioListener = listener;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners hear nothing of this change in this stub, unlike ExoPlayer, which calls
     * onPlayerStateChanged when the play flag changes.
     */
    public void setPlayWhenReady(boolean play) {
        positionMs = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        playWhenReady = play;
        schedule();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playWhenReady && state == STATE_READY) position += SystemClock.uptimeMillis() - startedAt;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    /**
     * This stub sends no onPositionDiscontinuity or onSeekProcessed, unlike ExoPlayer, which
     * reports each seek to its listeners.
     */
    public void seekTo(long position) {
        positionMs = Math.max(0, durationMs == TIME_UNSET ? position : Math.min(position, durationMs));
        startedAt = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && positionMs < durationMs) state = STATE_READY;
        schedule();
    }

    /** Frees the player: it stops, forgets its listeners and goes back to idle. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playWhenReady = false;
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        schedule();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void schedule() {
        handler.removeCallbacks(ender);
        if (playWhenReady && state == STATE_READY && durationMs != TIME_UNSET) {
            handler.postDelayed(ender, durationMs - positionMs);
        }
    }

    /**
     * The length comes from an ffprobe process rather than from the media as in ExoPlayer; a
     * missing tool or unreadable output gives TIME_UNSET.
     */
    private static long probeDurationMs(String uri) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", uri).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
                return (long) (Double.parseDouble(out.readLine().trim()) * 1000);
            }
        } catch (Exception e) {
            return TIME_UNSET;
        }
    }
}

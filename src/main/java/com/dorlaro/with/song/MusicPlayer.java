/*
 * Plays a media file given by the "path" intent extra in an ExoPlayer view, with a play/pause
 * button, a seek bar and elapsed and total time labels, and offers to save or share that file. The
 * "from" extra chooses which buttons show and how saving works: "home" runs a bundled converter
 * binary over the file in an AsyncTask to write an .mp3 into MainActivity.mainDir, while other
 * sources are copied there unchanged. When the audio or video renderer is enabled, a Handler loop
 * starts that refreshes the seek bar and the position text every 250 ms while the shared refresh
 * flag stays true. Back press and onDestroy clear that flag. A tap on the download icon first
 * shows a loaded interstitial ad and starts the save when the ad is dismissed, or saves at once
 * when no ad is loaded.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicPlayer extends Activity {

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private LinearLayout adView;
    /**
     * path and from are filled from the launching intent's extras in onCreate. from is tested by
     * substring ("home", "downloads", "status") to pick the visible buttons and the save mode, so
     * it must not be null.
     */
    String name, from, savepath, saveName, path;
    Button play, backward, forward;
    SeekBar seekbar;
    TextView title, dur, cur, report;
    /**
     * Shared by both renderer listeners and their progress runnables: true keeps the 250 ms
     * refresh loops reposting, false stops them at their next tick.
     */
    boolean refresh = false;
    ImageView share, what, download;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must be set before initializePlayer, which looks up the player view, and
        // before the findViewById calls below.
        setContentView(R.layout.player);
        // initializePlayer reads the "path" extra on its own, so playback is prepared before the
        // path field is filled.
        initializePlayer();
        path = getIntent().getExtras().getString("path");
        from = getIntent().getExtras().getString("from");
        play = findViewById(R.id.playerButtonPlay);
        backward = findViewById(R.id.playerButtonBackward);
        forward = findViewById(R.id.playerButtonForward);
        progressBar = findViewById(R.id.playerProgressBar);
        progressBar.setVisibility(View.GONE);
        progressBar.setScaleY(3f);
        seekbar = findViewById(R.id.playerSeekBar1);
        title = findViewById(R.id.playerTextTitle);
        dur = findViewById(R.id.playerTextViewDur);
        cur = findViewById(R.id.playerTextViewCurDur);
        report = findViewById(R.id.playerTextReport);
        AudienceNetworkAds.initialize(this);
        if (!verifyplay(this)) {

        }
        title.setText(Html.fromHtml("Name Video Maker"));
        // saveName takes the fixed title text as it reads after HTML parsing.
        saveName = title.getText().toString();
        play.setOnClickListener(new PlayToggleListener());
        seekbar.setOnSeekBarChangeListener(new SeekBarListener());

        // A from value containing "downloads" hides the report text here and the download icon
        // below. One containing "home" hides the two share icons instead.
        if (from.contains("downloads")) {
            report.setVisibility(View.GONE);
        }
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        // The ad is requested only when verifyplay accepts the installer. Without a loaded ad, the
        // download button saves directly.
        if (verifyplay(this)) {
            interstitialAd.loadAd();
        }
        share = findViewById(R.id.videoplayerImageShare);
        what = findViewById(R.id.videoplayerImageWhat);
        download = findViewById(R.id.videoplayerImageDownload);
        if (from.contains("downloads")) {
            download.setVisibility(View.GONE);
        }
        if (from.contains("home")) {
            share.setVisibility(View.GONE);
            what.setVisibility(View.GONE);
        }
        share.setOnClickListener(new ShareClickListener());
        what.setOnClickListener(new WhatsAppShareListener());

        download.setOnClickListener(new DownloadClickListener());
    }

    /**
     * Created in onCreate. DownloadClickListener checks whether it has loaded and sets its
     * listener.
     */
    InterstitialAd interstitialAd;

    /**
     * Saves the playing file into MainActivity.mainDir, running on the UI thread. The "home"
     * conversion goes on in the background after this returns, while the copy branch finishes
     * before it returns.
     */
    public void startDownload() {
        MyToast.show(this, "Downloading Start...");
        progressBar.setVisibility(View.VISIBLE);

        // The file name without its folders, e.g. "/a/b/clip.mp4" gives "clip.mp4". It is reused
        // as the name of the copy.
        String vidPathNoFolder = new File(path).getName();

        if (from.contains("home")) {
            // The output is named after the title text plus ".mp3", not after the source file.
            output = MainActivity.mainDir + "/" + title.getText().toString() + ".mp3";
            context = this;
            ilibs = new ConverterBinary();
            // loadBinary must run before validlib, which only finds the binary once it has been
            // copied into the app's data folder.
            ilibs.loadBinary(context);
            // Argument array for exec: binary path, -y, -i, input path, output path. If validlib
            // found no binary, its "No File Found" text is the first element, exec throws an
            // IOException, and doInBackground catches it.
            String[] command = {
                    "" + ilibs.validlib(context) + ""
                    , "-y"
                    , "-i"
                    , path
                    , output
            };
            // Kept in a field because ConvertAudio reads it from its background thread.
            converterCommand = command;
            ConvertAudio shellThread = new ConvertAudio();
            shellThread.execute();
        } else {
            // Non-"home" sources are copied unchanged under their own file name. A failed copy says
            // so and hides the progress bar.
            try {
                MainActivity.copy(path, MainActivity.mainDir + "/" + vidPathNoFolder);
            } catch (IOException e) {
                MyToast.show(this, "Error");
                progressBar.setVisibility(View.GONE);
                return;
            }
        }

        // Reached only after a copy that did not throw, or right after the conversion was started.
        if (from.contains("status")) {
            MyToast.show(this, "Download Success");
        }
    }

    /**
     * Runs the converter command off the UI thread and turns its text output into progress-bar
     * updates through the shared line and allLines fields.
     */
    private class ConvertAudio extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private void doCopy(String input) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The command is passed as separate array elements, so paths containing spaces
                // need no quoting.
                process = Runtime.getRuntime().exec(converterCommand);


                // Only the error stream is read, and the "time" lines are taken from it. The loop
                // ends when the process closes that stream.
                InputStream is = process.getErrorStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader b = new BufferedReader(isr);
                while ((line = b.readLine()) != null) {
                    // allLines keeps all output so far, so the Duration line printed early can
                    // still be found when later progress lines arrive.
                    allLines += line;
                    System.out.println(line);
                    if (line.contains("time")) {
                        // publishProgress carries no values. onProgressUpdate reads the line field
                        // on the UI thread instead.
                        publishProgress();
                    }
                }
                b.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // Sets the progress in percent from the "time=" of the converter's output against the parsed "Duration:"
        @Override
        protected void onProgressUpdate(final Void... v) {
            if (line != null && allLines != null) {
                String inputs = line;
                if (line.contains("size=")) {
                    // A fallback of 10 seconds, used when no Duration is matched.
                    int totalSeconds = 10;
                    String pattern = "Duration: (.*?), start:";
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(allLines);

                    // Each match overwrites totalSeconds, so the last Duration in the output wins.
                    // Example: "00:01:30.50" splits into 0, 1 and "30.50". 30.50 truncates to 30,
                    // giving 0 + 60 + 30 = 90 seconds.
                    while (m.find()) {
                        String duration = m.group(1);
                        duration.replace(" ", "");
                        String[] parts = duration.split(":");
                        // A value that does not split into exactly three colon parts leaves
                        // totalSeconds unchanged.
                        if (parts.length == 3) {
                            // Hours
                            int finalHours = Integer.parseInt(parts[0]);

                            // Minutes
                            int finalMinutes = Integer.parseInt(parts[1]);

                            // Second Milisecond
                            String secondsPart = parts[2];
                            int seconds = (int) Double.parseDouble(secondsPart);
                            int hoursToSeconds = finalHours * 60 * 60;
                            int minutesToSeconds = finalMinutes * 60;
                            totalSeconds = hoursToSeconds + minutesToSeconds + seconds;
                        }
                    }

                    if (inputs.contains("time=")) {
                        // The elapsed time sits between "time=" (5 characters, hence index + 5)
                        // and " bitrate".
                        int index = inputs.indexOf("time=");
                        int indexbit = inputs.indexOf(" bitrate");
                        if (index != -1 && indexbit != -1) {
                            String tog = inputs.substring(index + 5, indexbit);
                            if (tog != "") {
                                // The elapsed time is parsed as a UTC clock time on 1970-01-01, so
                                // getTime() returns just its length in milliseconds.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                try {
                                    // The int cast applies to getTime() before the divisions, and
                                    // each step is integer division. Example: tog "00:00:45.00"
                                    // gives 45000 ms. 45000 / 1000 = 45, times 100 = 4500, divided
                                    // by 90 total seconds = 50 percent.
                                    int processProgress = (int) sdf.parse("1970-01-01 " + tog).getTime() / 1000 * 100 / totalSeconds;
                                    progressBar.setProgress(processProgress);
                                } catch (ParseException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The "path" extra as read by initializePlayer, the same value later stored in path.
     */
    String urlreq;
    /**
     * The last line read from the converter's error stream. doInBackground writes it and
     * onProgressUpdate reads it.
     */
    String line;
    Process process;
    String selectedFile, savefilename, selectedFileName, selectedName, selectedNameName, allLines;
    Context context;
    private ConverterBinary ilibs;
    /**
     * Set by startDownload before ConvertAudio is executed.
     */
    String[] converterCommand;
    int maudioDur;
    Button btnShowProgress;
    ImageView icPlay;
    RelativeLayout layoutMain;
    NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;

    /**
     * Puts the converter binary for the device's CPU into the app's data folder and reports its
     * path. loadBinary does the copying, and validlib locates the file and marks it executable.
     */
    class ConverterBinary {
        public String loadBinary(Context activity) {
            copyAssets("", activity);
            return "u";
        }

        /**
         * Returns the absolute path of the copied binary, or the text "No File Found". An ABI such
         * as "arm64-v8a" contains "arm" and picks "ilib-a", while "x86_64" contains "x8" and picks
         * "ilib-b". An ABI matching neither leaves cpu_Archs null. The path then ends in "null",
         * no such file exists, and the text is returned.
         */
        public String validlib(Context activity) {
            String cpu_abi = null;
            String cpu_Archs = null;
            if (android.os.Build.VERSION.SDK_INT < 21) {
                cpu_abi = Build.CPU_ABI;
            } else {
                // Only the first, preferred ABI is checked. The same selection is repeated in
                // copyAssets so both agree on the file name.
                cpu_abi = Build.SUPPORTED_ABIS[0];
            }
            if (cpu_abi.contains("arm")) {
                cpu_Archs = "ilib-a";
            }
            if (cpu_abi.contains("x8")) {
                cpu_Archs = "ilib-b";
            }

            // /data/data/<package> is the app's own folder, the same one copyFile writes into.
            String abi_infos = "/data/data/" + activity.getPackageName() + "/" + cpu_Archs;

            if (new File(abi_infos).exists()) {
                File file = new File(abi_infos);
                // The copy is marked executable here so that exec can run it.
                file.setExecutable(true);
            }
            if (!new File(abi_infos).exists()) {
                abi_infos = "No File Found";
            }
            return abi_infos;
        }

        /**
         * Copies the asset chosen by the same ABI test that validlib uses, so both refer to the
         * same file name.
         */
        private void copyAssets(String str, Context activity) {
            String cpu_abi = null;
            if (android.os.Build.VERSION.SDK_INT < 21) {
                cpu_abi = Build.CPU_ABI;
            } else {
                cpu_abi = Build.SUPPORTED_ABIS[0];
            }
            if (cpu_abi.contains("arm")) {
                String cpu_Archs = "ilib-a";
                copyFile(cpu_Archs, activity);
            }
            if (cpu_abi.contains("x8")) {
                String cpu_Archs = "ilib-b";
                copyFile(cpu_Archs, activity);
            }
        }

        /**
         * Streams the named asset in 1024-byte chunks to /data/data/<package>/<filename>,
         * overwriting any earlier copy. Any exception ends the copy without a report, so a failed
         * copy shows up only as validlib returning "No File Found".
         */
        private void copyFile(String filename, Context activity) {
            AssetManager assetManager = activity.getAssets();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                String newFileName = "/data/data/" + activity.getPackageName() + "/" + filename;
                out = new FileOutputStream(newFileName);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch (Exception fnfe1) {
            }
        }

    }


    /**
     * Formats milliseconds as "m:ss", or as "h:m:ss" from one hour up, and pads only the seconds
     * with a zero. Example: 3,725,000 ms gives 1 hour, 125,000 / 60,000 = 2 minutes and 5 seconds,
     * so "1:2:05". 65,000 ms gives "1:05".
     */
    public static String formatMillis(long milliseconds) {

        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Builds the player with an adaptive track selector, binds it to the layout's player view, and
     * prepares the "path" extra, parsed as a Uri, as an extractor media source. playWhenReady is
     * set before prepare, so playback begins once the source is ready. The renderer listeners
     * start the progress loops, and the event listener handles the end of playback.
     */
    private void initializePlayer() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        playerView = findViewById(R.id.player_view_download);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory
                (this, Util.getUserAgent(this, "CloudinaryExoplayer"));
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        urlreq = getIntent().getExtras().getString("path");
        Uri audioUri = Uri.parse(urlreq);

        MediaSource audioSource = new ExtractorMediaSource(audioUri,
                dataSourceFactory, extractorsFactory, null, null);
        player.prepare(audioSource);
        player.setAudioDebugListener(new AudioRendererListener());
        player.setVideoDebugListener(new VideoRendererListener());
        player.addListener(new PlayerStateListener());
    }

    /**
     * Toggles playWhenReady and shows the icon for the next action: pause while playing, play
     * while paused.
     */
    class PlayToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (player.getPlayWhenReady() == false) {
                play.setBackgroundResource(R.drawable.ic_pause);
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(false);
                play.setBackgroundResource(R.drawable.ic_play);
            }
        }
    }

    @Override
    protected void onPause() {
        // Playback stops while the screen is in the background. onResume restarts it and sets the
        // pause icon to match.
        player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        player.setPlayWhenReady(true);
        play.setBackgroundResource(R.drawable.ic_pause);
        super.onResume();
    }

    /**
     * Seeks only when the user lets go of the thumb. Progress is in milliseconds because the
     * enabled listeners set the bar's maximum to the duration in ms.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.seekTo(seekbar.getProgress());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }

    class VideoRendererListener implements VideoRendererEventListener {
        @Override
        public void onVideoEnabled(DecoderCounters counters) {
            // Shares the refresh flag and the views with the audio loop. With both tracks enabled,
            // two loops update the same views.
            refresh = true;
            dur.setText(formatMillis(player.getDuration()));
            // The maximum is the duration in ms, matching the positions the runnable writes. The
            // long duration is cast to int.
            seekbar.setMax((int) player.getDuration());

            Handler handler = new Handler();
            VideoProgressRunnable runnable = new VideoProgressRunnable(handler);
            // The first tick comes after 250 ms, and from then on the runnable reposts itself.
            handler.postDelayed(runnable, 250);
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {
        }

        class VideoProgressRunnable implements Runnable {
            private final Handler handler;

            VideoProgressRunnable(Handler handler) {
                this.handler = handler;
            }


            @Override
            public void run() {
                // The bar uses getCurrentPosition and the label uses getContentPosition, both in
                // ms.
                seekbar.setProgress((int) player.getCurrentPosition());
                cur.setText(formatMillis(player.getContentPosition()));
                if (refresh) {
                    // The loop reposts itself until refresh is cleared. onBackPressed and onDestroy
                    // clear it.
                    handler.postDelayed(this, 250);
                }
            }
        }
    }

    class AudioRendererListener implements AudioRendererEventListener {
        @Override
        public void onAudioSessionId(int sessionId) {
        }

        @Override
        public void onAudioEnabled(DecoderCounters counters) {
            // Same setup as onVideoEnabled, so audio-only media also gets the duration label and
            // the progress loop.
            refresh = true;
            dur.setText(formatMillis(player.getDuration()));
            seekbar.setMax((int) player.getDuration());

            Handler handler = new Handler();
            AudioProgressRunnable runnable = new AudioProgressRunnable(handler);
            handler.postDelayed(runnable, 250);
        }

        @Override
        public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onAudioInputFormatChanged(Format format) {
        }

        @Override
        public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        }

        @Override
        public void onAudioDisabled(DecoderCounters counters) {
        }

        class AudioProgressRunnable implements Runnable {
            private final Handler handler;

            AudioProgressRunnable(Handler handler) {
                this.handler = handler;
            }


            @Override
            public void run() {
                seekbar.setProgress((int) player.getCurrentPosition());
                cur.setText(formatMillis(player.getContentPosition()));
                // Reposts every 250 ms, like the video loop, until refresh is false.
                if (refresh) {
                    handler.postDelayed(this, 250);
                }
            }
        }
    }

    class PlayerStateListener implements Player.EventListener {
        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // At the end of playback the player is paused and rewound to 0 and the play icon is
            // shown, so the next tap plays from the start.
            if (playbackState == Player.STATE_ENDED) {
                player.setPlayWhenReady(false);
                player.seekTo(0);
                play.setBackgroundResource(R.drawable.ic_play);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
        }
    }

    /**
     * Makes sure MainActivity.mainDir exists, creating any missing parent folders, and returns
     * that path.
     */
    public String saveFolder(String names) {
        String name = MainActivity.mainDir;
        File folder = new File(name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return name;
    }

    // True only when the app was installed through one of the listed installer packages
    boolean verifyplay(Context context) {
        String mySource = "com.android.vending";
        String myUnAuth1 = "com.google.android.feedback";
        // getInstallerPackageName returns null when no installer is recorded, and that case counts
        // as false.
        List<Object> myUnAuth = Arrays.asList(mySource, myUnAuth1);
        ArrayList<Object> myUnAuthorized = new ArrayList<>(myUnAuth);
        String src = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return (src != null && myUnAuthorized.contains(src));

    }


    String output;


    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The Uri from MainActivity.fileUri is attached as the stream.
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
            Uri finalys = MainActivity.fileUri(MusicPlayer.this, path);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("audio/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, finalys);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "RingtoneDownloader");
            startActivity(Intent.createChooser(sharingIntent, "Share via RandomStatus"));
        }
    }


    /**
     * The same share as ShareClickListener, except that setPackage limits the target to the
     * com.whatsapp package.
     */
    class WhatsAppShareListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Uri finalys = MainActivity.fileUri(MusicPlayer.this, path);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setPackage("com.whatsapp");
            sharingIntent.setType("audio/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, finalys);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "RingtoneDownloader");
            startActivity(Intent.createChooser(sharingIntent, "Share via RandomStatus"));
        }
    }

    /**
     * With an ad loaded, the save waits until the ad is dismissed. Otherwise it starts at once.
     */
    class DownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                startDownload();
            }
            // The listener set here makes a later dismissal of the ad call startDownload.
            interstitialAd.setAdListener(new AdDismissListener());
        }

        class AdDismissListener implements InterstitialAdListener {


            @Override
            public void onInterstitialDismissed(Ad ad) {
                startDownload();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

        }
    }

    @Override
    public void onBackPressed() {
        // Stops the progress loops before the activity is left.
        refresh = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Ends the progress loops at their next tick and frees the player.
        refresh = false;
        player.release();
        super.onDestroy();
    }

}

/*
 * Plays one media file, given by the "path" intent extra, in ExoPlayer. Depending on the "from"
 * extra it lets the user share that file, copy it into the app's main folder, or build a new
 * personalised video from it. The build runs as a chain: the download button (after an optional
 * interstitial) calls startDownload. Its DownloadFile task fetches a name image to 0.png in the
 * app data folder, then DownloadAudio fetches the source media into the hidden ads folder.
 * ExportVideo then runs a bundled converter binary over those files and opens the result in a new
 * VideoPlayer with from "downloads". Fields such as userName, vidquality, audioPath and exportPath
 * carry data between these steps, so each must be set before the next step reads it.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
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
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One screen per played file; the inner listener and AsyncTask classes read and write the Activity
 * fields directly instead of passing values, and AsyncTask's pre, progress and post callbacks run
 * on the main thread.
 */
public class VideoPlayer extends Activity {
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    NativeAd nativeAd;
    TextView title, dur, cur, txtMake,txtDownload;
    TextView nametextimg;
    Button play, forward, backward;
    Button downloadBtn,btnDownload,btnShowProgress;
    ImageView share, download, what, btndesign, menubtn;
    ImageView icPlay;
    EditText simpleEditText;
    Spinner qualitySpinner;
    RelativeLayout layoutMain;
    SeekBar seekbar;
    ProgressBar progressBar;
    Context context;
    InterstitialAd interstitialAd;
    ProgressDialog copyProgress1;
    /**
     * Converter process started by ExportVideo.doInBackground, kept here so the export dialog's
     * Cancel button can destroy it and wait for it to exit.
     */
    Process process;
    /**
     * path is the media location taken from the intent; from selects the screen mode by substring
     * match against downloads, home or status.
     */
    String path, from,name;
    /**
     * refresh keeps the 250 ms progress loops re-posting and is cleared only in onDestroy; isplay
     * becomes false when verifyplay rejects the installer, which blocks the font designer.
     */
    boolean refresh,isplay;
    /**
     * userName is captured when the download starts and names both the server request and the
     * export file; audioPath and exportPath are written by the download and export steps and read
     * by later ones; the other strings are passed once through Home().mido_range in onCreate and
     * then placed into the converter command as they stand.
     */
    String Shareintent2,Strinng,pakeage, urlreq,encode_date,encode_year,line,exportPath,audioPath,preFilePath,userName;
    String Date;
     /**
      * Output size such as 640x360, taken from the spinner label with its prefix removed;
      * DownloadClickListener and ExportVideo overwrite this default before it is used.
      */
     String vidquality;

    /**
     * setContentView must come before initializePlayer, which looks up the player view and reads
     * the path extra; the extras bundle must contain both path and from, because both are
     * dereferenced without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_player);
        initializePlayer();
        // Copies the converter binary for this CPU and the three quality template images from
        // assets into the app data folder, skipping any file already present.
        ilibs = new ConverterBinary();
        context = this;
        ilibs.loadBinary(context);
        // Removes cached files in the ads folder last modified more than 6 days ago, so downloaded
        // audio does not pile up between runs.
        deleteOlderThan(6, adsDir(""));

        isplay = true;
        audioPath = "";
        vidquality = "640x360";
        playerView = findViewById(R.id.player_view_download);
        simpleEditText = findViewById(R.id.simpleEditText);

        Shareintent2 = "UFQxUlVGWjRiVlZ5VWxkTldtZ3paRWhTTWxVeE1HMVdiM0JXVFZOV1ZGUlZXakZTYnpFeVdWQlNNMVpPV2xWTlJsb3hWVWRHYWxaSmFESk5hWEJHWkVoR1IxUkxTbXBWVkVveFRWVm9iRk40UlVkaGVHTXhWSGxyUm1Kc1drVmhkVkpHVXpGVlJscFpWbFJpV0d4c1ZuUktNbFV3TVRKV1YyaHRUVlExVlUxWVRrWk9UMHBVVkhKS2ExWmFTbTVXVmpWVldXRmFhMWRKTlZWaVRqbHJWWFZhVm1OM1ZsWlpUMHBzVmxOV2FsVnpNVEJrTUZZeFZucG9NbFpZVWtaamRFNUdZM2hWTUZaUE5XdGxWMlJGWVhsTmJGUjRZekZWTURSVllteGtWVTV5V2xaU1lWWnNWR2h3VmxKaFFsUlNlVmt4Vm05Q1JGWlphRE5XVlU1c1ZuSktSazFXZUcxVmNWcEZVbUZTYmxkV1pHeFdlR05WV1hod01GSnBjRVphZWxreFZtOHhSMVpRVWpOV1QyaHVVa2RrTVZZeGMxZFdSbkF4WVU5d1JtTjFUa1pYVTBwcVZsUm9WMVphYUd0V1JVWkhWMWRXTUZreldrWmlVemxIV25Kc2JGSnZhR3hWVTJodFVtbENiRlpZU2xkT1RsSnJWak5zUldKVWVHMVhja1pXVjJGNGJWbFFRa2hpVjJSWVZuRTFSVmRoVmxWWmFGWkVUV2hvTTFsNGEyeE9RMUpHVlE9PQ==";
        qualitySpinner = findViewById(R.id.swingpo);
        btndesign = findViewById(R.id.change_design);
        play = findViewById(R.id.playerButtonPlay);
        backward = findViewById(R.id.playerButtonBackward);
        pakeage = "UFQxUlVEbGpNbFpYU214TlYzQnRVM0ZTVmxONFZUQldhRUp1VmxWV1JtVllOVVZYTkdSVldWVTFWV0pPWkVWaGVGbFdWMGRhUmxVPQ==";
        forward = findViewById(R.id.playerButtonForward);
        seekbar = findViewById(R.id.playerSeekBar1);
        title = findViewById(R.id.playerTextTitle);
        dur = findViewById(R.id.playerTextViewDur);
        cur = findViewById(R.id.playerTextViewCurDur);
        path = getIntent().getExtras().getString("path");
        from = getIntent().getExtras().getString("from");

        nametextimg = findViewById(R.id.myimagetext);
        menubtn = findViewById(R.id.videoplayerMenu);


        // Downloads mode plays an already exported file, so the name preview, design button, menu
        // and quality spinner are hidden.
        if (from.contains("downloads")) {
            menubtn.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            nametextimg.setVisibility(View.GONE);
            btndesign.setVisibility(View.GONE);
            qualitySpinner.setVisibility(View.GONE);
        }



        nameImageUrl = "UFZsc1ZYSlNSbEpMTVZkVVVFb3hZVlZvYkZaVlJqSldTMUpWV2pCQ1NHSlhjRWRoZFdReFkwTm9NRlp5VWxkU2FFSnVWbk5XTW1ORFVqRldlRUl6WVZWMFIxcHpVa1pOWVhodFdVeENTR0pYV21wWGNqRkZWelJrYTFkVk5XdE5VMDVzVlhWYVZtUkxlREpXV0VKdVlsWm9NMkZ6TVVWbGFrWlVWM3BvTTFKWU5VVmFSMVpIWTJGYVZWUm9Xa1ZTVjJ4RlpFZzFNRlI0WTBaV01sbEZZbWhPUldSMFZsWmxUbVF4VkE9PQ==";


        // The ads library is initialised before any native or interstitial ad is created below.
        AudienceNetworkAds.initialize(this);
        // Installs from an installer that verifyplay does not accept get no native ad, and isplay
        // false.
        if (!verifyplay(VideoPlayer.this)) {
            isplay = false;
        } else {
            loadNativeAd();
        }
        // Placeholder preview text, which SearchTextWatcher restores whenever the name field
        // becomes empty.
        nametextimg.setText("Alex");


        // The request base must be converted here, before startDownload appends its query
        // parameters to it.
        nameImageUrl = new Home().mido_range(nameImageUrl);
        Strinng = "T1hOSFlsYzFSVnBKVm14VmVGRkdWUT09";

        // Each label carries a "Quality - " prefix that DownloadClickListener and ExportVideo
        // strip to get sizes such as 1280x720; these sizes must match the template image names
        // that ConverterBinary copies.
        String[] spinnerPosition = new String[]{"Quality - 320x180", "Quality - 640x360", "Quality - 1280x720"};

        List<String> list = Arrays.asList(spinnerPosition);
        ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualitySpinner.setAdapter(adapter1);

        simpleEditText.addTextChangedListener(new SearchTextWatcher());


        encode_date = "UFQxQlYyRjBWMVpKV214TlYwNXNWWHBSUmxkelZrWlY=";
        encode_year = "UFQxblYwTlNhMWRKU2pGV1UxSnFVMGRXVmxaRFVrWlY=";
        Shareintent2 = new Home().mido_range(Shareintent2);
        play.setOnClickListener(new PlayButtonListener());
        btndesign.setOnClickListener(new DesignButtonListener());

        pakeage = new Home().mido_range(pakeage);
        seekbar.setOnSeekBarChangeListener(new SeekBarListener());

        String placementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";


        interstitialAd = new InterstitialAd(this, placementId);


        encode_year = new Home().mido_range(encode_year);


        // The interstitial is loaded only for accepted installers; for the rest isAdLoaded stays
        // false and DownloadClickListener starts the download at once.
        if (verifyplay(VideoPlayer.this)) {
            interstitialAd.loadAd();
        }
        encode_date = new Home().mido_range(encode_date);


        TextView myTextView = (TextView) findViewById(R.id.videoplayerTextView1);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        myTextView.setTypeface(myFont);
        myTextView.setText("clipstudio.example");

        Strinng = new Home().mido_range(Strinng);
        share = findViewById(R.id.videoplayerImageShare);
        what = findViewById(R.id.videoplayerImageWhat);
        download = findViewById(R.id.videoplayerImageDownload);
        progressBar = findViewById(R.id.videoplayerProgressBar);
        progressBar.setScaleY(4f);
        progressBar.setVisibility(View.GONE);

        // In downloads mode the file is already saved, so downloading and naming are hidden; in
        // home mode the share buttons are hidden and only the build flow remains.
        if (from.contains("downloads")) {
            download.setVisibility(View.GONE);
            simpleEditText.setVisibility(View.GONE);
        }
        if (from.contains("home")) {
            share.setVisibility(View.GONE);
            what.setVisibility(View.GONE);
        }
        if (!verifyplay(VideoPlayer.this)) {
        }

        share.setOnClickListener(new ShareListener());
        what.setOnClickListener(new WhatsAppShareListener());
        download.setOnClickListener(new DownloadClickListener());
    }

    /**
     * Returns true when the package manager can build a launch intent for the package, that is,
     * when the app is installed and has a launcher entry.
     */
    protected boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        Intent appStarterIntent = pm.getLaunchIntentForPackage(packageName);
        return appStarterIntent != null;
    }

    /**
     * Called by DownloadClickListener, either directly or when the interstitial is dismissed. In
     * home mode it starts the build chain through DownloadFile. In any other mode it copies the
     * local file into MainActivity.mainDir under its own name.
     */
    public void startDownload()
    {
        simpleEditText = (EditText) findViewById(R.id.simpleEditText);
        // Read here and stored, because ExportVideo builds the output file name from userName
        // several network steps later.
        userName = simpleEditText.getText().toString();
        progressBar.setVisibility(View.VISIBLE);

        final File file = new File(path);
        String name = file.getName();
        if(from.contains("home")){
            // The chosen font is stored as a file path under the setdesignfont key; when the key
            // is unset this is an empty string.
            String font = getPref(VideoPlayer.this,"setdesignfont","setdesignfont");
            try {
                // URLEncoder turns spaces into plus signs, so a typed name "Ann Lee" is sent as
                // name=Ann+Lee; path and vidquality are appended as they are.
                font = URLEncoder.encode(font, "utf-8");
            } catch (UnsupportedEncodingException ee) {
            }
            String encodedName = userName;
            try {
                encodedName = URLEncoder.encode(encodedName, "utf-8");
            } catch (UnsupportedEncodingException ee) {}

            // The reply body is written to 0.png by DownloadFile, and that task's onPostExecute
            // continues the chain.
            new DownloadFile().execute((""+nameImageUrl+"name="+encodedName+"&tmtt="+path+"&type="+font+"&quality="+vidquality+""));

        }
        else{
            try
            {
                // If the copy throws, the error toast is shown and the return skips the status
                // toast below.
                MainActivity.copy(path, MainActivity.mainDir + "/" + name);
            }
            catch (IOException e)
            {
                MyToast.show(VideoPlayer.this, "Error");
                return;
            }
        }
        if (from.contains("status")){
            MyToast.show(VideoPlayer.this, "Download Success");
        }

    }

    /**
     * Builds an ExoPlayer with adaptive track selection, binds it to the view and sets it to play
     * as soon as it is ready. The path extra is parsed as a URI and fed through
     * ExtractorMediaSource with the default extractors. The renderer listeners registered at the
     * end start the progress loops once a track is enabled.
     */
    private void initializePlayer() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        playerView = findViewById(R.id.player_view_download);
        player = ExoPlayerFactory.newSimpleInstance(VideoPlayer.this, trackSelector);
        playerView.setPlayer(player);
        // Setting play-when-ready before prepare makes playback start without a tap.
        player.setPlayWhenReady(true);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                VideoPlayer.this,
                Util.getUserAgent(VideoPlayer.this, "CloudinaryExoplayer")
        );
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        String videoPath = getIntent().getExtras().getString("path");
        urlreq = videoPath;
        Uri videoUri = Uri.parse(videoPath);
        MediaSource mediaSource = new ExtractorMediaSource(
                videoUri,
                dataSourceFactory,
                extractorsFactory,
                null,
                null
        );
        player.prepare(mediaSource);
        player.setVideoDebugListener(new VideoRendererListener());
        player.addListener(new PlayerStateListener());
        player.setAudioDebugListener(new AudioRendererListener());
    }

    /**
     * Formats a time as [h:]m:ss, where hours appear only when non-zero and minutes are not
     * padded. Example: 3,725,000 ms gives 1 hour with 125,000 ms left, 2 minutes and 5 seconds, so
     * 1:2:05; 65,000 ms gives 1:05.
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
     * Only onVideoEnabled acts: it sets the total duration label and the seek bar range, then
     * starts a loop that refreshes the position every 250 ms.
     */
    class VideoRendererListener implements VideoRendererEventListener {
        @Override
        public void onVideoEnabled(DecoderCounters counters) {
            refresh = true;
            dur.setText(formatMillis(player.getDuration()));
            // The seek bar works in milliseconds, so SeekBarListener can pass its progress
            // straight to player.seekTo.
            seekbar.setMax((int) player.getDuration());
            Handler handler = new Handler();
            handler.postDelayed(new VideoProgressRunnable(handler), 250);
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

        /**
         * Moves the seek bar and current-time label to the player position, then re-posts itself
         * on the same handler 250 ms later while refresh is true.
         */
        class VideoProgressRunnable implements Runnable {
            private final Handler handler;

            VideoProgressRunnable(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                seekbar.setProgress((int) player.getCurrentPosition());
                cur.setText(formatMillis(player.getContentPosition()));
                if (refresh) {
                    handler.postDelayed(this, 250);
                }
            }
        }
    }

    /**
     * Only the ended state is handled: playback is stopped and rewound to 0, and the button shows
     * the play icon so a tap starts it again.
     */
    class PlayerStateListener implements Player.EventListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                player.setPlayWhenReady(false);
                player.seekTo(0);
                play.setBackgroundResource(R.drawable.ic_play);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }

    /**
     * Mirrors the video listener; a file with both tracks runs two loops writing the same values,
     * and an audio-only file still gets a working seek bar.
     */
    class AudioRendererListener implements AudioRendererEventListener {
        @Override
        public void onAudioEnabled(DecoderCounters counters) {
            refresh = true;
            dur.setText(formatMillis(player.getDuration()));
            seekbar.setMax((int) player.getDuration());
            Handler handler = new Handler();
            handler.postDelayed(new AudioProgressRunnable(handler), 250);
        }

        @Override
        public void onAudioSessionId(int audioSessionId) {
        }

        @Override
        public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onAudioInputFormatChanged(Format format) {
        }

        @Override
        public void onAudioDisabled(DecoderCounters counters) {
        }

        @Override
        public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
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
                if (refresh) {
                    handler.postDelayed(this, 250);
                }
            }
        }
    }

    /**
     * Toggles on the player's playWhenReady, not on the icon, and sets the icon to match the new
     * state.
     */
    class PlayButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!player.getPlayWhenReady()) {
                play.setBackgroundResource(R.drawable.ic_pause);
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(false);
                play.setBackgroundResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * For rejected installers, shows a dialog whose button opens this package's store page;
     * otherwise clears the name field and opens Chfonts.
     */
    class DesignButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (!isplay) {
                final android.app.AlertDialog.Builder alertDlg = new android.app.AlertDialog.Builder(context);
                alertDlg.setMessage("This App is Not installed from Google Play Store so Design Cannot Change. Install Again From Playstore.");
                alertDlg.setCancelable(true);
                alertDlg.setPositiveButton("Install Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("" + "https://play.google.com/store/apps/details?id=" + getPackageName() + ""));
                        // Binding the intent to com.android.vending sends the store URL to the
                        // store app instead of offering a browser.
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    }
                });

                alertDlg.show();
            } else {
                // Clearing the field fires SearchTextWatcher, which puts the Alex placeholder back
                // in the preview.
                simpleEditText.setText("");
                Intent in = new Intent(VideoPlayer.this, Chfonts.class);

                startActivity(in);
            }
        }
    }

    /**
     * Seeks once when the user lets go of the thumb, not on each progress change; the value is in
     * milliseconds.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.seekTo(seekbar.getProgress());
        }
    }

    /**
     * The MIME type is chosen from the file extension; any extension other than jpg, png, mp4 or
     * 3gp leaves the type unset.
     */
    class ShareListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Uri uri = MainActivity.fileUri(VideoPlayer.this, path);
            Intent share = new Intent(Intent.ACTION_SEND);
            if (path.endsWith(".jpg") || path.endsWith(".png")) {
                share.setType("image/*");
            }
            if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
                share.setType("video/*");
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app read access to the shared content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_TEXT, "clipstudio.example");
            startActivity(Intent.createChooser(share, "Created via clipstudio.example"));
        }
    }

    /**
     * Same as ShareListener, but the intent is bound to the com.whatsapp package, so the chooser
     * targets only that app.
     */
    class WhatsAppShareListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Uri uri = MainActivity.fileUri(VideoPlayer.this, path);
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            if (path.endsWith(".jpg") || path.endsWith(".png")) {
                whatsappIntent.setType("image/*");
            }
            if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
                whatsappIntent.setType("video/*");
            }
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "clipstudio.example");
            startActivity(Intent.createChooser(whatsappIntent, "Share via clipstudio.example"));
        }
    }

    /**
     * Reads the size from the spinner, so "Quality - 1280x720" becomes 1280x720. It then pauses
     * playback and shows the interstitial if one loaded, or starts the download at once.
     */
    class DownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            vidquality = qualitySpinner.getSelectedItem().toString();
            vidquality = vidquality.replace("Quality - ", "");

            pausePlayer();


            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                startDownload();
            }
            // Dismissing the interstitial starts the download, so with an ad shown the build
            // begins only after the user closes it; the other callbacks do nothing.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startDownload();
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }


            });

        }
    }

    /**
     * Any item in the report menu opens ReportActivity with the current path as url and Status as
     * name.
     */
    class ReportMenuListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Intent in = new Intent(VideoPlayer.this, ReportActivity.class);
            in.putExtra("url", path);
            in.putExtra("name", "Status");
            startActivity(in);
            return true;
        }
    }

    /**
     * Shows the report menu anchored to v; item clicks go to ReportMenuListener, not to
     * onMenuItemClick below.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_report, popup.getMenu());
        popup.setOnMenuItemClickListener(new ReportMenuListener());
        popup.show();
    }

    /**
     * Toasts the chosen title, adds a second toast for the privacy item, and returns false in
     * every case.
     */
    public boolean onMenuItemClick(MenuItem item) {
        Toast.makeText(VideoPlayer.this, "Selected Item: " + item.getTitle(), Toast.LENGTH_SHORT).show();


        switch (item.getItemId()) {

            case R.id.privacy:
                MyToast.show(VideoPlayer.this, "sd");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Writes into the ultimatest1 preferences file with commit, which saves synchronously before
     * returning.
     */
    public static void savePref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ultimatest1", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    // The third argument is the preference key that is read
    static public String getPref(Context context, String unused, String key) {
        // A missing key comes back as an empty string, which callers then test as a file path.
        SharedPreferences settings = context.getSharedPreferences("ultimatest1", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * Returns the text between the first strFrom and the next strTo after it, or "Making Wait.."
     * if either marker is missing. Example: "size= 512kB time=00:00:12.34 bitrate=..." with
     * markers time= and " bitrate" gives 00:00:12.34.
     */
    public String getStringBetweenTwoChars(String input, String strFrom, String strTo) {
        try {
            int posFROM = input.indexOf(strFrom);
            if (posFROM == -1) {
                return "Making Wait..";
            }
            int posTO = input.indexOf(strTo, posFROM + strFrom.length());
            if (posTO == -1) {
                return "Making Wait..";
            }
            return input.substring(posFROM + strFrom.length(), posTO);
        } catch (Exception e) {
            e.printStackTrace();
            return "Making Wait..";
        }
    }

    /**
     * Creates the native ad and requests it; the load callback binds it into the layout through
     * inflateAd only if it is still the current ad.
     */
    private void loadNativeAd() {
        String app_id = "" + "YOUR_NATIVE_PLACEMENT_ID";
        nativeAd = new NativeAd(this, "" + app_id + "");

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Media download is requested before the views are bound to the ad.
                nativeAd.downloadMedia();
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    // Inflating Layout
    private void inflateAd(NativeAd nativeAd) {

        // Releases any earlier view registration of this ad before it is bound to new views.
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);

        // Get Ad Layout
        adView = (LinearLayout) LayoutInflater.from(VideoPlayer.this).inflate(R.layout.native_ad_layout, nativeAdLayout, false);

        // Each call appends one more inflated ad layout to the container.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(VideoPlayer.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set Title of Ad
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        // Set Description of Ad
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Set Social Content
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // Set Button Visibility
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the call-to-action button is registered as clickable; the title and body are
        // display only.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA Button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Manages the converter executable and the quality templates in /data/data/<package>.
     * loadBinary copies them from assets, and validlib returns the executable's path for
     * ExportVideo.
     */
    class ConverterBinary {
        public String loadBinary(Context ctx) {
            copyAssets("", ctx);
            return "u";
        }

        /**
         * Picks the binary by primary ABI: arm64-v8a gives ilib-arm and x86_64 gives ilib-x8. It
         * marks the file executable and returns its path. If the ABI contains neither arm nor x8,
         * the name stays null, the path ends in /null, and "No File Found" is returned.
         */
        public String validlib(Context ctx) {

            String lib = null;
            String CPU = "";
            // SUPPORTED_ABIS exists only from API 21; older devices report a single CPU_ABI.
            if (Build.VERSION.SDK_INT < 21) {
                CPU = Build.CPU_ABI;
            } else {
                CPU = Build.SUPPORTED_ABIS[0];
            }
            if (CPU.contains("arm")) {
                lib = "ilib-arm";
            }
            if (CPU.contains("x8")) {
                lib = "ilib-x8";
            }

            String finfo = "/data/data/" + ctx.getPackageName() + "/" + lib;
            if (new File(finfo).exists()) {
                new File(finfo).setExecutable(true);
            }
            if (new File(finfo).exists() == false) {
                return "No File Found";
            }
            return finfo;
        }

        /**
         * Uses the same ABI test as validlib, so the binary copied here is the one validlib later
         * looks for.
         */
        private void copyAssets(String path, Context ctx) {

            String CPU = "";
            if (Build.VERSION.SDK_INT < 21) {
                CPU = Build.CPU_ABI;
            } else {
                CPU = Build.SUPPORTED_ABIS[0];
            }
            if (CPU.contains("arm")) {
                copyFile("ilib-arm", ctx);
            }
            if (CPU.contains("x8")) {
                copyFile("ilib-x8", ctx);
            }

            // One template per spinner size; ExportVideo falls back to 1280x720.jpg when the
            // selected one is absent.
            copyFile("1280x720.jpg", ctx);
            copyFile("640x360.jpg", ctx);
            copyFile("320x180.jpg", ctx);
        }

        /**
         * Copies only when the target is missing, so assets are written on the first start and
         * reused afterwards.
         */
        private void copyFile(String filename, Context ctx) {
            String finfo = "/data/data/" + ctx.getPackageName() + "/" + filename;
            if (new File(finfo).exists() == false) {
                AssetManager assetManager = ctx.getAssets();
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    out = new FileOutputStream(finfo);
                    byte[] buffer = new byte[512];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } catch (Exception e) {
                    // A copy that failed part way is removed, so the next start copies it again.
                    new File(finfo).delete();
                }
            }
        }
    }



    /**
     * Live preview of the typed name. It uses the saved font file when that file exists on disk,
     * keeps the current typeface otherwise, and shows Alex while the field is empty.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence t, int start,
                                      int before, int after) {
        }

        @Override
        public void onTextChanged(CharSequence ts, int start,
                                  int before, int count) {
            String s = simpleEditText.getText().toString();
            String strfnt = getPref(VideoPlayer.this, "setdesignfont", "setdesignfont");
            final File customFontFileNameOne = new File(strfnt);
            if (customFontFileNameOne.exists()) {
                Typeface face2 = Typeface.createFromFile(strfnt);
                nametextimg.setTypeface(face2);
                nametextimg.setText(s);
            } else {
                nametextimg.setText(s);
            }
            // Runs after the text was set, so an empty field replaces it with the placeholder.
            if (s.length() < 1) nametextimg.setText("Alex");

            else {
                nametextimg.setVisibility(View.VISIBLE);
                btndesign.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
    /**
     * First step of the build chain: downloads the server's name image to 0.png in the app data
     * folder, then decides whether to reuse cached source audio or fetch it again.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected void onProgressUpdate(Integer... pro) {
            super.onProgressUpdate(pro);
            progressBar.setProgress(pro[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Deleting an older 0.png first means onPostExecute's existence check passes only for
            // a file written during this run.
            preFilePath = "" + "/data/data/" + getPackageName() + "/0.png";

            File filePre = new File(preFilePath);


            if (filePre.exists()) {
                // DELETE FILE
                filePre.delete();
            }


            progressBar.setMax(100);
            // A three-second timer publishes small tick counts through publishProgress, so the bar
            // moves before byte counts arrive.
            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                int ticks = 0;

                public final void onFinish() {
                }

                public final void onTick(long sec) {

                    ticks++;
                    publishProgress(Integer.valueOf(ticks));
                }


            };
            timer.start();


        }

        /**
         * Shows the stored content length as an id in a toast and removes 0.png if present.
         */
        public void cancelDownload() {
            new DownloadFile().cancel(true);
            SharedPreferences appyTwhatsapp;
            appyTwhatsapp = getApplicationContext().getSharedPreferences("appytwhatsapp", Context.MODE_PRIVATE);
            String fileLength = appyTwhatsapp.getString("fileLength", "");


            preFilePath = "" + "/data/data/" + getPackageName() + "/0.png";

            File filePre = new File(preFilePath);


            if (filePre.exists()) {

                Toast.makeText(VideoPlayer.this, "" + "Exporting Stopped. #ID " + fileLength + "", Toast.LENGTH_LONG).show();
                // DELETE FILE

                filePre.delete();

            }
            new DownloadFile().cancel(true);

        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {

                // The content length comes from this first connection and is saved as fileLength
                // in the appytwhatsapp preferences; the bytes are read from a second stream opened
                // by url.openStream.
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                HttpURLConnection.setFollowRedirects(true);

                connection.connect();

                // getting file length

                int lengthOfFile = connection.getContentLength();


                InputStream input = new BufferedInputStream(url.openStream());

                String outputPath = "" + "/data/data/" + getPackageName() + "/0.png";
                OutputStream output = new FileOutputStream(outputPath);
                SharedPreferences appyTwhatsapp;
                appyTwhatsapp = getApplicationContext().getSharedPreferences("appytwhatsapp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = appyTwhatsapp.edit();
                editor.putString("fileLength", "" + lengthOfFile + "");
                editor.commit();
                byte[] data = new byte[1024];

                long total = 0;

                int count;


                while ((count = input.read(data)) != -1) {

                    total += count;

                    // Progress is published only when the length is known and above 2 percent.
                    // With 1,000,000 bytes, 30,000 read gives 3 and is shown, while 20,000 gives 2
                    // and is not. A length of -1 gives no byte updates.
                    if (lengthOfFile > 0 && (int) ((total * 100) / lengthOfFile) > 2) {
                        // AFTER 2% SHOW IN DROPDOWN
                        publishProgress((int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();


            } catch (Exception e) {
                e.printStackTrace();
                // An image cut short is not kept, so nothing goes on with it.
                new File(preFilePath).delete();
            }

            return null;

        }


        /**
         * Continues only when 0.png exists. The cache name is the last segment of path with a
         * leading dot, inside the ads folder: .../clip.mp4 becomes ads/.clip.mp4, the same name
         * DownloadAudio writes for that path.
         */
        protected void onPostExecute(String ban) {
            SharedPreferences appyTwhatsapp;
            appyTwhatsapp = getApplicationContext().getSharedPreferences("appytwhatsapp", Context.MODE_PRIVATE);
            String fileLength = appyTwhatsapp.getString("fileLength", "");

            preFilePath = "" + "/data/data/" + getPackageName() + "/0.png";

            File filePre = new File(preFilePath);


            if (filePre.exists()) {
                long preFileSize = filePre.length();

                MyToast.show(VideoPlayer.this, "" + "Varified (" + preFileSize + ")" + "");
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);


                final String dirName = "/.";
                String name = path.substring(path.lastIndexOf("/") + 1);
                // audioPath must be set here because ExportVideo reads it directly when the cached
                // file is reused.
                audioPath = "" + adsDir("") + dirName + "" + name + "" + "";

                File audiodata = new File(audioPath);

                // A cached copy from an earlier run, kept up to 6 days by deleteOlderThan, can go
                // straight into ExportVideo or be replaced by a fresh DownloadAudio.
                if (audiodata.exists()) {
                    android.app.AlertDialog.Builder alertDlg = new android.app.AlertDialog.Builder(VideoPlayer.this);
                    alertDlg.setMessage("Audio Exists! Use Again?");
                    alertDlg.setCancelable(true);
                    alertDlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            new ExportVideo().execute();

                        }
                    });
                    alertDlg.setNegativeButton("Again Download", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();


                            new DownloadAudio().execute("" + path + "");
                        }
                    });

                    android.app.AlertDialog alert = alertDlg.create();
                    alert.show();
                } else
                    new DownloadAudio().execute("" + path + "");

                if (progressBar.getProgress() == 100) {
                }

            }


        }

    }
    /**
     * Export progress dialog, shared by ExportVideo's Cancel button, progress updates and
     * onPostExecute.
     */
    ProgressDialog copyProgress;

    /**
     * Collects the converter's stderr output, line by line.
     */
    String allLines;
    /**
     * Last step of the chain. It builds the converter arguments from the name image, the cached
     * audio and the chosen template, and runs the converter. Progress is parsed from stderr, and
     * on success the output is registered and opened.
     */
    private class ExportVideo extends AsyncTask<Void, String, Void> {
        String[] command;
        /**
         * Length of the source in seconds; onPreExecute replaces it from the player, so progress
         * and the time window both use the played media's length.
         */
        long dur = 30;

        @Override
        protected void onPreExecute() {
            // Integer division drops the fraction, so 30,500 ms gives 30 s.
            dur = player.getDuration() / 1000;
            vidquality = qualitySpinner.getSelectedItem().toString();
            vidquality = vidquality.replace("Quality - ", "");


            // Uses the template for the chosen size when it was copied, such as 640x360.jpg, else
            // 1280x720.jpg; only the bare name is kept because the folder is prefixed again in the
            // command.
            String imgpath = "" + "/data/data/" + getPackageName() + "/" + vidquality + ".jpg";

            if (new File(imgpath).exists()) {
                imgpath = "" + vidquality + ".jpg";
            } else imgpath = "1280x720.jpg";

            // Any 1280:720 in the converted string is replaced by the chosen size written with a
            // colon, so 640x360 becomes 640:360.
            String Shareintentdup = Shareintent2.replace("1280:720", vidquality.replace("x", ":"));


            // Output goes to MainActivity.mainDir as the typed name, an underscore and the current
            // time in milliseconds, such as Sam_<millis>.mp4; an empty name gives _<millis>.mp4.
            exportPath = "" + saveFolder("") + "/" + userName + "" + "_" + System.currentTimeMillis() + ".mp4" + "";

            // Argument order: the executable from validlib, then the converted strings interleaved
            // with 0.png (twice), audioPath and the template path. A time window
            // between(t,d-1,d+2) follows, which is between(t,29,32) for 30 s. Last come codec
            // options (libmp3lame audio, libx264 video, ultrafast preset), size vidquality,
            // exportPath, and -y to overwrite.
            final String[] cmd = {"" + ilibs.validlib(context) + "", "" + Strinng + "", "" + "/data/data/" + getPackageName() + "/0.png" + "", "" + Strinng + "", "" + audioPath + "", "" + Strinng + "", "" + "/data/data/" + getPackageName() + "/0.png" + "", "" + Strinng + "", "" + "/data/data/" + getPackageName() + "/" + imgpath + "" + "", "" + pakeage + "", "" + "" + "" + Shareintentdup + "" + "'between(t," + (dur - 1) + "," + (dur + 2) + ")'" + encode_date + "" + "", "" + encode_year + "", "" + encode_date + "", "" + encode_year + "", "" + "" + "1:a", "-c:a", "" + "libmp3lame", "-c:v", "" + "libx264", "-preset", "" + "ultrafast", "-s", "" + "" + vidquality + "", "" + "" + exportPath + "", "-y"};

            command = cmd;


            copyProgress = new ProgressDialog(VideoPlayer.this);

            copyProgress.setMessage("Connecting..");
            copyProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back does not close the dialog, so its Cancel button is the only way out, and that
            // button also ends the process.
            copyProgress.setCancelable(false);

            copyProgress.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    copyProgress.dismiss();
                    // The task will not open the player, and the converter ends before its output goes.
                    ExportVideo.this.cancel(true);
                    // process is still null if Cancel is pressed before exec returns; waitFor
                    // makes sure the converter has exited before its partial output is deleted.
                    if (process != null) {
                        process.destroy();
                        try {
                            process.waitFor();
                        } catch (InterruptedException e) {
                        }
                    }
                    // A partly written output is removed and reported as an export error.
                    final File vidfile = new File(exportPath);

                    if (vidfile.exists()) {
                        MyToast.show(VideoPlayer.this, "Export Error");
                        vidfile.delete();
                    }
                }
            });

            copyProgress.show();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... v) {
            try {
                // exec with an array runs no shell, so each element reaches the binary as exactly
                // one argument.
                process = Runtime.getRuntime().exec(command);
                InputStream stderr = process.getErrorStream();
                InputStreamReader isr = new InputStreamReader(stderr);
                BufferedReader br = new BufferedReader(isr);

                // Reading stderr until the process closes it keeps this task alive for the whole
                // conversion; lines containing size are forwarded to onProgressUpdate.
                while ((line = br.readLine()) != null) {
                    allLines += line;
                    System.out.println(line);
                    if (line.contains("size")) publishProgress(line);
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... v) {
            // Example: a line with time=00:01:05.40 splits into 00, 01 and 05.40, giving 65 s;
            // with dur 130 the bar shows 50. A line without both markers yields "Making Wait..",
            // which splits into one part and is skipped.
            String str = v[0];

            str = getStringBetweenTwoChars(str, "time=", " bitrate");

            String[] parts = str.split(":");

            if (parts.length == 3) {
                int hours = Integer.parseInt(parts[0]);
                int minutes = Integer.parseInt(parts[1]);
                int seconds = (int) Double.parseDouble(parts[2]);


                int time = (hours * 3600) + (minutes * 60) + seconds;


                copyProgress.setMessage("" + "Making Video:" + time + "/" + dur + "" + "");

                // Computed in long arithmetic before widening to double, so the percentage is
                // truncated: 20 of 30 s gives 66.
                double progress = time * 100 / dur;


                copyProgress.setProgress((int) progress);

            }
        }

        @Override
        protected void onPostExecute(Void v) {

            copyProgress.dismiss();

            // When no output file exists, nothing more happens after the dialog closes.
            if (new File(exportPath).exists()) {

                // The duration is passed in milliseconds as text, so 30 s becomes 30000.
                addVideo(new File(exportPath), new File(exportPath).getName(), "" + "" + (dur * 1000) + "" + "");
                Intent in = new Intent(VideoPlayer.this, VideoPlayer.class);
                in.putExtra("path", exportPath);
                // The new screen opens in downloads mode, which hides the download, naming and
                // design controls.
                in.putExtra("from", "downloads");
                startActivity(in);

            }

        }
    }

    /**
     * True only if the installer reported by the package manager is com.android.vending or
     * com.google.android.feedback; a null installer fails.
     */
    boolean verifyplay(Context context) {
        List validInstallers = new ArrayList(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && validInstallers.contains(installer);
    }

    /**
     * Pauses only when a player exists and sets the icon to the action the next tap performs.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            play.setBackgroundResource(R.drawable.ic_play);
        }
    }

    private void startPlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            play.setBackgroundResource(R.drawable.ic_pause);
        }
    }

    /**
     * Leaving the screen pauses playback; onResume does not restart it, so the user taps play to
     * continue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ends the progress loops at their next tick and frees the player.
        refresh = false;
        player.release();
        super.onDestroy();
    }

    /**
     * Inserts a MediaStore video row that points at the file through the _data column, with title,
     * MIME type and duration, and returns the new row's URI.
     */
    public Uri addVideo(final File videoFile, String desc, String dur) {

        final ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, "" + "" + desc + "" + " clipstudio.example");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put("_data", videoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, dur);
        return this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns MainActivity.mainDir after creating the folder when it is absent, so export targets
     * can be written there.
     */
    public String saveFolder(String strFolder) {
        String saveFolder = MainActivity.mainDir;
        File folder = new File(MainActivity.mainDir);
        if (!folder.exists()) folder.mkdirs();
        return saveFolder;
    }

    /**
     * Copies src to dst in 1 KB blocks; returns true after a full copy, and false if opening or
     * writing the target throws.
     */
    public static boolean copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Throwable e) {
                out.close();
                in.close();
                return false;
            }
            out.close();
            in.close();
            return true;
        } catch (Throwable e) {
            in.close();
        }
        return false;
    }

    ProgressDialog mProgressDialog;
    /**
     * Created in onCreate, before any ExportVideo runs and calls validlib for the executable path.
     */
    private ConverterBinary ilibs;
  /**
   * Second step of the chain: downloads the media at path into the hidden ads cache behind a
   * cancelable progress dialog, and starts ExportVideo when the file is present.
   */
  private class DownloadAudio extends AsyncTask<String, Integer, String> {
        String audioName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(VideoPlayer.this);
            mProgressDialog.setTitle("Downloading Audio..");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mProgressDialog.dismiss();
                    // The export does not start once the download ends.
                    DownloadAudio.this.cancel(true);
                    final File vidfile = new File(audioPath);
                    if (vidfile.exists()) {
                        MyToast.show(VideoPlayer.this, "Export Error");
                        vidfile.delete();
                    }
                }
            });
            mProgressDialog.show();


        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {

                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                // Sends a fixed feature-phone user agent with the current time in milliseconds
                // inserted into it.
                connection.setRequestProperty("User-Agent", "" + "NokiaC1-01/2.0 (05.45) Profile/MIDP-2.1 Configuration/CLDC-1.1 Mozilla/5.0 (Java; U; en-us; nokiac1-01) HCBrowser8.2.1.144/70/" + System.currentTimeMillis() + "/ok/SCWEB Mobile" + "");
                HttpURLConnection.setFollowRedirects(true);

                connection.connect();

                // getting file length

                int lengthOfFile = connection.getContentLength();


                // The file name is everything after the last slash, so a URL ending in /v/clip.mp4
                // gives clip.mp4.
                String fileName = sUrl[0].substring(sUrl[0].lastIndexOf("/") + 1);
                InputStream input = new BufferedInputStream(url.openStream());

                final String dirName = "/.";
                audioName = fileName;
                // audioPath is set before writing starts, so the dialog's Cancel button can delete
                // a partially written file.
                audioPath = "" + adsDir("") + dirName + "" + audioName + "" + "";

                OutputStream output = new FileOutputStream(audioPath);

                byte[] data = new byte[1024];

                long total = 0;

                int count;


                while ((count = input.read(data)) != -1) {

                    total += count;

                    // Same rule as DownloadFile: updates only for a known length and above 2
                    // percent.
                    if (lengthOfFile > 0 && (int) ((total * 100) / lengthOfFile) > 2) {
                        // AFTER 2% SHOW IN DROPDOWN
                        publishProgress((int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();


            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * Rebuilds the cache location from audioName and continues to ExportVideo only when that
         * file exists.
         */
        protected void onPostExecute(String download) {
            mProgressDialog.dismiss();
            String audioFile = "" + adsDir("") + "/." + audioName + "" + "";

            if (new File(audioFile).exists()) {
                MyToast.show(VideoPlayer.this, "Added Succesfull");
                new ExportVideo().execute();
            } else {
                MyToast.show(VideoPlayer.this, "Error");
            }
        }
    }
    /**
     * Returns the ads folder inside the app data folder, creating it when absent; it holds the
     * cached audio.
     */
    public String adsDir(String strSub) {
        String dirPath = "/data/data/" + getPackageName() + "/ads";

        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        return dirPath;
    }

    String nameImageUrl;

    /**
     * Deletes the direct entries of dir whose last-modified time is older than now minus the given
     * days; files that cannot be deleted are reported on stderr. For 6 days the cutoff offset is
     * 6×24×60×60×1000 = 518,400,000 ms, which still fits the int product before subtraction from
     * the long time.
     */
    public static void deleteOlderThan(int days, String dir) {
        File dirObj = new File(dir);
        if (dirObj.exists()) {


            File[] flist = dirObj.listFiles();
            long curTime = System.currentTimeMillis();
            long cutoff = curTime - days * 24 * 60 * 60 * 1000;
            for (int i = 0; i < flist.length; i++) {

                // get last modified file time
                long lastModTime = flist[i].lastModified();
                if (lastModTime < cutoff) {

                    if (!flist[i].delete())
                        System.err.println("Unable to delete file: " + flist[i]);
                }
            }
        }
    }

}

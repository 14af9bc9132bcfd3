/*
 * Lists downloadable designs fetched as JSON from a remote feed and saves a chosen font file into
 * the app's data directory. loadFeed builds the request URL from a layered Base64 string plus a
 * query and a mode. The response listener appends rows to the shared songsList and rebinds a
 * LazyAdapter, and an endless scroll listener asks for the next page near the end. Tapping a row
 * whose link starts with "http" runs DownloadFont, which stores the file, records its path under
 * "setdesignfont" in preferences and closes the screen; other rows start a "keyMatch" query.
 * Search, pull to refresh and the network Retry button all clear or reload through the same Volley
 * queue, and an interstitial ad is created only when verifyplay accepts the installer.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chfonts extends Activity
{
  LazyAdapter adapter;
  RequestQueue queue;
 int curval;
  /**
   * Link of the last tapped downloadable row; openvideo passes it on as the video path.
   */
  String bringurl;
  ListView list;
  String  mlut;
  /**
   * Counts rows added across all responses; clearSongs does not reset it.
   */
  int songCount;
  /**
   * Holds songCount from before the latest response, so the response listener can tell whether
   * that response added any rows.
   */
  int previousSongCount;
  AVLoadingIndicatorView pbar;
  SearchView  searchView;
  private InterstitialAd  interstitialAd;
 SwipeRefreshLayout refresh;
  /**
   * Current query text; it starts as "" and is resent by the network Retry button.
   */
  String msearch;
  String baseUrl;
  String stuff;
  
  static final String KEY_ID = "id";
  static final String KEY_TITLE = "title";
  static final String KEY_ARTIST = "artist";
  static final String KEY_DURATION = "duration";
  static final String KEY_THUMB_URL = "thumb_url";
  /**
   * Holds one map per row, keyed by the KEY_ constants; every LazyAdapter is built on this same
   * list, so clearing or appending here is what the list shows after a notify or a rebind.
   */
  final ArrayList<HashMap<String, String>> songsList = new ArrayList();
  ProgressDialog mProgressDialog;
  View noConnection;
  
  protected void onCreate(Bundle savedInstanceState)
  {
	  ADRTLogCatReader.onContext(this, "com.aide.ui");
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.home);
	  this.pbar = ((AVLoadingIndicatorView)findViewById(R.id.progressBar1));
	  this.pbar.setIndicator("BallClipRotatePulseIndicator");
	  this.pbar.setIndicatorColor(Color.RED);
	  this.refresh = ((SwipeRefreshLayout)findViewById(R.id.homeSwiperefresh));
	  this.searchView = MainActivity.searchView;
	  // The ad is created and loaded only for installs that verifyplay accepts, so interstitialAd
	  // stays null otherwise.
	  if (verifyplay(this))
	  {
	    this.interstitialAd = new InterstitialAd(this, "2704200729672031_2704205836338187");

	    this.interstitialAd.loadAd();
	  }

	  // Uses the same check as above, so the listener is never set on a null ad.
	  if (verifyplay(this)) {
	    this.interstitialAd.setAdListener(new InterstitialAdCallback());
	  }
	  this.msearch = "";
	  // A "q" extra opens the screen on search results; without one, the "index" feed is loaded
	  // with an empty query.
	  if (getIntent().hasExtra("q")) {
	    this.msearch = getIntent().getExtras().getString("q");
	    loadFeed(this.msearch, "search");
	  } else {
	    loadFeed(this.msearch, "index");
	  }
	  if (!verifyplay(this)) {
	  }
	  // The search view is the one held statically by MainActivity, so this listener replaces any
	  // listener set on it earlier.
	  this.searchView.setOnQueryTextListener(new SearchQueryListener());
	  this.refresh.setOnRefreshListener(new RefreshListener());
	  this.curval = 0;
	  // The list is looked up after loadFeed starts; the response listener that uses it runs
	  // later, because Volley delivers responses on the main thread after onCreate returns.
	  this.list = (ListView)findViewById(R.id.list);
  }
  
  // Base64-decodes six times, reversing the text after every odd pass.
  public String mido_range(String s)
  {
    String data = null;
    // Passes i = 1, 3 and 5 are odd, so a reversal follows the second, fourth and sixth decode;
    // each step is decode then reverse.
    for (int i = 0; i <= 5; i++) {
      s = ad_codes(s);
      if (i / 2 * 2 != i) {
        s = romso(s);
      }
    }

    data = s;
    return data;
  }


  
  public static void savePref(Context ctx, String key, String value)
  {
    // Every preference read and write in this class uses the private file "ultimatest1"; commit
    // writes synchronously before returning.
    SharedPreferences preff = ctx.getSharedPreferences("ultimatest1", Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = preff.edit();
    prefsEditor.putString(key, value);
    prefsEditor.commit();
  }


  /**
   * Returns "" when the key was never saved; the second argument is not read.
   */
  public static String getPref(Context ctx, String unused, String key)
  {
    SharedPreferences preff = ctx.getSharedPreferences("ultimatest1", Context.MODE_PRIVATE);
    return preff.getString(key, "");
  }


  /**
   * True only when the package manager reports one of these two installer names; an install with
   * no recorded installer gives null and so false.
   */
  boolean verifyplay(Context context)
  {
    List validInstallers = new ArrayList(Arrays.asList(new String[]{"com.android.vending", "com.google.android.feedback"}));







    String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

    return (installer != null) && (validInstallers.contains(installer));
  }

  public static String romso(String s)
  {
    // Pushing every character and popping them back yields the string reversed, e.g. "abc" becomes
    // "cba".
    Stack stack = new Stack();
    char[] charArray2 = s.toCharArray();
    for (int i = 0; i < charArray2.length; i++) {
      char charac = charArray2[i];
      stack.push(new Character(charac));
    }





    StringBuilder result = new StringBuilder();

    while (!stack.empty()) {
      result.append((Character)stack.pop());
    }
    return result.toString();
  }

  public void openvideo() {
    // Opens VideoPlayer with the last tapped link as "path" and "home" as "from".
    Intent ratesintent = new Intent(this, VideoPlayer.class);
    ratesintent.putExtra("path", this.bringurl);
    ratesintent.putExtra("from", "home");
    startActivity(ratesintent);
  }


  private boolean isNetworkConnected()
  {
    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    // False when there is no active network or when it is not yet connected.
    return (cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isConnected());
  }

  public String ad_codes(String data) {
    byte[] dataDec = (byte[])null;
    String decodedString2 = "";

    try
    {
      // Flag 0 is Base64.DEFAULT; the decoded bytes are then read as UTF-8 text.
      dataDec = Base64.decode(data, 0);
      decodedString2 = new String(dataDec, "UTF-8");
    }
    catch (UnsupportedEncodingException ex) {}


    return decodedString2;
  }

  // Decrypts Base64 AES/CFB8 data; the AES key is the MD5 hex of the given key.
  public String aesDecrypt(String encryptedData, String iv, String key)
  {
    // Any failure in key, IV, Base64 or cipher setup is swallowed, leaving null as the result.
    String decryptedData = null;
    try {
      SecretKeySpec skeyspec = new SecretKeySpec(md5Hex(key).getBytes(), "AES");
      // The IV is the raw bytes of the iv string, and AES needs exactly 16 of them.
      IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

      Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivspec);

      org.apache.commons.codec.binary.Base64 base64 = new org.apache.commons.codec.binary.Base64();
      decryptedData = new String(cipher.doFinal(base64.decode(encryptedData.getBytes())), "UTF8");

    }
    catch (Exception e) {}

    return decryptedData;
  }

  public static String md5Hex(String toMDfive)
    throws NoSuchAlgorithmException
  {
    MessageDigest md = MessageDigest.getInstance("MD5");
    byte[] array = md.digest(toMDfive.getBytes());
    // Signum 1 makes the digest read as a non-negative number, so toString(16) gives lowercase hex
    // without a sign.
    BigInteger number = new BigInteger(1, array);
    String hashtext = number.toString(16);

    return hashtext;
  }


  public void loadFeed(String searchQuery, String mode)
  {
    // The indicator stays visible until the response or error listener hides it.
    this.pbar.setVisibility(View.VISIBLE);


    this.baseUrl = "f062456469ytf643";
    this.mlut = "022954123843auovrqn";
    // The request base is rebuilt from the layered Base64 text on each call, replacing the value
    // assigned two lines above.
    this.baseUrl = mido_range("UFRCVVZrZEtNVlJQZEZkWE5WSlVVbE01UldGSFRrZGhZVVpVVkhaU01rMVhVa2hhV1RWclZHdDBNbFYzYTBSTlYyZ3pZVmRTTVdNMVNVUmFhRnBXVmxWR1ZGVjVTV3hUYzJoclZscHdSbUpvYkcxWGMyUldUbXQ0YlZaeGFFZFRZVTV1VVVsa2JGWXhNRmRWZVhCVllsZEdiVkUyV2pGV1QyUlZWSEpTUjJKVlFtcFhjMG95VTNkNGJWWXliMFpOYW5CR1pVaHdSbE5UWkd4V01GbHNaVlZXUldOelJtMVVRMUl4VlhwQmJsWlRkRmRPU0Zac1ZYaFJSbFU9");
    // One queue serves every request of this screen; it is stopped in onDestroy.
    if (this.queue == null) this.queue = Volley.newRequestQueue(this);

    // Spaces in the query become "+"; e.g. "red rose" in mode "search" gives the base followed by
    // "red+rose&mos=search". The modes sent from this class are "index", "search", "nextPager" and
    // "keyMatch".
    String url = baseUrl + searchQuery.replace(" ", "+") + "&mos=" + mode;


    Response.Listener<String> responseListener = new SongsResponseListener();


    Response.ErrorListener errorListener = new SongsErrorListener();


    StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, responseListener, errorListener);

    // Sets a 30-second timeout with Volley's default retry count and backoff.
    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // Tagging with the activity lets clearSongs cancel all of this screen's pending requests at
    // once.
    jsonObjReq.setTag(this);

    queue.add(jsonObjReq);
  }

  // Requests still pending for the old rows are dropped, and the list is told it was emptied.
  void clearSongs()
  {
    this.queue.cancelAll(this);
    this.songsList.clear();
    if (this.adapter != null) this.adapter.notifyDataSetChanged();
  }

  protected void onDestroy()
  {
    // loadFeed runs in onCreate, so the queue exists by now; stopping it ends its dispatcher
    // threads.
    this.queue.stop();
    super.onDestroy();
  }

  /**
   * Downloads the file at its first URL argument into the app's data directory while a percentage
   * dialog is shown, then, on the main thread, stores the saved path and closes the activity.
   * doInBackground returns the file name on success or null on any exception.
   */
  private class DownloadFont
    extends AsyncTask<String, Integer, String>
  {
    String mfont = "";

    public DownloadFont() {}

    protected void onPreExecute()
    {
      super.onPreExecute();

      // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
      Chfonts.this.mProgressDialog = new ProgressDialog(Chfonts.this);
      Chfonts.this.mProgressDialog.setTitle("Downloading Design..");

      Chfonts.this.mProgressDialog.setIndeterminate(false);
      Chfonts.this.mProgressDialog.setMax(100);
      Chfonts.this.mProgressDialog.setCancelable(false);
      Chfonts.this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      Chfonts.this.mProgressDialog.show();
    }


    protected String doInBackground(String... urls)
    {
      try
      {
        URL url = new URL(urls[0]);
        URLConnection connection = url.openConnection();
        // Each request carries a fixed handset User-Agent with the current time in milliseconds
        // placed inside it.
        connection.setRequestProperty("User-Agent", "NokiaC1-01/2.0 (05.45) Profile/MIDP-2.1 Configuration/CLDC-1.1 Mozilla/5.0 (Java; U; en-us; nokiac1-01) HCBrowser8.2.1.144/70/" + System.currentTimeMillis() + "/ok/SCWEB Mobile");
        HttpURLConnection.setFollowRedirects(true);
        connection.connect();

        // This is -1 when the server sends no length, and the percentage below then stays 0.
        int fileLength = connection.getContentLength();


        // The file keeps the name after the last "/" of the URL, e.g. ".../fonts/a.ttf" is saved
        // as "a.ttf".
        String fileName = urls[0].substring(urls[0].lastIndexOf("/") + 1);
        InputStream input = new BufferedInputStream(url.openStream());
        // mfont is set before the output file is opened, so the catch below knows which file to
        // remove.
        this.mfont = fileName;
        String fontPath = "/data/data/" + Chfonts.this.getPackageName() + "/" + fileName;
        OutputStream output = new FileOutputStream(fontPath);

        byte[] data = new byte[1024];
        long total = 0L;
        int count;
        while ((count = input.read(data)) != -1) {
          total += count;

          // Without a known length no percentage is shown.
          int percentx = fileLength > 0 ? (int)(total * 100L / fileLength) : 0;

          // Progress is published only above 2 percent; e.g. with 50000 bytes expected, 1024 bytes
          // give 2 and are not shown, while 2048 bytes give 4 and are.
          if (percentx > 2) {
            publishProgress((int)(total * 100L / fileLength));
          }
          output.write(data, 0, count);
        }
        output.flush();
        output.close();
        input.close();
        return this.mfont;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A download cut short leaves no partial font behind.
        if (!this.mfont.isEmpty()) {
          new File("/data/data/" + Chfonts.this.getPackageName() + "/" + this.mfont).delete();
        }
      }
      return null;
    }


    protected void onProgressUpdate(Integer... progress)
    {
      super.onProgressUpdate(progress);
      // Runs on the main thread, so the dialog can be updated here.
      Chfonts.this.mProgressDialog.setProgress(progress[0]);
    }


    protected void onPostExecute(String result)
    {
      Chfonts.this.mProgressDialog.dismiss();
      File font = new File("/data/data/" + Chfonts.this.getPackageName() + "/" + this.mfont);
      // A null result means the download failed.
      if (result != null && font.exists())
      {
        // Stores the full path of the saved file under "setdesignfont" so other screens can read
        // it.
        Chfonts.savePref(Chfonts.this, "setdesignfont", "" + "/data/data/" + Chfonts.this.getPackageName() + "" + "/" + this.mfont + "");

        MyToast.show(Chfonts.this, "Added Succesfull");
      }
      else
      {
        MyToast.show(Chfonts.this, "Error");
      }

      // The screen closes after both success and failure.
      Chfonts.this.finish();
    }
  }

  class InterstitialAdCallback
          implements InterstitialAdListener
  {
    InterstitialAdCallback() {}

    public void onInterstitialDisplayed(Ad ad) {}

    /**
     * Closing the ad opens the video player with the last tapped link.
     */
    public void onInterstitialDismissed(Ad ad)
    {
      Chfonts.this.openvideo();
    }
    
    public void onError(Ad ad, AdError adError) {}
    
    public void onLoggingImpression(Ad ad) {}
    
    public void onAdLoaded(Ad ad) {}
    
    public void onAdClicked(Ad ad) {}
  }
  
  class SongsErrorListener
          implements Response.ErrorListener
  {
    SongsErrorListener() {}

    /**
     * The error text is always shown as a toast; the Retry/Cancel dialog appears only when no
     * network is connected.
     */
    public void onErrorResponse(VolleyError arg0)
    {
      Toast.makeText(Chfonts.this, arg0.toString(), Toast.LENGTH_SHORT).show();
      if (!Chfonts.this.isNetworkConnected()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Chfonts.this);
        builder.setMessage("No Network");
        builder.setTitle("No Network");
        builder.setPositiveButton("Retry", new Chfonts.SongsErrorListener.RetryClickListener());
        builder.setNegativeButton("Cancel", new Chfonts.SongsErrorListener.CancelClickListener());
        AlertDialog dialog = builder.create();
        dialog.show();
      }
      // Hidden in every error case, so the indicator does not keep spinning after a failed load.
      Chfonts.this.pbar.setVisibility(View.GONE);
    }

    class CancelClickListener implements DialogInterface.OnClickListener
    {
      CancelClickListener()
      {
      }

      /**
       * Left empty: the dialog closes itself and nothing is reloaded.
       */
      public void onClick(DialogInterface dialog, int which)
      {
      }
    }

    class RetryClickListener
            implements DialogInterface.OnClickListener
    {
      RetryClickListener() {}


      public void onClick(DialogInterface dialog, int which)
      {
        // msearch starts as "" and is set only by search and refresh, so in this class it is not
        // null, and the last query is resent in "search" mode.
        if (Chfonts.this.msearch != null) {
          Chfonts.this.loadFeed(Chfonts.this.msearch, "search");
        } else {
          Chfonts.this.loadFeed("", "search");
        }
      }
    }
  }

  class RefreshListener
          implements SwipeRefreshLayout.OnRefreshListener
  {
    RefreshListener() {}

    public void onRefresh()
    {
      // Old rows and pending requests are dropped first, then an empty "search" query is sent; the
      // spinner stops at once instead of waiting for the response.
      Chfonts.this.clearSongs();
      Chfonts.this.loadFeed("", "search");
      Chfonts.this.msearch = " ";
      Chfonts.this.refresh.setRefreshing(false);
    }
  }

  class SearchQueryListener
          implements SearchView.OnQueryTextListener
  {
    SearchQueryListener() {}


    public boolean onQueryTextChange(String query)
    {
      // Reads the whole current text from the view, trimmed, instead of the argument. Every
      // keystroke clears the list and sends a new request, and cancelAll drops the one for the
      // previous text.
      String newText = Chfonts.this.searchView.getQuery().toString().trim();
      Chfonts.this.clearSongs();
      Chfonts.this.loadFeed(newText, "search");
      Chfonts.this.msearch = newText;
      // Returning false leaves the default handling to the search view.
      return false;
    }

    public boolean onQueryTextSubmit(String query)
    {
      return false;
    }
  }

  /**
   * Binds each row map to the list_row layout; getItem returns the position itself, not the map.
   */
  public class LazyAdapter
          extends BaseAdapter
  {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;


    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d)
    {
      this.activity = a;
      this.data = d;
      this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount()
    {
      return this.data.size();
    }


    public Object getItem(int position)
    {
      return Integer.valueOf(position);
    }


    public long getItemId(int position)
    {
      return position;
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
      View vi = convertView;
      if (convertView == null) {
        // A row is inflated only when no recycled view is offered; otherwise the same view is
        // refilled for another position.
        vi = this.inflater.inflate(R.layout.list_row, null);
      }
      TextView title = (TextView)vi.findViewById(R.id.title);
      // The typeface is loaded from assets again on every bind.
      title.setTypeface(Typeface.createFromAsset(Chfonts.this.getAssets(), "fonts/arial.ttf"));
      TextView artist = (TextView)vi.findViewById(R.id.artist);
      TextView duration = (TextView)vi.findViewById(R.id.duration);
      ImageView thumb_image = (ImageView)vi.findViewById(R.id.list_image);

      HashMap<String, String> song = this.data.get(position);
      // Drawing the last row shows the loading indicator, which the next response or error hides.
      if (Chfonts.this.songsList.size() - 1 == position) {
        Chfonts.this.pbar.setVisibility(View.VISIBLE);
      }
      title.setText(Html.fromHtml("" + song.get(Chfonts.KEY_TITLE) + ""));

      duration.setText(song.get(Chfonts.KEY_DURATION));

      // Only values containing "http" are loaded with Glide; other values hide the image, which
      // also hides a recycled row's old thumbnail.
      if (song.get(Chfonts.KEY_THUMB_URL).contains("http")) {
        thumb_image.setVisibility(View.VISIBLE);
        Glide.with(Chfonts.this).load(song.get(Chfonts.KEY_THUMB_URL)).into(thumb_image);
      } else {
        thumb_image.setVisibility(View.GONE);
      }

      return vi;
    }
  }

  /**
   * Requests the next page when the user scrolls within visibleThreshold rows of the end. The
   * loading flag blocks a second request until totalItemCount rises past previousTotal.
   */
  public class EndlessScrollListener
          implements AbsListView.OnScrollListener
  {
    private int visibleThreshold = 15;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;


    public EndlessScrollListener() {}


    public EndlessScrollListener(int visibleThreshold)
    {
      this.visibleThreshold = visibleThreshold;
    }


    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      // A new listener starts with loading true and previousTotal 0, so the first callback that
      // has rows unblocks it; after that, only a longer list does.
      if ((this.loading) && (totalItemCount > this.previousTotal)) {
        this.loading = false;
        this.previousTotal = totalItemCount;
        this.currentPage += 1;
      }
      // E.g. 40 rows, 10 visible and first visible 15: 40 - 10 = 30 <= 15 + 15, so the next page
      // is requested.
      if ((!this.loading) && (totalItemCount - visibleItemCount <= firstVisibleItem + this.visibleThreshold)) {



        // Reloads the interstitial only when it exists and holds no loaded ad.
        if ((Chfonts.this.verifyplay(Chfonts.this)) && (Chfonts.this.interstitialAd != null) && 
          (!Chfonts.this.interstitialAd.isAdLoaded())) {
          Chfonts.this.interstitialAd.loadAd();
        }
        // Sends "nextPager" with an empty query.
        Chfonts.this.loadFeed("", "nextPager");

        this.loading = true;
      }
    }



    public void onScrollStateChanged(AbsListView view, int scrollState) {}
  }


  class SongsResponseListener
          implements Response.Listener<String>
  {
    SongsResponseListener() {}


    /**
     * Parses an object holding a "mylines" array and appends one row per element to songsList.
     */
    public void onResponse(String response)
    {
      Chfonts.this.pbar.setVisibility(View.GONE);
      try
      {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray mylines = jsonObject.getJSONArray("mylines");
        Chfonts.this.previousSongCount = Chfonts.this.songCount;
        // Starting at 1 skips the first element, so an array of 5 entries gives 4 rows.
        for (int i = 1; i < mylines.length(); i++) {
          JSONObject c = mylines.getJSONObject(i);
          String title = c.getString("ans");
          String thumb = c.getString("thumb");
          String url = c.getString("url");
          HashMap<String, String> song = new HashMap();
          // The id is the index within this response, so ids repeat across pages.
          song.put(Chfonts.KEY_ID, "" + i);
          song.put(Chfonts.KEY_TITLE, title);
          // The "url" value is kept under KEY_ARTIST, where the click handler reads it; the
          // duration is left empty.
          song.put(Chfonts.KEY_ARTIST, url);
          song.put(Chfonts.KEY_DURATION, "");
          song.put(Chfonts.KEY_THUMB_URL, thumb);
          Chfonts.this.songsList.add(song);
          Chfonts.this.songCount += 1;
        }
        Chfonts.this.pbar.setVisibility(View.GONE);
      } catch (JSONException jsonException) {}




      // A JSON error stops parsing but keeps the rows added so far, and the list is still rebound
      // here; each response builds a new adapter over the same shared list.
      Chfonts.this.adapter = new Chfonts.LazyAdapter(Chfonts.this, Chfonts.this.songsList);
      Chfonts.this.list.setAdapter(Chfonts.this.adapter);
      // Pages in more designs near the end; only a response that brought rows attaches a new one.
      if (Chfonts.this.songCount > Chfonts.this.previousSongCount) Chfonts.this.list.setOnScrollListener(new EndlessScrollListener());
      // Each response replaces the previous click listener with a new one.
      Chfonts.this.list.setOnItemClickListener(new SongItemClickListener());
    }


    class SongItemClickListener
            implements AdapterView.OnItemClickListener
    {
      SongItemClickListener() {}


      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The position indexes songsList directly, which works because the adapter shows that list
        // without a header.
        String artist = Chfonts.this.songsList.get(position).get(Chfonts.KEY_ARTIST);

        // Links starting with "http" are downloaded as a font; other values are sent back as a
        // "keyMatch" query after the list is cleared.
        if (artist.startsWith("http")) {
          Chfonts.savePref(Chfonts.this, "ulink", artist);
          Chfonts.this.bringurl = artist;
          new Chfonts.DownloadFont().execute(artist);
        }
        else
        {
          Chfonts.this.clearSongs();
          String encodedQuery = "";
          try {
            // URLEncoder already turns spaces into "+", so loadFeed's replace finds none; e.g. "a
            // b&c" becomes "a+b%26c".
            encodedQuery = URLEncoder.encode(artist, "utf-8");
          }
          catch (UnsupportedEncodingException ex) {}




          Chfonts.this.loadFeed(encodedQuery, "keyMatch");
        }
      }
    }
  }
}

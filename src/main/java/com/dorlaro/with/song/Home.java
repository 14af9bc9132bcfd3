/*
 * Lists songs fetched as JSON from a remote feed, lets the user search, page through and pick one,
 * and hands the picked link to VideoPlayer. loadFeed builds each request URL from a prefix decoded
 * by mido_range and queues it on one Volley queue. SongsResponseListener appends parsed rows to
 * the shared songsList and rebinds LazyAdapter. Search changes, pull-to-refresh and keyword rows
 * call clearSongs first, so pending responses are cancelled. EndlessScrollListener asks for the
 * next page near the list end. When the app came from a store installer, a loaded interstitial ad
 * is shown before the player, and closing the ad opens it.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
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

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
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

public class Home extends Activity {
	ListView list;
	LazyAdapter adapter;
	RequestQueue queue;
	String baseUrl;
	/**
	 * songCount counts every row added since the activity started and clearSongs does not reset
	 * it; previousSongCount keeps its value from before the latest response, so comparing the two
	 * tells whether that response added rows.
	 */
	int previousSongCount;
	int songCount;
	String mlut;
	AVLoadingIndicatorView pbar;
	SwipeRefreshLayout refresh;
	SearchView searchView;
	/**
	 * Last query text, resent by the retry dialog: "" at start, the trimmed query after each
	 * change, and " " after a refresh.
	 */
	String msearch;
	View noConnection;
	int currentIndex;
		
	static final String KEY_ID = "id";
	
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "artist";
	static final String KEY_DURATION = "duration";
	static final String KEY_SONG = "song";
	static final String KEY_THUMB_URL = "thumb_url";
	
		
	private InterstitialAd interstitialAd;
	String extra;
	/**
	 * Link of the last tapped row; openvideo reads it both on a direct open and after the ad is
	 * dismissed.
	 */
	String bringurl;
	/**
	 * Rows shared by the response listener, the click listener and the adapter; each map is keyed
	 * by the KEY_ constants, and KEY_ARTIST carries the row's link, not an artist.
	 */
	final ArrayList < HashMap <String, String > > songsList = new ArrayList<HashMap<String,String>>();

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		pbar=(AVLoadingIndicatorView)findViewById(R.id.progressBar1);
		pbar.setIndicator("BallClipRotatePulseIndicator");
		pbar.setIndicatorColor(Color.RED);
		refresh = (SwipeRefreshLayout)findViewById(R.id.homeSwiperefresh);
		// MainActivity.searchView must already be set when this activity starts, because a
		// listener is attached to it below.
		searchView= MainActivity.searchView;		
		
		// The ad exists only for store installs, so interstitialAd can be null; the click and
		// scroll handlers check for that.
		if (isFromPlayStore(this)) {
			interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");	
			interstitialAd.loadAd();
		}
		
		if (isFromPlayStore(this)) {
			interstitialAd.setAdListener(new InterstitialCloseListener());
		}
		msearch = "";
		
		// A "q" extra opens the screen as a search for that text; otherwise the empty query is
		// sent in "index" mode.
		if(getIntent().hasExtra("q")){
			msearch = getIntent().getExtras().getString("q");			
			loadFeed(msearch, "search");
		}else{
			loadFeed(msearch, "index");
		}
		
		if (!isFromPlayStore(this)) {
		}
		
		searchView.setOnQueryTextListener(new SearchQueryListener());
		refresh.setOnRefreshListener(new RefreshListener());
		currentIndex = 0;
		// The list is looked up after the first request is queued, which works because Volley
		// delivers the response on the main thread after onCreate returns.
		list=(ListView)findViewById(R.id.list);
		
	}
	/**
	 * Runs six passes; each one Base64-decodes the text and the odd passes (i = 1, 3, 5, where
	 * (i/2)*2 != i, for example 3/2*2 = 2) then reverse it, so reversal follows the 2nd, 4th and
	 * 6th decode.
	 */
	public String mido_range(String input){
		String output= input;
		for (int i=0;i<=5;i++){
				output = ad_codes(output);
				if ((i/2) * 2 != i) {
					output = Home.romso(output);
				}	
		}
		return output;		
	}
	///////////////////
	public static void savePref(Context applicationContext, String keySaved,
			String value) {
		// Values go to the private "ultimatest1" preferences file, and commit writes them before
		// returning.
		SharedPreferences sharedPref = applicationContext
				.getSharedPreferences("ultimatest1",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(keySaved, value);
		editor.commit();

	}

	/**
	 * The second argument is not read; a key that was never saved yields "".
	 */
	public static String getPref(Context applicationContext, String unused, String keySaved) {
		SharedPreferences sharedPref = applicationContext
				.getSharedPreferences("ultimatest1",
						Context.MODE_PRIVATE);
		return sharedPref.getString(keySaved, "");        

	}
	///////////////////
	@SuppressWarnings({ "rawtypes", "unchecked", "unchecked" })
	boolean isFromPlayStore(Context context) {
		List<String> validInstallers = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
	    final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

	    // A sideloaded app has a null installer and counts as not from the store.
	    return installer != null && validInstallers.contains(installer);
	}
	
	/**
	 * Only dismissal acts: it opens the player with bringurl, so the video follows the ad.
	 */
	class InterstitialCloseListener implements InterstitialAdListener {

		@Override
		public void onInterstitialDisplayed(Ad arg0) {			
			
		}

		@Override
		public void onInterstitialDismissed(Ad arg0) {
			openvideo();
		}

		@Override
		public void onError(Ad ad, AdError arg1) {
			
			
		}

		@Override
		public void onAdLoaded(Ad arg0) {
			
			
		}

		@Override
		public void onAdClicked(Ad arg0) {
			
			
		}

		@Override
		public void onLoggingImpression(Ad arg0) {
			
			
		}
		
	}
	
	/**
	 * Reverses by pushing each char onto a stack and popping them all, so "abc" becomes "cba".
	 */
	public static String romso(String source) {
		Stack<Character> stack = new Stack<Character>();
		char curr;
		for (char ss : source.toCharArray()) {

			stack.push(new Character(ss));

		}
		StringBuilder sb = new StringBuilder();
		while (!stack.empty()) {

			curr = stack.pop();
			sb.append(curr);

		}
		return sb.toString();
	}
	
	/**
	 * VideoPlayer receives the link as "path" and "home" as "from".
	 */
	public void openvideo(){
		Intent intent = new Intent(Home.this, VideoPlayer.class);
		intent.putExtra("path", bringurl);
		intent.putExtra("from", "home");
		startActivity(intent);
	}
	/**
	 * Refresh cancels pending requests, empties the list and reloads with an empty query in search
	 * mode.
	 */
	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			clearSongs();
			loadFeed("", "search");
			// With msearch set to " ", a later retry sends " ", which loadFeed turns into "+".
			msearch = " ";
			refresh.setRefreshing(false);
		}
	}
	
	class SearchQueryListener implements SearchView.OnQueryTextListener{
	
		@Override
		public boolean onQueryTextSubmit(String text) {	
			// Returning false leaves submit to the SearchView's default handling; loading already
			// happened on each text change.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String text) {
			// The query comes from the view, trimmed, rather than the callback argument.
			String query = searchView.getQuery().toString().trim();
			clearSongs();
			loadFeed(query, "search");
			msearch = query;
			return false;			
		}
	}
	private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when no network is active, so that case counts as offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() ;
	}
	
	// Base 64 Decoder
	public String ad_codes(String input) {
		String output = "";

		try {
			byte[] byte_array;

			// DEFAULT flags accept Base64 with or without line breaks.
			byte_array = Base64.decode(input, android.util.Base64.DEFAULT);

			output = new String(byte_array, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		return output;
	}


	// AES Decrypt
	public String aesDecrypt(String message, String iv, String key) {
		// Any failure in key setup, decoding or decryption is caught and yields null.
		String decrypted = null;
		try {
			// The key bytes are the MD5 hex text; a full 32-character string gives a 32-byte,
			// AES-256 key.
			SecretKeySpec skc = new SecretKeySpec(md5Hex(key).getBytes(), "AES");
			// The IV is the raw bytes of iv, which AES needs to be 16 bytes long.
			IvParameterSpec ivps = new IvParameterSpec(iv.getBytes());
			// CFB8 without padding decrypts ciphertext of any length byte by byte.
			Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");

			cipher.init(Cipher.DECRYPT_MODE, skc, ivps);

			org.apache.commons.codec.binary.Base64 base64d = new org.apache.commons.codec.binary.Base64();

			byte[] decrypted_bytes = cipher.doFinal(base64d.decode(message
					.getBytes()));

			decrypted = new String(decrypted_bytes, "UTF8");
		} catch (Exception e) {

		}

		return decrypted;
	}

	public static String md5Hex(String message)
			throws NoSuchAlgorithmException {
		MessageDigest md;
		byte[] digest;

		md = MessageDigest.getInstance("MD5");
		digest = md.digest(message.getBytes());
		// Signum 1 keeps the value non-negative, and toString(16) drops leading zeros, so a digest
		// starting 0x0a gives text starting "a" and can be shorter than 32 characters.
		BigInteger bigInt = new BigInteger(1, digest);

		return bigInt.toString(16);
	}
	
	public void loadFeed(String query, String mode){
		pbar.setVisibility(View.VISIBLE);		
		baseUrl = "f062456469ytf643";
		mlut = "022954123843auovrqn";
		String encodedUrl = "T1RCVVZWZGtSV0YwU2xaVVMzQkhWa3BhTUZKVWRGZE5jbXhHVjI5a01WbGhjRVZXVG1oclUzbEpiRlJ2VGtSV1dtZ3pWbHBrYkZSeFZteGtjMXByV1hGYWJHRmFaR3RSU1U1V1lWTjBNbFZ2Y0VaaWJHUlZUMWhrUm1Rd1pHeFVjbkJzVW1sV1ZrOUdaREZWYzJSR1ZubGFSVlpPY0d4VFZURkZWMDlrYTFsNmFHMVdWV3hHWTFkc01WWkhjREpWZWtGWVRWTm9NMWxIY0RGU05HUXdWbEJvTW1GWGFGZE5ja1l5Vmt0U01WWXlRVWhOVjNSdFYwWktWMWN4VlRCVmFFWlVWbUZXYmxOeU5XdFhRMUpWV1ZWR1JFMVRaR3RUUmxaV1ZrTlNSbFU9";
		// The prefix every request starts with, produced by mido_range from encodedUrl.
		baseUrl = mido_range(encodedUrl);
		// One queue serves every request of this screen; it is stopped in onDestroy.
		if (queue == null) queue = Volley.newRequestQueue(this);
		// Spaces become '+': query "red car" in mode "search" gives prefix + "red+car&mos=search".
		String myUrl = baseUrl + query.replace(" ", "+") + "&mos=" + mode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,myUrl, new SongsResponseListener(),
				new SongsErrorListener());
        // Each attempt waits up to 30 000 ms, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The activity is the tag so clearSongs can cancel all of this screen's requests.
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	// Requests still pending for the old rows are dropped, and the list is told it was emptied.
	void clearSongs() {
		queue.cancelAll(this);
		songsList.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// onCreate always calls loadFeed, so the queue exists here; stopping it prevents later
		// deliveries to this destroyed screen.
		queue.stop();
		super.onDestroy();
	}
	
	class SongsResponseListener implements Response.Listener<String>{

		@Override
		public void onResponse(String response) {
			pbar.setVisibility(View.GONE);
			try {
				JSONObject obj = new JSONObject(response);
				// The response must be an object holding a "mylines" array; rows read "ans",
				// "thumb" and "url".
				JSONArray feedArray = obj.getJSONArray("mylines");
				previousSongCount = songCount;
				// The loop starts at index 1, so the first array element never becomes a row.
				for (int i = 1; i < feedArray.length(); i++) {
					JSONObject feedObj = feedArray.getJSONObject(i);
					String title = feedObj.getString("ans");
					String thumb = feedObj.getString("thumb");
					String songurl = feedObj.getString("url");
					
					HashMap<String, String> map = new HashMap < String, String > ();
					// The id is the array index, so ids restart at "1" on every page.
					map.put(KEY_ID, "" + i);
					map.put(KEY_TITLE, title);
					map.put(KEY_ARTIST, songurl);
					map.put(KEY_DURATION, "");
					map.put(KEY_THUMB_URL, thumb);	
					
					songsList.add(map);
					songCount+=1;
				}				
				pbar.setVisibility(View.GONE);

			} catch (JSONException e) {

			}

			// Saving and restoring the list state keeps the scroll position while a new adapter
			// replaces the old one.
			Parcelable state = list.onSaveInstanceState();
			adapter=new LazyAdapter(Home.this, songsList);
	    	list.setAdapter(adapter);
	    	list.onRestoreInstanceState(state);
	    	// Only a response that brought rows attaches a new scroll listener, whose paging counters
	    	// start again from zero; after an empty page the old one stays loading, so paging ends.
	    	if (songCount > previousSongCount) list.setOnScrollListener(new EndlessScrollListener());
	    	list.setOnItemClickListener(new SongItemClickListener());
	    	
			
		}
		
		class SongItemClickListener implements AdapterView.OnItemClickListener{
			@Override
			public void onItemClick(AdapterView<?> lv, View vh, int p, long id) {				
				// p indexes songsList directly, since the adapter wraps that same list with no
				// header rows.
				String path = songsList.get(p).get(KEY_ARTIST);
				if(path.startsWith("http")){
					savePref(Home.this, "ulink", path);
					bringurl = path;
					if (!isFromPlayStore(Home.this)) {
						openvideo();
					} else {
						// The ad is shown only if it has loaded; its dismissal then opens the
						// player through InterstitialCloseListener.
						if (interstitialAd != null) {
							if (interstitialAd.isAdLoaded()) {
								interstitialAd.show();
							} else {
								openvideo();
							}
						} else {
							openvideo();
						}
					}
				}else{
					// A value that does not start with "http" is treated as a keyword and loaded
					// as a new list.
					clearSongs();
					String myUrl = "";
					try {
						// URLEncoder already turns spaces into '+', so loadFeed's replace finds
						// none here.
						myUrl = URLEncoder.encode(path, "utf-8")+"";
					} catch (UnsupportedEncodingException e) {
						myUrl = "";
					}
					loadFeed(myUrl, "keyMatch");
				}
			}
		}
	}
	class SongsErrorListener implements Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(Home.this, error.toString(), Toast.LENGTH_SHORT).show();

			// The retry dialog appears only when there is no active connection; other errors just
			// show the toast and hide the progress bar.
			if (!isNetworkConnected()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
				builder.setMessage("No Network");
				builder.setTitle("No Network");
				builder.setPositiveButton("Retry", new RetryClickListener());
				builder.setNegativeButton("Cancel", new CancelClickListener());
				builder.show();
			}
			pbar.setVisibility(View.GONE);
		}
		/**
		 * Retry resends the last query in search mode, whatever mode the failed request used.
		 */
		class RetryClickListener implements DialogInterface.OnClickListener{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (msearch != null) {
					loadFeed(msearch, "search");
				}else{
					loadFeed("", "search");
				}
			}
		}
		class CancelClickListener implements DialogInterface.OnClickListener{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}
	}
	
	/**
	 * Asks for the next page when the visible rows come within visibleThreshold of the end.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {

		private int visibleThreshold = 15;
		private int currentPage = 0;
		private int previousTotal = 0;
		/**
		 * Starting in the loading state means the first scroll with items only records the count.
		 */
		private boolean loading = true;

		public EndlessScrollListener() {
		}
		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			if (loading) {
				// A grown item count means the requested page arrived, so paging is allowed again.
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}
			// Example: 40 items, 8 visible, first visible 17: 40 - 8 = 32 <= 17 + 15 = 32, so the
			// next page is requested.
			if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {

				if (isFromPlayStore(Home.this)) {
					if (interstitialAd != null) {
						if (!interstitialAd.isAdLoaded()) {
							// An ad that has not loaded is requested again, so one may be ready
							// for the next tap.
							interstitialAd.loadAd();
						}
					}
				}
				loadFeed("", "nextPager");
				
				// Stays true until the item count grows, so no further request is sent while one
				// is pending.
				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
	}
	/**
	 * Binds each songsList map to a list_row view.
	 */
	public class LazyAdapter extends BaseAdapter {

		private Activity activity;
	    private ArrayList<HashMap<String, String>> data;
	   
	    private LayoutInflater inflater=null;
		public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
	        activity = a;
	        data=d;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    public int getCount() {
	        return data.size();
	    }

		/**
		 * The position stands in for the item; the click handler reads songsList itself.
		 */
		public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	   
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View vi=convertView;
	        // A recycled row is reused; a new one is inflated only when none is offered.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.list_row, null);
	        	
	        	TextView title = (TextView)vi.findViewById(R.id.title);
	        	// The typeface is created from assets on every call.
	        	title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arial.ttf"));
				TextView artist = (TextView)vi.findViewById(R.id.artist);
				TextView dur = (TextView)vi.findViewById(R.id.duration);
				ImageView thum_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image

				HashMap<String, String> song = data.get(position);
				// Drawing the last row shows the progress bar; the response and error handlers
				// hide it again.
				if((songsList.size()-1) == position){
					pbar.setVisibility(View.VISIBLE);
				}
				
		        // Html.fromHtml renders markup and entities in the title.
		        title.setText(Html.fromHtml(""+song.get(KEY_TITLE)+""+""));	
				dur.setText(song.get(KEY_DURATION));
				String link = song.get(KEY_THUMB_URL);
				// Thumbnails load through Glide only for links containing "http"; other rows hide
				// the image.
				if(link.contains("http")){
					thum_image.setVisibility(View.VISIBLE);
					Glide.with(Home.this)
					.load(song.get(KEY_THUMB_URL))
					.into(thum_image);
				}else {
					thum_image.setVisibility(View.GONE);
				}

	        return vi;
	    }
	}
}

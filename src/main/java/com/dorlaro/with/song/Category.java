/*
 * Shows a grid of rows fetched from a remote JSON feed and loads more rows as the user scrolls.
 * onCreate calls loadFeed, which builds the base address by unwrapping an encoded constant through
 * mido_range and queues a Volley GET. ResponseListener appends each row of the reply to the shared
 * songsList and rebinds a new LazyAdapter while keeping the scroll position. EndlessScrollListener
 * calls loadFeed again near the end of the grid. Tapping a cell stores that cell's link in
 * preferences and opens Home with it. The counters itemCount and previousCount persist across
 * responses so each reply can tell whether it added rows.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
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

public class Category extends Activity {

    /**
     * Keys of each row map in songsList; KEY_ARTIST holds the link from the reply's url field, and
     * KEY_DURATION is always set to an empty string.
     */
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_ARTIST = "artist";
    static final String KEY_SONG = "song";
    static final String KEY_THUMB_URL = "thumb_url";
    static final String KEY_DURATION = "duration";
    /**
     * Shared by every response and every adapter and never cleared, so each page is appended after
     * the earlier ones.
     */
    final ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    String stuff;
    String lookup;
    String baseUrl;
    LazyAdapter adapter;
    RequestQueue requestQueue;
    GridView gridView;
    /**
     * Query that the Retry button reloads with; onCreate sets it to empty and nothing else in this
     * class changes it.
     */
    String searchQuery;
    /**
     * itemCount counts rows added across all responses, and previousCount snapshots it as each
     * reply starts; after 20 rows and then an empty page, both hold 20, so no new scroll listener
     * is installed.
     */
    int previousCount;
    int currentValue;
    int itemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(Category.this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        this.currentValue = 0;
        this.searchQuery = "";

        // Must be found before loadFeed runs, because the asynchronous response handler binds the
        // adapter and listeners to it.
        gridView = (GridView) findViewById(R.id.categoryGridView);

        // First load uses an empty query and mode "search"; the rows arrive later on
        // ResponseListener.
        loadFeed("", "search");
    }

    // Base64-decodes the input six times, reversing it after every odd round.
    public String mido_range(String s) {
        for (int i = 0; i <= 5; i++) {
            s = ad_codes(s);
            // Integer division: for i = 3, 3 / 2 * 2 is 2, not 3, so the test holds only for odd
            // i.
            if (i / 2 * 2 != i) {
                s = romso(s);
            }
        }
        return s;
    }

    /**
     * Reacts only when no connected network is active; other request failures show no dialog and
     * change nothing.
     */
    class ErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isNetworkConnected()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(Category.this);
                dialog.setMessage("No Network");
                dialog.setTitle("No Network");
                // Retry sends a new request on the same queue with searchQuery and mode "search".
                dialog.setPositiveButton("Retry",
                        new ErrorListener.RetryListener());
                dialog.setNegativeButton("Cancel",
                        new ErrorListener.CancelListener());
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        }

        /**
         * Does nothing, so Cancel only closes the dialog.
         */
        class CancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }

        class RetryListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadFeed(searchQuery, "search");
            }
        }
    }

    class ResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                // Expects an object whose "mylines" array holds elements with string fields ans,
                // url and thumb; a missing field throws, ends the loop and keeps the rows added
                // before it, and the adapter is still rebuilt below.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("mylines");
                previousCount = itemCount;
                // The first entry of the array is skipped.
                for (int i = 1; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    // The id is the index within this reply, so it restarts at 1 on each page.
                    map.put(KEY_ID, "" + i);
                    map.put(KEY_TITLE, obj.getString("ans"));
                    map.put(KEY_ARTIST, obj.getString("url"));
                    map.put(KEY_DURATION, "");
                    map.put(KEY_THUMB_URL, obj.getString("thumb"));
                    songsList.add(map);
                    itemCount++;
                }

            } catch (JSONException e) {

            }

            // Each response builds a new adapter over the same list; the save and restore around
            // setAdapter keep the grid from jumping back to the top.
            adapter = new LazyAdapter(Category.this, songsList);

            Parcelable curView = gridView.onSaveInstanceState();
            gridView.setAdapter(adapter);
            gridView.onRestoreInstanceState(curView);
            // Only a response that brought rows installs a new listener, whose counters start at
            // zero; after an empty page the old one keeps loading set, so paging stops at the end.
            if (itemCount > previousCount) gridView.setOnScrollListener(new Category.EndlessScrollListener());
            // Replaced on each response; it looks up songsList by position, which matches the grid
            // because the adapter shows that list in order.
            gridView.setOnItemClickListener(new ResponseListener.ItemClickListener());
        }

        class ItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String link = songsList.get(position).get(KEY_ARTIST);
                // The link is stored under "ulink" and also passed to Home as the extra "q".
                savePref(Category.this, "ulink", link);
                Intent mainIntent = new Intent(Category.this, Home.class);
                mainIntent.putExtra("q", link);
                Category.this.startActivity(mainIntent);
            }
        }
    }

    /**
     * Uses commit, which writes synchronously, so the value is saved before the caller goes on to
     * start Home.
     */
    public static void savePref(Context context, String key, String value) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(
                "ultimatest1", Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    // Reads the value stored under key; unused is not read.
    public static String getPref(Context context, String unused,
                                  String key) {

        SharedPreferences appSharedPrefs = context.getSharedPreferences(
                "ultimatest1", Activity.MODE_PRIVATE);

        // A missing key yields an empty string, not null.
        return appSharedPrefs.getString(key, "");
    }

    /**
     * True only when the installer package name is one of the two listed; a null installer gives
     * false.
     */
    boolean verifyplay(Context context) {

        boolean result = true;

        String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());

        List knownInstallers = Arrays.asList("com.android.vending",
                "com.google.android.feedback");

        List installersList = new ArrayList(knownInstallers);
        if (installer != null && installersList.contains(installer)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Opens Home without the "q" extra, unlike a grid tap.
     */
    public void openvideo() {
        Intent mainIntent = new Intent(Category.this, Home.class);
        Category.this.startActivity(mainIntent);
    }

    /**
     * Reverses s by pushing each char onto a stack and popping them all; for example "abc" gives
     * "cba".
     */
    public static String romso(String s) {
        Stack stack = new Stack();
        char[] ch = s.toCharArray();
        for (int i = 0; i < ch.length; i++)
            stack.push(new Character(ch[i]));
        StringBuilder sb = new StringBuilder();
        while (!stack.empty())
            sb.append((Character) stack.pop());
        return sb.toString();
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8; an UnsupportedEncodingException
     * yields an empty string, while malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public String ad_codes(String encodedString) {

        String key_value = "";

        try {
            byte[] key_valuees = Base64.decode(encodedString, Base64.DEFAULT);
            key_value = new String(key_valuees, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return key_value;
    }

    /**
     * The key is the bytes of the MD5 hex text, and the IV is the bytes of vector, which must
     * number 16 for AES; any failure, including a wrong IV length, returns null. CFB8 needs no
     * padding, so the output has the same length as the decoded input.
     */
    public String aesDecrypt(String newValueURL, String vector,
                                String hashKey) {
        String decryptedText1 = null;
        try {
            org.apache.commons.codec.binary.Base64 base64 = new org.apache.commons.codec.binary.Base64();
            hashKey = md5Hex(hashKey);
            SecretKeySpec skeySpec = new SecretKeySpec(hashKey.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(vector.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(base64.decode(newValueURL.getBytes()));
            decryptedText1 = new String(decrypted, "UTF8");
        } catch (Exception e) {
        }
        return decryptedText1;
    }

    public static String md5Hex(String input)
            throws NoSuchAlgorithmException {
        MessageDigest m = MessageDigest.getInstance("MD5");
        m.update(input.getBytes());
        // Signum 1 keeps the digest positive, so toString(16) never adds a minus sign.
        BigInteger bi = new BigInteger(1, m.digest());
        return bi.toString(16);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no default network, so the method returns false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public void loadFeed(String query, String mode) {
        String link = "T1RCVVZWZGtSV0YwU2xaVVMzQkhWa3BhTUZKVWRGZE5jbXhHWkc5b2JGUmhRbGhpVkVwdVUzbEpNVlZ2ZEZkV01FcEZWMWcxYTFGRlRtMWxjMXByVmt4U1YxSmhhRVZpVmxZeVZuaGpSVnAyVWtkaVUyUnVWRmxrTVdOVFNtcFZjbHBXVFd0V1ZFNTNXVEZpZUZWR1ZuaHdNV0ZPYUVaaGVFVkhaVll4YlZZemFHMVNZV2hGWVZoR01sWjNhR3RaTmxKWFRXaDBiVlJaVWpGalEyZ3dWazlTYlZKb1FtNVNTRm94Vmxkb01WWXdTa1ZXVDNoSFpVaE9WMWQ0UVdwV2RuZ3lWbHBXUm1GME1WVldTMUpzVkZGS1ZtSk9Ua1ppVmxwR1pHOVNSbFU9";
        // Rebuilt from the constant on every call; the query is then appended directly after it.
        baseUrl = mido_range(link);
        // One queue serves every request of this screen; it is stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // Only spaces become '+', and other characters go in as they are; "old song" in mode
        // "search" gives baseUrl + "old+song&mos=search", while paging calls send an empty query
        // with mode "nextPager".
        String url = baseUrl + query.replace(" ", "+") + "&mos=" + mode;

        ResponseListener listener = new ResponseListener();

        ErrorListener errorListener = new ErrorListener();

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url, listener, errorListener);

        // Allows 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((30 * 1000), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // onCreate always calls loadFeed, which creates the queue, so it exists by the time the
        // activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * loading starts true, so the listener waits until the grid's total exceeds previousTotal
     * before it can request anything.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold;
        private int currentPage;
        private int previousTotal;
        private boolean loading;

        public EndlessScrollListener() {
            this.visibleThreshold = 15;
            this.currentPage = 0;
            this.previousTotal = 0;
            this.loading = true;
        }

        /**
         * The threshold is first set to 15 and then replaced by the argument.
         */
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = 15;
            this.currentPage = 0;
            this.previousTotal = 0;
            this.loading = true;
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Trace: after a page of 20 rows, 20 > 0 clears loading and sets previousTotal to 20;
            // with 8 visible rows and the first at 0, 20 - 8 = 12 <= 0 + 15, so the next page is
            // requested and loading blocks further requests until the total grows.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                loadFeed("", "nextPager");
                loading = true;
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    public class LazyAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        private  LayoutInflater layoutInflater = null;
        public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
            activity = a;
            data = d;
            layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // data is the activity's songsList itself, so the count follows every appended page.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map; callers read rows from songsList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;

            // Reuses convertView when the grid offers one and inflates list_row otherwise.
            if (convertView == null) vi = layoutInflater.inflate(R.layout.list_row, null);
            TextView title = (TextView) vi.findViewById(R.id.title);
            TextView artist = (TextView) vi.findViewById(R.id.artist);
            TextView duration = (TextView) vi.findViewById(R.id.duration);
            ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
            HashMap<String, String> song = data.get(position);

            if (Category.this.songsList.size() - 1 == position) {

            }

            // The ans text is parsed as HTML, so its entities and simple tags render.
            title.setText(Html.fromHtml("" + song.get(Category.KEY_TITLE) + ""));
            duration.setText(song.get(Category.KEY_DURATION));

            // Shows a thumbnail only when the thumb text contains "http"; otherwise the view is
            // set to GONE, which also hides an image left over from a reused row.
            if (song.get(Category.KEY_THUMB_URL).contains("http")) {

                thumb_image.setVisibility(View.VISIBLE);
                // Glide loads the image as a bitmap and passes it to ThumbTarget instead of
                // setting it on the view directly.
                Glide.with(Category.this).load(song.get(Category.KEY_THUMB_URL)).asBitmap().fitCenter().into(new ThumbTarget(thumb_image, thumb_image));
            } else {
                thumb_image.setVisibility(View.GONE);

            }

            return vi;
        }

        // Shows the loaded thumbnail as a circle.
        class ThumbTarget extends BitmapImageViewTarget {

            private final ImageView thumbImage;

            /**
             * Here both arguments are the same view: the base class receives one, and setResource
             * draws into the other.
             */
            ThumbTarget(ImageView view, ImageView thumb) {
                super(view);
                thumbImage = thumb;
            }

            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(Category.this.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                thumbImage.setImageDrawable(circularBitmapDrawable);
            }
        }

    }
}

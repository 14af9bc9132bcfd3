/*
 * Shows every file in the folder named by MainActivity.mainDir as a grid of thumbnails, and lets
 * the user share a file or open it in a viewer. onCreate lists the folder once into the shared
 * data list, and the adapter holds that same list. A swipe refresh clears and refills that list in
 * place, then notifies the adapter, so the grid redraws without a new adapter. Each cell gets
 * click listeners bound to its own path. They build share intents, copy the file, or start a
 * viewer chosen by the file extension.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

	public class Downloads extends Activity {

		/**
		 * The folder that is listed in onCreate and listed again on each swipe refresh.
		 */
		File directory;
		File[] files;
		/**
		 * The grid's adapter; the inner click listeners and the refresh reach it through this screen.
		 */
		public CustomGrid adapter;
		String[] paths;
		GridView gridView;
		SwipeRefreshLayout refresh;
		/**
		 * This is the same list object handed to CustomGrid, so refilling it changes what the grid
		 * shows. Assigning a new list here would leave the adapter showing the old one.
		 */
		ArrayList<String> data;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			ADRTLogCatReader.onContext(this, "com.aide.ui");
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.downloads);
			String mainDir = MainActivity.mainDir;
			directory = new File(mainDir);
			files = directory.listFiles();
			// listFiles returns null when the folder is missing or can't be read
			if (files == null) files = new File[0];
			refresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
			data = new ArrayList<String>();

			// An empty directory shows a toast and an empty grid, which a swipe fills once files
			// arrive.
			if (files.length == 0) {
				MyToast.show(this, "No File Found");
				refresh.setRefreshing(false);
			}

			// paths is rebuilt parallel to files, and each absolute path is also appended to data
			// in folder-listing order.
			paths = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				paths[i] = files[i].getAbsolutePath();
				data.add(paths[i]);

			}

			gridView = (GridView) findViewById(R.id.downloadsGridView);
			adapter = new CustomGrid(Downloads.this, data);
			gridView.setAdapter(adapter);

			refresh.setOnRefreshListener(new RefreshListener());



		}

		/**
		 * Rebuilds the list from a fresh listing instead of merging. For example, 3 files before
		 * and 4 after gives 4 entries, not 7, because data is cleared first.
		 */
		class RefreshListener implements  SwipeRefreshLayout.OnRefreshListener {
			@Override
			public void onRefresh(){
				data.clear();

				files=directory.listFiles();
				if (files == null) files = new File[0];

				paths = new String[files.length];
				for (int i = 0; i < files.length; i++) {
					paths[i] = files[i].getAbsolutePath();
					data.add(paths[i]);

				}
				// The adapter is notified only after the list is refilled, and then the spinner is
				// stopped.
				adapter.notifyDataSetChanged();
				refresh.setRefreshing(false);
			}
		}
		/**
		 * Turns each path in web into one grid cell. getCount follows web.size(), so the cells
		 * match the list at the time of the last notify.
		 */
		public class CustomGrid extends BaseAdapter {
			private Context mContext;
			ArrayList<String> web = new ArrayList<String>();

			public CustomGrid(Context c, ArrayList<String> web) {
				mContext = c;
				this.web = web;

			}
			/**
			 * Sends the file through any app the user picks from a chooser.
			 */
			class ShareClickListener implements View.OnClickListener {
				String path;
				ShareClickListener(String path) {
					this.path=path;
				}
				@Override
				public void onClick(View view) {
					adapter.notifyDataSetChanged();
					Uri uri = MainActivity.fileUri(Downloads.this, path);
					Intent in= new Intent(Intent.ACTION_SEND);
					// The MIME type comes from the extension. A path ending in anything other than
					// .jpg, .png, .mp4 or .3gp leaves the type unset.
					if (path.endsWith(".jpg")||path.endsWith(".png")) {
						in.setType("image/*");
					}
					if (path.endsWith(".mp4")||path.endsWith(".3gp")) {
						in.setType("video/*");
					}
					in.putExtra(Intent.EXTRA_STREAM,uri);
					// The read-grant flag lets the receiving app open the URI from
					// MainActivity.fileUri.
					in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					in.putExtra(Intent.EXTRA_TEXT,"RandomStatus");
					startActivity(Intent.createChooser(in,"Share via RandomStatus"));
				}
			}
			class WhatsAppShareClickListener implements View.OnClickListener {
				String path;

				WhatsAppShareClickListener(String path) {
					this.path = path;
				}
				@Override
				public void onClick(View view) {
					Uri uri = MainActivity.fileUri(Downloads.this, path);
					Intent in = new Intent(Intent.ACTION_SEND);
					// setPackage limits the intent to one app package, so only that app can
					// receive it.
					in.setPackage("com.whatsapp");
					if (path.endsWith(".jpg") || path.endsWith(".png")) {
						in.setType("image/*");
					}
					if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
						in.setType("video/*");
					}
					in.putExtra(Intent.EXTRA_STREAM, uri);
					in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					in.putExtra(Intent.EXTRA_TEXT, "RandomStatus");
					startActivity(Intent.createChooser(in, "Share via RandomStatus"));
				}
			}
			class CopyClickListener implements View.OnClickListener{
				String path;
				CopyClickListener(String path) {
					this.path=path;
				}
				@Override
				public void onClick(View view) {
					// The target path keeps the source file name and places it directly in
					// mainDir.
					String name = new File(path).getName();
					String downloads=MainActivity.mainDir+"/"+name;
					try {
						MainActivity.copy(path,downloads);
					} catch (IOException e) {}
					// The toast shows the source path and is shown even when copy threw an
					// IOException.
					Toast.makeText(Downloads.this, path, Toast.LENGTH_SHORT).show();
				}
			}
			class OpenItemClickListener implements View.OnClickListener {
				String path;

				OpenItemClickListener(String path) {
					this.path = path;
				}

				@Override
				public void onClick(View view) {
					// Images open in ImageShow and videos open in VideoPlayer. The "from" extra
					// tells the viewer it was started from this screen. Other extensions do
					// nothing.
					if (path.endsWith(".jpg") || path.endsWith(".png")) {
					Intent in= new Intent(Downloads.this, ImageShow.class);
					in.putExtra("path",path);
					in.putExtra("from", "downloads");
					startActivity(in);
				}
					if (path.endsWith(".mp4")||path.endsWith(".3gp")) {
						Intent in=new Intent(Downloads.this, VideoPlayer.class);
						in.putExtra("path",path);
						in.putExtra("from", "downloads");
						startActivity(in);
					}

				}
			}
			@Override
			public int getCount() {
				return web.size();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView,
							ViewGroup parent) {

				View grid;
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (convertView == null) {

					grid = inflater.inflate(R.layout.status_item, parent, false);

				} else {
					grid = convertView;
				}
				// path is captured once and handed to each listener, so every button acts on its
				// own cell's file.
				String path=web.get(position);
				grid = inflater.inflate(R.layout.status_item, null);
				TextView textView = (TextView) grid.findViewById(R.id.grid_text);
				ImageView imageView = (ImageView) grid
						.findViewById(R.id.grid_image);
				ImageView imageShare = (ImageView) grid
						.findViewById(R.id.statusitemImageShare);
				ImageView imageWhat = (ImageView) grid
						.findViewById(R.id.statusitemImageWhat);
				ImageView imageDownload = (ImageView) grid
						.findViewById(R.id.statusitemImageDownload);
				ImageView imagePlay = (ImageView) grid
						.findViewById(R.id.statusitemImagePlay);
				// The download button is hidden on this screen.
				imageDownload.setVisibility(View.GONE);
				RelativeLayout statusitemdy = (RelativeLayout) grid.findViewById(R.id.statusitemRelativeLayout);

				// The play overlay stays visible only for non-image files.
				if (path.endsWith(".jpg") || path.endsWith(".png")) {
					imagePlay.setVisibility(View.GONE);
				}
				textView.setText(web.get(position));
				// Glide loads the local file URI. thumbnail(0.1f) shows a tenth-size preview
				// first, and centerCrop fills the square cell.
				final Uri uri=Uri.fromFile(new File(web.get(position)));
					Glide.with(Downloads.this)
							.load(uri)
							.centerCrop()
							.thumbnail(0.1f)

							.into(imageView);
				if (web.get(position).endsWith(".jpg")) {

				}
				imageShare.setOnClickListener(new ShareClickListener(path));

				imageWhat.setOnClickListener(new WhatsAppShareClickListener(path));
				imageDownload.setOnClickListener(new CopyClickListener(path));
				// Tapping anywhere on the cell's layout opens the file rather than sharing it.
				statusitemdy.setOnClickListener(new OpenItemClickListener(
						path));

				return grid;
			}

		}
	}

/*
 * Shows the files of the hidden .Statuses folder under external storage in a grid, with share,
 * download and open actions for each file. onCreate reads the folder once and drops the .nomedia
 * marker. It stores the absolute paths in paths and hands that array to CustomGrid. getView builds
 * one cell per path with a Glide thumbnail and four click listeners, and each listener captures
 * that cell's path. The listeners branch on file extension: they share through a chooser, share to
 * one fixed package, copy the file into MainActivity.mainDir, or open ImageShow or VideoPlayer.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class Status extends Activity {
    GridView grid;
    String[] paths;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status);

		// The folder name starts with a dot, so it is hidden; the full path is the external
		// storage root plus this relative folder.
		String path = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
		File f = new File(path);

		//if the Folder is available fetch the images path of the folder and send it to grid view
		if(f.exists()) {

		File[] files = f.listFiles(new NoMediaFilter());
		// listFiles returns null when the folder can't be read
		if (files == null) {
			files = new File[0];
		}
		// The array is sized to the filtered list, e.g. five entries with one .nomedia file give
		// four paths.
		paths = new String[files.length];
		//Stores the path of files
    for (int i = 0; i < files.length; i++) {
        paths[i] = files[i].getAbsolutePath(); 
    }
        // The grid is looked up and given an adapter only inside the exists branch, so a missing
        // folder leaves the grid field null and the screen empty.
        grid=(GridView)findViewById(R.id.statusGridView);
        CustomGrid adapter = new CustomGrid(this,paths);
        grid.setAdapter(adapter);
		}


    }


	/**
	 * Matches on the suffix of the whole path string, so any entry ending in ".nomedia" is
	 * dropped. Every other entry passes, whatever its extension.
	 */
	class NoMediaFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			//Skip the .nomedia marker file
			return !file.toString().endsWith(".nomedia");
		}
	}

    /**
     * Adapter over the path array that onCreate passes in; each position is one file and one grid
     * cell.
     */
    public class CustomGrid extends BaseAdapter{
        private Context mContext;
        private final String[] web;
    

        public CustomGrid(Context c,String[] web) {
            mContext = c;
            this.web = web;
          
        }

        @Override
        public int getCount() {
            // The cell count equals the number of paths, so an empty folder shows no cells.
            return web.length;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null; cells are built from web[position] inside getView, not from
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {

				final int layout = R.layout.status_item;
				convertView = inflater.inflate(layout, parent, false);
				
            	} else {
                grid = convertView;
            }
			// s is handed to every listener below, so a click acts on this cell's file rather than
			// whatever position is current later.
			final String s=web[position];
			grid = inflater.inflate(R.layout.status_item, null);
			TextView textView = (TextView) grid.findViewById(R.id.grid_text);
			ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
			ImageView shareimb= (ImageView)grid.findViewById(R.id.statusitemImageShare);
			ImageView whatimb= (ImageView)grid.findViewById(R.id.statusitemImageWhat);
			ImageView downloadimb=(ImageView)grid.findViewById(R.id.statusitemImageDownload);
			ImageView playimb=(ImageView)grid.findViewById(R.id.statusitemImagePlay);
			RelativeLayout rl=(RelativeLayout)grid.findViewById(R.id.statusitemRelativeLayout);


			textView.setText(web[position]);
			Uri uri = Uri.fromFile(new File(web[position]));
			// Glide first shows a copy at 0.1 of full size, then swaps in the center-cropped full
			// image once it loads.
			Glide
				.with(Status.this)
				.load(uri)
				.centerCrop()
				.thumbnail(0.1f)
				.into(imageView);
			//Linked the Image URI with Image View
			if (web[position].endsWith(".jpg")) {
			}


			// The play icon is hidden only for .jpg and .png; every other extension keeps it
			// visible.
			if (s.endsWith(".jpg") || s.endsWith(".png")) {
				//In case of image file play button not required
				playimb.setVisibility(View.GONE);

			}


			//============================SHARE===========================================================================================================
			shareimb.setOnClickListener(new ShareClickListener(s));
			//============================WHATSAPP==============================================================
			whatimb.setOnClickListener(new WhatsAppShareListener(s));
		
			downloadimb.setOnClickListener(new DownloadClickListener(s));

			//================================== OPEN FILE ====================================================
			rl.setOnClickListener(new OpenPreviewListener(s));
		
            
            return grid;
        }


		//================================SHARE FILE CLASS==================================================
		class ShareClickListener implements View.OnClickListener {
			private final String path;

			ShareClickListener(String path)
			{
				this.path = path;
			}

			@Override
			public void onClick(View p1) {

				Uri uri= MainActivity.fileUri(Status.this, path) ;

				Intent shareIntent = new Intent(Intent.ACTION_SEND);

				if (path.endsWith(".jpg") || path.endsWith(".png")) {
					shareIntent.setType("image/*");
				}
				if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
					shareIntent.setType("video/*"); 
				}
				String message =  "" + AppConstants.APP_NAMES;
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// Lets the receiving app read the URI from MainActivity.fileUri without holding a
				// storage permission of its own.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				// The chooser makes the user pick a target each time, and its title is built from
				// APP_NAMES.
				Status.this.startActivity(Intent.createChooser(shareIntent, "Share via " + AppConstants.APP_NAMES + ""));

			}


		}

		//===================SHARE THROUGH WHATSAPP========================================================================
		class WhatsAppShareListener implements View.OnClickListener {
			private final String path;

			WhatsAppShareListener(String path)
			{
				this.path = path;
			}

			@Override
			public void onClick(View p1) {

				Uri uri=MainActivity.fileUri(Status.this, path) ;

				Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
				// setPackage limits the targets to activities of that one package, even though the
				// intent is still wrapped in a chooser.
				whatsappIntent.setPackage("com.whatsapp");
				if (path.endsWith(".jpg") || path.endsWith(".png")) {
					whatsappIntent.setType("image/*");
				}
				if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
					whatsappIntent.setType("video/*");

				}
				whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
				whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				whatsappIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.APP_NAMES);
				Status.this.startActivity(Intent.createChooser(whatsappIntent, "Share via " + AppConstants.APP_NAMES + ""));

			}


		}

		//================================DOWNLOAD=========================================================================
		class DownloadClickListener implements View.OnClickListener {
			private final String path;

			DownloadClickListener(String path)
			{
				this.path = path;
			}

			@Override
			public void onClick(View p1) {

				File create = new File(path);
				String name = create.getName();
				// The destination keeps the source file name, e.g. ".../.Statuses/abc.jpg" becomes
				// mainDir + "/abc.jpg".
				String saveFile = MainActivity.mainDir + "/" + name;

				try {
					MainActivity.copy(path, saveFile);
				}
				catch (IOException e) {
					MyToast.show(Status.this, "Error");
					// Returning here keeps the success toast from showing after a failed copy.
					return;
				}

				MyToast.show(Status.this, "Download Success !!!");

			}


		}
		//================================================OPEN FOR PREVIEW ==========================================================
		class OpenPreviewListener implements View.OnClickListener {
			private final String path;

			OpenPreviewListener(String path)
			{
				this.path = path;
			}

			@Override
			public void onClick(View p1) {


				//======================= CHECKED FILE FORMATE NAME =========================================
				if (path.endsWith(".jpg") || path.endsWith(".png")) {
					Intent i = new Intent(Status.this, ImageShow.class);
					i.putExtra("path", path);
					i.putExtra("from", "status");

					Status.this.startActivity(i);

				}

				if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
					Intent i = new Intent(Status.this, VideoPlayer.class);
					i.putExtra("path", path);
					i.putExtra("from", "status");

					Status.this.startActivity(i);
				}


			}


		}
   
    }
	
}

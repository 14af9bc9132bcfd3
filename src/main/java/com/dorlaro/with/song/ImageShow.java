/*
 * Shows one image file given by path and offers three actions: share it, send it to one fixed app,
 * or copy it into the main app folder. The path and a "from" marker arrive as intent extras, and
 * each button gets a listener holding that path. The copy button is hidden when the marker
 * contains "downloads".
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class ImageShow extends Activity{
	ImageView img;
	ImageView share;
	ImageView what;
	ImageView download;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_show);
		
		img = (ImageView)findViewById(R.id.imageshowImageView);
		share = (ImageView)findViewById(R.id.imageshowImageShare);
		what = (ImageView)findViewById(R.id.imageshowImageWhat);
		download = (ImageView)findViewById(R.id.imageshowImageDownload);
		
		// Both extras are required; a missing "from" makes the contains check below throw.
		String path = getIntent().getExtras().getString("path");
		String from = getIntent().getExtras().getString("from");
		
		
		// decodeFile returns null for an unreadable file, which leaves the view empty.
		img.setImageBitmap(BitmapFactory.decodeFile(path));
		
		if(from.contains("downloads")){
			download.setVisibility(View.GONE);
		}
		
		share.setOnClickListener(new ShareClickListener(path));
		what.setOnClickListener(new WhatsAppShareListener(path));
		download.setOnClickListener(new DownloadClickListener(path));
	}
	
	/**
	 * Copies the file into MainActivity.mainDir under its own file name.
	 */
	class DownloadClickListener implements View.OnClickListener{
		private final String path;

		public DownloadClickListener(String path) {
			this.path = path;
		}
		
		@Override
		public void onClick(View v) {
			String filename = new File(path).getName();
			String copypath = MainActivity.mainDir+"/"+filename;
			try {
				MainActivity.copy(path, copypath);
			} catch (IOException e) {
				// On failure the success toast is skipped by returning early.
				MyToast.show(ImageShow.this, "Error");
				return;
			}	
			MyToast.show(ImageShow.this, "Download Success !!!");
		}
		
	}

	
	/**
	 * Sends the file through any app the user picks from the chooser.
	 */
	class ShareClickListener implements View.OnClickListener{
		private final String path;

		public ShareClickListener(String path) {
			this.path = path;
		}
		
		@Override
		public void onClick(View v) {
			Uri uri = MainActivity.fileUri(ImageShow.this, path);
			Intent intentt = new Intent(Intent.ACTION_SEND);
			
			// The MIME type follows the extension; other extensions leave no type set.
			if(path.endsWith(".jpg") || path.endsWith(".png")){
				intentt.setType("image/*");
			}

			if(path.endsWith(".mp4") || path.endsWith(".3gp")){
				intentt.setType("video/*");
			}
			intentt.putExtra(Intent.EXTRA_STREAM, uri);
			// The read grant lets the receiving app open the shared URI.
			intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intentt.putExtra(Intent.EXTRA_TEXT, "RandomStatus");
			startActivity(Intent.createChooser(intentt, "Share via RandomStatus"));			
		}
		
	}

		
	/**
	 * Same as sharing, but setPackage limits the targets to one app.
	 */
	class WhatsAppShareListener implements View.OnClickListener{
		private final String path;

		public WhatsAppShareListener(String path) {
			this.path = path;
		}
		
		@Override
		public void onClick(View v) {
			Uri uri = MainActivity.fileUri(ImageShow.this, path);
			Intent intentt = new Intent(Intent.ACTION_SEND);
			intentt.setPackage("com.whatsapp");
			
			if(path.endsWith(".jpg") || path.endsWith(".png")){
				intentt.setType("image/*");
			}

			if(path.endsWith(".mp4") || path.endsWith(".3gp")){
				intentt.setType("video/*");
			}
			intentt.putExtra(Intent.EXTRA_STREAM, uri);
			intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intentt.putExtra(Intent.EXTRA_TEXT, "RandomStatus");
			startActivity(Intent.createChooser(intentt, "Share via RandomStatus"));			
		}
		
	}
}

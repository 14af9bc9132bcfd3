/*
 * Splash screen that makes sure the app's folder on external storage exists and then opens
 * MainActivity. On API 23 and later both storage permissions must already be held: if they are, it
 * creates the folder, hides the button and launches MainActivity after two seconds; if not, it
 * asks for them and leaves the button visible so the user can ask again. Below API 23 it goes
 * straight to the folder and the delayed launch. A granted request creates the folder and opens
 * MainActivity at once.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Start extends Activity{
	
	String mainDir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		TextView title = (TextView)findViewById(R.id.title);
		title.setTypeface(face);
		
		Button button = (Button)findViewById(R.id.startButton);
		
		// The app's folder, the same one MainActivity.mainDir names.
		mainDir = Environment.getExternalStorageDirectory() + "/SampleApp.example/";
		if (Build.VERSION.SDK_INT >= 23) {
    	    if (!checkPermission()) {
    	        requestPermission();
    	    }
    	    else{
    			makeDir();
    			button.setVisibility(View.GONE);
    			// The Handler is bound to the main thread, so the launch runs on the UI thread
    			// 2000 ms later.
    			new Handler().postDelayed(new LaunchMainRunnable(), 2000);
    	    }
		}
		else{
			makeDir();
			button.setVisibility(View.GONE);
			new Handler().postDelayed(new LaunchMainDelayedRunnable(), 2000);
		}
		
		button.setOnClickListener(new PermissionButtonListener());
	}

	/**
	 * mkdir creates only the last path level, so the external storage root must already exist.
	 */
	public void makeDir() {
		File fileNew = new File(mainDir);
        if (!fileNew.exists()) {
        	fileNew.mkdir();
        }
	}
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both read and write access must be granted; holding only one counts as not granted.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }
    
    private void requestPermission() {
        // Request code 1 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which is the write permission because it is
                // listed first in the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	makeDir();
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
        			startActivity(new Intent(Start.this, MainActivity.class));
        			Start.this.finish();
                } else {
                    // On denial the screen stays up with the button visible, so the user can
                    // request again.
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    
    class PermissionButtonListener implements OnClickListener{
		@Override
		public void onClick(View v) {
            // Below API 23 the button is already hidden, so this tap path only matters on newer
            // versions.
            if (Build.VERSION.SDK_INT >= 23) {
        	    requestPermission();
			}
		}
    }
    /**
     * Finishing after the launch removes the splash screen from the back stack, so pressing back
     * does not return to it.
     */
    class LaunchMainRunnable implements Runnable{
		@Override
		public void run() {
			Intent intent = new Intent(Start.this, MainActivity.class);
			Start.this.startActivity(intent);
			Start.this.finish();
		}

    }
    /**
     * Does the same as LaunchMainRunnable and is used on the path for versions below API 23.
     */
    class LaunchMainDelayedRunnable implements Runnable{
		@Override
		public void run() {
			Intent intent = new Intent(Start.this, MainActivity.class);
			Start.this.startActivity(intent);
			Start.this.finish();			
		}

    }
}

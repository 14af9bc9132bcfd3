/*
 * Runs the app's main screen: a tab host whose tabs each run their own activity inside this
 * activity group, plus a title, a search bar, a first-run privacy dialog and, for store-installed
 * copies, a banner ad. onCreate builds the tabs, opens on index 1 and registers the listeners.
 * TabChangeListener slides and highlights tabs as the selection moves, using currentTab as the
 * previous index. The "accept" flag in the "status" preferences decides whether the dialog shows
 * and whether dismissing it closes the activity. Static helpers copy files and turn paths into
 * content URIs for sharing.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends ActivityGroup{
	/**
	 * Static so the nested listener classes and other code can reach the search bar and tab host
	 * without an activity reference.
	 */
	static SearchView searchView;
	RelativeLayout rel;
	int n;
	Button btnMenu;
	public static String mainDir ;
	TextView textTitle;
	float x1, x2;
	int MIN_DISTANCE= 150;

	/**
	 * Index of the previously selected tab. The tab listener compares against it to pick the slide
	 * direction; it starts at 0 even though onCreate opens on index 1.
	 */
	int currentTab;
	private AdView adView;
	int maxTab;
	TabHost.TabSpec TabMenu1;
	TabHost.TabSpec TabMenu2;
	TabHost.TabSpec TabMenu3;
	TabHost.TabSpec TabMenu4;
	TabHost.TabSpec TabMenu5;
	static TabHost TabHostWindow ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		AudienceNetworkAds.initialize(this);
		// Root folder under external storage, with a trailing slash so callers can append file
		// names directly.
		mainDir = Environment.getExternalStorageDirectory()+"/SampleApp.example/";

        textTitle = (TextView)findViewById(R.id.mainTextTitle);
        searchView = (SearchView)findViewById(R.id.mainSearchView);
        btnMenu = (Button)findViewById(R.id.mainButtonMenu);
        rel = (RelativeLayout)findViewById(R.id.mainRelativeLayout1);
        TabHostWindow = (TabHost)findViewById(android.R.id.tabhost);

        // A tab host must be set up with the local activity manager before tabs whose content is
        // an Intent are added, or addTab throws.
        TabHostWindow.setup(getLocalActivityManager());
        TabHostWindow.getTabWidget().setBackgroundResource(R.drawable.shape_1);
        maxTab = TabHostWindow.getTabWidget().getTabCount();


		TabMenu1 = TabHostWindow.newTabSpec("Category");
		TabMenu2 = TabHostWindow.newTabSpec("Home");
		TabMenu3 = TabHostWindow.newTabSpec("Library");
		TabMenu4 = TabHostWindow.newTabSpec("Downloads");
		TabMenu5 = TabHostWindow.newTabSpec("Status");



		TabMenu1.setIndicator(null,getDrawable(R.drawable.ic_category));
		TabMenu1.setContent(new Intent(this,Category.class));

		TabMenu2.setIndicator(null,getDrawable(R.drawable.ic_latets_tab));
		TabMenu2.setContent(new Intent(this,Home.class));

		TabMenu3.setIndicator(null,getDrawable(R.drawable.change_font));
		TabMenu3.setContent(new Intent(this,Chfonts.class));

		TabMenu4.setIndicator(null,getDrawable(R.drawable.ic_download));
		TabMenu4.setContent(new Intent(this,Downloads.class));

        TabMenu5.setIndicator(null,getDrawable(R.drawable.ic_whatsapp_white));
        TabMenu5.setContent(new Intent(this,Status.class));


		TabHostWindow.addTab(TabMenu1);
		TabHostWindow.addTab(TabMenu2);
		TabHostWindow.addTab(TabMenu4);
        TabHostWindow.addTab(TabMenu5);
		// Index 1 is the Home spec, the second one added. Its button is highlighted by hand
		// because the change listener is only registered afterwards and does not fire for this
		// selection.
		TabHostWindow.setCurrentTab(1);
        TabHostWindow.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.shape_2);

		Typeface typFace = Typeface.createFromAsset(getAssets(),"fonts/arial.ttf");
        textTitle.setTypeface(typFace);
		textTitle.setText("SampleApp.example");

		TabHostWindow.setOnTabChangedListener(new TabChangeListener());
		
		 if(!verifyplay(this)){
		   }
		 
		 searchView.setOnSearchClickListener(new SearchOpenListener());
		 searchView.setOnCloseListener(new SearchCloseListener());
		 // Mode 0 is private mode. The "accept" flag stored here persists the user's privacy
		 // choice across launches.
		 SharedPreferences pref=getSharedPreferences("status",0);
	        final SharedPreferences.Editor editor=pref.edit();
	        
	        final Dialog dialog=new Dialog(MainActivity.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.dialog_privacy);
	        dialog.setCanceledOnTouchOutside(false);
	        
	        Button btnNo=(Button)dialog.findViewById(R.id.dialogprivacyButton);
	        Button btnCancel=(Button)dialog.findViewById(R.id.dialogprivacyButtonCancel);
	        TextView link=(TextView)dialog.findViewById(R.id.dialogprivacyTextLink);
	        // The dialog appears on every launch until accept has been saved as true.
	        if(!pref.getBoolean("accept", false)){
	        	dialog.show();
	        }
	        
	        btnNo.setOnClickListener(new PrivacyAcceptListener(editor,dialog));
	        
	        link.setOnClickListener(new PrivacyPolicyLinkListener());
	        
	        btnCancel.setOnClickListener(new PrivacyDeclineListener());
	        
	        // Back still cancels the dialog, which also dismisses it, so this listener closes the
	        // activity unless acceptance was saved first.
	        dialog.setOnDismissListener(new PrivacyDismissListener(pref));
	        
		 
		 // The banner is only created for Play Store installs; other installs get no ad view.
		 if(verifyplay(this)){
			 String placementId = "YOUR_PLACEMENT_ID";
		      adView = new AdView(this, placementId, AdSize.BANNER_HEIGHT_50);
		      LinearLayout ll=(LinearLayout) findViewById(R.id.banner_container);
		      ll.addView(adView);
		      adView.loadAd();
		      
		       
		   }
		 

	}
	                              
	// True when the app was installed through the Play Store
	boolean verifyplay(Context context){
		List<String> validInstallers = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Sideloaded or adb installs report a null installer and so return false.
        return installer != null && validInstallers.contains(installer);
	}

	public Animation inFromRightAnimation()
	{

		// Starts one parent width to the right and slides into place over 240 ms. The accelerate
		// interpolator starts slowly and speeds up.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
				);
		inFromRight.setDuration(240);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}	

	public Animation outToRightAnimation()
	{

		// Starts one parent width to the left and slides right into place, so a lower tab's view
		// enters from the left.
		Animation outToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
				);
		outToRight.setDuration(240);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}


	class TabChangeListener implements TabHost.OnTabChangeListener {
		@Override
		public  void onTabChanged(String tabId) {

			View currentView = TabHostWindow.getCurrentView();
			// For example, moving from tab 1 to tab 2 slides in from the right, while moving from
			// 2 to 0 enters from the left.
			if (TabHostWindow.getCurrentTab() > currentTab)
			{
				currentView.setAnimation( inFromRightAnimation() );
			}
			else
			{
				currentView.setAnimation( outToRightAnimation() );
			}

			currentTab = TabHostWindow.getCurrentTab();
			// All buttons are reset before the selected one is highlighted, so exactly one button
			// carries shape_2 afterwards.
			for(int i=0;i<TabHostWindow.getTabWidget().getChildCount();i++){
				TabHostWindow.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.shape_1);
			}
			TabHostWindow.getTabWidget().getChildAt(TabHostWindow.getCurrentTab()).setBackgroundResource(R.drawable.shape_2);
		}
	}    	
/**
 * Copies in 1 KB chunks. FileOutputStream creates or truncates the destination, and
 * try-with-resources closes both streams even when a read or write throws, after which the
 * IOException reaches the caller. A missing source fails before the destination is opened.
 */
public static void copy(String srFile, String dtFile) throws IOException{
	   
	  try(FileInputStream fis = new FileInputStream(srFile);
	       FileOutputStream fos = new FileOutputStream(dtFile)) {
	         
	         
	         byte[] buf = new byte[1024];
	         int read = 0;
	         // read returns -1 at end of stream, which ends the loop.
	         while((read= fis.read(buf))> 0){
	            fos.write(buf, 0, read);
	         }
	  }
	   
	}
	  
/**
 * A file on the storage as a content address other apps may read once the sending intent grants
 * them FLAG_GRANT_READ_URI_PERMISSION; the manifest's FileProvider serves it.
 */
public static Uri fileUri(Context context, String path) {
	// The authority must match the provider declared in the manifest. getUriForFile throws
	// IllegalArgumentException for a path outside the provider's configured roots.
	return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
}


public void showPopup(View v){
PopupMenu popupMenu= new PopupMenu(this,v);
MenuInflater inflater = popupMenu.getMenuInflater();
inflater.inflate(R.menu.menu,popupMenu.getMenu());
popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener());
popupMenu.show();
}

/**
 * Echoes the title in a plain toast, and the privacy item also shows the custom toast. Returning
 * false leaves the click marked as not handled.
 */
public boolean onMenuItemClick(MenuItem item){
	Toast.makeText(this,"Selected Item: "+item.getTitle(),Toast.LENGTH_SHORT).show();
	
	
	switch (item.getItemId())
    {
         
        case R.id.privacy:
        	MyToast.show(this,"sd");
            break;
           
            }
    
       

return false;	
	
}
@Override
public boolean onTouchEvent(MotionEvent touchEvent) {
n=TabHostWindow.getCurrentTab();	

// A horizontal swipe longer than 125 px moves n one tab forward when leftward and one back when
// rightward. For example, down at x=400 and up at x=250 gives 150, so n becomes the current index
// plus one. The event still goes to super.
switch (touchEvent.getAction()) {
case MotionEvent.ACTION_DOWN:
x1 = touchEvent.getX();
break;

case MotionEvent.ACTION_UP:

x2 = touchEvent.getX();
if (x2 < x1) {
if (x1 - x2 > 125){
n=n+1;}
}
if (x2 > x1) {
if (x2 - x1 > 125){
n=n-1;}
}

break;
}
return super.onTouchEvent(touchEvent);
}
class SearchOpenListener implements View.OnClickListener
{
    @Override
    public void  onClick(View view)
    {
    	// Opening the search jumps to the Home tab and tints the bar light grey.
    	TabHostWindow.setCurrentTab(1);
    	searchView.setBackgroundColor(Color.parseColor("#efefef"));
    }
}





class SearchCloseListener implements SearchView.OnCloseListener
{
    @Override
    public boolean onClose()
    {
    	// Returning false keeps SearchView's default close behaviour of clearing and collapsing
    	// the field.
    	searchView.setBackgroundColor(Color.TRANSPARENT);
		return false;
    }
}
class PrivacyDismissListener implements DialogInterface.OnDismissListener {
	private final SharedPreferences pref;

	PrivacyDismissListener(SharedPreferences pref) {
		this.pref = pref;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(!pref.getBoolean("accept", false)){
			finish();
		}
	}
}

class PrivacyDeclineListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// Closes the activity without saving anything, so the dialog returns on the next launch.
		finish();
	}
}

class PrivacyPolicyLinkListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://privacy-policy.example/policy.html"));
		startActivity(i);
	}
}

class PrivacyAcceptListener implements View.OnClickListener {
	private final Dialog dialog;
	private final SharedPreferences.Editor editor;

	PrivacyAcceptListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The flag is committed before dismiss so that the dismiss listener sees accept as true
		// and does not finish the activity.
		editor.putBoolean("accept", true);
		editor.commit();
		dialog.dismiss();
	}
}

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// The clicked item is ignored, so every popup entry opens the policy page, and returning
		// true marks the click handled.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://privacy-policy.example/policy.html"));
		startActivity(i);
		return true;
	}
}
}

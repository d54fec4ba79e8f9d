/*
 * Lets the user tint a custom keyboard background with a brightness seek bar and save the result
 * as a DIY theme. onCreate takes the bitmap from BackgroundState into sourceBitmap; each seek bar
 * move updates brightness, a tint overlay on previewView and a percent label, with the color
 * derived through brightnessToColor. The use button shows a LoadingDialog and runs saveCustomTheme
 * on a new thread, which renders a thumbnail and a combined background at 321x228, saves both,
 * registers an AppEntry with ThemeManager, writes preferences and broadcasts a theme update. The
 * worker posts to dismissHandler to close the dialog and finishes the activity, setting RESULT_OK
 * only on success.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.custom.BackgroundState;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.brinedor.fotoime.appinfo.AppEntry;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.ui.LoadingDialog;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.utils.AppUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class CustomThemeActivity extends Activity implements View.OnClickListener{
	
	public CustomThemeActivity() {
	}    
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        // The custom title feature has to be requested before setContentView adds content; the
        // title layout is set right after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.custom_theme_activity);        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_theme_show);      
                     
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor)); 
		rootLayout = (RelativeLayout) findViewById(R.id.custom_theme_rl);
		rootLayout.setOnClickListener(this);
        
        previewView  = (ImageView) findViewById(R.id.custom_theme_content_view);   
        // Without a custom background sourceBitmap stays null; saving then throws inside the
        // worker thread, whose catch finishes the activity without a result.
        if(BackgroundState.hasCustomBackground){
        	sourceBitmap = BackgroundState.customBitmap;
        	previewView.setBackgroundDrawable(new BitmapDrawable(BackgroundState.customBitmap));
        }
		brightnessSeekBar = (SeekBar) findViewById(R.id.bg_brightness_seekbar);
		brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
		brightnessText = (TextView) findViewById(R.id.custom_theme_bright_num);
   	
		chooseAgainLayout = (RelativeLayout) findViewById(R.id.custom_theme_choose_bg_again);
		chooseAgainLayout.setOnClickListener(this);
		useButtonLayout = (RelativeLayout) findViewById(R.id.custom_theme_choose_bg_use);
		useButtonLayout.setOnClickListener(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(CustomThemeActivity.this);
    }
  	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {			
			// Tapping the root layout returns RESULT_OK to the keyboard without saving anything.
			case R.id.custom_theme_rl:					// 返回keyboard
			{
				Intent start = new Intent();
				start.putExtra("custom_theme_result", true);
				setResult(RESULT_OK, start);
				finish();
			}	
				break;			
			case R.id.custom_theme_choose_bg_again: 						//重选
				// Resets the tint to the midpoint, where brightnessToColor gives alpha 0, and
				// clears the preview overlay.
				brightness = midProgress;
				brightnessSeekBar.setProgress(midProgress);
				brightnessText.setText(initialBrightnessText);
				previewView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				break;
			case R.id.custom_theme_choose_bg_use: 				//使用
				applyCustomBackground();
				break;
			default:
				break;
		}		
	}
	
	private Bitmap sourceBitmap;
	private RelativeLayout rootLayout;
	ImageView previewView;
	private RelativeLayout chooseAgainLayout,useButtonLayout;
	private SeekBar brightnessSeekBar;
	TextView brightnessText;
	private SharedPreferences prefs;
	/**
	 * Seek bar values run 0 to 510; 255 means no tint, values above it fade toward white and
	 * values below it toward black.
	 */
	private final int maxProgress = 510, midProgress=255;
	private final String initialBrightnessText = "0%";
	
	private final int minProgress = 0;
	/**
	 * Alpha values up to 15 print as one hex digit, so they get a leading zero to keep the color
	 * in #AARRGGBB form.
	 */
	private final int darkThreshold = 0x0f;
	private final String darkHex = "000000", lightHex = "FFFFFF";
	
	/**
	 * Turns a seek bar value into a #AARRGGBB string whose alpha is the distance from 255, over
	 * white above the midpoint and black below it. For example 300 gives alpha 45, "2d", so
	 * "#2dFFFFFF"; 250 gives alpha 5, padded to "#05000000". Values outside 0 to 510 return an
	 * empty string.
	 */
	private String brightnessToColor(int channel){
		String color = "";
		if(channel>=midProgress && channel<=maxProgress){			//use white
			int intHex = channel-midProgress;
			if(intHex>=0 && intHex<=darkThreshold){
				color = "#"+"0"+Integer.toHexString(intHex) + lightHex;
			}else{
				color = "#"+Integer.toHexString(intHex) + lightHex;	
			}
						
		}else if(channel<midProgress && channel >=minProgress){		//use black
			int intHex = midProgress - channel;
			if(intHex>=0 && intHex<=darkThreshold){
				color = "#"+"0"+Integer.toHexString(intHex) + darkHex;
			}else{
				color = "#"+Integer.toHexString(intHex) + darkHex;				
			}
						
		}
		return color;
	}	
	
	/**
	 * Created with the activity on the thread that builds it, so the worker thread can post here
	 * to close the loading dialog on that thread.
	 */
	Handler dismissHandler = new Handler() { 
        @Override 
        public void handleMessage(Message msg) {        
            super.handleMessage(msg);                
 
            try {
            	if(loadingDialog!=null &&loadingDialog.isShowing()) 
            		loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}      
        } 
    };  
	
	/**
	 * Shows the loading dialog first, then runs saveCustomTheme off the UI thread; both the
	 * success and failure paths post to dismissHandler and finish.
	 */
	private void applyCustomBackground(){	
		
		// loading        
		loadingDialog = new LoadingDialog(CustomThemeActivity.this, R.string.foto_custom_theme_using, R.anim.frame);
		loadingDialog.show();
		
		// builds and saves the custom theme off the UI thread
		new Thread()  
	    {  
	        public void run()  
	        {  	
	            super.run();  
	            try {	
	            	// A thrown exception skips setResult, so the caller gets RESULT_CANCELED; an
	            	// OutOfMemoryError or I/O error inside saveCustomTheme is rethrown as a
	            	// RuntimeException.
	            	saveCustomTheme();	    
					dismissHandler.sendEmptyMessage(0); 
					// send result to ime
					Intent start = new Intent();
					start.putExtra("custom_theme_result", true);
					setResult(RESULT_OK, start);
					finish();
				} catch (Exception e) {
					dismissHandler.sendEmptyMessage(0);
					finish();
				}            			
	        } 
	        
	    }.start();  	
				
	}
		 
	/**
	 * Makes a 321x228 bitmap in the source's config, filled with the current tint color; it needs
	 * sourceBitmap to be set.
	 */
	private Bitmap createPreviewBitmap() {

		Bitmap bg = Bitmap.createBitmap(321, 228, sourceBitmap.getConfig());
		Canvas canvas = new Canvas(bg);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(brightnessToColor(brightness)));
		colorDrawable.setBounds(0, 0, 321, 228);
		colorDrawable.draw(canvas);		
		
		return bg;
	}

	/**
	 * Stretches the source to exactly 321x228 (a 642x456 source scales by 0.5 on each axis; other
	 * aspect ratios are distorted) and draws the tint over it. Intermediate bitmaps are recycled
	 * on both paths; on OutOfMemoryError it logs an event when Fabric is initialized and returns
	 * null.
	 */
	private Bitmap createCombinedBitmap() {

		ArrayList<Bitmap> recycles = new ArrayList<Bitmap>();
		Bitmap bg;
		try {
			bg = Bitmap.createBitmap(321, 228, sourceBitmap.getConfig());

			Canvas canvas = new Canvas(bg);
			float scaleWidth = ((float) 321) / sourceBitmap.getWidth();
			float scaleHeight = ((float) 228) / sourceBitmap.getHeight();
			// create a matrix for the manipulation
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap bitmapBg = Bitmap.createBitmap(sourceBitmap, 0, 0,
					sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix,
					true);
			recycles.add(bitmapBg);
			
			canvas.drawBitmap(bitmapBg, new Matrix(), null);
			Bitmap localBitmap =createPreviewBitmap();
			recycles.add(localBitmap);
			canvas.drawBitmap(localBitmap, new Matrix(), null);
			
		} catch (OutOfMemoryError e) {
			recycleBitmaps(recycles);
			if (Fabric.isInitialized()) {
				Answers.getInstance().logCustom(
						new CustomEvent(
								"insertCustomTheme:OutOfMemoryError"));
			}
			return null;
		}
		// bg is not in the list, so only the scaled copy and the tint layer are freed and bg is
		// returned intact.
		recycleBitmaps(recycles);
		return bg;

	}
	
	/**
	 * Recycles each bitmap not yet recycled, skipping nulls, then requests a garbage collection; a
	 * null or empty list does nothing.
	 */
	private void recycleBitmaps(ArrayList<Bitmap> recycles) {
		if (recycles != null && recycles.size() > 0) {
			Iterator<Bitmap> iterator = recycles.iterator();
			while (iterator.hasNext()) {
				Bitmap bmp = iterator.next();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}

			System.gc();
		}
	}
	
	/**
	 * Runs on the worker thread. The thumbnail is the stretched source, the tint layer and the
	 * custom_theme_src drawable drawn on top, all at 321x228; it and the combined background from
	 * createCombinedBitmap are saved through AppUtils, then registered as a DIY theme.
	 */
	final void saveCustomTheme(){	
		
		ArrayList<Bitmap> recycles = new ArrayList<Bitmap>();
		// 生成 thumb
		Bitmap bg = null;
		try {
		bg = Bitmap.createBitmap(321,228,sourceBitmap.getConfig());
		recycles.add(bg);
		Canvas canvas = new Canvas(bg);
		float scaleWidth = ((float)321) / sourceBitmap.getWidth();
		float scaleHeight = ((float) 228) / sourceBitmap.getHeight();
	    // create a matrix for the manipulation
	    Matrix matrix = new Matrix();
	    // resize the Bitmap
	    matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmapBg = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
				  matrix, true);
		recycles.add(bitmapBg);
		canvas.drawBitmap(bitmapBg,  new Matrix(), null);
		Bitmap localBitmap =createPreviewBitmap();
		recycles.add(localBitmap);
		canvas.drawBitmap(localBitmap, new Matrix(), null);
		  		    
	    // combine bitmap and background, need resize the bitmap
	    Bitmap bg_back = BitmapFactory.decodeResource(getResources(),R.drawable.custom_theme_src);
	    recycles.add(bg_back);
		float scaleWidth_back = ((float) 321) / bg_back.getWidth();
		float scaleHeight_back = ((float) 228) / bg_back.getHeight();
	    Matrix matrix_back = new Matrix();
	    matrix_back.postScale(scaleWidth_back, scaleHeight_back);
		Bitmap bitmap_back = Bitmap.createBitmap(bg_back, 0, 0, bg_back.getWidth(), bg_back.getHeight(),
				matrix_back, true);
		recycles.add(bitmap_back);
		canvas.drawBitmap(bitmap_back, new Matrix(), null);

		} catch (OutOfMemoryError e) {
			recycleBitmaps(recycles);
			if (Fabric.isInitialized()) {
				Answers.getInstance().logCustom(
						new CustomEvent(
								"insertCustomTheme:OutOfMemoryError"));
			}
			// Rethrown unchecked so the worker's catch finishes the activity without a result.
			throw new RuntimeException(e);
		}
		    
		String path = "";
		String pathBg = "";
		
		try {
			// thumb
			path = AppUtils.saveBitmap(getApplicationContext(),
					bg, 20001, Integer.toString(20001));
			
			// bg						  
			Bitmap localBitmap =createCombinedBitmap();
			recycles.add(localBitmap);
			// A null combined bitmap leaves pathBg empty, so the entry is still added, with an
			// empty background url.
			if(localBitmap!=null)
				pathBg = AppUtils.saveBitmap(getApplicationContext(), localBitmap,
					20001, Integer.toString(20001) + "_bg");

		} catch (IOException e) {
			recycleBitmaps(recycles);
			if (Fabric.isInitialized()) {
				Answers.getInstance().logCustom(
						new CustomEvent(
								"saveCustomBgFile:IOException"));
			}
			throw new RuntimeException(e);
		}	
		
		// The thumbnail path fills both path arguments; the background path goes in as the url.
		AppEntry appEntry = new AppEntry(path, path, getString(R.string.foto_theme_customize), 2, 20001, true,
				5);
		appEntry.setUrl(pathBg);
		ThemeManager.getInstance().addDiyTheme(appEntry);

		// Selects the new theme by its rank and records its background path; the cache clear and
		// broadcast then let the keyboard reload it.
		prefs.edit().putString("pref_keyboard_layout_20110916", "" + appEntry.getRank()).apply();
		prefs.edit().putString("diy_background_path", appEntry.getUrl()).apply();
		ViewSwitcher.getInstance().clearCache();

		Intent intent = new Intent("teclado.go.keyboard.flash.keyboard.kika.keyboardupdate.theme.action");
		sendBroadcast(intent);
		// On this path bg and every intermediate are recycled only after both files have been
		// written.
		recycleBitmaps(recycles);
        
        // Removes the picked source image at its fixed location once the theme is saved.
        File orgFile =new File("/mnt/sdcard/teclado.go.keyboard.flash.keyboard.kika.keyboard/files/share/custom/custom.jpg");	
        if(orgFile.exists()){
        	orgFile.delete();
        }

	}
	
	
LoadingDialog loadingDialog = null;   
        
//	============================================	
//	 progress sync
//	============================================	
	int brightness = midProgress;
	String brightnessLabel = "";
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The preview shows only the tint color; the source stays as the view background set
			// in onCreate.
			brightness = progress;
			try {
				previewView.setImageDrawable(new ColorDrawable(Color.parseColor(brightnessToColor(brightness))));		
			} catch (IllegalArgumentException e) {
				Log.i("wrong_color", "color");
			}		
			
			// The label is the percent distance from the midpoint, truncated: 300 gives 45*100/255
			// = 17, so "17%"; 200 gives 55*100/255 = 21, so "-21%".
			if(brightness>=midProgress){				
				brightnessLabel = Integer.toString((brightness-midProgress)*100/midProgress)+"%";
			}else if(brightness < midProgress){				
				brightnessLabel = "-" + Integer.toString((midProgress-brightness)*100/midProgress)+"%";				
			}
			brightnessText.setText(brightnessLabel);
		}
	};
	
}

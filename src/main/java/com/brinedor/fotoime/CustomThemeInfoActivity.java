/*
 * Lets the user build a custom keyboard background from a camera shot or a gallery picture. A
 * click on either option first empties the fixed background file and clears the shared bitmap,
 * then starts the camera or the image picker. Camera shots are cropped under request code 2, while
 * gallery pictures go through the crop library's own pick and crop codes. Each successful result
 * stores the decoded bitmap in BackgroundState and opens CustomThemeActivity under code 4. All
 * state is shared through BackgroundState's static fields, and onActivityResult routes every step
 * by request code.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.inputmethod.custom.BackgroundState;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.utils.AppUtils;
import com.soundcloud.android.crop.Crop;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class CustomThemeInfoActivity extends Activity {
	
	private RelativeLayout cameraOption;
	private RelativeLayout pictureOption;
	
	/**
	 * Request code for the crop that follows a camera capture; as a switch label it must differ
	 * from 3, 4 and the crop library's codes, or the class does not compile.
	 */
	private final int cropRequestCode = 2;
	
	private final int cameraRequestCode = 3;
	
	/**
	 * Crop box height in dp; paired with the screen width, it fixes both the maximum size and the
	 * aspect of every crop.
	 */
	private final float cropSizeDp = 259.0f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_bg_theme);
		
		cameraOption = (RelativeLayout)findViewById(R.id.custom_bg_camera);
		pictureOption = (RelativeLayout)findViewById(R.id.custom_bg_picture);
		
		cameraOption.setOnClickListener(optionClickListener);
		pictureOption.setOnClickListener(optionClickListener);
		
		
		
	}
	
	final void resetCustomImageFile() {
		// Leaves an empty file at this fixed path. An existing file is deleted and recreated;
		// otherwise the folder is made first, and anything that is not a directory in its place is
		// deleted before mkdirs. IOExceptions only become analytics events.
		File bgFile = new File("/mnt/sdcard/teclado.go.keyboard.flash.keyboard.kika.keyboard/files/share/custom/custom.jpg");
		if(!bgFile.exists()) {
			File bgFolder = new File("/mnt/sdcard/teclado.go.keyboard.flash.keyboard.kika.keyboard/files/share/custom");
			if(!bgFolder.exists()) {
				bgFolder.mkdirs();
			} else {
				if(!bgFolder.isDirectory()) {
					bgFolder.delete();
					bgFolder.mkdirs();
				}
			}
			try {
				bgFile.createNewFile();
			} catch (IOException e) {
				if(Fabric.isInitialized())
					Answers.getInstance().logCustom(new CustomEvent("one IOException:/mnt/sdcard/teclado.go.keyboard.flash.keyboard.kika.keyboard/files/share/custom"));
			}
		} else {
			bgFile.delete();
			try {
				bgFile.createNewFile();
			} catch (IOException e) {
				if(Fabric.isInitialized())
					Answers.getInstance().logCustom(new CustomEvent("two IOException:/mnt/sdcard/teclado.go.keyboard.flash.keyboard.kika.keyboard/files/share/custom"));
			}
		}
		BackgroundState.customBitmap = null;
	}
	
	final void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its picture to BackgroundState.customImageUri, which cropCameraImage
		// then uses as the crop source; with no camera app the failure is only logged.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, BackgroundState.customImageUri);
		try {
			startActivityForResult(cameraIntent, cameraRequestCode);
		} catch (ActivityNotFoundException e) {
			if(Fabric.isInitialized())
				Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:"
						+ MediaStore.ACTION_IMAGE_CAPTURE));
		}
	}
	
	private int getScreenWidth() {
		// The width is measured once, while the shared value is still negative, and reused by
		// every later crop and size check.
		if (BackgroundState.screenWidth < 0) {
			WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			BackgroundState.screenWidth = wm.getDefaultDisplay().getWidth();
		}
		return BackgroundState.screenWidth;
	}
	
	private int getCropSizePx() {
		return AppUtils.dpToPx(getApplicationContext(), cropSizeDp);
	}
	
	final void openPicturePicker() {
		Crop.pickImage(this);
	}
	
	private void cropCameraImage() {
		try {
			// If the temp file cannot be created, the crop never starts and only an event is
			// logged.
			Uri cropUri = Uri.fromFile(File.createTempFile("corp", ".jpg"));
			Crop cropHelper = Crop.of(BackgroundState.customImageUri, cropUri);
			// Both calls use screen width by crop height: on a 1080 px wide screen where the crop
			// height converts to 777 px, the output is at most 1080 by 777 in that ratio.
			cropHelper.withMaxSize(getScreenWidth(), getCropSizePx());
			cropHelper.withAspect(getScreenWidth(), getCropSizePx());
			cropHelper.start(this, cropRequestCode);
		} catch (IOException e) {
			if(Fabric.isInitialized())
				Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:CROP"));
		}
	}
	
	/**
	 * Returns null when the intent or its output URI is missing, the stream fails, or decoding
	 * runs out of memory; the caller treats null as a failed crop.
	 */
	private Bitmap decodeCropResult(Intent result) {
		Bitmap bitmap = null;
		if(result != null) {
			Uri resultUri = Crop.getOutput(result);
			if(resultUri != null) {
				try (InputStream iStream = getApplicationContext().getContentResolver().openInputStream(resultUri)) {
					bitmap = BitmapFactory.decodeStream(iStream);
				} catch (IOException e) {
				} catch (OutOfMemoryError e) {
				}
			}
		}
		return bitmap;
	}
	
	private void openThemeActivity() {
		Intent themeIntent = new Intent(getApplicationContext(), CustomThemeActivity.class);
		startActivityForResult(themeIntent, 4);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		
		switch(requestCode) {
		case  cropRequestCode:
			if(resultCode == RESULT_OK) {
				Bitmap bitmap = decodeCropResult(resultIntent);
				if(bitmap != null) {
					if(!bitmap.equals(BackgroundState.customBitmap)) {
						// A new bitmap is kept only if its height is not greater than the screen
						// width. A duplicate, oversized, missing or cancelled result finishes the
						// activity instead. recycleBitmap frees the previous shared bitmap before
						// the new one is assigned.
						if(bitmap.getHeight() <= getScreenWidth()) {
							BackgroundState.hasCustomBackground = true;
							recycleBitmap();
							BackgroundState.customBitmap = bitmap;
							openThemeActivity();
						} else {
							finish();
						}
					} else {
						finish();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case cameraRequestCode:
			if(resultCode == RESULT_OK) {
				cropCameraImage();
			} else if(resultCode == RESULT_CANCELED) {
				if(resultIntent != null) {
					boolean resultDefine = resultIntent.getBooleanExtra("custom_theme_result", false);
					if(resultDefine) {
						finish();
					}
				} else {
					finish();
				}
			}
			break;
		case 4:
			if(resultIntent != null) {
				boolean resultDefine = resultIntent.getBooleanExtra("custom_theme_result", false);
				if(resultDefine) {
					finish();
				}
			}
			break;
		// For a gallery pick, the chosen URI is cropped into a cache file, and that crop comes
		// back under Crop.REQUEST_CROP.
		case Crop.REQUEST_PICK:
			if(resultIntent != null) {
				Uri uri = resultIntent.getData();
				cropImageUri(uri);
			}
			break;
		case Crop.REQUEST_CROP:
            if(resultIntent != null) {
				handleGalleryResult(resultCode, resultIntent);
			}
            break;
		}
	}
	
	private void cropImageUri(Uri sourceUri) {
		Uri dataUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop cropHelper = Crop.of(sourceUri, dataUri);
		cropHelper.withMaxSize(getScreenWidth(), getCropSizePx());
		cropHelper.withAspect(getScreenWidth(), getCropSizePx());
		cropHelper.start(this);
	}
	
	
	private void handleGalleryResult(int resultCode, Intent resultIntent) {
		if (resultCode == RESULT_OK) {
			try {
				// The theme screen opens after any RESULT_OK, even if loading threw; the shared
				// bitmap then keeps its earlier value.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(resultIntent));
				BackgroundState.hasCustomBackground = true;
				recycleBitmap();
				BackgroundState.customBitmap = bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

			} catch (SecurityException e) {
			}
			openThemeActivity();
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(resultIntent).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Only a live bitmap is recycled, and the shared reference is cleared with it, so a second
	 * call does nothing.
	 */
	private void recycleBitmap() {
		if (BackgroundState.customBitmap != null && !BackgroundState.customBitmap.isRecycled()) {
			BackgroundState.customBitmap.recycle();
			BackgroundState.customBitmap = null;
			System.gc();
		}
	}
	
	
	private View.OnClickListener optionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Runs before either option starts, so every attempt begins with an empty file and no
			// shared bitmap.
			resetCustomImageFile();
			
			switch(v.getId()) {
			case R.id.custom_bg_camera:
				openCamera();
				FlurryAgent.logEvent("Custom_OpenCamera");
				break;
			case R.id.custom_bg_picture:
				openPicturePicker();
				FlurryAgent.logEvent("Custom_OpenPicture");
				break;
			}
		}
	};
}

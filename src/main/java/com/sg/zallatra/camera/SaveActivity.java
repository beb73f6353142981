/*
 * Previews the composite that CameraActivity placed in capturedBitmap. On OK it writes the
 * composite to a new file in the app's media folder on a worker thread, then returns to the UI
 * thread to report the result. On success it opens ShareActivity with the file path, asks the
 * media scanner to index the file and finishes. On failure it only shows an error and stays open,
 * so the user can try again. Cancel finishes without writing.
 */
package com.sg.zallatra.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sg.google.play.services.AdMobBaseActivity;
import com.sg.zallatra.camera.bitmap.ExifInfo;
import com.sg.zallatra.camera.bitmap.MediaFileUtil;

import java.io.File;

public class SaveActivity extends AdMobBaseActivity {

	public static Bitmap capturedBitmap;
	private File mediaFile;

	private View.OnClickListener onClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				new Thread(writeRunnable).start();
				break;
			case R.id.cancel:
				finish();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Runs on the UI thread for the Toast and startActivity. A written file counts as success,
	 * and scanning makes it visible to media apps.
	 */
	private Runnable shareRunnable = new Runnable() {

		@Override
		public void run() {
			if (mediaFile != null && mediaFile.exists()) {
				Toast.makeText(getBaseContext(), 
						"Saved: " + mediaFile, 
						Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(getBaseContext(), ShareActivity.class);
				intent.putExtra("output", mediaFile.getAbsolutePath());
				startActivity(intent);
				MediaFileUtil.scanMediaFile(getBaseContext(), mediaFile);
				finish();
			} else {
				Toast.makeText(getBaseContext(), 
						"Error saving file.", 
						Toast.LENGTH_SHORT)
						.show();				
			}
		}
	};

	
	private Runnable writeRunnable = new Runnable() {

		@Override
		public void run() {
			String folderName = getString(R.string.app_name);
			mediaFile = MediaFileUtil.getOutputMediaFile(
					MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, folderName);
			// A return of 0 from saveBitmap means the write succeeded, and only then is EXIF data
			// added, with the app name passed as both text arguments. Any other result clears
			// mediaFile so shareRunnable takes its error branch.
			if (MediaFileUtil.saveBitmap(capturedBitmap, mediaFile) == 0) {
				ExifInfo.saveExifInfo(mediaFile.getAbsolutePath(), 
						folderName, 
						folderName);
			} else {
				mediaFile = null;
			}
			
			runOnUiThread(shareRunnable);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		
		ImageView capturedImageView = findViewById(R.id.captured_image);
		capturedImageView.setImageBitmap(capturedBitmap);

		findViewById(R.id.cancel).setOnClickListener(onClickListener);
		findViewById(R.id.ok).setOnClickListener(onClickListener);
		
		adMobAdd(R.string.banner_adUnitId, R.id.admob_banner_rl,
				R.string.interstitial_adUnitId, false);
	}

}

/*
 * Start screen with three buttons: one opens the camera, one opens the gallery, and one shares a
 * text caption for the app through the system chooser.
 */
package com.sg.zallatra.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sg.google.play.services.AdMobBaseActivity;

public class LauncherActivity extends AdMobBaseActivity implements DialogInterface.OnClickListener {

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.start:
				intent = new Intent(getBaseContext(), CameraActivity.class);
				break;
			case R.id.view_gallery:
				intent = new Intent(getBaseContext(), GallerySwitcherActivity.class);
				break;
			case R.id.share_app:
				
				Intent sharingIntent = new Intent();
			    sharingIntent.setAction(Intent.ACTION_SEND);
			    String shareBody = getAppCaption(getBaseContext());
			    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
			    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			    sharingIntent.setType("text/plain");
			    // The flag makes the activity chosen for this intent be cleared when the task is
			    // reset.
			    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.app_name)));
				break;
			default:
				break;
			}
			// Only the camera and gallery cases set intent; the share case starts its chooser
			// itself.
			if (intent != null)
				startActivity(intent);
		}
	};

	/**
	 * Builds the share text: the app label first, only when the manifest gives it as a string
	 * resource (labelRes is then nonzero), then a blank line and a store listing address built
	 * from the package name.
	 */
	public static String getAppCaption(Context context) {
		StringBuilder builder = new StringBuilder();
		int titleId = context.getApplicationInfo().labelRes;
		if (titleId != 0) {
			builder.append(context.getString(titleId) + "\n");
		}
		builder.append("\nhttp://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n");
		return builder.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		
		findViewById(R.id.start).setOnClickListener(onClickListener);
		findViewById(R.id.view_gallery).setOnClickListener(onClickListener);
		findViewById(R.id.share_app).setOnClickListener(onClickListener);
		
		adMobAdd(R.string.banner_adUnitId, R.id.admob_banner_rl,
				R.string.interstitial_adUnitId, true);
	}
}

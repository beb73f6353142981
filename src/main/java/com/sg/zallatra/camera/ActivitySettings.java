package com.sg.zallatra.camera;

import android.hardware.Camera.Size;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sg.google.play.services.AdMobBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the camera's picture sizes; the one tapped is used for the next shots.
 */
public class ActivitySettings extends AdMobBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Set by CameraActivity before this activity starts.
	 */
	public static List<Size> supportedPictureSizes;
	/**
	 * Read by CameraActivity.takePicture; null keeps the camera's own size.
	 */
	public static Size pictureSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		List<String> labels = new ArrayList<String>();
		for (Size size : supportedPictureSizes) {
			labels.add(size.width + " x " + size.height);
		}
		ListView listView = findViewById(R.id.picture_sizes);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(this);

		adMobAdd(R.string.banner_adUnitId, R.id.admob_banner_rl,
				R.string.interstitial_adUnitId, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pictureSize = supportedPictureSizes.get(position);
		finish();
	}
}

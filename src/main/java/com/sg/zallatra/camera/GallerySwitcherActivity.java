/*
 * Shows the JPEG files from the app's output folder as a thumbnail strip, with a large fading
 * preview above it. Tapping a thumbnail loads that file into the preview, and tapping the preview
 * opens ShareActivity for it. The preview's view tag holds the File now shown and is the hand-off
 * between setImage and the click handler. When the folder has no JPEGs the adapter is never
 * created, no image is set and the tag stays null, so preview taps do nothing.
 */
package com.sg.zallatra.camera;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.sg.google.play.services.AdMobBaseActivity;
import com.sg.zallatra.camera.bitmap.BitmapUtil;
import com.sg.zallatra.camera.bitmap.MediaFileUtil;

import java.io.File;

public class GallerySwitcherActivity extends AdMobBaseActivity implements 
	ViewSwitcher.ViewFactory,
	AdapterView.OnItemClickListener,
	View.OnClickListener {

	private ImageSwitcher mSwitcher;
	private ImageAdapter imageAdapter;
	private File[] files;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_switcher);

		mSwitcher = findViewById(R.id.gallery_image_switcher);
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		mSwitcher.setOnClickListener(this);

		String name = getString(R.string.app_name);
		File appFolder = MediaFileUtil.getOutputFolder(name);
		// listFiles returns null when the folder cannot be listed, which the check below treats
		// like an empty folder.
		files = appFolder.listFiles(new MediaFileUtil.JpegFileFilter());
		if (files != null && files.length > 0) {
			imageAdapter = new ImageAdapter(this);
			imageAdapter.files = files;
			Gallery g = findViewById(R.id.gallery_image);
			g.setAdapter(imageAdapter);
			g.setOnItemClickListener(this);
			setImage(0);
		}

		adMobAdd(R.string.banner_adUnitId, R.id.admob_banner_rl,
				R.string.interstitial_adUnitId, false);
	}

	private void setImage(int index) {
		// Adapter items are absolute path strings, so the File is rebuilt from the string for both
		// the URI and the tag.
		File imageFile = new File((String) imageAdapter.getItem(index));
		mSwitcher.setBackgroundColor(Color.TRANSPARENT);
		mSwitcher.setImageURI(Uri.fromFile(imageFile));
		mSwitcher.setTag(imageFile);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		setImage(position);
	}

	@Override
	public void onClick(View v) {
		if (v == mSwitcher) {
			File mediaFile = (File) mSwitcher.getTag();
			if (mediaFile != null) {
				Intent intent = new Intent(getBaseContext(), ShareActivity.class);
				intent.putExtra("output", mediaFile.getAbsolutePath());
				startActivity(intent);
			}
		}
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

	public static class ImageAdapter extends BaseAdapter {
		public File[] files;
		public int width, height, gap;

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;

			width = 80;
			height = 80;
			// Converts 10 dp to pixels using the display density and truncates; at a density of
			// 2.0 this gives 20.
			gap = getPixel(10);
		}

		private int getPixel(int dip) {
			Resources resources = mContext.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dip, metrics);
			return (int) px;
		}

		public int getCount() {
			return files.length;
		}

		public Object getItem(int position) {
			return files[position].getAbsolutePath();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled view is reused, but the thumbnail is decoded again from its file each
			// time a position is bound, requested at width by height.
			if (convertView == null) {
				imageView = new ImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}

			Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(
					files[position].getAbsolutePath(), width, height);
			imageView.setAdjustViewBounds(true);
			imageView.setImageBitmap(bitmap);

			return imageView;
		}
	}
}

/*
 * Captures a two-part composite photo. Each shot is decoded and cut to one half: the first half
 * fills the left image view and the second fills the right. The laid-out pair is then rendered to
 * one bitmap and handed to SaveActivity. Control runs from the shutter button through takePicture
 * to the JPEG callback, then to a worker thread that decodes and crops, then to setCaptured on the
 * UI thread, and for the second half to saveRunnable on another worker. The busy flag is shared by
 * all these steps and makes button taps be ignored until a step clears it.
 */
package com.sg.zallatra.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sg.google.play.services.AdMobBaseActivity;
import com.sg.zallatra.camera.hardware.Camera;
import com.sg.zallatra.camera.hardware.CameraUtils;
import com.sg.zallatra.camera.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class CameraActivity extends AdMobBaseActivity implements
		DialogInterface.OnClickListener {

	private ArrayList<String> flashList = new ArrayList<String>();

	private ImageView leftImageView, rightImageView;
	private Bitmap captured;
	private byte[] data;
	/**
	 * Set by every tap that gets past the guard in onClick and cleared by the branch that finishes
	 * that action, so a shot already in progress cannot be started twice. For a photo it stays set
	 * until the left half is shown, or until the activity finishes after the right half.
	 */
	private boolean busy;
	private static final String tag = CameraActivity.class.getSimpleName();
	private Camera camera;
	private AlertDialog timerAlertDialog;
	/**
	 * Countdown choices in seconds; dialog rows are built from this array in the same order, so a
	 * row index maps straight to an entry here.
	 */
	private static final int[] TIMERS = { 1, 2, 3, 5, 10, 15 };
	private TextView timerTextView;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!busy) {
				busy = true;
			} else {
				return;
			}

			switch (v.getId()) {
			case R.id.take_picture:
				if (isExternalStorageMounted()) {
					takePicture();
				} else {
					Toast.makeText(CameraActivity.this,
							"Please insert SD card!", Toast.LENGTH_LONG).show();
					busy = false;
				}
				break;
			case R.id.toggle_camera:
				camera.toggleCamera();
				busy = false;
				break;
			case R.id.toggle_flash:
				// Filled on the first flash tap. The index of the returned mode picks the icon in
				// flashRes, so flashRes must list icons in the order of Camera.FLASHES; a mode not
				// in the list gives -1 and the icon is left unchanged.
				if (flashList.size() == 0) {
					flashList.addAll(Arrays.asList(Camera.FLASHES));
				}
				String flash = camera.toggleFlash();
				int index = flashList.indexOf(flash);
				if (index != -1) {
					toggleFlashButton.setImageResource(flashRes[index]);
					toggleFlashButton.invalidate();
				}
				busy = false;
				break;
			case R.id.settings_camera:
				android.hardware.Camera cam = Camera.getCamera();
				if (cam != null) {
					android.hardware.Camera.Parameters params = cam
							.getParameters();
					// The settings screen reads supported sizes from this static field, so it is
					// filled before that screen starts; takePicture later applies the size chosen
					// there.
					ActivitySettings.supportedPictureSizes = params.getSupportedPictureSizes();
					startActivity(new Intent(CameraActivity.this,
							ActivitySettings.class));
					busy = false;
				}
				break;
			case R.id.camera_timer:
				if (isExternalStorageMounted()) {
					if (timerAlertDialog == null) {
						createTimerAlertDialog();
					}
					timerAlertDialog.show();
				} else {
					Toast.makeText(CameraActivity.this,
							"Please insert SD card!", Toast.LENGTH_LONG).show();
					busy = false;
				}
				break;
			default:
				break;
			}
		}
	};
	private ImageView toggleFlashButton;

	private int[] flashRes = new int[] { 
			R.drawable.flash_auto,
			R.drawable.flash_off,
			R.drawable.flash_on
			};

	private Runnable clearCaptured = new Runnable() {

		@Override
		public void run() {
			leftImageView.setImageBitmap(null);
			resetAlpha(leftImageView);
			leftImageView.invalidate();

			rightImageView.setImageBitmap(null);
			rightImageView.setBackgroundColor(getResources().getColor(
					android.R.color.darker_gray));
			setAlpha(rightImageView);
			rightImageView.invalidate();

			captured.recycle();
			captured = null;
		}
	};

	private Runnable setCaptured = new Runnable() {

		@Override
		public void run() {
			// An empty left view marks the first shot; captureRunnable uses the same test, so both
			// agree on which half is being filled.
			if (leftImageView.getDrawable() == null) {
				setCaptured(leftImageView);
				rightImageView.setBackgroundColor(Color.TRANSPARENT);
				camera.startPreview();
				// With a countdown chosen, the right half is shot automatically after the same
				// delay while busy stays set; otherwise busy is cleared and the user taps again.
				if (timer != -1) {
					new CameraTimerTask().execute();
				} else {
					busy = false;
				}
			} else if (rightImageView.getDrawable() == null) {
				setCaptured(rightImageView);
				resetAlpha(leftImageView);
				resetAlpha(rightImageView);
				new Thread(saveRunnable).start();
			}
		}
	};

	private Runnable captureRunnable = new Runnable() {

		@Override
		public void run() {
			// Decodes the whole JPEG and keeps one half: for a 1920x1080 picture the left crop
			// covers x 0 to 959 and the right crop starts at x 960, each 960 wide and 1080 high.
			Bitmap full = BitmapFactory.decodeByteArray(data, 0, data.length);
			int width = full.getWidth();
			int height = full.getHeight();

			if (leftImageView.getDrawable() == null) {
				captured = Bitmap.createBitmap(full, 0, 0, width / 2, height);
			} else if (rightImageView.getDrawable() == null) {
				captured = Bitmap.createBitmap(full, width / 2, 0, width / 2,
						height);
			}

			full.recycle();

			runOnUiThread(setCaptured);
		}
	};

	private PictureCallback jpegCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
			// Keeps the bytes in a field for captureRunnable so decoding happens off the callback
			// thread.
			CameraActivity.this.data = data;
			Log.i(tag,
					"onPictureTaken: "
							+ (data != null ? data.length : ""));

			new Thread(captureRunnable).start();
		}
	};

	private Runnable saveRunnable = new Runnable() {

		@Override
		public void run() {
			LinearLayout ll = findViewById(R.id.captured_layout);

			int templateWidth = ll.getWidth();
			int templateHeight = ll.getHeight();

			// Renders the pair at the layout's current on-screen pixel size, not at the camera's
			// resolution.
			Bitmap capturedBitmap = Bitmap.createBitmap(templateWidth,
					templateHeight, Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(capturedBitmap);
			ll.draw(c);

			// SaveActivity reads the composite from this static field in onCreate, so it must be
			// set before that activity starts.
			SaveActivity.capturedBitmap = capturedBitmap;

			// Queued only after the draw above has finished, so blanking the views and recycling
			// the half bitmap cannot affect the composite.
			runOnUiThread(clearCaptured);

			Intent intent = new Intent(getBaseContext(), SaveActivity.class);
			startActivity(intent);
			finish();
		}
	};

	private ShutterCallback shutterCallback = new ShutterCallback() {

		@Override
		public void onShutter() {
			Log.i(tag, "onShutter");
		}
	};

	/**
	 * Countdown length chosen in the dialog; -1 means none, and once chosen it stays for later
	 * shots in this activity.
	 */
	private int timer = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		findViewById(R.id.take_picture).setOnClickListener(onClickListener);
		findViewById(R.id.toggle_camera).setOnClickListener(onClickListener);
		findViewById(R.id.toggle_flash).setOnClickListener(onClickListener);
		findViewById(R.id.settings_camera).setOnClickListener(onClickListener);
		findViewById(R.id.camera_timer).setOnClickListener(onClickListener);

		leftImageView = findViewById(R.id.left_image);
		rightImageView = findViewById(R.id.right_image);

		toggleFlashButton = findViewById(R.id.toggle_flash);
		SurfaceView surfaceView = findViewById(R.id.camera_surface);
		camera = Camera.getInstance(this, surfaceView);
		camera.pictureSizeSource = CameraUtils.SizeSource.SCREEN;
		camera.previewSizeSource = CameraUtils.SizeSource.SCREEN;
		camera.create();

		timerTextView = findViewById(R.id.tv_timer);

		adMobAdd(R.string.banner_adUnitId, R.id.admob_banner_rl,
				R.string.interstitial_adUnitId, false, false);

	}

	@Override
	protected void onResume() {
		super.onResume();

		camera.resume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		camera.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		camera.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (camera.onKeyDownZoom(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setCaptured(ImageView imageView) {
		imageView.setImageBitmap(captured);
		imageView.invalidate();
	}

	@SuppressLint("NewApi")
	private void resetAlpha(ImageView imageView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageView.setAlpha(1f);
		} else {
			imageView.setAlpha(1);
		}
		imageView.invalidate();
	}

	@SuppressLint("NewApi")
	private void setAlpha(ImageView imageView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageView.setAlpha(.5f);
		} else {
			imageView.setAlpha(128);
		}
		imageView.invalidate();
	}

	private void createTimerAlertDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Choose Timer");
		CharSequence[] items = new CharSequence[TIMERS.length];
		for (int i = TIMERS.length; i-- > 0;) {
			items[i] = TIMERS[i] + " second" + (TIMERS[i] > 1 ? "s" : "");
		}
		alertDialogBuilder.setSingleChoiceItems(items, -1, this);
		alertDialogBuilder.setPositiveButton(android.R.string.ok, this);
		alertDialogBuilder.setNegativeButton(android.R.string.cancel, this);
		// There is no initial selection and no back-button cancel, so the dialog closes only
		// through OK or Cancel, the only paths that run the countdown or clear busy.
		alertDialogBuilder.setCancelable(false);
		timerAlertDialog = alertDialogBuilder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both button constants are negative, so the default branch gets only row indices.
		// Pressing OK with no row picked leaves timer at -1, and the task then shoots at once.
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			busy = false;
			break;
		case DialogInterface.BUTTON_POSITIVE:
			new CameraTimerTask().execute();
			break;
		default:
			timer = TIMERS[which];
			break;
		}
	}

	private boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	private void takePicture() {
		// A size picked in settings overrides the camera's current picture size; with none picked
		// the camera keeps its own setting.
		Size size = ActivitySettings.pictureSize;
		if (size != null) {
			android.hardware.Camera cam = Camera.getCamera();
			android.hardware.Camera.Parameters params = cam.getParameters();
			params.setPictureSize(size.width, size.height);
			
			cam.setParameters(params);
		}
		camera.takePicture(shutterCallback, jpegCallback);
	}

	private class CameraTimerTask extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			busy = true;

			// For a timer of 3 this publishes "3", "2", "1" a second apart and then shoots; with
			// -1 the loop is skipped.
			for (int i = timer; i > 0; i--) {
				publishProgress(i + "");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}

			// Runs on the task's worker thread; the JPEG callback it triggers drives the rest of
			// the capture chain.
			takePicture();

			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			timerTextView.setText(values[0]);
		}
	}
}

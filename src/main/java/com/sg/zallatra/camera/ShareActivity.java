/*
 * Shows the image whose path arrives in the "output" extra and offers four share buttons. Each
 * button is wired to a ShareAppListener with the same file URI and a different ShareOption.
 * SaveActivity and the gallery both start this screen with that extra.
 */
package com.sg.zallatra.camera;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.sharing.ShareAppListener;
import com.android.sharing.ShareOption;
import com.sg.google.play.services.AdMobBaseActivity;

import java.io.File;

public class ShareActivity extends AdMobBaseActivity {

	private File mediaFile;
	private Uri mediaUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// The extra is a file path; it becomes one file URI used for the preview and for every
		// share target.
		String output = getIntent().getStringExtra("output");
		mediaFile = new File(output);
		mediaUri = Uri.fromFile(mediaFile);

		ImageView capturedImageView = findViewById(R.id.shared_image);
		capturedImageView.setImageURI(mediaUri);

		findViewById(R.id.share_on_whatsapp).setOnClickListener(
				new ShareAppListener(ShareActivity.this, 
						mediaUri, 
						ShareOption.WhatsApp));

		findViewById(R.id.share_on_twitter).setOnClickListener(
				new ShareAppListener(ShareActivity.this, 
						mediaUri, 
						ShareOption.Twitter));

		findViewById(R.id.share_on_instagram).setOnClickListener(
				new ShareAppListener(ShareActivity.this, 
						mediaUri, 
						ShareOption.Instagram));

		findViewById(R.id.share_on_others).setOnClickListener(
				new ShareAppListener(ShareActivity.this, 
						mediaUri, 
						ShareOption.Others));

		adMobAdd(R.string.banner_adUnitId, R.id.admob_banner_rl,
				R.string.interstitial_adUnitId, false);
	}

}

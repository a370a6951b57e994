/*
 * Shows a confirmation screen for a created order and then sends a local "paySuccess" broadcast.
 * Five text views are filled from the launching Intent's "name", "start", "end", "content" and
 * "money" string extras. OrderDetailActivity registers for that action and finishes itself when it
 * arrives, so opening this screen also closes any live detail screen. The back icon and one layout
 * both close the screen through finish(), which applies the closing transition.
 */
package com.pelvito.app.cbc.mine.order.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvito.app.cbc.R;

public class OrderCreateSuccessActivity extends Activity {

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so this resource pair replaces the default close animation
		// for this activity.
		overridePendingTransition(2130772007, 2130772005);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(2130772004, 2130772007);

		// The custom-title feature must be requested before setContentView, and the title layout
		// can only be set with setFeatureInt after it. The title bar's icon and text views exist
		// only after all three steps.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_order_create_success);

		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);

		ImageView backImageView = (ImageView) findViewById(R.id.left_icon);
		TextView titleTextView = (TextView) findViewById(R.id.txt_title);

		titleTextView.setText(R.string.order_create_success_title);
		backImageView.setImageResource(R.drawable.back);
		backImageView.setPadding(0, 5, 0, 0);
		backImageView
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.orderCreateSuccessActivity_linearLayout2)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		((TextView) findViewById(R.id.orderCreateSuccessActivity_name_TV))
				.setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.orderCreateSuccessActivity_start_TV))
				.setText(getIntent().getStringExtra("start"));
		((TextView) findViewById(R.id.orderCreateSuccessActivity_end_TV))
				.setText(getIntent().getStringExtra("end"));
		((TextView) findViewById(R.id.orderCreateSuccessActivity_content_TV))
				.setText(getIntent().getStringExtra("content"));
		((TextView) findViewById(R.id.orderCreateSuccessActivity_money_TV))
				.setText(getIntent().getStringExtra("money"));

		// Sent through LocalBroadcastManager, so only receivers registered in this app's process
		// see it. It fires on every onCreate, with no check of the extras.
		Intent intent = new Intent("paySuccess");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
}

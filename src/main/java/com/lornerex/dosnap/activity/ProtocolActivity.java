/*
 * Shows the user agreement layout under the protocol title, and the back button closes it.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornerex.dosnap.R;

/*
 * 用户协议界面
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		((TextView) findViewById(R.id.title)).setText(R.string.protocol);
	}

	public void backBtnClick(View v) {
		finish();
	}
}

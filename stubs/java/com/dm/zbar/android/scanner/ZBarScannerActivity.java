/*
 * Stand-in for the ZBar camera scanner, which no public Maven registry serves: instead of reading a
 * code through the camera it takes the code typed into its field. "Scan" answers RESULT_OK with
 * the code under SCAN_RESULT; Back answers RESULT_CANCELED with ERROR_INFO.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ZBarScannerActivity extends Activity {

	public static final String SCAN_RESULT = "SCAN_RESULT";
	public static final String ERROR_INFO = "ERROR_INFO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setHint("Code");
		Button scan = new Button(this);
		scan.setText("Scan");
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, code.getText().toString()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(code);
		layout.addView(scan);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent().putExtra(ERROR_INFO, "Scan cancelled"));
		finish();
	}
}

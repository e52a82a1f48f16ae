/*
 * Activity styled as a dialog and configured entirely from Intent extras in onCreate: title text,
 * whether the title is hidden, whether the cancel button is shown, and whether an edit field
 * appears with prefilled text. It closes through cancel or through any touch that no child view
 * consumes. The BaseActivity setup hooks are left empty.
 */
package com.jaldalia.chexing.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;

public class AlertDialog extends BaseActivity {
	private Button mButton;
	private TextView mTextView;
	private EditText editText;

	private ImageView imageView;
	private boolean isEditextShow;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		mTextView = (TextView) findViewById(R.id.title);
		mButton = (Button) findViewById(R.id.btn_cancel);
		editText = (EditText) findViewById(R.id.edit);
	
		String msg = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");
		// -1 when the caller passes no position.
		position=getIntent().getIntExtra("position", -1);
		// "titleIsCancel" set to true hides the title view.
		boolean show = getIntent().getBooleanExtra("titleIsCancel", false);
		boolean cancle = getIntent().getBooleanExtra("cancel", false);
		isEditextShow = getIntent().getBooleanExtra("editTextShow", false);
		getIntent().getStringExtra("forwardImage");
		String edit_text = getIntent().getStringExtra("edit_text");

		// The title text is applied only when both "msg" and "title" extras are present.
		if (msg != null && title != null) {

		
			mTextView.setText(title);
		}

		if (show) {
			mTextView.setVisibility(View.GONE);
		}

		if (cancle) {
			// The cancel button is made visible only on request; otherwise it keeps the layout's
			// visibility.
			mButton.setVisibility(View.VISIBLE);
		}

		if (isEditextShow) {
			editText.setVisibility(View.VISIBLE);
			editText.setText(edit_text);

		}
	}

	public void ok(View v) {
	}

	/**
	 * Closes without setting a result.
	 */
	public void cancel(View v) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view arrive here, so tapping empty space closes the
		// dialog; returning true marks the event as handled.
		finish();
		return true;
	}

	@Override
	protected void initViews() {


	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListenner() {

	}

	@Override
	protected void setViewData() {

	}
}

/*
 * Screen for editing the user's car. It finds its header, car fields and button by id, titles the
 * header, and shows a dialog with an example picture when the question-mark icon is tapped.
 * onCreate runs initViews before setViewData and setListenner because both use the views it looks
 * up. The car text fields, icon and button are looked up, but this code gives them no data or
 * listeners.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

public class Edit_MyCarActivity extends BaseActivity implements View.OnClickListener{

	private HeaderView header;
	private ImageView mycar_icon,mycar_wenhao;
	private TextView mycar_type,mycar_time,mycar_mile,mycar_provience;
	private Button mycar_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_mycar);
		initViews();
		initData();
		setViewData();
    	setListenner();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		mycar_icon = (ImageView) findViewById(R.id.mycar_icon);
		mycar_type = (TextView) findViewById(R.id.mycar_type);
		mycar_time = (TextView) findViewById(R.id.mycar_time);
		mycar_mile = (TextView) findViewById(R.id.mycar_mile);
		mycar_provience = (TextView) findViewById(R.id.mycar_provience);
		mycar_button = (Button) findViewById(R.id.mycar_button);
		mycar_wenhao = (ImageView) findViewById(R.id.mycar_wenhao);
	}

	@Override
	protected void setViewData() {
		header.setCenterText("编辑我的车");
		// The header's back control finishes the activity.
		header.setBackLnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				finish();
            }
        });
	}

	@Override
	protected void setListenner() {
		// Only the question-mark icon is wired to onClick, so the default branch below is reached
		// by no view set up here.
		mycar_wenhao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycar_wenhao:
			// A new ImageView and dialog are built on every tap. The dialog has no title or
			// buttons.
			ImageView image = new ImageView(this);
			image.setMaxWidth(300);
			image.setMaxHeight(200);
			image.setImageResource(R.drawable.chejiahao);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setView(image).create().show();
			break;
		default:
			break;
		}
	}

}

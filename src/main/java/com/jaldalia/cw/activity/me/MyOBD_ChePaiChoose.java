/*
 * Lets the user assemble a vehicle plate string by tapping keys and hands it back to the calling
 * screen. onCreate fills the display metrics, then initViews wires two grids: one of
 * single-character prefixes and one of digits and letters. Tapping a prefix replaces the text,
 * while tapping a character appends to it. The row toggle and the delete button switch which grid
 * is visible. The save action in the header returns the shown text through setResult.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class MyOBD_ChePaiChoose extends BaseActivity implements View.OnClickListener{
	HeaderView header;
	TextView et,tv1;
	GridView gridView1,gridView2;
	RelativeLayout changyongchepai_rl;
	ImageView checky;
	LinearLayout switchProvinceRow;
	Button cp_delete_btn;
	/**
	 * Backing lists for the two grid adapters; initViews copies shengshiKeys (34 entries) and
	 * zimuKeys (36 entries) into them.
	 */
	List<String> shengshi=new ArrayList<String>();
	List<String> zimu=new ArrayList<String>();
	/**
	 * Working plate text. It can grow past 7 characters even though the field only ever shows the
	 * first 7.
	 */
	String chepai="";
	/**
	 * Screen size, filled in onCreate before initViews so grid cells can be sized from its width.
	 */
	public DisplayMetrics metrics=new DisplayMetrics();
	/**
	 * 1 while the character grid is showing, 0 while the prefix grid is showing; read by the
	 * toggle row to decide which way to switch.
	 */
	private int index=1;
	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		setContentView(R.layout.activity_my_obd_chepai);
		//统计
		MyApp.getInstance().getCWTongjiNum("308331", "show", "选择车牌", "选择车牌", "6","0");
		// Must run before the adapters draw cells, since each cell is sized from
		// metrics.widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initViews();
		initData();
		setListenner();
	}
	@Override
	protected void initViews() {
		header=(HeaderView) findViewById(R.id.header);
		et=(TextView) findViewById(R.id.input_cp);
		tv1=(TextView) findViewById(R.id.CYCP);
		switchProvinceRow=(LinearLayout) findViewById(R.id.lllll);
		changyongchepai_rl=(RelativeLayout) findViewById(R.id.changyongchepai_rl);
		checky=(ImageView) findViewById(R.id.checky);
		gridView1=(GridView) findViewById(R.id.shengshi);
		gridView2=(GridView) findViewById(R.id.zimu);
		cp_delete_btn=(Button) findViewById(R.id.cp_delete_btn);
		header.setCenterText("选择车牌");
		header.setRightText("保存");
		// Starts from the text already in the CYCP view, so the field opens showing that value.
		chepai=(String) tv1.getText();
		et.setText(chepai);
		
		for (int i = 0; i < shengshiKeys.length; i++) {
			shengshi.add(shengshiKeys[i]);
		}
		for (int i = 0; i < zimuKeys.length; i++) {
			zimu.add(zimuKeys[i]);
		}
		gridView1.setVisibility(View.GONE);
		gridView2.setVisibility(View.VISIBLE);
		changyongchepai_rl.setVisibility(View.GONE);
		// Toggles between the two grids. Each direction resets chepai to the CYCP text, discarding
		// anything typed.
		switchProvinceRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(index==1){
					index=0;
					checky.setVisibility(View.GONE);
					changyongchepai_rl.setVisibility(View.VISIBLE);
					chepai="";
					chepai=tv1.getText()+"";
					et.setText(chepai);
					gridView1.setVisibility(View.VISIBLE);
					gridView2.setVisibility(View.GONE);
				}else{
					index=1;
					checky.setVisibility(View.VISIBLE);
					changyongchepai_rl.setVisibility(View.GONE);
					chepai="";
					chepai=tv1.getText()+"";
					et.setText(chepai);
					gridView1.setVisibility(View.GONE);
					gridView2.setVisibility(View.VISIBLE);
				}
				
			}
		});
		gridView1.setVerticalSpacing(20);
		gridView1.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				TextView tv=new TextView(MyOBD_ChePaiChoose.this);
				tv.setGravity(Gravity.CENTER);
				// Square cells an eighth of the screen wide; for example, 1080 px gives 135 px
				// cells.
				GridView.LayoutParams param = new GridView.LayoutParams( metrics.widthPixels/8,metrics.widthPixels/8);
				tv.setLayoutParams(param);
				tv.setBackgroundResource(R.drawable.select_btn);
				tv.setText(shengshi.get(arg0));
				tv.setPadding(3, 3, 3, 3);
				return tv;
			}
			
			@Override
			public long getItemId(int arg0) {
			return arg0;
			}
			
			@Override
			public Object getItem(int arg0) {
				return shengshi.get(arg0);
			}
			
			@Override
			public int getCount() {
				return shengshi.size();
			}
		});
		
		gridView2.setVerticalSpacing(20);
		gridView2.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				TextView tv=new TextView(MyOBD_ChePaiChoose.this);
				tv.setGravity(Gravity.CENTER);
				GridView.LayoutParams param = new GridView.LayoutParams(metrics.widthPixels/8, metrics.widthPixels/8);
				tv.setLayoutParams(param);
				tv.setText(zimu.get(arg0));
				tv.setBackgroundResource(R.drawable.select_btn);
				tv.setPadding(3, 3, 3, 3);
				return tv;
			}
			
			@Override
			public long getItemId(int arg0) {
			return arg0;
			}
			
			@Override
			public Object getItem(int arg0) {
				return zimu.get(arg0);
			}
			
			@Override
			public int getCount() {
				return zimu.size();
			}
		});
		
		gridView1.setOnItemClickListener(clickListener1);
		gridView2.setOnItemClickListener(clickListener2);
	}
	
	AdapterView.OnItemClickListener clickListener1=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// After a prefix is picked, the screen goes back to character entry, so index returns
			// to 1.
			index=1;
			checky.setVisibility(View.GONE);
			changyongchepai_rl.setVisibility(View.VISIBLE);
			chepai="";
			// Replaces rather than appends, so a prefix always starts a new plate string.
			chepai=shengshi.get(arg2);
			et.setText(chepai);
			
			gridView1.setVisibility(View.GONE);
			gridView2.setVisibility(View.VISIBLE);
		}
	};
	AdapterView.OnItemClickListener clickListener2=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Appends first and checks afterwards. At 8 or more characters the toast appears and
			// only the first 7 are shown, but chepai keeps the extra characters.
			chepai+=zimu.get(arg2);
			if(chepai.length()>7){
				ToastUtil("车牌号过长，请检查");
				String s= chepai.substring(0, 7);
				et.setText(s);
			}else{
				et.setText(chepai);
			}
		}
	};
	@Override
	protected void setListenner() {
		cp_delete_btn.setOnClickListener(this);
		header.setLeftTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result code comes from the caller's "resultCode" extra. The launching intent
				// is returned with "newContent" set to the field text, which is at most 7
				// characters.
				setResult(getIntent().getExtras().getInt("resultCode"),
						getIntent().putExtra("newContent", et.getText().toString())
						);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
	
	}

	@Override
	protected void setViewData() {
		
	}

	/**
	 * Prefix keys for gridView1; the position from onItemClick indexes shengshi, built from this
	 * array.
	 */
	String[] shengshiKeys = new String[] {
			"京", "津", "冀","晋","蒙", 
            "辽", "吉", "黑","沪","苏", 
            "浙", "皖", "闽","赣","鲁", 
            "豫", "鄂","湘","粤","桂", 
            "琼", "渝", "川","黔","云", 
            "藏", "陕", "甘","青","宁", 
            "新", "港","澳","台"
            };
	/**
	 * Digits 1–9, then 0, then A–Z, in grid order for gridView2.
	 */
	String[] zimuKeys = new String[] {
			"1", "2", "3","4","5", 
            "6", "7", "8","9","0", 
            "A", "B", "C","D","E", 
            "F", "G","H","I","J", 
            "K", "L", "M","N","O", 
            "P", "Q", "R","S","T", 
            "U", "V","W","X","Y","Z"
            };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cp_delete_btn:
			// Cuts off characters that were typed past the 7-character cap first. For example, 9
			// characters become 7 here and then 6 after the removal below.
			if(chepai.length()>7){
				chepai=(String) chepai.subSequence(0, 7);
			}
			// Removes one trailing character while more than the prefix remains.
			if(chepai.length()>1){
				chepai=chepai.substring(0, chepai.length()-1);
				et.setText(chepai);
			}else{
				// At one character or fewer, the field is cleared and the prefix grid is reopened,
				// so the next tap picks a new prefix.
				index=0;
				checky.setVisibility(View.GONE);
				gridView2.setVisibility(View.GONE);
				gridView1.setVisibility(View.VISIBLE);
				et.setText("");
			}
			break;
		}
	}
}

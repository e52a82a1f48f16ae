/*
 * Lets the user edit a vehicle's details and submit them to the server. The caller passes the
 * current values as String extras, and initData copies them into fields and the form. When
 * isobdjxt is "1", initData also locks the plate, type and chassis-number inputs in grey. Tapping
 * the arrow or the type label starts MyJXT_CarTypeList with request 101, and onActivityResult
 * turns the returned list position into a code through mIndex. The save button validates the form,
 * builds a parameter map and sends one Volley GET whose callbacks hide the progress dialog and
 * toast the server's message.
 */
package com.jaldalia.cw.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.KeyboardLayoutUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

public class MyJXT_CarNum extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These fields are copied from the launching intent in initData; cartype holds the code sent
	 * as "cartype", while cartypec is only the text shown in the type label.
	 */
	private  String carnum="";
	private  String id="";
	private  String driverliscense="";
	private  String dabh="";
	private  String clsbdh="";
	private  String cartype="";
	private  String cartypec="";
	private  String isobdjxt="";
	
	
    private EditText  jxt_carnum;
    private EditText  jxt_chejianum;
    private EditText  jxt_jiashizheng;
    private EditText  jxt_danannum;
    private ImageView jxt_jt;
    private Button jxt_save_btn;
    private TextView jxt_cartype;
    private ImageView wenhao;
    private HeaderView header;
    private LinearLayout  ll_cartypechoose;
    /**
     * Last list position returned by the type picker; it is used only to look up mIndex.
     */
    private int index;
    
    // 车型代码，下标与车型列表中的位置对应
    String mIndex[] = {"01","02","05","06","13","26","03","04","07","08","09","10","11","12","14","15","16","17","18","19","20","21","22","23","24","25","99"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxt_inputcarinfo);		
		// Reports a "show" statistics event for this page through MyApp before any view is set up.
		MyApp.getInstance().getCWTongjiNum("308360", "show","输入车辆信息","输入车辆信息","3","0");
		
		// The order matters: initData writes into the views that initViews looks up, and
		// setListenner attaches to those same views.
		initViews();
		initData();
		setViewData();
		setListenner();
	}
	   /** 初始化视图 */ 
    protected void initViews()
    {
    	ll_cartypechoose=(LinearLayout)findViewById(R.id.ll_cartypechoose);
    	jxt_cartype=(TextView)findViewById(R.id.jxt_cartype);
    	jxt_carnum=(EditText)findViewById(R.id.jxt_carnum);
    	jxt_chejianum=(EditText)findViewById(R.id.jxt_chejianum);
    	jxt_jiashizheng=(EditText)findViewById(R.id.jxt_jiashizheng);
    	jxt_danannum=(EditText)findViewById(R.id.jxt_danannum);
    	// The EditTexts are still empty here, so these calls put the cursor at 0; initData moves
    	// the plate cursor again after filling that field.
    	jxt_carnum.setSelection(jxt_carnum.getText().length());
    	jxt_chejianum.setSelection(jxt_chejianum.getText().length());
    	jxt_jiashizheng.setSelection(jxt_jiashizheng.getText().length());
    	jxt_danannum.setSelection(jxt_danannum.getText().length());
    	wenhao=(ImageView)findViewById(R.id.wenhao);
    	jxt_jt=(ImageView)findViewById(R.id.jxt_jt);
    	jxt_save_btn=(Button)findViewById(R.id.jxt_save_btn);
    	header = (HeaderView) findViewById(R.id.header);
    	KeyboardLayoutUtil.controlKeyboardLayout(findViewById(R.id.root), jxt_save_btn,0);//软键盘弹出
    	
    }

    /** 初始化数据 */ 
    @SuppressLint("ResourceAsColor")
	protected void initData()
    {
    	// Each extra is cast to String, so all eight keys are expected to hold String values;
    	// isobdjxt is dereferenced just below, so it must be present.
    	carnum=(String)this.getIntent().getExtras().get("carnum");
    	
    	id=(String)this.getIntent().getExtras().get("id");
    	driverliscense=(String)this.getIntent().getExtras().get("driverliscense");
    	dabh=(String)this.getIntent().getExtras().get("dabh");
    	clsbdh=(String)this.getIntent().getExtras().get("clsbdh");
    	cartype=(String)this.getIntent().getExtras().get("cartype");
    	cartypec=(String)this.getIntent().getExtras().get("cartypec");
    	isobdjxt=(String)this.getIntent().getExtras().get("isobdjxt");
    	
    	// With isobdjxt "1" the plate, type and chassis-number inputs are disabled and greyed,
    	// leaving only the licence and file-number fields editable; any other value enables them
    	// in black. Both branches fill the plate text and the type label the same way.
    	if(isobdjxt.toString().equals("1")){
    	jxt_carnum.setText(carnum);
    	jxt_carnum.setSelection(carnum.length());
    	
    	jxt_cartype.setText(cartypec);
    	jxt_jt.setEnabled(false);
    	jxt_cartype.setEnabled(false);
    	jxt_cartype.setTextColor(getResources().getColor(R.color.base_gray_line));
    	jxt_carnum.setEnabled(false);
    	
    	jxt_chejianum.setEnabled(false);
    	jxt_carnum.setTextColor(getResources().getColor(R.color.base_gray_line));
    	jxt_chejianum.setTextColor(getResources().getColor(R.color.base_gray_line));
    	}else{
    		jxt_carnum.setText(carnum);
    		jxt_carnum.setSelection(carnum.length());//光标显示到最后
    		
    		jxt_cartype.setText(cartypec);
    		jxt_jt.setEnabled(true);
	    	jxt_cartype.setEnabled(true);
	    	jxt_cartype.setTextColor(getResources().getColor(R.color.base_black));
	    	jxt_carnum.setEnabled(true);
	    	
	    	jxt_chejianum.setEnabled(true);
	    	jxt_carnum.setTextColor(getResources().getColor(R.color.base_black));
	    	jxt_chejianum.setTextColor(getResources().getColor(R.color.base_black));
    	}
    	Log.v("this", "cartypehanzi"+cartypec);
    	
    	// Chassis number, licence and file number are filled whatever the lock state is.
    	jxt_chejianum.setText(clsbdh);
    	
    	jxt_jiashizheng.setText(driverliscense);
    	jxt_danannum.setText(dabh);
		
    }

	@Override
	protected void setViewData() {
		header.setCenterText("输入车辆信息");
	}
    /** 设置监听器 */ 
	protected void setListenner()
    {
		 // 返回按钮事件
        header.setBackLnOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	finish();
            }
        });
		jxt_save_btn.setOnClickListener(this);
		ll_cartypechoose.setOnClickListener(this);
		jxt_jt.setOnClickListener(this);
		jxt_cartype.setOnClickListener(this);
		wenhao.setOnClickListener(this);
		
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.jxt_jt:
			
			// Both the arrow and the type label open the same picker; the picker reads
			// "resultCode" (101) from the "info" bundle and returns it as its result code.
			Intent intent = new Intent(MyJXT_CarNum.this, MyJXT_CarTypeList.class);
			Bundle bundle = new Bundle();
			intent.putExtra("info", bundle);
			bundle.putInt("resultCode", 101);
			startActivityForResult(intent, 101);
			
		   break;
		case R.id.jxt_cartype:			
			
			Intent intent1 = new Intent(MyJXT_CarNum.this, MyJXT_CarTypeList.class);
			Bundle bundle1 = new Bundle();
			intent1.putExtra("info", bundle1);
			bundle1.putInt("resultCode", 101);
			startActivityForResult(intent1, 101);	
	
		 break;
		case R.id.jxt_save_btn:
			// The checks run in order, and the first one that fails toasts and leaves the switch
			// without sending anything: a type must be chosen, the chassis number must be exactly
			// 6 characters, and the plate must not be empty.
			if(jxt_cartype.getText().equals("")){
				ToastUtil("请选择车型");
				break;
			}
			// For example "12345" or "1234567" is rejected; only an entry of exactly 6 characters
			// passes.
			if(jxt_chejianum.getText().equals("") || jxt_chejianum.getText().toString().length()!=6){
				ToastUtil("请正确输入车架号");
				break;
			}
			// The licence and file number keep the values from the intent unless they are replaced
			// here with the form text.
			if(!jxt_jiashizheng.getText().equals("")){
				driverliscense=jxt_jiashizheng.getText().toString();
			}
			if(!jxt_cartype.getText().equals("")){
				dabh=jxt_danannum.getText().toString();
			}
			if(jxt_carnum.getText().toString().equals("")){
				ToastUtil("请输入车牌号");
				break;
			}
			// The progress dialog shown here is hidden by whichever Volley callback runs.
			showDialog(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
			params.put("id", id);
			
			// The type code and plate are sent only when isobdjxt is "0"; for "1", or any other
			// value, the server receives neither, which matches the locked inputs.
			if(isobdjxt.toString().equals("0")){
			params.put("cartype", cartype);
			params.put("carnumber",jxt_carnum.getText().toString());
			}
			params.put("code",jxt_chejianum.getText().toString());
			params.put("remark", "车牌修改");
			
			params.put("driverliscense",driverliscense);
			params.put("dabh",dabh);
			
			
			// EncryptionParams turns the action name "editjxtuserinfo" and the map into the string
			// that is then used directly as the GET URL.
			final String url=EncryptionParams.getEncryptionParameters("editjxtuserinfo", params);
			Log.i("lmj","请求数据:"+url);
			Log.i("lmj","cartype:"+cartype);
			Log.i("lmj","jxt_carnum:"+jxt_carnum.getText().toString());
			Log.i("lmj","jxt_chejianum:"+jxt_chejianum.getText().toString());
			Log.i("lmj","driverliscense:"+driverliscense);
			Log.i("lmj","dabh:"+dabh);
			StringRequest stringRequest = new StringRequest(
					Request.Method.GET, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String jsonObject) {
							Log.v("this", jsonObject);
							Gson gson=new Gson();
							hideDialog();
							// The reply is first parsed as BaseBean to read its code; only when
							// that code is "1" is it parsed again as RemoveBindBean. In every
							// branch the server's message is toasted.
							BaseBean baseBean=gson.fromJson(jsonObject, BaseBean.class);
							if(baseBean.getCode().equals("1")){
								RemoveBindBean result=gson.fromJson(jsonObject, RemoveBindBean.class);
								if ("1".equals(result.getCode())) {
									ToastUtil(result.getMessage());
								}else {
									ToastUtil(result.getMessage());
								}
							}else{
								ToastUtil(baseBean.getMessage());
							}

						}							
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Any network or HTTP failure hides the dialog and shows a generic
							// network-error toast.
							hideDialog();
							ToastUtil("网络异常");						
						}
					});
			// The response is not cached, and the request is tagged with TAG before MyApp queues
			// it.
			stringRequest.setShouldCache(false);
			stringRequest.setTag(TAG);
			MyApp.getInstance().addRequestQueue(stringRequest);
			
			break;
		case R.id.wenhao:
			// Shows the chejiahao drawable alone in a plain dialog, with a maximum size of 300 by
			// 200 and FIT_XY scaling.
			ImageView image = new ImageView(MyJXT_CarNum.this);			
			image.setMaxWidth(300);
			image.setMaxHeight(200);
			
			image.setImageResource(R.drawable.chejiahao);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			new AlertDialog.Builder(MyJXT_CarNum.this).setView(image).create().show();
			
			break;
		}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode is checked, not resultCode. The picker returns "name#position"; for
        // example "小型车辆#1" sets the label to 小型车辆, index to 1 and cartype to mIndex[1] = "02".
        if(requestCode==101){//车型选择
        	try {
        		 String[] content = data.getStringExtra("newContent").split("#");
			        jxt_cartype.setText(content[0]);
			        index=Integer.valueOf(content[1]);
			        // mIndex and the picker's list both have 27 entries, so any position the
			        // picker returns falls in range.
			        cartype=mIndex[index];
		} catch (Exception e) {
			return;
		}
           
        }
	}

}

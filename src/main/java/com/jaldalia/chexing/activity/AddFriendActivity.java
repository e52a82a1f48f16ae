/*
 * Shows a confirmation screen before sending either a friend request or a request to join a group.
 * onCreate binds the views, reads the profile fields and the target id from the launching Intent,
 * fills the views, and wires the header's right-hand text as the send button. That button calls
 * addFriend, which posts a JSON request through the app's Volley queue and closes the screen when
 * the server answers with code "200". The IntentKey_Type extra picks the mode: group mode also
 * shows member count and distance, and changes the request's function name and id key.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.newbean.ResultFriendInfoBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.KeyboardUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *addFriend
 */
public class AddFriendActivity extends BaseActivity implements OnClickListener {
    /**
     * Keys callers use to pass the displayed profile and the target id; IntentKey_Type takes one
     * of the IntentType_ values below.
     */
    public static final String IntentKey_Type="IntentKey_Type";
    public static final String IntentKey_HeadURL="IntentKey_HeadURL";
    public static final String IntentKey_Nichen="IntentKey_Nichen";
    public static final String IntentKey_Sign="IntentKey_Sign";
    public static final String IntentKey_FriendID="IntentKey_FriendID";
    public static final String IntentKey_GroupSize="IntentKey_GroupSize";
    public static final String IntentKey_Distance="IntentKey_Distance";

    private String intentTpye="";

    /**
     * Values for IntentKey_Type; only IntentType_Group is checked, so any other value is handled
     * as a person request.
     */
    public static final String IntentType_Persion="IntentType_Persion";
    public static final String IntentType_Group="IntentType_Group";


    private Context context;
    private HeaderView header;

    private ImageView chexin_friend_icon;
    private TextView chexin_friend_nickname;
    private TextView chexin_friend_sign;
    private EditText edittext;
    private String headUrl;
    private String Type="";
    private String nichen;
    private String sign;
    private TextView persion_numbers;

    /**
     * Replaced in initData, where a missing extra yields 1 rather than this 0.
     */
    private int groupSize=0;

    private TextView distance;
    private String groupdistance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        context=this;
        // initViews must run first because initData registers listeners on header and setViewData
        // writes into the bound views.
        initViews();
        initData();
        setViewData();
        setListenner();
    }
    /**
     * Id sent by addFriend; when it is empty the send button does nothing.
     */
    private String friendid;
    @Override
    protected void initViews() {
        header= (HeaderView) findViewById(R.id.header);
        chexin_friend_icon= (ImageView) findViewById(R.id.headimg);
        chexin_friend_nickname= (TextView) findViewById(R.id.nichen);
        chexin_friend_sign= (TextView) findViewById(R.id.sign);
        edittext= (EditText) findViewById(R.id.edittext);
        distance= (TextView) findViewById(R.id.distance);
        persion_numbers= (TextView) findViewById(R.id.persion_numbers);


    }
    ResultFriendInfoBean io;
    @Override
    protected void initData() {

        Intent intent= getIntent();
        headUrl=intent.getStringExtra(IntentKey_HeadURL);
        nichen=intent.getStringExtra(IntentKey_Nichen);
        sign=intent.getStringExtra(IntentKey_Sign);

        friendid=intent.getStringExtra(IntentKey_FriendID);
        Type=intent.getStringExtra(IntentKey_Type);
        groupSize=intent.getIntExtra(IntentKey_GroupSize,1);
        groupdistance=intent.getStringExtra(IntentKey_Distance);
        header.setBackLnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header's right text acts as the send button for the whole screen.
        header.setRightText("发送");
        header.setRightTextOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(friendid)){
                    addFriend(friendid);
                }
            }
        });


    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void setViewData() {

        chexin_friend_nickname.setText(nichen);
        chexin_friend_sign.setText(sign);
        // The image loads only when a URL was passed, and the default head image serves as both
        // placeholder and error fallback.
        if(!TextUtils.isEmpty(headUrl)){
            Picasso.with(MyApp.instance)
                    .load(headUrl)
                    .placeholder(R.drawable.default_headerimg)
                    .error(R.drawable.default_headerimg) // optional
                    .into(chexin_friend_icon);
        }
        // Prefilled, editable greeting of "我是" plus the stored username; whatever the field holds
        // at send time becomes the "content" parameter.
        edittext.setText("我是"+ PreferencesUtil.getString(Logininfo.USERNAME));


        // The person-mode title is set first and replaced below in group mode.
        header.setCenterText("车友验证");
        if(Type.equals(IntentType_Group)){
            persion_numbers.setVisibility(View.VISIBLE);
            persion_numbers.setText(""+groupSize);

            distance.setVisibility(View.VISIBLE);
            // A distance of "3.2" is shown as "3.2km"; a missing or empty value leaves the field
            // blank rather than showing "km" alone.
            if(TextUtils.isEmpty(groupdistance)){
                distance.setText("");
            }else{
                distance.setText(groupdistance+"km");
            }


            header.setCenterText("验证信息");
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Builds a body shaped {"function", "token", "login", "parameter":{"content", "id" or
     * "groupid"}} and posts it, with a progress dialog that both the success and the error
     * listener dismiss. A JSONException while building is only printed, and the request is still
     * sent.
     */
    public void addFriend(String id){
        showDialog(true);
        MyJSONObject parameter = new MyJSONObject();
        try {
            parameter.put("content", "" + edittext.getEditableText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJSONObject job = new MyJSONObject();
        try {
            // Group mode calls Chexin_JoinGroup keyed by "groupid"; person mode calls
            // Chexin_AddFriend keyed by "id".
            if(Type.equals(IntentType_Group)){
                job.put("function", "Chexin_JoinGroup");
                parameter.put("groupid", id);
            }else{
                job.put("function", "Chexin_AddFriend");
                parameter.put("id", id);
            }
            // Session token and login info come from preferences stored under these fixed keys.
            job.put("token", PreferencesUtil.getString("Chexin_Token"));
            job.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            job.put("parameter", parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST, "http://api.example/", job,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("aaa","cgdddd"+response.toString());
                            hideDialog();
                            // Only the string "200" counts as success, which toasts and closes the
                            // screen. Any other code, or a response without "code" (getString
                            // throws and is caught), shows the failure toast and keeps the screen
                            // open so the user can retry.
                            if ("200".equals(response.getString("code"))) {
                                ToastUtil.show(AddFriendActivity.this, "请求成功");
                                AddFriendActivity.this.finish();
                            } else {
                                ToastUtil.show(AddFriendActivity.this, "请求失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(AddFriendActivity.this, "请求失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("aaa","sb");
               hideDialog();
            }
        });
        // Caching is off so every send reaches the server, and the tag lets the queue cancel this
        // activity's requests as a group.
        mJsonRequest.setShouldCache(false);
        mJsonRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(mJsonRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Failures while closing the keyboard are caught so teardown is not interrupted.
            KeyboardUtil.closeKeyboard(this, edittext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

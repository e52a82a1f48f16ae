/*
 * Shows and edits the signed-in user's profile. initData fills the rows from PreferencesUtil, and
 * each row tap opens an editor screen or picker whose result onActivityResult writes back into the
 * matching TextView. The header's save action sends every field to the modifyappuserinfo method.
 * Stored sex codes "1" and "2" are shown as 男 and 女 and turned back into codes on save, and the
 * birthday row holds year-month-day text that also drives the zodiac row. A head picture from the
 * camera or gallery is kept in headbitmap, and its presence switches saving from a plain GET to an
 * image upload; a reply with code "1" is written back to preferences and closes the screen.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.async_http.UploadApi;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.GetPersonDetaiIndexlInfo;
import com.jaldalia.cw.newbean.SaveInfoBean;
import com.jaldalia.cw.newbean.SaveInfoIndexBean;
import com.jaldalia.cw.util.ConstantUtil;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.FileUtil;
import com.jaldalia.cw.util.ImgTools;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick serves the avatar and the three buttons of
 * the picture popup.
 */
public class MyPersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private HeaderView header;
    /**更新信息，并用于界面返回时跳转**/
    private Intent intent=new Intent();
    private Bundle bundle =new Bundle();
    /**个人信息**/
    private TextView me_info_xm,me_info_xb,me_info_address_city
                     ,me_info_lxdz,me_info_sz,me_info_xz
                      ,me_info_zy,me_info_gs,me_info_xx,me_info_xqah
                      ,me_info_ccmd,me_info_grsm;
    private ImageLoader imageLoader;
    /** 头像**/
    private CircleImageView user_head_cricleimg;
    /**
     * Null until a camera or gallery result yields a picture; the save listener checks it to
     * choose between the upload request and the plain GET, and onDestroy recycles it.
     */
    private Bitmap headbitmap;
    List<GetPersonDetaiIndexlInfo> list1;
    /**修改信息**/
    private String newName="",newSex="",newCity="",newAdddress="",newHeadImage="",newSign="";
    /**
     * Built on first use by getPopupWindow and set back to null when dismissed by a touch or in
     * onDestroy, so the next use builds a fresh one.
     */
    private PopupWindow popupWindow;
    private String headImgBase64="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_personinfo);
        MyApp.getInstance().getCWTongjiNum("308357","show","个人信息","个人信息","2","0");
        // initViews must run first, because initData and setListenner use the views it looks up,
        // and a view they touch before that would be null and throw.
        initViews();
        initData();
        setViewData();
        setListenner();
    }


    @Override
    protected void initViews() {
        header= (HeaderView) findViewById(R.id.header);
        header.setCenterText("个人信息");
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

        // Only 保存 sends data; the two left header actions just close the screen, so edits made on
        // this screen are not kept.
        header.setRightText("保存");
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress dialog; every reply and error path below hides it again.
                showDialog(true);
                // Declared final so the reply listeners can read city and addr back from it after
                // the request returns.
                final HashMap<String, String> params = new HashMap<>();
                params.put("uid", PreferencesUtil.getString(Logininfo.UID));
                params.put("name", me_info_xm.getText().toString().trim());
                params.put("app_zhiye", me_info_zy.getText().toString().trim());
                params.put("app_gongsi", me_info_gs.getText().toString().trim());
                params.put("app_xuexiao", me_info_xx.getText().toString().trim());
                params.put("app_xingqu", me_info_xqah.getText().toString().trim());
                params.put("app_chumodi", me_info_ccmd.getText().toString().trim());
                params.put("signInfo", me_info_grsm.getText().toString().trim());
                params.put("constellation", me_info_xz.getText().toString().trim());
                // 居住地城市、联系地址随其余字段一起保存
                params.put("city", me_info_address_city.getText().toString().trim());
                params.put("addr", me_info_lxdz.getText().toString().trim());
                // The birthday text is split on "-" as initData or the date picker left it; for
                // example "1990-5-20" sends birth_date 1990, month 5, day 20, while any other
                // shape leaves all three keys out.
                try {
                    String[] dd = me_info_sz.getText().toString().trim().split("-");
                    if (dd.length == 3) {
                        params.put("birth_date", dd[0] );
                        params.put("month", dd[1]);
                        params.put("day", dd[2]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // "男" is sent as sex "1", an empty field keeps the stored value, and any other text
                // is sent as sex "2".
                if(me_info_xb.getText().toString().equals("男")){
                    params.put("sex","1");
                }else if(me_info_xb.getText().toString().isEmpty()){
                    params.put("sex", PreferencesUtil.getString(Logininfo.SEX));
                }else{
                    params.put("sex","2");
                }
                // The returned string serves as the request URL in both branches below, so the
                // same parameters go out whichever path is taken.
                String url_savePerson = EncryptionParams.getEncryptionParameters("modifyappuserinfo",params);

                // A chosen head picture switches saving to the upload request; without one, the
                // same URL goes out as a GET.
                if (headbitmap != null) {
                    // This upload path handles its reply only in the error listener: it parses the
                    // error's message text as the same SaveInfoBean JSON the GET branch receives,
                    // and saves only when code is "1". Any other code just hides the dialog and
                    // leaves the screen open.
                    Response.ErrorListener listener=new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideDialog();
                            Log.i("lmj", "图片上传:" + error.getMessage());
                            try {
                                Gson gson = new Gson();
                                SaveInfoBean result = gson.fromJson(error.getMessage(), SaveInfoBean.class);
                                SaveInfoIndexBean savedInfo = result.getData();
                                if ("1".equals(result.getCode())) {

                                    ToastUtil("修改成功");
                                    // Values come from the server reply, except city and address,
                                    // which are taken from the params that were sent; a null field
                                    // in the reply throws into the catch with a failure toast, and
                                    // keys written before it stay written.
                                    PreferencesUtil.putString(Logininfo.USERNAME, savedInfo.getNickname().toString());
                                    PreferencesUtil.putString(Logininfo.HEADURL, savedInfo.getPicUrl().toString());
                                    PreferencesUtil.putString(Logininfo.SEX, savedInfo.getSex().toString());
                                    PreferencesUtil.putString("birth_date",savedInfo.birth_date);
                                    PreferencesUtil.putString("month",savedInfo.month);
                                    PreferencesUtil.putString("day",savedInfo.day);
                                    PreferencesUtil.putString("app_zhiye",savedInfo.app_zhiye);
                                    PreferencesUtil.putString("app_gongsi",savedInfo.app_gongsi);
                                    PreferencesUtil.putString("app_xuexiao",savedInfo.app_xuexiao);
                                    PreferencesUtil.putString("app_xingqu",savedInfo.app_xingqu);
                                    PreferencesUtil.putString("app_chumodi",savedInfo.app_chumodi);
                                    PreferencesUtil.putString(Logininfo.SIGN, savedInfo.getSign());
                                    PreferencesUtil.putString(Logininfo.City, params.get("city"));
                                    PreferencesUtil.putString(Logininfo.ADDR, params.get("addr"));
                                    finish();
                                }
                            } catch (Exception e) {
                                hideDialog();
                                e.printStackTrace();
                                ToastUtil("请求失败");
                            }
                        }
                    };

                    UploadApi uploadApi = new UploadApi();
                    Request request = uploadApi.uploadImg(ImgTools.compressImage(headbitmap,15),listener,url_savePerson
                    );
                    // No caching, so each save reaches the server; the TAG tag groups it with this
                    // screen's other requests.
                    request.setShouldCache(false);
                    request.setTag(TAG);
                    MyApp.getInstance().addRequestQueue(request);

                } else {
                    /**不带头像上传参数*/
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url_savePerson, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            hideDialog();
                            try {
                                Log.i("lmj", "修改密码:" + response);
                                Gson g = new Gson();
                                SaveInfoBean result = g.fromJson(response, SaveInfoBean.class);
                                SaveInfoIndexBean savedInfo = result.getData();
                                // Code "1" means success; any other code toasts a failure and
                                // keeps the screen open so the edits can be saved again.
                                if ("1".equals(result.getCode())) {
                                    ToastUtil("修改成功");
                                    PreferencesUtil.putString(Logininfo.USERNAME, savedInfo.getNickname().toString());
                                    PreferencesUtil.putString(Logininfo.HEADURL, savedInfo.getPicUrl().toString());
                                    PreferencesUtil.putString(Logininfo.SEX, savedInfo.getSex().toString());
                                    PreferencesUtil.putString("birth_date",savedInfo.birth_date);
                                    PreferencesUtil.putString("month",savedInfo.month);
                                    PreferencesUtil.putString("day",savedInfo.day);
                                    PreferencesUtil.putString("app_zhiye",savedInfo.app_zhiye);
                                    PreferencesUtil.putString("app_gongsi",savedInfo.app_gongsi);
                                    PreferencesUtil.putString("app_xuexiao",savedInfo.app_xuexiao);
                                    PreferencesUtil.putString("app_xingqu",savedInfo.app_xingqu);
                                    PreferencesUtil.putString("app_chumodi",savedInfo.app_chumodi);
                                    PreferencesUtil.putString(Logininfo.SIGN, savedInfo.getSign());
                                    PreferencesUtil.putString(Logininfo.City, params.get("city"));
                                    PreferencesUtil.putString(Logininfo.ADDR, params.get("addr"));
                                    finish();
                                } else {
                                    ToastUtil("修改失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil("请求失败");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP errors only toast; the profile stored in preferences
                            // is left unchanged.
                            Log.i("lmj", "个人信息请求失败");

                            hideDialog();
                            ToastUtil("网络异常");
                        }
                    });
                    stringRequest.setShouldCache(false);
                    stringRequest.setTag(TAG);
                    // Both branches only enqueue their request, so this click handler returns
                    // before any reply arrives, and the listeners above run later.
                    MyApp.getInstance().addRequestQueue(stringRequest);
                }
            }
        });

        // The row views are looked up after the header listeners are set; the save listener reads
        // them only when tapped, so this order still works.
        me_info_xm= (TextView) findViewById(R.id.me_info_xm);
        me_info_xb= (TextView) findViewById(R.id.me_info_xb);
        me_info_address_city= (TextView) findViewById(R.id.me_info_address_city);
        me_info_lxdz= (TextView) findViewById(R.id.me_info_lxdz);
        user_head_cricleimg= (CircleImageView) findViewById(R.id.user_head_cricleimg);
        me_info_sz= (TextView) findViewById(R.id.me_info_sz);
        me_info_xz= (TextView) findViewById(R.id.me_info_xz);
        me_info_zy= (TextView) findViewById(R.id.me_info_zy);
        me_info_gs= (TextView) findViewById(R.id.me_info_gs);
        me_info_xx= (TextView) findViewById(R.id.me_info_xx);
        me_info_xqah= (TextView) findViewById(R.id.me_info_xqah);
        me_info_ccmd= (TextView) findViewById(R.id.me_info_ccmd);
        me_info_grsm= (TextView) findViewById(R.id.me_info_grsm);

    }

    @Override
    protected void setViewData() {

    }


    /**
     * Returns the zodiac sign for a month 1–12 and a day. arr holds, per month, the first day of
     * the next sign, so a smaller day keeps astro[month-1] and any later day takes astro[month].
     * Example: month 1, day 15 gives astro[0] 摩羯座, and month 12, day 25 reaches astro[12], which
     * is why 摩羯座 appears twice. A month outside 1–12 throws ArrayIndexOutOfBoundsException.
     */
    private  String getAstro(int month, int day)
    {
        String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
                "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
        int[] arr = new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
        return day < arr[month - 1] ? astro[month - 1] : astro[month];
    }

    /**
     * Parses month and day text and shows the sign; empty or non-numeric text, or a month out of
     * range, throws inside the try and is ignored, leaving the zodiac row as it was.
     */
    public void setXingZuo(String month,String day){

        try {
            int m=Integer.parseInt(month);
            int d=Integer.parseInt(day);
            me_info_xz.setText(getAstro(m,d));
        }catch (Exception e ){

        }
    }

    /**
     * Fills each row from the same PreferencesUtil keys the save listeners write, so a saved
     * profile shows on the next visit.
     */
    @Override
    protected void initData() {
        me_info_gs.setText(PreferencesUtil.getString("app_gongsi"));
        me_info_zy.setText(PreferencesUtil.getString("app_zhiye"));
        me_info_xx.setText(PreferencesUtil.getString("app_xuexiao"));
        me_info_xqah.setText(PreferencesUtil.getString("app_xingqu"));
        me_info_ccmd.setText(PreferencesUtil.getString("app_chumodi"));
        me_info_grsm.setText(PreferencesUtil.getString(Logininfo.SIGN));
        // The sign is derived from the stored month and day each time rather than read from a
        // stored value; month "5" and day "20" give arr[4] = 21, 20 < 21, so 金牛座.
        setXingZuo(PreferencesUtil.getString("month"),PreferencesUtil.getString("day"));
        // The birthday shows only when day is neither "0" nor empty; otherwise me_info_sz stays
        // empty, and saving then sends no birth fields, since splitting "" yields a single part.
        if(!"0".equals(PreferencesUtil.getString("day"))&&!"".equals(PreferencesUtil.getString("day"))){
            me_info_sz.setText(PreferencesUtil.getString("birth_date")+"-"+PreferencesUtil.getString("month")+"-"+PreferencesUtil.getString("day"));
        }
        me_info_xm.setText(PreferencesUtil.getString(Logininfo.USERNAME));
        // Only codes "1" and "2" map to text; any other stored value shows an empty row, which the
        // save listener turns back into the stored code.
        if ("1".equals(PreferencesUtil.getString(Logininfo.SEX))) {
            me_info_xb.setText("男");
        } else if ("2".equals(PreferencesUtil.getString(Logininfo.SEX))) {
            me_info_xb.setText("女");
        } else {
            me_info_xb.setText("");
        }
        me_info_address_city.setText(PreferencesUtil.getString(Logininfo.City));
        me_info_lxdz.setText(PreferencesUtil.getString(Logininfo.ADDR));
        // The default head drawable is used both while loading and on error, so a failed HEADURL
        // load keeps showing the default.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(user_head_cricleimg, R.drawable.default_headerimg, R.drawable.default_headerimg);
        imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), imageCache);
        imageLoader.get(PreferencesUtil.getString(Logininfo.HEADURL),imageListener);
        imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), imageCache);
    }

    @Override
    protected void setListenner() {
        user_head_cricleimg.setOnClickListener(this);
    }

    /**
     * Opens the editor for the tapped row. Text rows share MyUpdateInfo and pass a title, the
     * current text and a resultCode equal to the request code 101–109 that onActivityResult
     * switches on. Because intent and bundle are fields, each tap overwrites the previous row's
     * values before starting the screen.
     */
    public void updatePersonInfo(View view){

        intent.setClass(this,MyUpdateInfo.class);
        intent.putExtra("info",bundle);

            switch (view.getId()){
                case R.id.me_info_xm_ll:
                    bundle.putString("title","姓名");
                    bundle.putString("content",me_info_xm.getText().toString().trim());
                    bundle.putInt("resultCode",101);
                    startActivityForResult(intent,101);
                     break;
                case R.id.me_info_address_city_ll:
                    bundle.putString("title","居住地城市");
                    bundle.putString("content",me_info_address_city.getText().toString().trim());
                    bundle.putInt("resultCode",102);
                    startActivityForResult(intent, 102);
                    break;
                case R.id.me_info_lxdz_ll:
                    bundle.putString("title","联系地址");
                    bundle.putString("content",me_info_lxdz.getText().toString().trim());
                    bundle.putInt("resultCode", 103);
                    startActivityForResult(intent, 103);
                    break;
                // The birthday row uses an in-place date picker instead of an editor screen.
                case R.id.me_info_sz_ll:
                    showDatedialog();
                    break;
                case R.id.me_info_zy_ll:
                    bundle.putString("title","职业");
                    bundle.putString("content",me_info_zy.getText().toString().trim());
                    bundle.putInt("resultCode", 104);
                    startActivityForResult(intent, 104);
                    break;
                case R.id.me_info_gs_ll:
                    bundle.putString("title","公司");
                    bundle.putString("content",me_info_gs.getText().toString().trim());
                    bundle.putInt("resultCode", 105);
                    startActivityForResult(intent, 105);
                    break;
                case R.id.me_info_xx_ll:
                    bundle.putString("title","学校");
                    bundle.putString("content",me_info_xx.getText().toString().trim());
                    bundle.putInt("resultCode", 106);
                    startActivityForResult(intent, 106);
                    break;
                    case R.id.me_info_xqah_ll:
                    bundle.putString("title","兴趣爱好");
                    bundle.putString("content",me_info_xqah.getText().toString().trim());
                    bundle.putInt("resultCode", 107);
                    startActivityForResult(intent, 107);
                    break;
                case R.id.me_info_ccmd_ll:
                    bundle.putString("title","常出没地");
                    bundle.putString("content",me_info_ccmd.getText().toString().trim());
                    bundle.putInt("resultCode", 108);
                    startActivityForResult(intent, 108);
                    break;
                case R.id.me_info_grsm_ll:
                    bundle.putString("title","个人说明");
                    bundle.putString("content",me_info_grsm.getText().toString().trim());
                    bundle.putInt("resultCode", 109);
                    startActivityForResult(intent, 109);
                    break;
             case R.id.me_info_xb_ll:

                 // Sex uses its own screen with code 144, passed in the bundle and as the request
                 // code; a fresh Intent keeps the shared text-row intent untouched.
                 Intent mintent=new Intent(this,MyUpdateInfoSex.class);
                 Bundle mBundle =new Bundle();
                 mintent.putExtra("sexinfo",mBundle);
                 mBundle.putInt("sexresultCode",144);
                 startActivityForResult(mintent,144);
                 break;
                    default:
                     break;
                }
    }

    public void setNewInfo(){



    }

    private void showDatedialog(){

   // The picker is handed me_info_sz, and the confirm callback reads that row's year-month-day
   // text back to refresh the sign; text without exactly three parts leaves the sign unchanged.
   new   DateTimePickDialogUtil(MyPersonInfoActivity.this,"").dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
       @Override
       public void onCofirmClick() {

           try {

               String[] dd = me_info_sz.getText().toString().trim().split("-");
               if (dd.length == 3) {
                   setXingZuo(dd[1], dd[2]);
               }
           }catch (Exception e){
               e.printStackTrace();
           }
       }
   }, me_info_sz,0);
    }

 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Text editors 101–109 do not check resultCode: when the user backs out, data may be null
        // and getStringExtra throws, which the empty catch swallows, keeping the old text.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Name, city and address (101–103) also keep the returned text in newName, newCity and
            // newAdddress; the save listener itself reads the TextViews.
            case 101:
           try{
               newName = data.getStringExtra("newContent");
               me_info_xm.setText(newName);
           }catch (Exception e){
           }
                break;
            case 102:

                try{
                    newCity=data.getStringExtra("newContent");

                    me_info_address_city.setText(newCity);

                }catch (Exception e ){
                }
                break;
            case 103:
                try{
                    newAdddress = data.getStringExtra("newContent");
                    me_info_lxdz.setText(newAdddress);
                }catch (Exception e){
                }
                break;
            case 104:
                try{
                    me_info_zy.setText(data.getStringExtra("newContent"));
                }catch (Exception e){
                }
                break;
            case 105:
                try{
                    me_info_gs.setText(data.getStringExtra("newContent"));
                }catch (Exception e){
                }
                break;
            case 106:
                try{
                    me_info_xx.setText(data.getStringExtra("newContent"));
                }catch (Exception e){
                }
                break;
            case 107:
                try{
                    me_info_xqah.setText(data.getStringExtra("newContent"));
                }catch (Exception e){
                }
                break;
            case 108:
                try{
                    me_info_ccmd.setText(data.getStringExtra("newContent"));
                }catch (Exception e){
                }
                break;
            case 109:
                try{
                    me_info_grsm.setText(data.getStringExtra("newContent"));
                }catch (Exception e){
                }
                break;
            case 144:
                try {
                    // Only an empty result is skipped; a missing extra yields null, which setText
                    // shows as an empty row, and a null data Intent throws and is logged.
                    if (!"".equals(data.getStringExtra("sexnewContent"))) {
                        newSex = data.getStringExtra("sexnewContent");
                        me_info_xb.setText(newSex);
                    }
                }catch (Exception e){
                    Log.i("aaa","me_info_xb"+e);
                }

                break;

            // Camera result from ChoicePic: on RESULT_OK, headimage.jpg under
            // ConstantUtil.PHOTO_PATH_DIR is scaled, shown and kept in headbitmap for the next
            // save; any other result deletes that file.
            case 1001:
                if (resultCode == RESULT_OK) {
                    try {

                        headbitmap = ImgTools.ScaleHeadPicture(ConstantUtil.PHOTO_PATH_DIR + "/headimage.jpg", true);
                        Log.i("lmj","头像地址："+ConstantUtil.PHOTO_PATH_DIR + "/headimage.jpg");
                        user_head_cricleimg.setImageBitmap(headbitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/headimage.jpg");
                }
                break;

            // Gallery result: the picked URI is resolved to a file path, and a null path ends the
            // case with headbitmap unchanged.
            case 1002:
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                picturePath = ImgTools.picturePath(this, selectedImage);
                if (picturePath == null) {
                    break;
                }

                ImageLoader.getImageListener(user_head_cricleimg, R.drawable.default_headerimg, R.drawable.default_headerimg);
                /**压缩图片*/
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // The bitmap returned by ImgTools.getimage replaces headbitmap, so the next save
                // takes the upload branch with it.
                headbitmap=  ImgTools.getimage(picturePath,200,200,20);
                user_head_cricleimg.setImageBitmap(headbitmap);
            }
            break;
        }
    }


    private String picturePath;

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity goes away; headbitmap is null when no picture
        // was chosen, and the exception recycle then throws is caught and printed.
        dismissPopupWindow();
        super.onDestroy();
        try{
            headbitmap.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the bottom sheet and routes its three buttons to this activity's onClick. The
     * window is focusable through the last constructor argument, and its dismiss listener restores
     * full alpha however it closes.
     */
    protected void initPopuptWindow() {

        View popupWindow_view = getLayoutInflater().inflate(R.layout.select_img_from_, null, false);
        TextView photo = (TextView) popupWindow_view.findViewById(R.id.takePhoto);
        TextView images = (TextView) popupWindow_view.findViewById(R.id.images);
        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);

        photo.setOnClickListener(this);
        images.setOnClickListener(this);
        cancel.setOnClickListener(this);


        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // Touches that reach the popup's root view close it and drop the reference, so
        // getPopupWindow builds a new one next time; returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    backgroundAlpha(1f);
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * Builds the popup lazily, so callers always receive a non-null window.
     */
    private PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            initPopuptWindow();
        }
        return popupWindow;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The null check covers a popup that was never opened or was already dropped by its touch
     * listener.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.takePhoto:

                getPopupWindow().dismiss();
                backgroundAlpha(1f);
                ChoicePic("headimage.jpg",1001);
                break;
            case R.id.images:
                getPopupWindow().dismiss();
                backgroundAlpha(1f);
                ChoicePicFromSDcard();
                break;
            case R.id.cancel:
                getPopupWindow().dismiss();
                backgroundAlpha(1f);
                break;
            case R.id.user_head_cricleimg:
                getPopupWindow().showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
                break;
        }
    }

    /**
     * 拍照
     *
     * @param photoPath
     * @param code
     */
    private void ChoicePic(String photoPath, int code) {
        // The camera writes its full picture to the EXTRA_OUTPUT URI, so a target file named
        // photoPath is created first; onActivityResult reads headimage.jpg back when the request
        // code is 1001.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri imageUri = null;

        try {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(getBaseContext(),
                        getApplicationContext().getPackageName()+".provider",
                        new FileUtil().createFileInSDCard(photoPath,"/"));
            } else {
                imageUri = Uri.fromFile(new FileUtil().createFileInSDCard(photoPath,"/"));
            }
        }catch (Exception e ){
            e.printStackTrace();
            // If creating the file failed, the camera is not started.
            return;
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, code);
    }
    private void ChoicePicFromSDcard() {
        // Opens the system picker over external images; the chosen URI returns under request 1002.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1002);
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0 ~ 1.0 (1.0完全不透明，0.0完全透明)
        // FLAG_DIM_BEHIND is added on every call, the restore to 1 included, and setAttributes
        // applies the new alpha to the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}

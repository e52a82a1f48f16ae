/*
 * Activity that shows one vehicle's summed driving figures for a date range: run, idle, stop and
 * moving durations, mileage, speeds, fuel use, hard acceleration and braking counts, and alarm
 * count. onCreate binds the views, seeds start_time and end_time with the current day, and then
 * calls requestMileData. That method sends a GET request built from stored preferences and the
 * current range, parses the reply with Gson, and fills the tiles through setViewMileData. The
 * today, week and month tabs and the date pickers rewrite start_time, end_time and currentTab
 * before they request again, and the detail and track buttons pass the same range on to other
 * activities. A progress dialog opened when a request starts is hidden on every response and error
 * path.
 */
package com.jaldalia.cw.activity.cct;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.JXTXCJLMile;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.modle.ReponseData;
import com.jaldalia.cw.newbean.CCT_QBXJBean;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行程记录
 */
public class XCJLForAllActivity extends BaseActivity implements  View.OnClickListener{
    private HeaderView header ;
    private TextView carno;
    private RelativeLayout selectRight;
    private Button btnXcgj;
    private ImageView cursor;
    private TextView today;
    private TextView week;
    private TextView month;
    private TextView selectDate;
    private TextView calendar;
    /**
     * Each of these tile layouts holds child views with ids content and title, which
     * setViewMileData looks up and fills; the diagnosis tiles and warnning also hold an img.
     */
    private LinearLayout timeLong1;
    private LinearLayout timeLong2;
    private LinearLayout timeLong3;
    private LinearLayout timeLong4;
    private LinearLayout speed1;
    private LinearLayout speed2;
    private LinearLayout speed3;
    private LinearLayout speed4;
    private LinearLayout diagnosis1;
    private LinearLayout diagnosis2;
    private LinearLayout diagnosis3;
    private LinearLayout diagnosis4;
    private LinearLayout warnning;

    private LinearLayout btnLook;
    private Context context;
    private PopupWindow popupWindow;

    private boolean loginflag=false;
    /**
     * Plate read from preferences in initData and shown in carno; the detail and track buttons
     * read the plate back from carno, not from this field.
     */
    private String hphm="";
    /**
     * start_time and end_time are sent as the request's range and passed to BJJLForDetailActivity
     * and XCGJActivity; tabs, pickers and initData all overwrite them.
     */
    private String start_time;
    private String end_time;
    /**
     * Raw picker values for each end of the range; the matching TextViews show them only after
     * Utils.tihuan(2, ...) reformats them, while the raw form goes into start_time and end_time.
     */
    private String sdate_str;
    private String edate_str;
    private TextView sdate_tv;
    private TextView edate_tv;

    /**
     * A value of 0 means a custom date was confirmed, so no tab guard in onClick matches and any
     * tab tap reloads.
     */
    private int currentTab=1;//1为今天，2为本周，3为本月
    /**
     * Written by the wheel listener in initPopuptWindow; the shown code only stores it.
     */
    int pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must run before initData, because initData writes into
        // calendar, sdate_tv and edate_tv, and initData must run before requestMileData so the
        // first request has a range.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_jxt_xcjl);
        // Calls MyApp.getCWTongjiNum with fixed arguments, among them "show" and this screen's
        // title.
        MyApp.getInstance().getCWTongjiNum("308375","show","全部行程","全部行程","3","0");
        context = this;

        this.initViews();
        this.initData();
        this.initViewData();
        this.setListenner();

        requestMileData();
    }
    @Override
    protected void initViews(){
        header = (HeaderView)this.findViewById(R.id.header);
        header.setCenterText("全部行程");
        carno = (TextView) this.findViewById(R.id.carno);
        selectRight = (RelativeLayout) this.findViewById(R.id.selectRight);
        btnXcgj = (Button) this.findViewById(R.id.btnXcgj);
        week = (TextView) this.findViewById(R.id.week);
        month = (TextView) this.findViewById(R.id.month);
        today = (TextView) this.findViewById(R.id.today);
        selectDate = (TextView) this.findViewById(R.id.selectDate);
        calendar = (TextView) this.findViewById(R.id.calendar);
        timeLong1 = (LinearLayout) this.findViewById(R.id.timeLong1);
        timeLong2 = (LinearLayout) this.findViewById(R.id.timeLong2);
        timeLong3 = (LinearLayout) this.findViewById(R.id.timeLong3);
        timeLong4 = (LinearLayout) this.findViewById(R.id.timeLong4);
        speed1 = (LinearLayout) this.findViewById(R.id.speed1);
        speed2 = (LinearLayout) this.findViewById(R.id.speed2);
        speed3 = (LinearLayout) this.findViewById(R.id.speed3);
        speed4 = (LinearLayout) this.findViewById(R.id.speed4);

        diagnosis1 = (LinearLayout) this.findViewById(R.id.diagnosis1);
        diagnosis2 = (LinearLayout) this.findViewById(R.id.diagnosis2);
        diagnosis3 = (LinearLayout) this.findViewById(R.id.diagnosis3);
        diagnosis4 = (LinearLayout) this.findViewById(R.id.diagnosis4);
        warnning = (LinearLayout) this.findViewById(R.id.warnning);

        btnLook = (LinearLayout) this.findViewById(R.id.btnLook);
        sdate_tv = (TextView) this.findViewById(R.id.sdate_tv);
        edate_tv = (TextView) this.findViewById(R.id.edate_tv);
    }

    @Override
    protected void initData() {
        // Read from preferences; the shown code stores this value but never reads it.
        loginflag = PreferencesUtil.getBoolean("loginflag", false);
        hphm = PreferencesUtil.getString(Logininfo.HPHMS);
        Calendar calendar = Calendar.getInstance();
        // Both ends first get today's date in yyyy-MM-dd form, and the calendar label keeps that
        // form.
        start_time=new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        end_time=new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        XCJLForAllActivity.this.calendar.setText(start_time);

        // This overwrites both ends with Utils.getCurrentTime(), so the first request sends that
        // string, not the yyyy-MM-dd one shown in the calendar label.
        sdate_str = Utils.getCurrentTime();
        edate_str = Utils.getCurrentTime();
        start_time=sdate_str;
        // Both ends take the same value, so the first request covers a single point in time.
        end_time=sdate_str;
        // The raw string stays in sdate_str and the time fields; the labels only show the
        // tihuan(2, ...) form.
        sdate_tv.setText(Utils.tihuan(2,sdate_str));
        edate_tv.setText(Utils.tihuan(2,sdate_str));
    }
    protected void initViewData(){
        // Changing carno's text later changes the plate the detail and track screens receive, but
        // not the plate requestMileData sends, which it reads from preferences.
        carno.setText(hphm);
    }

    @Override
    protected void setListenner() {
        // All header clicks go to onClick, where only R.id.leftImg and R.id.leftText have a case
        // (finish); any other id falls to the default branch.
        header.setBackLnOnClickListener(this);
        header.setLeftTextOnClickListener(this);
        header.setRightTextOnClickListener(this);
        selectRight.setOnClickListener(this);
        btnXcgj.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        today.setOnClickListener(this);
        selectDate.setOnClickListener(this);
        calendar.setOnClickListener(this);
        btnLook.setOnClickListener(this);
        sdate_tv.setOnClickListener(this);
        edate_tv.setOnClickListener(this);
    }

    @Override
    protected void setViewData() {
    }

    /**
     * Fills every tile from a map keyed by JXTXCJLMile constants, with a fixed title (and icon for
     * the diagnosis and warning tiles); requestMileData builds that map from the first element of
     * the response data.
     */
    private void setViewMileData(Map<String,String> json){
        //时长
        TextView content = (TextView) timeLong1.findViewById(R.id.content);
        TextView title = (TextView) timeLong1.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.DRIVERLONG));
        title.setText("总运行时长");
        content = (TextView) timeLong2.findViewById(R.id.content);
        title = (TextView) timeLong2.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.WAITELONG));
        title.setText("怠速时长");
        content = (TextView) timeLong3.findViewById(R.id.content);
        title = (TextView) timeLong3.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.STOPLONG));
        title.setText("停留时长");
        content = (TextView) timeLong4.findViewById(R.id.content);
        title = (TextView) timeLong4.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.ROUTELONG));
        title.setText("在速时长");
        //车速
        content = (TextView) speed1.findViewById(R.id.content);
        title = (TextView) speed1.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.MILEAGE));
        title.setText("总行驶里程");
        content = (TextView) speed2.findViewById(R.id.content);
        title = (TextView) speed2.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.AVGDRIVERSPEED));
        title.setText("行驶时长平均时速");
        content = (TextView) speed3.findViewById(R.id.content);
        title = (TextView) speed3.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.AVGHOTSPEED));
        title.setText("点火时长平均时速");
        content = (TextView) speed4.findViewById(R.id.content);
        title = (TextView) speed4.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.HIGHSPEED));
        title.setText("最高时速");
        //诊断
        content = (TextView) diagnosis1.findViewById(R.id.content);
        // The diagnosis tiles also get a fixed drawable each; img is reused across tiles like
        // content and title.
        ImageView img = (ImageView) diagnosis1.findViewById(R.id.img);
        title = (TextView) diagnosis1.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.OIL));
        img.setImageResource(R.drawable.oil);
        title.setText("耗油量");
        content = (TextView) diagnosis2.findViewById(R.id.content);
        img= (ImageView) diagnosis2.findViewById(R.id.img);
        title = (TextView) diagnosis2.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.AVERAGEYH));
        img.setImageResource(R.drawable.avgoil);
        title.setText("百公里油耗");
        content = (TextView) diagnosis3.findViewById(R.id.content);
        img= (ImageView) diagnosis3.findViewById(R.id.img);
        title = (TextView) diagnosis3.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.SPEEDUPTIMES));
        img.setImageResource(R.drawable.brake_times);
        title.setText("急加速");
        content = (TextView) diagnosis4.findViewById(R.id.content);
        img= (ImageView) diagnosis4.findViewById(R.id.img);
        title = (TextView) diagnosis4.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.SPEEDDOWNTIMES));
        img.setImageResource(R.drawable.brake_times);
        title.setText("急减速");

        // The warning tile shows the COUNT value under the fixed title for alarm count.
        content = (TextView) warnning.findViewById(R.id.content);
        img= (ImageView) warnning.findViewById(R.id.img);
        title = (TextView) warnning.findViewById(R.id.title);
        content.setText(json.get(JXTXCJLMile.COUNT));
        img.setImageResource(R.drawable.warnning2);
        title.setText("报警次数");
    }
    /**
     * 获取行驶数据
     */
    private void requestMileData() {
        // The dialog opens before the request is built; both listeners below end by calling
        // hideDialog so it never stays open.
        showDialog(true);

        HashMap<String, String> p2 = new HashMap<>();
        // uid and plate come from preferences at each call, so choosing a plate in carno does not
        // change what is requested.
        p2.put("uid", PreferencesUtil.getString(Logininfo.UID));
        p2.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
        p2.put("start_time", start_time);
        p2.put("end_time", end_time);
        // EncryptionParams.getEncryptionParameters turns the method name "getObdHistory" and this
        // parameter map into the URL used for the GET.
        String baseUrl = EncryptionParams.getEncryptionParameters("getObdHistory", p2);
        StringRequest request = new StringRequest(StringRequest.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ReponseData reponseData = new ReponseData();
                Gson gson = new Gson();
                CCT_QBXJBean myreponse = null;
                // A Gson parse exception is handled the same way as a null result: the dialog
                // closes and no toast is shown.
                try {
                    myreponse = gson.fromJson(response, CCT_QBXJBean.class);
                } catch (Exception e) {
                    myreponse = null;
                }
                if (myreponse == null) {
                    hideDialog();
                    return;
                }
                String code = myreponse.getCode();
                // Success needs code "1" and at least one data element; only element 0 is shown. A
                // "1" code with empty data also takes the else branch and toasts the server
                // message.
                if("1".equals(code)&&myreponse.data!=null&&myreponse.data.size()>0){
                    Map<String, String> MileJson = new HashMap<>();
                    // Copying the bean's getters into a map keyed by JXTXCJLMile constants gives
                    // setViewMileData a plain lookup per tile.
                    MileJson.put(JXTXCJLMile.DRIVERLONG, myreponse.data.get(0).getDriverLong());
                    MileJson.put(JXTXCJLMile.WAITELONG, myreponse.data.get(0).getWaiteLong());
                    MileJson.put(JXTXCJLMile.STOPLONG, myreponse.data.get(0).getStopLong());
                    MileJson.put(JXTXCJLMile.ROUTELONG, myreponse.data.get(0).getRouteLong());
                    MileJson.put(JXTXCJLMile.MILEAGE, myreponse.data.get(0).getMileage());
                    MileJson.put(JXTXCJLMile.AVGDRIVERSPEED, myreponse.data.get(0).getAvgDriverSpeed());
                    MileJson.put(JXTXCJLMile.AVGHOTSPEED, myreponse.data.get(0).getAvgHotSpeed());
                    MileJson.put(JXTXCJLMile.HIGHSPEED, myreponse.data.get(0).getHighSpeed());
                    MileJson.put(JXTXCJLMile.OIL, myreponse.data.get(0).getOil());
                    MileJson.put(JXTXCJLMile.AVERAGEYH, myreponse.data.get(0).getAverageYh());
                    MileJson.put(JXTXCJLMile.SPEEDUPTIMES, myreponse.data.get(0).getSpeedUpTimes());
                    MileJson.put(JXTXCJLMile.SPEEDDOWNTIMES, myreponse.data.get(0).getSpeedDownTimes());
                    MileJson.put(JXTXCJLMile.COUNT, myreponse.data.get(0).getCount());
                    setViewMileData(MileJson);
                }else{
                    ToastUtil(myreponse.getMessage());
                }
                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Timeouts and other Volley errors each get a message before the dialog closes.
                if(error instanceof TimeoutError){
                    ToastUtil("网络连接超时");
                }else{
                    ToastUtil("网络连接失败");
                }
                hideDialog();

            }
        });
        // Caching is off so each range change fetches fresh figures instead of a cached reply.
        request.setShouldCache(false);
        // Tagging with TAG allows this screen's pending requests to be cancelled together through
        // Volley's cancelAll(tag).
        request.setTag(TAG);
        // Volley delivers the listeners on the main thread by default, so they update views
        // directly.
        MyApp.getInstance().addRequestQueue(request);
    }
    /**
     * Only calls through to the base class; no data is reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Built on every click; the shown code never reads this list.
        List<Map<String,String>> carlist = new ArrayList<Map<String, String>>();

            switch (v.getId()){
                case R.id.btnLook: {
                    // Opens the detail screen with the current range and the plate text from carno
                    // as a String.
                    Intent intent = new Intent(context,BJJLForDetailActivity.class);
                    intent.putExtra("start_time",start_time);
                    intent.putExtra("end_time",end_time);
                    intent.putExtra("hphm",carno.getText().toString());
                    startActivity(intent);
                }break;
                case R.id.btnXcgj:
                    Intent intent = new Intent(context, XCGJActivity.class);
                    // Here the plate goes in as carno's CharSequence, unlike btnLook, which puts a
                    // String.
                    intent.putExtra("hphm", carno.getText());
                    intent.putExtra("start_time",start_time);
                    intent.putExtra("end_time",end_time);
                    startActivity(intent);
                    break;
                case R.id.leftImg:
                case R.id.leftText:
                    finish();
                    break;
                case R.id.today:{
                    // This guard stops a second request for the tab that is already active.
                    // currentTab is cleared when a custom date is confirmed, so tapping any tab
                    // afterwards reloads.
                    if(currentTab== 1)return;
                    // clickTab only recolours labels; currentTab is set separately on the next
                    // line, so both must change together.
                    clickTab(1);
                    currentTab=1;
                    //近1天
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // Both ends get the same yyyy-MM-dd day, giving a one-day range.
                    start_time=df.format(calendar.getTime());
                    end_time=df.format(calendar.getTime());
                    this.calendar.setText(start_time);

                    requestMileData();
                }break;
                case R.id.week:{
                    if(currentTab== 2)return;
                    clickTab(2);
                    currentTab=2;
                    Map<String,String> map2 = new HashMap<String, String>();
                    // Utils.getWeekDay supplies the week's bounds under keys "mon" and "sun", and
                    // the label shows them joined by "~".
                    map2 = Utils.getWeekDay();
                    start_time = map2.get("mon");
                    end_time = map2.get("sun");
                    this.calendar.setText(start_time+"~"+end_time);
                    requestMileData();
                }break;
                case R.id.month:{
                    if(currentTab== 3)return;
                    clickTab(3);
                    currentTab=3;
                    Map<String,String> map = new HashMap<String, String>();
                    // Utils.getMonthDate supplies the month's bounds under keys "monthF" and
                    // "monthL"; with no local shadowing here, calendar is the TextView field.
                    map = Utils.getMonthDate();
                    start_time = map.get("monthF");
                    end_time = map.get("monthL");
                    calendar.setText(start_time+"~"+end_time);
                    requestMileData();
                }
                    break;
                case R.id.calendar:
                    // Opens the single-date picker without moving the tab highlight; confirming it
                    // sets both ends and currentTab to 0.
                    showDatedialog();
                    break;
                case R.id.sdate_tv:
                    // date_index tells the shared confirm callback which end of the range to
                    // update; it must be set before the dialog opens.
                    date_index = 1;
                    showDatedialog(sdate_tv);
                    break;
                case R.id.edate_tv:
                    date_index = 2;
                    showDatedialog(edate_tv);
                    break;
                case R.id.selectDate:
                    // Only the highlight moves to the custom tab. currentTab keeps its old value
                    // until a date is confirmed.
                    clickTab(4);
                    showDatedialog();
                    break;
                default:
                    break;
            }
    }

    /**
     * Highlights one of the four labels in base_blue and turns the other three to text_color_6;
     * any value outside 1 to 4 changes nothing, and currentTab is never touched here.
     */
    private void clickTab(int v) {
        switch (v) {
            case 1:
                today.setTextColor(getResources().getColor(R.color.base_blue));
                week.setTextColor(getResources().getColor(R.color.text_color_6));
                month.setTextColor(getResources().getColor(R.color.text_color_6));
                selectDate.setTextColor(getResources().getColor(R.color.text_color_6));
                break;
            case 2:
                today.setTextColor(getResources().getColor(R.color.text_color_6));
                week.setTextColor(getResources().getColor(R.color.base_blue));
                month.setTextColor(getResources().getColor(R.color.text_color_6));
                selectDate.setTextColor(getResources().getColor(R.color.text_color_6));
                break;
            case 3:
                today.setTextColor(getResources().getColor(R.color.text_color_6));
                week.setTextColor(getResources().getColor(R.color.text_color_6));
                month.setTextColor(getResources().getColor(R.color.base_blue));
                selectDate.setTextColor(getResources().getColor(R.color.text_color_6));
                break;
            case 4:
                week.setTextColor(getResources().getColor(R.color.text_color_6));
                month.setTextColor(getResources().getColor(R.color.text_color_6));
                today.setTextColor(getResources().getColor(R.color.text_color_6));
                selectDate.setTextColor(getResources().getColor(R.color.base_blue));
                break;

            default:
                break;
        }
    }
    /**
     * Shows a list dialog of maps whose "item" value appears in each row; picking one puts that
     * value in carno, closes the dialog and requests again with the same preferences-based plate.
     */
    private void showCarNoChioceDialog(final List<Map<String,String>> data ){
        View addPickerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_xcjl_list_select, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_half_tansparent);
        dialog.setContentView(addPickerView);
        dialog.show();
        SimpleAdapter mAdapter = new SimpleAdapter(context, data,
                R.layout.dialog_xcjl_list_select_item,
                new String[]{"item"}, new int[]{R.id.text});


        ListView listView = (ListView) addPickerView.findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                carno.setText(data.get(position).get("item"));
                dialog.dismiss();
                requestMileData();
            }
        });
    }
    /**
     * 0 before any range picker opens, 1 for the start date, 2 for the end date; any other value
     * updates neither field, but the callback still sets currentTab to 0 and reloads.
     */
    private int date_index=0;
    /**
     * The picker gets calendar as its target view, and the confirm callback reads that view's text
     * back into both ends, giving a single-day range.
     */
    private   void  showDatedialog(){

        DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(XCJLForAllActivity.this,"");
        dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
            @Override
            public void onCofirmClick() {
                start_time= calendar.getText().toString();
                end_time= calendar.getText().toString();
                // Clearing currentTab lets the next tap on today, week or month pass its guard and
                // reload.
                currentTab=0;
                requestMileData();
            }
        },calendar, 0);
    }
    /**
     * Picker for one end of a custom range; cView is both the view the picker works on and the
     * label that gets the reformatted value afterwards.
     */
    private   void  showDatedialog(final TextView cView){

        DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(XCJLForAllActivity.this,"");
        dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
            @Override
            public void onCofirmClick() {

                switch (date_index){
                    case 1:{
                        // The raw picked text is kept before the label is replaced with its
                        // tihuan(2, ...) display form; the raw form goes into start_time.
                        sdate_str = cView.getText().toString();
                        start_time=sdate_str;
                        cView.setText(Utils.tihuan(2,sdate_str));
                    }
                    break;
                    case 2:
                        // Same steps for the end date: raw text to edate_str and end_time, display
                        // form back to the label.
                        edate_str = cView.getText().toString();
                        end_time=edate_str;
                        cView.setText(Utils.tihuan(2,edate_str));
                        break;
                }
                // Either end being changed counts as a custom range, so tabs reload on the next
                // tap.
                currentTab=0;
                requestMileData();
            }
        },cView, 0);

    }
    /**
     * Builds a popup holding a WheelView; wheel selections are stored in pos, and the finish view
     * dismisses the popup, calls backgroundAlpha(1f) and requests again.
     */
    protected void initPopuptWindow() {
        // 获取弹出窗口布局的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.me_obd_cartypelist_popupwindow, null, false);
        // 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style );
        final WheelView wv = (WheelView)popupWindow_view.findViewById(R.id.wv);
        TextView finish = (TextView) popupWindow_view.findViewById(R.id.finish);
        // Finish dismisses but keeps the popupWindow instance, so getPopupWindow returns the same
        // one next time.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                backgroundAlpha(1f);
                requestMileData();
            }
        });
        // The wheel is given offset 1 and initial selection 3 before its listener is attached.
        wv.setOffset(1);
        wv.setSelection(3);
        wv.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
            @Override
            public void wheelSelect(int i, String s) {
                pos=i;
            }
        });
        // 点击其他地方消失
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    backgroundAlpha(1f);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }
    /**
     * Builds the popup on first use, or again after the touch listener has cleared it; otherwise
     * returns the existing instance.
     */
    private PopupWindow getPopupWindow(){
        if (popupWindow == null) {
            initPopuptWindow();
        }
        return popupWindow;
    }
    /**
     * Called with 1f whenever the popup closes; its body changes nothing here.
     */
    public void backgroundAlpha(float bgAlpha) {
    }

}

/*
 * Runs a vehicle check screen for one plate. It asks a server for the check data, shows a waiting
 * countdown, and then takes one of three paths: it jumps straight to a stored report, shows a
 * not-connected notice, or plays a timed walk through four groups of check items before filling in
 * the report page. onCreate reads the saved plate, binds the views, starts the countdown through
 * the Handler and sends the request. The Volley response fills the shared maps mapCheckItem and
 * mapBad and the recommendation list, and setViewData starts the Handler chain of codes 1, 2, 3
 * and 4, which ends in showSecondPage. Choosing another plate from the dialog or the wheel popup
 * calls resetData and repeats the request.
 */
package com.jaldalia.cw.activity.cct;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarDoctor;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCTSheZhiBaoYangList;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResult;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResultItem;
import com.jaldalia.cw.newbean.CCT_TJ_CheckOkForServiceCompanyInfo;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so every listener set in setListenner ends up in
 * onClick, which dispatches by view id.
 */
public class CarDoctorActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	// ======================= 等待体检 ===========================
	private LinearLayout check_waiting_ll, check_waitfail_ll;// 等待体检相关
	private ImageView check_anim_img;// 进度图片
	private TextView wait_time, conn_fail_lookhistory_tv;
	/**
	 * While this is true, each countdown message lowers wait_sum. It is set to false when a usable
	 * response arrives or when the countdown runs out, and after that any code 5 message still
	 * queued does nothing.
	 */
	private boolean wait_jishi = true;// 是否继续倒计时
	/**
	 * This is the number of countdown steps left. Each step is posted 1000 ms after the previous
	 * one, so starting at 30 the fail layout appears about 30 seconds after initViews if no
	 * response has stopped the countdown first.
	 */
	private int wait_sum = 30;// 读条
	// ======================= 等待体检 ===========================

	// ================== 体检中要用的 ==========================
	private List<String> powerList, bottomList, carbodyList, communicateList;
	// ============== 体检中控制部分 =========================
	private Handler handler = new Handler() {// 体检 检测中 部分的信息控制
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 体检 动力系统
				// An index equal to the size means every entry has been shown. For example, with 3
				// entries the deliveries at 0 s, 1 s and 2 s show entries 0 to 2, and the fourth
				// delivery at 3 s writes the summary and sends code 2 at once, with no delay.
				if (power == powerList.size()) {// 如果全部检测完
					// The group summary looks up this group's failure list in mapBad. A non-empty
					// list gives a failure count drawn in the bad color; an absent or empty list
					// gives the done text.
					if (null != mapBad.get(CarDoctor.DONGLI) && mapBad.get(CarDoctor.DONGLI).size() > 0) {
						powerTv.setText("有" + mapBad.get(CarDoctor.DONGLI).size() + "项故障");
						powerTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
					} else
						powerTv.setText("已完成");// 如果全部完美
					startAniamForCheckitem(2);// 完成后下一个开始指针动画
					handler.sendEmptyMessage(2);// 发送底盘体检
				} else {
					checkItem.setText("动力系统");// 否则显示具体检查项
					powerTv.setText(powerList.get(power));// 当前检查项内容
					power++;
					// finishItemChecked keeps counting across all four groups. After 3 entries in
					// this group and 2 in the next, the label shows 5.
					finishItemChecked++;
					finishItem.setText("已完成" + finishItemChecked + "项");
					// Posts the same code again after checkitem_time, which paces the display at
					// one entry per second.
					handler.sendEmptyMessageDelayed(1, checkitem_time);
				}
				break;
			case 2:// 体检 底盘系统
				if (bottom == bottomList.size()) {
					if (null != mapBad.get(CarDoctor.DIPAN) && mapBad.get(CarDoctor.DIPAN).size() > 0) {
						bottomTv.setText("有" + mapBad.get(CarDoctor.DIPAN).size() + "项故障");
						bottomTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
					} else
						bottomTv.setText("已完成");// 如果全部完美
					startAniamForCheckitem(3);// 完成后下一个开始指针动画
					handler.sendEmptyMessage(3);
				} else {
					checkItem.setText("底盘系统");
					bottomTv.setText(bottomList.get(bottom));
					bottom++;
					finishItemChecked++;
					finishItem.setText("已完成" + finishItemChecked + "项");
					handler.sendEmptyMessageDelayed(2, checkitem_time);
				}
				break;
			case 3:// 车身系统
				if (carbody == carbodyList.size()) {
					if (null != mapBad.get(CarDoctor.CHESHEN) && mapBad.get(CarDoctor.CHESHEN).size() > 0) {
						car_bodyTv.setText("有" + mapBad.get(CarDoctor.CHESHEN).size() + "项故障");
						car_bodyTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
					} else
						car_bodyTv.setText("已完成");// 如果全部完美
					startAniamForCheckitem(4);// 完成后下一个开始指针动画
					handler.sendEmptyMessage(4);
				} else {
					checkItem.setText("车身系统");
					car_bodyTv.setText(carbodyList.get(carbody));
					carbody++;
					finishItemChecked++;
					finishItem.setText("已完成" + finishItemChecked + "项");
					handler.sendEmptyMessageDelayed(3, checkitem_time);
				}
				break;
			case 4:// 通讯系统
				// The last group also sets the headline on the result page from its own failure
				// count, before the layouts are swapped below.
				if (communicate == communicateList.size()) {
					if (mapBad.get(CarDoctor.SHEBEI) != null&&mapBad.get(CarDoctor.SHEBEI).size()>0) {
						communicationTv.setText("有" + mapBad.get(CarDoctor.SHEBEI).size() + "项故障");
						communicationTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
						checkResult.setText("发现" + mapBad.get(CarDoctor.SHEBEI).size() + "项故障,请及时处理。");
					} else {
						communicationTv.setText("已完成");// 如果全部完美
						checkResult.setText("恭喜您!您的车辆没有任何故障。\n请放心驾驶");
					}
					// Swaps to the result page and stops both wheel animations and the last
					// pointer before showSecondPage fills in the content.
					firstPage.setVisibility(View.GONE);// 体检中布局隐藏
					secondPage.setVisibility(View.VISIBLE);// 体检完成布局显示
					animation_check_ratote.cancel();// 里轮动画停止
					animation_check_ratote_out.cancel();
					startAniamForCheckitem(0);// 最后一个动画停止
					showSecondPage();
				} else {
					checkItem.setText("电器设备");
					communicationTv.setText(communicateList.get(communicate));
					communicate++;
					finishItemChecked++;
					finishItem.setText("已完成" + finishItemChecked + "项");
					handler.sendEmptyMessageDelayed(4, checkitem_time);
				}
				break;
			case 5:// 等待体检
				if (wait_jishi) {
					// The decrement happens before the test, so 30 becomes 29 on the first message
					// and the timeout branch runs on the thirtieth message.
					if (--wait_sum <= 0) {
						// Cancels every queued request tagged TAG, including the check request, so
						// its listener is not delivered after the fail layout is shown.
						MyApp.getInstance().cancelAllTag(TAG);// 停止请求数据
						wait_jishi = false;// 停止读条
						check_waiting_ll.setVisibility(View.GONE);
						check_waitfail_ll.setVisibility(View.VISIBLE);
					} else {
						wait_time.setText(wait_sum + "");
						handler.sendEmptyMessageDelayed(5, 1000);// 执行下一次发送时间
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	// ============== 体检中控制部分 =========================
	private int power = 0, bottom = 0, carbody = 0, communicate = 0, finishItemChecked = 0, panduanHaveError = 0, checkitem_time = 1000;
	private ImageView check_rotate_img, check_rotate_img_out;
	// ================== 体检中要用的 ==========================

	private LinearLayout firstPage, secondPage, check_haveError_suggest;
	private TextView carNo, checkItem, finishItem, powerTv, bottomTv, car_bodyTv, communicationTv, checkedCarNo, haveBaoYang_tv;
	private TextView checkHaveError_guzhang_tv, checkHaveError_suggest_tv, checkHaveError_chuli_tv;
	private ImageView powerResultImg, bottomResultImg, carbodyResultImg, communicateResultImg;// 检测结果图片
	private ImageView powerImg_r, bottomImg_r, car_bodyImg_fl_r, communicationImg_r;// 检测动画图片
	private LinearLayout checkHistoryLl, consultationLl, recommendItemLl, recommendLl;
	private HeaderView header;
	private TextView checkResult, checkOk_company_name, checkOk_company_current_price, checkOk_company_old_price, checkOk_company_serviceinfo;
	private ImageView checkOk_company_img, checkOk_baoyang_img;
	private TextView checkOk_baoyang_km, checkOk_company_buy_tv;
	private LinearLayout powerResultLl, bottomResultLl, carbodyResultLl, communicateResultLl,checkResultLl,un_connectLl;
	private String hphm;
	/**
	 * guzhang starts with a label line, and addBadInfo appends one failure line to it for each
	 * failure row. sujjest and checkOk_repairMile are overwritten by each successful response.
	 */
	private String guzhang = "故障:\n", sujjest = "", checkOk_repairMile = "";// 故障信息、建议
	private List<Map<String, String>> listRecommend;// 推荐服务商家或个人信息
	private CCT_TJ_CheckOkForServiceCompanyInfo checkOK_company_info;// 推荐的商家服务
	private PopupWindow popupWindow;// 点击车牌号上下滚轮弹窗
	/**
	 * Set only by the wheel listener, and read when the popup's finish button is pressed.
	 */
	int pos;// 当前车牌号选择的index
	private Animation animation_check_ratote, animation_check_ratote01, animation_check_ratote02, animation_check_ratote03, animation_check_ratote04,animation_check_ratote_out;// 车轮动画各种
	/**
	 * Both maps are filled in onResponse under the keys "dongli", "dipan", "cheshen" and "shebei".
	 * mapCheckItem holds the entries to animate, and mapBad holds the failure strings for each
	 * group.
	 */
	private Map<String, List<String>> mapCheckItem, mapBad;// MAP封装 检测项、故障项
	private String[] arrhphms;// 车牌号信息
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_doctor);
		context = this;
		// initData must run first because it reads the plate and creates imageLoader. initViews
		// then binds the views and starts the countdown, and the request is sent last so that its
		// listener finds every view already bound.
		initData();
		initViews();
		setListenner();
		requestCarDoctorInfo();// 发送请求
	}

	@Override
	protected void initViews() {
		MyApp.getInstance().getCWTongjiNum("308348", "show", "车况检测", "车况检测", "2", "0");
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText("车况检测");
		// ================== 等待体检 =============================
		check_waiting_ll = (LinearLayout) findViewById(R.id.check_waiting_ll);
		check_waitfail_ll = (LinearLayout) findViewById(R.id.check_waitfail_ll);
		check_anim_img = (ImageView) findViewById(R.id.check_anim_img);
		wait_time = (TextView) findViewById(R.id.wait_time);
		conn_fail_lookhistory_tv = (TextView) findViewById(R.id.conn_fail_lookhistory_tv);// 超时看历史

		check_anim_img.setImageResource(R.drawable.cct_checkwaiting);
		((AnimationDrawable) check_anim_img.getDrawable()).start();// 波浪动画开始
		// The first countdown tick comes one second after the views are bound and runs alongside
		// the pending request.
		handler.sendEmptyMessageDelayed(5, 1000);// 倒计时开始
		// ================== 等待体检 =============================

		// ================== 体检中 ===============================
		firstPage = (LinearLayout) findViewById(R.id.firstPage);// 体检中布局
		check_rotate_img = (ImageView) findViewById(R.id.check_rotate_img);
		check_rotate_img_out = (ImageView) findViewById(R.id.check_rotate_img_out);
		carNo = (TextView) findViewById(R.id.carNo);// 车牌号
		checkItem = (TextView) findViewById(R.id.checkItem);// 正在检测的项
		finishItem = (TextView) findViewById(R.id.finishItem);// 完成检测的项
		powerTv = (TextView) findViewById(R.id.powerTv);// 动力
		bottomTv = (TextView) findViewById(R.id.bottomTv);// 底盘
		car_bodyTv = (TextView) findViewById(R.id.car_bodyTv);// 车身
		communicationTv = (TextView) findViewById(R.id.communicationTv);// 通讯
		// ================== 体检中 ===============================

		// ================== 体检结果 ==============================
		secondPage = (LinearLayout) findViewById(R.id.secondPage);// 体检结果布局
		checkedCarNo = (TextView) findViewById(R.id.checkedCarNo);// 车牌号
		checkResult = (TextView) findViewById(R.id.checkResult);
		un_connectLl= (LinearLayout) findViewById(R.id.un_connectLl);//OBD未连接提示语
		checkResultLl=(LinearLayout) findViewById(R.id.checkResultLl);//存放体检数据 父容器  
		checkHistoryLl = (LinearLayout) findViewById(R.id.checkHistoryLl);// 体检历史
		consultationLl = (LinearLayout) findViewById(R.id.consultationLl);// 附近维修
		powerResultImg = (ImageView) findViewById(R.id.powerResultImg);
		powerResultLl = (LinearLayout) findViewById(R.id.powerResultLl);
		bottomResultImg = (ImageView) findViewById(R.id.bottomResultImg);
		bottomResultLl = (LinearLayout) findViewById(R.id.bottomResultLl);
		carbodyResultImg = (ImageView) findViewById(R.id.carbodyResultImg);
		carbodyResultLl = (LinearLayout) findViewById(R.id.carbodyResultLl);
		communicateResultImg = (ImageView) findViewById(R.id.communicateResultImg);
		communicateResultLl = (LinearLayout) findViewById(R.id.communicateResultLl);
		recommendItemLl = (LinearLayout) findViewById(R.id.recommendItemLl);
		recommendLl = (LinearLayout) findViewById(R.id.recommendLl);
		check_haveError_suggest = (LinearLayout) findViewById(R.id.check_haveError_suggest);
		
		powerImg_r = (ImageView) findViewById(R.id.powerImg_r);
		bottomImg_r = (ImageView) findViewById(R.id.bottomImg_r);
		car_bodyImg_fl_r = (ImageView) findViewById(R.id.car_bodyImg_fl_r);
		communicationImg_r = (ImageView) findViewById(R.id.communicationImg_r);
		
		checkOk_baoyang_km = (TextView) findViewById(R.id.checkOk_baoyang_km);
		checkOk_baoyang_img = (ImageView) findViewById(R.id.checkOk_baoyang_img);
		checkOk_company_img = (ImageView) findViewById(R.id.checkOk_company_img);
		checkOk_company_serviceinfo = (TextView) findViewById(R.id.checkOk_company_serviceinfo);
		checkOk_company_name = (TextView) findViewById(R.id.checkOk_company_name);
		checkOk_company_current_price = (TextView) findViewById(R.id.checkOk_company_current_price);
		checkOk_company_old_price = (TextView) findViewById(R.id.checkOk_company_old_price);
		checkOk_company_buy_tv = (TextView) findViewById(R.id.checkOk_company_buy_tv);
		haveBaoYang_tv = (TextView) findViewById(R.id.haveBaoYang_tv);
		checkHaveError_guzhang_tv = (TextView) findViewById(R.id.checkHaveError_guzhang_tv);// 故障明细
		checkHaveError_suggest_tv = (TextView) findViewById(R.id.checkHaveError_suggest_tv);// 建议
		checkHaveError_chuli_tv = (TextView) findViewById(R.id.checkHaveError_chuli_tv);// 处理建议
		// ================== 体检结果 ==============================
	}

	@Override
	protected void initData() {// 初始化数据
		hphm = PreferencesUtil.getString(Logininfo.HPHMS);// 车牌号
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), imageCache);
	}

	@Override
	protected void setViewData() {// 设置view数据
		header.setRightText("");
		firstPage.setVisibility(View.VISIBLE);// 开始正常体检
		secondPage.setVisibility(View.GONE);// 体检返回信息及报告
		carNo.setText(hphm);
		// ========= 车轮相关 ==================
		animation_check_ratote = AnimationUtils.loadAnimation(context, R.anim.obd_check_rotate);// 里轮动画
		animation_check_ratote.setRepeatMode(Animation.RESTART);
		animation_check_ratote.setInterpolator(new LinearInterpolator());
		animation_check_ratote_out = AnimationUtils.loadAnimation(context, R.anim.obd_check_rotate_out);// 外轮动画
		animation_check_ratote_out.setRepeatMode(Animation.RESTART);
		animation_check_ratote_out.setInterpolator(new LinearInterpolator());
		check_rotate_img_out.startAnimation(animation_check_ratote_out);
		check_rotate_img.startAnimation(animation_check_ratote);
		// Each of the four pointers gets its own Animation object, so clearing the animation on
		// one view does not disturb the one started on the next view.
		animation_check_ratote01 = AnimationUtils.loadAnimation(context, R.anim.obd_check_rotate_item);
		animation_check_ratote01.setRepeatMode(Animation.RESTART);
		animation_check_ratote01.setInterpolator(new LinearInterpolator());
		animation_check_ratote02 = AnimationUtils.loadAnimation(context, R.anim.obd_check_rotate_item);
		animation_check_ratote02.setRepeatMode(Animation.RESTART);
		animation_check_ratote02.setInterpolator(new LinearInterpolator());
		animation_check_ratote03 = AnimationUtils.loadAnimation(context, R.anim.obd_check_rotate_item);
		animation_check_ratote03.setRepeatMode(Animation.RESTART);
		animation_check_ratote03.setInterpolator(new LinearInterpolator());
		animation_check_ratote04 = AnimationUtils.loadAnimation(context, R.anim.obd_check_rotate_item);
		animation_check_ratote04.setRepeatMode(Animation.RESTART);
		animation_check_ratote04.setInterpolator(new LinearInterpolator());
		// ========= 车轮相关 ==================

		// ===== 拆分四个检查项 ================
		powerList = mapCheckItem.get("dongli");// 动力系统
		bottomList = mapCheckItem.get("dipan");// 底盘系统
		carbodyList = mapCheckItem.get("cheshen");// 车身系统
		communicateList = mapCheckItem.get("shebei");// 电器设备
		// ===== 拆分四个检查项 ================

		// ==== 开始体检动画过程 ===============
		startAniamForCheckitem(1);// 指针动画开始
		handler.sendEmptyMessage(1);// 发送动力系体检
		// ==== 开始体检动画过程 ===============
	}

	/**
	 * 4个检查项动画
	 * 
	 * @param item
	 *            0 停止最后一项 1动力 2底盘 3车身 4电器
	 */
	public void startAniamForCheckitem(int item) {
		// Each of steps 2 to 4 clears the previous group's pointer and starts the next one, so one
		// pointer turns at a time; step 0 only clears the last pointer. Exceptions are swallowed
		// so that a failing view or animation call does not break the check flow.
		switch (item) {
		case 0:
			try {
				communicationImg_r.clearAnimation();
			} catch (Exception e) {
			}
			break;
		case 1:
			try {
				powerImg_r.startAnimation(animation_check_ratote01);
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				powerImg_r.clearAnimation();
				bottomImg_r.startAnimation(animation_check_ratote02);
			} catch (Exception e) {
			}
			break;
		case 3:
			try {
				bottomImg_r.clearAnimation();
				car_bodyImg_fl_r.startAnimation(animation_check_ratote03);
			} catch (Exception e) {
			}
			break;
		case 4:
			try {
				car_bodyImg_fl_r.clearAnimation();
				communicationImg_r.startAnimation(animation_check_ratote04);
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
		header.setRightTextOnClickListener(this);// 添加车牌号
		checkHistoryLl.setOnClickListener(this);// 体检历史
		consultationLl.setOnClickListener(this);// 维修 保养 咨询
		checkHaveError_chuli_tv.setOnClickListener(this);// 维修问问
		checkOk_company_buy_tv.setOnClickListener(this);// 购买服务
		haveBaoYang_tv.setOnClickListener(this);// 把保养提醒安排进我行程
		conn_fail_lookhistory_tv.setOnClickListener(this);// 超时看历史
	}

	/**
	 * 请求服务器车况检测数据
	 */
	private void requestCarDoctorInfo() {
		// Shows the loading dialog. Every path through both listeners below, including the catch,
		// calls hideDialog.
		showDialog(true);// 显示加载进度条
		HashMap<String, String> map = new HashMap<String, String>();// 参数添加
		map.put("uid", PreferencesUtil.getString(Logininfo.UID));
		map.put("hphm", hphm);
		map.put("time", "");
		map.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
		map.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
		// EncryptionParams builds the GET path from the method name and the parameter map.
		String path = EncryptionParams.getEncryptionParameters("carDoctor", map);// 获取请求url
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {// 返回
				// New containers are created on every response, so data from the previously
				// checked plate is not mixed in.
				mapCheckItem = new HashMap<String, List<String>>();
				mapBad = new HashMap<String, List<String>>();
				listRecommend = new ArrayList<Map<String, String>>();
				try {
					Gson gson = new Gson();
					CCT_TJ_AllCheckResult baseBean = gson.fromJson(response, CCT_TJ_AllCheckResult.class);
					CCT_TJ_AllCheckResultItem item = baseBean.getData();
					String code = baseBean.getCode();
					// Only the code "1" counts as success; any other code shows the server
					// message. A null code throws and ends up in the catch.
					if (code.equals("1")) {
						checkOK_company_info = item.randGood;// 商家推荐服务
						sujjest = item.jianyi;// 建议
						checkOk_repairMile = item.repairMile;// 距离下次保养的里程数
						String type = item.type;// history、obd_out或其他
						mapCheckItem.put("dongli", item.dongli.malfunction);// 动力系统检测项、错误信息
						mapBad.put("dongli", item.dongli.result);
						mapCheckItem.put("dipan", item.dipan.malfunction);// 底盘系统提交、错误信息
						mapBad.put("dipan", item.dipan.result);
						mapCheckItem.put("cheshen", item.cheshen.malfunction);// 车身系统
						mapBad.put("cheshen", item.cheshen.result);
						mapCheckItem.put("shebei", item.shebei.malfunction);// 电器设备
						mapBad.put("shebei", item.shebei.result);
						// ============检查是否有故障============
						panduanHaveError = 0;
						for (String s : item.dongli.result) {
							if (s != null && !"".equals(s.trim()))
								panduanHaveError++;
						}
						for (String s : item.dipan.result) {
							if (s != null && !"".equals(s.trim()))
								panduanHaveError++;
						}
						for (String s : item.cheshen.result) {
							if (s != null && !"".equals(s.trim()))
								panduanHaveError++;
						}
						for (String s : item.shebei.result) {
							if (s != null && !"".equals(s.trim()))
								panduanHaveError++;
						}
						// ============检查是否有故障============
						ArrayList<CCT_TJ_AllCheckResultItem.TuiJianItem> tuijian = item.tuijian;// 推荐个人信息
						// Each recommended person becomes a map with six string keys, which
						// showRecommendInfo reads back by name.
						for (int i = 0; i < tuijian.size(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("supplier_name", tuijian.get(i).supplier_name);
							map.put("easemob_id", tuijian.get(i).easemob_id);
							map.put("user_img", tuijian.get(i).user_img);
							map.put("supplier_id", tuijian.get(i).supplier_id);
							map.put("user_name", tuijian.get(i).user_name);
							map.put("supplier_phone", tuijian.get(i).supplier_phone);
							listRecommend.add(map);
						}
						// A "history" type skips both the countdown and the animation and goes
						// straight to the result page, built from the same data.
						if ("history".equals(type)) {
							hideDialog();
							wait_jishi = false;// 停止读条
							check_waiting_ll.setVisibility(View.GONE);
							firstPage.setVisibility(View.GONE);// 隐藏第一页
							secondPage.setVisibility(View.VISIBLE);// 显示第二页
							// Each result container keeps its first child and drops the rows added
							// by an earlier report, so a repeat request does not double the rows.
							// The check looks only at the first container's child count and then
							// clears all four.
							if (powerResultLl.getChildCount() > 1) {
								powerResultLl.removeViews(1, powerResultLl.getChildCount() - 1);
								bottomResultLl.removeViews(1, bottomResultLl.getChildCount() - 1);
								carbodyResultLl.removeViews(1, carbodyResultLl.getChildCount() - 1);
								communicateResultLl.removeViews(1, communicateResultLl.getChildCount() - 1);
							}
							recommendItemLl.removeAllViews();
							showSecondPage();// 第二页内容、数据填充
							return;
						}
						// An "obd_out" type shows the not-connected hint and hides the result data
						// block, leaving only the plate and a pending headline.
						if ("obd_out".equals(type)) {// 未连接看历史体检报告
							hideDialog();
							wait_jishi = false;// 停止读条
							check_waiting_ll.setVisibility(View.GONE);
							secondPage.setVisibility(View.VISIBLE);// 显示第二页
							un_connectLl.setVisibility(View.VISIBLE);
							checkResultLl.setVisibility(View.GONE);
							checkResult.setText("未开始体检...");
							checkedCarNo.setText(hphm);
							return;
						}
						// Any other type runs the animated check: the countdown stops, the waiting
						// and fail layouts are hidden, old rows are cleared, and setViewData
						// starts the sequence.
						wait_jishi = false;// 停止读条
						check_waiting_ll.setVisibility(View.GONE);
						check_waitfail_ll.setVisibility(View.GONE);
						if (mapCheckItem.size() < 1) {
							ToastUtil("没有体检项");
							finish();
						} else {
							if (powerResultLl.getChildCount() > 1) {
								powerResultLl.removeViews(1, powerResultLl.getChildCount() - 1);
								bottomResultLl.removeViews(1, bottomResultLl.getChildCount() - 1);
								carbodyResultLl.removeViews(1, carbodyResultLl.getChildCount() - 1);
								communicateResultLl.removeViews(1, communicateResultLl.getChildCount() - 1);
							}
							recommendItemLl.removeAllViews();
							setViewData();// 进行数据设置
						}
						hideDialog();// 隐藏加载进度条
					} else {
						hideDialog();
						ToastUtil(baseBean.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				// Only a timeout gets a toast. Other errors just hide the dialog, and the
				// countdown keeps running.
				if(error instanceof TimeoutError){
					ToastUtil("网络连接超时");
				}
				hideDialog();
			}
		});
		// With caching off, every request goes to the server. The tag is what lets the countdown
		// cancel the request through cancelAllTag.
		stringRequest.setShouldCache(false);
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);
	}

	public String getDate() {
		// The pattern gives a four-digit year, then a two-digit month and day, joined by dashes.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		return simpleDateFormat.format(new Date());// new Date()为获取当前系统时间
	}

	/**
	 * 重置数据，用于体检新的车辆再次请求数据
	 */
	private void resetData() {
		// Clears the lists and maps and sets the four list indexes back to 0, so the next animated
		// check starts each group at its first entry.
		powerList = null;
		bottomList = null;
		carbodyList = null;
		communicateList = null;
		mapCheckItem = null;
		mapBad = null;
		power = 0;
		bottom = 0;
		carbody = 0;
		communicate = 0;
	}

	/**
	 * The total of failure rows added by addBadInfo. showSecondPage uses it for the headline.
	 */
	int badTotal = 0;

	/**
	 * 添加体检故障信息
	 * 
	 * @param type
	 *            故障类型 dongli dipan cheshen shebei
	 * @param showImg
	 *            显示结果图片 便于替换
	 */
	private void addBadInfo(String type, ImageView showImg, LinearLayout addviewLl) {
		// Adds one row for each entry in the group's list, appends each entry plus a line break to
		// guzhang, and counts each one in badTotal. A missing or empty list gives a single fixed
		// good row and the good icon instead. Blank strings still become rows here, unlike in the
		// count made in onResponse.
		if (mapBad.get(type) == null || mapBad.get(type).size() < 1) {// 系统不包含故障
			View inflate = LayoutInflater.from(context).inflate(R.layout.item_car_doctor_check_result, null);
			TextView badInfoTv = (TextView) inflate.findViewById(R.id.textView);
			badInfoTv.setText("完美");
			showImg.setImageResource(R.drawable.result_good);
			addviewLl.addView(inflate);// 写入view中
		} else {// 有故障
			showImg.setImageResource(R.drawable.result_bad);
			List<String> list = mapBad.get(type);
			for (String badinfo : list) {
				View inflate = LayoutInflater.from(context).inflate(R.layout.item_car_doctor_check_result, null);
				TextView badInfoTv = (TextView) inflate.findViewById(R.id.textView);
				badInfoTv.setText(badinfo);
				guzhang += badinfo;// 获取故障信息
				guzhang += "\n";
				addviewLl.addView(inflate);// 写入view中
				badTotal++;
			}
		}
	}

	/**
	 * 展示检测结果，第二页面内容填充
	 */
	private void showSecondPage() {
		un_connectLl.setVisibility(View.GONE);
		// Sets the header's right-text listener again; any click on it goes to onClick.
		header.setRightTextOnClickListener(this);//右侧标题添加车牌号之类的
		checkedCarNo.setText(hphm);// 车牌号词
		// Branches on panduanHaveError from the last response. With no non-blank failures, it
		// shows the recommended service, the maintenance distance and the contacts; otherwise it
		// shows the failure rows and the advice.
		if (panduanHaveError < 1) {// 没有故障 显示推荐服务和推荐个人联系方式
			if (checkOK_company_info != null) {
				// 加载网络服务商图片
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(checkOk_company_img, R.drawable.ic_launcher, R.drawable.ic_launcher);
				// The service image loads asynchronously, with the launcher icon shown both while
				// loading and on error.
				imageLoader.get(checkOK_company_info.img_url, listener);
				checkOk_company_name.setText(checkOK_company_info.supplier);
				checkOk_company_serviceinfo.setText(checkOK_company_info.name);
				checkOk_company_current_price.setText("¥" + checkOK_company_info.current_price);// 服务商家现价
				checkOk_company_old_price.setText("¥" + checkOK_company_info.origin_price);// 服务商家原价
				// setFlags replaces the paint flags with only the strike-through flag, so the old
				// price is drawn crossed out.
				checkOk_company_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 加删除线
				checkOk_baoyang_km.setText("距离下次保养还有:" + checkOk_repairMile + "km");
				// Example values: "80" gives the warning icon and "150" the other icon, and both
				// show the scheduling button; "300" leaves the button and icon as they were. A
				// non-numeric value throws and is only printed.
				try {
					if (Float.parseFloat(checkOk_repairMile) <=100) {
						haveBaoYang_tv.setVisibility(View.VISIBLE);
						checkOk_baoyang_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_warning));
					}else if(Float.parseFloat(checkOk_repairMile) <=200){
						haveBaoYang_tv.setVisibility(View.VISIBLE);
						checkOk_baoyang_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_bad));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showRecommendInfo();
		} else {// 有故障 显示故障数据
			checkResultLl.setVisibility(View.VISIBLE);
			addBadInfo(CarDoctor.DONGLI, powerResultImg, powerResultLl);
			addBadInfo(CarDoctor.DIPAN, bottomResultImg, bottomResultLl);
			addBadInfo(CarDoctor.CHESHEN, carbodyResultImg, carbodyResultLl);
			addBadInfo(CarDoctor.SHEBEI, communicateResultImg, communicateResultLl);
			// badTotal counts rows, including rows made from blank strings.
			if(badTotal<1)
				checkResult.setText("完美");
			else
				checkResult.setText("发现"+badTotal+"个故障，请及时查看处理");
			check_haveError_suggest.setVisibility(View.VISIBLE);
			checkHaveError_guzhang_tv.setText(guzhang);// 故障明细
			checkHaveError_suggest_tv.setText("建议:\n" + sujjest+"\n");// 处理建议
		}
	}

	/**
	 * 展示推荐服务信息
	 */
	private void showRecommendInfo() {
		recommendLl.setVisibility(View.VISIBLE);
		// Each recommendation inflates one row, loads the avatar asynchronously, and wires its
		// consult area to open the dialer with that entry's phone number.
		for (final Map<String, String> map : listRecommend) {// 循环体检推荐
				View mView = LayoutInflater.from(context).inflate(R.layout.item_check_result_recommend, null);
				ImageView recommendImg = (ImageView) mView.findViewById(R.id.recommendImg);// 推荐人头像
				TextView name = (TextView) mView.findViewById(R.id.name);// 姓名
				TextView company = (TextView) mView.findViewById(R.id.company);// 公司
				LinearLayout consultLl = (LinearLayout) mView.findViewById(R.id.consultLl);// 点击事件
				// 加载网络图片
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(recommendImg, R.drawable.ic_launcher, R.drawable.ic_launcher);
				imageLoader.get(map.get("user_img"), listener);
				name.setText(map.get("user_name"));
				company.setText(map.get("supplier_name"));
				consultLl.setOnClickListener(new View.OnClickListener() {// 点击事件处理
							@Override
							public void onClick(View v) {
								String object = map.get("supplier_phone");
								Intent intent = new Intent(Intent.ACTION_DIAL);
								intent.setData(Uri.parse("tel:" + object));
								startActivity(intent);
							}
						});
				recommendItemLl.addView(mView);
		}
	}

	/**
	 * 点击车牌显示dialog
	 * 
	 * @param data
	 */
	private void showCarChioceDialog(final List<Map<String, String>> data) {
		// Each list row shows the "item" value of one map. Picking a row resets the state,
		// requests the chosen plate, closes the dialog and updates the shown plate.
		View inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_xcjl_list_select, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_half_tansparent);
		dialog.setContentView(inflate);
		dialog.show();
		SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.dialog_xcjl_list_select_item, new String[] { "item" }, new int[] { R.id.text });
		ListView my_listview = (ListView) inflate.findViewById(R.id.listview);
		my_listview.setAdapter(adapter);
		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				resetData();
				hphm = data.get(position).get("item");
				requestCarDoctorInfo();// 进行服务器数据请求
				dialog.dismiss();
				checkedCarNo.setText(hphm);
			}
		});
	}

	/**
	 * 初始化popwindow
	 * 
	 * @param list
	 *            数据
	 * @param index
	 *            初始化数据
	 */
	protected void initPopuptWindow(final List<String> list, int index) {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.me_obd_cartypelist_popupwindow, null, false);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		WheelView wv = (WheelView) popupWindow_view.findViewById(R.id.wv);
		TextView finish = (TextView) popupWindow_view.findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetData();
				// pos holds the position the wheel listener reported last.
				hphm = list.get(pos);
				requestCarDoctorInfo();// 进行服务器数据请求
				popupWindow.dismiss();
				checkedCarNo.setText(hphm);
			}
		});
		// The wheel is given offset 1 and initial selection 3.
		wv.setOffset(1);
		wv.setItems(list);
		wv.setSelection(3);
		wv.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
			@Override
			public void wheelSelect(int posInt, String item) {
				pos = posInt;
			}
		});
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup content dismisses it and drops the field reference.
				// Returning false lets the touch continue to the child views.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Builds a new popup on each call and returns the field that initPopuptWindow has just set.
	 */
	private PopupWindow getPopupWindow(List<String> arrhphms, int i) {
		initPopuptWindow(arrhphms, i);
		return popupWindow;
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases; only the cases that set a class go on to start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.checkHistoryLl:
		case R.id.conn_fail_lookhistory_tv://超时处理
			intent.setClass(context, CheckHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.checkOk_company_buy_tv:// 打开服务商家页面
			try {
				intent.setClass(context, WebActivity2.class);
				// If no service was recommended, checkOK_company_info is null, this access throws,
				// and the catch drops the click.
				intent.putExtra("url", checkOK_company_info.url);
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.consultationLl:
			intent.setClass(context, FindNearActivity.class);
			// The search keyword sent to FindNearActivity depends on whether the last response had
			// any non-blank failures.
			if(panduanHaveError<1)
				intent.putExtra(FindNearActivity.Key, "汽车保养");
			else
				intent.putExtra(FindNearActivity.Key, "汽车维修");//汽车维修
			startActivity(intent);
			break;
		case R.id.checkHaveError_chuli_tv:// 维修问问
			intent.setClass(context, FindNearActivity.class);
			intent.putExtra(FindNearActivity.Key, "汽车维修");
			startActivity(intent);
			break;
		case R.id.haveBaoYang_tv://把保养提醒安排进我行程
			requestSetBaoYangData();
			break;
		// Both the left header text and the left header image close the screen.
		case R.id.leftText:
		case R.id.leftImg:
			finish();
			break;
		}
	}
	

	/**
	 * 设置保养数据 提升到我行程安排
	 */
	public void requestSetBaoYangData() {
		// Sends only the user id. On success, the displayed mileage, the button and the icon are
		// updated in place.
		showDialog(true);//显示加载进度条
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", PreferencesUtil.getString(Logininfo.UID));//登录ID
		String path = EncryptionParams.getEncryptionParameters("setObdRepairInfo", map);
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {//返回
				Gson gson = new Gson();
				try {
					// The dialog is hidden before parsing, so a parse failure cannot leave it
					// showing.
					hideDialog();
					// The body is parsed twice: first as BaseBean to read the code, then, on "1",
					// as CCTSheZhiBaoYangList to get the new mileage.
					BaseBean baseBean = gson.fromJson(response, BaseBean.class);
					if("1".equals(baseBean.getCode())){
						CCTSheZhiBaoYangList baoyang = gson.fromJson(response, CCTSheZhiBaoYangList.class);
						checkOk_baoyang_km.setText("距离下次保养还有:"+baoyang.getRepairmile()+"km");
						haveBaoYang_tv.setVisibility(View.GONE);
						checkOk_baoyang_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_good));
					}else{
						ToastUtil(baseBean.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					hideDialog();
				} catch (Exception e) {
				}
			}
		});
		stringRequest.setShouldCache(false);//设置是否返回缓存
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown and step messages, so none of them run against the views of
		// a destroyed screen.
		handler.removeCallbacksAndMessages(null);//移除delay
	}
}

/*
 * Shows server records for one vehicle in six tabs, each with its own list, adapter, page counter
 * and pending-delete state. daohang_index holds the current tab (1 to 6) and bj_type_str holds the
 * type code sent to the server; nearly every handler reads daohang_index. A tab fetch sends a
 * Volley GET, parses the reply with Gson, then hands the page to GeoCoderParser, which
 * reverse-geocodes the rows one at a time and appends each one through addMap. An edit mode lets
 * the user flag rows; deleteBjjluData sends their ids and, on success, removes the flagged rows
 * from the local list.
 */
package com.jaldalia.cw.activity.cct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.BJJLListAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_BJItemBean;
import com.jaldalia.cw.newbean.CCT_BJListBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The intent may carry "type", "hphm", "start_time", "end_time" and "date". In every switch, tab
 * indices 1 to 6 mean fd, cg, tc, gz, bc and cs, in that order.
 */
public class BJJLForDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values accepted in the "type" extra. onCreate maps them in declaration order to tab indices
	 * 1 to 6, so TYP_FD opens tab 1 and TYP_CS opens tab 6.
	 */
	public static final int TYP_FD = 10;
	public static final int TYP_CG = 11;
	public static final int TYP_TC = 12;
	public static final int TYP_GZ = 13;
	public static final int TYP_BC = 14;
	public static final int TYP_CS = 15;

	private Context context;

	private Handler handler;

	private HeaderView header;

	private LinearLayout batchDelete_ll;
	private TextView delete;

	// 顶部导航栏
	private TextView fd_tv, cg_tv, tc_tv, gz_tv, bc_tv, cs_tv;
	private View fd_line, cg_line, tc_line, gz_line, bc_line, cs_line;
	private ImageView editImg;

	private XListView mListView;
	/**
	 * One row list per tab. Each adapter is built over its list, and addMap appends rows to it.
	 */
	private List<CCT_BJItemBean> fd_list, cg_list, tc_list, gz_list, bc_list, cs_list;
	private BJJLListAdapter fdadapter, cgadapter, tcadapter, gzadapter, bcadapter, csadapter;

	// 批量删除
	private String batchDeleteItems_fd = "", batchDeleteItems_cg = "", batchDeleteItems_tc = "";
	/**
	 * Comma-separated record ids waiting to be deleted, one string per tab. deleteBjjluData sends
	 * the chosen tab's string as the "id" parameter.
	 */
	private String batchDeleteItems_bc = "", batchDeleteItems_gz = "", batchDeleteItems_cs = "";
	/**
	 * Per-tab selection flags taken from the adapter, one entry per row position. A value of 1
	 * marks the row for deletion.
	 */
	private int[] deleteItem_fd, deleteItem_cg, deleteItem_tc;
	private int[] deleteItem_bc, deleteItem_gz, deleteItem_cs;

	// 分页数据
	private int page_fd = 1, page_cg = 1, page_tc = 1, page_gz = 1, page_bc = 1, page_cs = 1;
	private int pagesize = 30;
	/**
	 * One flag shared by all tabs. It is read when a response arrives to decide whether that tab's
	 * list is cleared before the new rows are appended.
	 */
	private boolean isRefresh = true;// 判断是刷新列表还是加载列表 true是刷新，false是加载

	private int white_color;
	private int baseblue_color;
	private int black_color;
	/**
	 * Must agree with bj_type_str. onCreate and the tab clicks always set the two together.
	 */
	private int daohang_index = 1;// 导航栏index
	private String bj_type_str = "11";// 当前报警类型

	// 上个界面传来的参数
	public String date = "";
	private String hphm, start_time, end_time;

	private LinearLayout no_ll;

	/**
	 * The init methods run before the "type" extra is read, so setViewData attaches the tab 1
	 * adapter first. For another tab, the response attaches the right adapter. Example: type 11
	 * (TYP_CG) gives code "09" and index 2, and the page-1 response, with page_cg at 1, calls
	 * setAdapter(cgadapter).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_bjjl);
		context = BJJLForDetailActivity.this;
		initViews();
		initData();
		setListenner();
		setViewData();

		// A missing extra yields 0, which is handled like TYP_FD. Any other unlisted value falls
		// to default and keeps the field defaults "11" and 1.
		int intExtra = getIntent().getIntExtra("type", 0);
		switch (intExtra) {
		case TYP_FD:
			bj_type_str = "11";
			daohang_index = 1;
			// Each case reports the opened tab through MyApp.getCWTongjiNum with its own fixed id.
			MyApp.getInstance().getCWTongjiNum("308335", "show", "报警记录", "报警记录", "2", "0");
			break;
		case TYP_CG:
			bj_type_str = "09";
			daohang_index = 2;
			MyApp.getInstance().getCWTongjiNum("308337", "show", "报警记录", "报警记录", "2", "0");
			break;
		case TYP_TC:
			bj_type_str = "14";
			daohang_index = 3;
			MyApp.getInstance().getCWTongjiNum("308338", "show", "报警记录", "报警记录", "2", "0");
			break;
		case TYP_GZ:
			bj_type_str = "gz";
			daohang_index = 4;
			MyApp.getInstance().getCWTongjiNum("308354", "show", "报警记录", "报警记录", "2", "0");
			break;
		case TYP_BC:
			bj_type_str = "05";
			daohang_index = 5;
			MyApp.getInstance().getCWTongjiNum("308356", "show", "报警记录", "报警记录", "2", "0");
			break;
		case TYP_CS:
			bj_type_str = "07";
			daohang_index = 6;
			MyApp.getInstance().getCWTongjiNum("308355", "show", "报警记录", "报警记录", "2", "0");
			break;
		case 0:
			bj_type_str = "11";
			daohang_index = 1;
			MyApp.getInstance().getCWTongjiNum("308335", "show", "报警记录", "报警记录", "2", "0");
			break;

		default:
			break;
		}

		// Runs after the switch so the highlight and the first page-1 fetch use the resolved tab
		// and type code.
		setDaoHang(daohang_index);
		requestWarningData(1, bj_type_str);
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText(getResources().getString(R.string.me_bjjl_title));
		header.setRightImgSrc(R.id.editImg);
		editImg = (ImageView) findViewById(R.id.editImg);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Pull-to-refresh and load-more act only on the current tab's counter, and both send the
		// current bj_type_str.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting the counter to 1 also lets the response reattach this tab's adapter,
				// and isRefresh=true makes the response clear the old rows.
				switch (daohang_index) {
				case 1:
					page_fd = 1;
					break;
				case 2:
					page_cg = 1;
					break;
				case 3:
					page_tc = 1;
					break;
				case 4:
					page_gz = 1;
					break;
				case 5:
					page_bc = 1;
					break;
				case 6:
					page_cs = 1;
					break;

				default:
					break;
				}
				isRefresh = true;
				requestWarningData(1, bj_type_str);
			}

			@Override
			public void onLoadMore() {
				// With isRefresh false the existing rows are kept and the new page is appended.
				// Example: page_tc at 2 becomes 3, and page 3 is requested.
				isRefresh = false;
				switch (daohang_index) {
				case 1:
					page_fd++;
					requestWarningData(page_fd, bj_type_str);
					break;
				case 2:
					page_cg++;
					requestWarningData(page_cg, bj_type_str);
					break;
				case 3:
					page_tc++;
					requestWarningData(page_tc, bj_type_str);
					break;
				case 4:
					page_gz++;
					requestWarningData(page_gz, bj_type_str);
					break;
				case 5:
					page_bc++;
					requestWarningData(page_bc, bj_type_str);
					break;
				case 6:
					page_cs++;
					requestWarningData(page_cs, bj_type_str);
					break;

				default:
					break;
				}
			}
		});

		batchDelete_ll = (LinearLayout) findViewById(R.id.batchDelete_ll);
		delete = (TextView) findViewById(R.id.delete);

		fd_tv = (TextView) findViewById(R.id.fd_tv);
		cg_tv = (TextView) findViewById(R.id.cg_tv);
		tc_tv = (TextView) findViewById(R.id.tc_tv);
		gz_tv = (TextView) findViewById(R.id.gz_tv);
		bc_tv = (TextView) findViewById(R.id.bc_tv);
		cs_tv = (TextView) findViewById(R.id.cs_tv);

		fd_line = findViewById(R.id.fd_line);
		cg_line = findViewById(R.id.cg_line);
		tc_line = findViewById(R.id.tc_line);
		gz_line = findViewById(R.id.gz_line);
		bc_line = findViewById(R.id.bc_line);
		cs_line = findViewById(R.id.cs_line);

		no_ll = (LinearLayout) findViewById(R.id.no_ll);
	}

	@Override
	protected void initData() {
		handler = new Handler();

		fd_list = new ArrayList<CCT_BJItemBean>();
		cg_list = new ArrayList<CCT_BJItemBean>();
		tc_list = new ArrayList<CCT_BJItemBean>();
		gz_list = new ArrayList<CCT_BJItemBean>();
		bc_list = new ArrayList<CCT_BJItemBean>();
		cs_list = new ArrayList<CCT_BJItemBean>();

		// These extras may be null; requestWarningData substitutes the stored plate or an empty
		// string for them.
		hphm = getIntent().getStringExtra("hphm");
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");

		white_color = getResources().getColor(R.color.white);
		baseblue_color = getResources().getColor(R.color.base_blue);
		black_color = getResources().getColor(R.color.black);

		date = getIntent().getStringExtra("date");
		if (date == null || "".equals(date)) {
			date = Utils.getCurrentTime();
		}

	}

	@Override
	protected void setViewData() {
		// All six adapters get the same callbacks. They differ only in the list, the adapter, the
		// flag array and the tab number passed to deleteBjjluData.
		fdadapter = new BJJLListAdapter(context, fd_list, new BJJLListAdapter.DeleteBjjl() {

			@Override
			public void onShowOrHideDeleteBtn(int index) {
				switch (index) {
				case 0:
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position：" + position);
					Log.i("aaa", "listLeft大小：" + fd_list.size());
					batchDeleteItems_fd = fd_list.get(position).getWid();
					deleteItem_fd = fdadapter.getIsSelect();
					deleteItem_fd[position] = 1;
					deleteBjjluData(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		cgadapter = new BJJLListAdapter(context, cg_list, new BJJLListAdapter.DeleteBjjl() {

			@Override
			public void onShowOrHideDeleteBtn(int index) {
				switch (index) {
				case 0:
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position：" + position);
					Log.i("aaa", "listLeft大小：" + cg_list.size());
					batchDeleteItems_cg = cg_list.get(position).getWid();
					deleteItem_cg = cgadapter.getIsSelect();
					deleteItem_cg[position] = 1;
					deleteBjjluData(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tcadapter = new BJJLListAdapter(context, tc_list, new BJJLListAdapter.DeleteBjjl() {

			@Override
			public void onShowOrHideDeleteBtn(int index) {
				switch (index) {
				case 0:
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position：" + position);
					Log.i("aaa", "listLeft大小：" + tc_list.size());
					batchDeleteItems_tc = tc_list.get(position).getWid();
					deleteItem_tc = tcadapter.getIsSelect();
					deleteItem_tc[position] = 1;
					deleteBjjluData(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		gzadapter = new BJJLListAdapter(context, gz_list, new BJJLListAdapter.DeleteBjjl() {

			@Override
			public void onShowOrHideDeleteBtn(int index) {
				switch (index) {
				case 0:
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position：" + position);
					Log.i("aaa", "listLeft大小：" + gz_list.size());
					batchDeleteItems_gz = gz_list.get(position).getWid();
					deleteItem_gz = gzadapter.getIsSelect();
					deleteItem_gz[position] = 1;
					deleteBjjluData(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		bcadapter = new BJJLListAdapter(context, bc_list, new BJJLListAdapter.DeleteBjjl() {

			@Override
			public void onShowOrHideDeleteBtn(int index) {
				switch (index) {
				case 0:
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position：" + position);
					Log.i("aaa", "listLeft大小：" + bc_list.size());
					batchDeleteItems_bc = bc_list.get(position).getWid();
					deleteItem_bc = bcadapter.getIsSelect();
					deleteItem_bc[position] = 1;
					deleteBjjluData(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		csadapter = new BJJLListAdapter(context, cs_list, new BJJLListAdapter.DeleteBjjl() {

			@Override
			public void onShowOrHideDeleteBtn(int index) {
				switch (index) {
				case 0:
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position：" + position);
					Log.i("aaa", "listLeft大小：" + cs_list.size());
					batchDeleteItems_cs = cs_list.get(position).getWid();
					deleteItem_cs = csadapter.getIsSelect();
					deleteItem_cs[position] = 1;
					deleteBjjluData(6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Tab 1's adapter is shown until a tab click or a page-1 response attaches another one.
		mListView.setAdapter(fdadapter);

		// 删除点击
		header.setRightText("删除");
		// The right header text works as a toggle. "删除" enters edit mode on the current tab's
		// adapter, and any other text ("完成") leaves it.
		header.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("删除".equals(header.getRightText())) {
					// 点击后显示批量删除按钮
					header.setLeftText("全选");
					switch (daohang_index) {
					case 1:
						fdadapter.onClickEdit();
						break;
					case 2:
						cgadapter.onClickEdit();
						break;
					case 3:
						tcadapter.onClickEdit();
						break;
					case 4:
						gzadapter.onClickEdit();
						break;
					case 5:
						bcadapter.onClickEdit();
						break;
					case 6:
						csadapter.onClickEdit();
						break;
					default:
						break;
					}
					batchDelete_ll.setVisibility(View.VISIBLE);
					header.setRightText("完成");
					// In edit mode pull refresh, load-more and tab clicks are disabled. The list
					// and the tab therefore stay fixed while the flags are matched to row
					// positions.
					closeListLoad(true);
					closeDao(true);
				} else {
					// Leaving edit mode restores the list reload and the tabs in the reverse order
					// from entering.
					header.setLeftText("返回");
					switch (daohang_index) {
					case 1:
						fdadapter.onClickEditTwice();
						break;
					case 2:
						cgadapter.onClickEditTwice();
						break;
					case 3:
						tcadapter.onClickEditTwice();
						break;
					case 4:
						gzadapter.onClickEditTwice();
						break;
					case 5:
						bcadapter.onClickEditTwice();
						break;
					case 6:
						csadapter.onClickEditTwice();
						break;
					default:
						break;
					}
					batchDelete_ll.setVisibility(View.GONE);
					header.setRightText("删除");
					closeDao(false);
					closeListLoad(false);
				}
			}
		});

		// This toggles between "全选" and "取消", flagging every row of the current tab (1) or
		// clearing all flags (0). Any other left text, such as "返回", matches neither branch and
		// does nothing here.
		header.setLeftTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("全选".equals(header.getLeftText())) {
					// 点击后全选
					header.setLeftText("取消");
					switch (daohang_index) {
					case 1:
						fdadapter.setAllSelect(1);
						break;
					case 2:
						cgadapter.setAllSelect(1);
						break;
					case 3:
						tcadapter.setAllSelect(1);
						break;
					case 4:
						gzadapter.setAllSelect(1);
						break;
					case 5:
						bcadapter.setAllSelect(1);
						break;
					case 6:
						csadapter.setAllSelect(1);
						break;
					default:
						break;
					}
				} else if ("取消".equals(header.getLeftText())) {
					header.setLeftText("全选");
					switch (daohang_index) {
					case 1:
						fdadapter.setAllSelect(0);
						break;
					case 2:
						cgadapter.setAllSelect(0);
						break;
					case 3:
						tcadapter.setAllSelect(0);
						break;
					case 4:
						gzadapter.setAllSelect(0);
						break;
					case 5:
						bcadapter.setAllSelect(0);
						break;
					case 6:
						csadapter.setAllSelect(0);
						break;
					default:
						break;
					}
				}
			}
		});

	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
		header.setRightImgOnClickListener(this);

		editImg.setOnClickListener(this);
		delete.setOnClickListener(this);

		fd_tv.setOnClickListener(this);
		cg_tv.setOnClickListener(this);
		tc_tv.setOnClickListener(this);
		gz_tv.setOnClickListener(this);
		bc_tv.setOnClickListener(this);
		cs_tv.setOnClickListener(this);
	}

	/**
	 * Fetches one page of the given type code for the current tab. The rows reach the tab's list
	 * only later, through GeoCoderParser and addMap.
	 */
	private void requestWarningData(int page, String bj_type_xz) {
		try {

			showDialog(true);
			// The tab is captured when the request is sent. The success branch uses this value, so
			// a reply that arrives after a tab switch still clears, and fills, the tab that asked.
			final int tab = daohang_index;
			// The empty view is hidden while loading; the response shows it again if the tab still
			// has no rows.
			no_ll.setVisibility(View.GONE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", PreferencesUtil.getString(Logininfo.UID));
			map.put("page", page + "");
			map.put("pagesize", pagesize + "");
			// The plate passed in the intent, else the one in stored preferences.
			map.put("hphm", hphm == null ? PreferencesUtil.getString(Logininfo.HPHMS) : hphm);
			map.put("type", bj_type_xz);
			map.put("date", date);
			map.put("start_time", start_time == null ? "" : start_time);
			map.put("end_time", end_time == null ? "" : end_time);
			// Builds the GET URL from the action name and the parameter map through
			// EncryptionParams.
			String url = EncryptionParams.getEncryptionParameters("getAlarmByType", map);
			StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					// Both indicators are stopped, since the request may have come from either a
					// refresh or a load-more.
					mListView.stopRefresh();
					mListView.stopLoadMore();

					Gson gson = new Gson();
					BaseBean baseBean = gson.fromJson(response, BaseBean.class);
					// Code "-1" shows the server message. The empty view appears only when the
					// current tab has no rows, so rows that were already loaded stay visible.
					if ("-1".equals(baseBean.getCode())) {
						ToastUtil(baseBean.getMessage());
						switch (daohang_index) {
						case 1:
							if (fd_list.size() < 1) {
								no_ll.setVisibility(View.VISIBLE);
							}
							break;
						case 2:
							if (cg_list.size() < 1) {
								no_ll.setVisibility(View.VISIBLE);
							}
							break;
						case 3:
							if (tc_list.size() < 1) {
								no_ll.setVisibility(View.VISIBLE);
							}
							break;
						case 4:
							if (gz_list.size() < 1) {
								no_ll.setVisibility(View.VISIBLE);
							}
							break;
						case 5:
							if (bc_list.size() < 1) {
								no_ll.setVisibility(View.VISIBLE);
							}
							break;
						case 6:
							if (cs_list.size() < 1) {
								no_ll.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					} else {
						// The same body is parsed a second time as the list bean to get the rows.
						CCT_BJListBean bean = gson.fromJson(response, CCT_BJListBean.class);
						switch (tab) {
						case 1:
							// Clearing here, before any lookup starts, means that on a refresh the
							// geocoded rows replace the old ones rather than adding to them.
							if (isRefresh) {
								fd_list.clear();
							}
							// The adapter is attached again only when this tab is shown and its counter
							// is on page 1, which covers the first load and every refresh.
							if (page_fd == 1 && tab == daohang_index) {
								mListView.setAdapter(fdadapter);
							}
							break;
						case 2:
							if (isRefresh) {
								cg_list.clear();
							}
							if (page_cg == 1 && tab == daohang_index) {
								mListView.setAdapter(cgadapter);
							}
							break;
						case 3:
							if (isRefresh) {
								tc_list.clear();
							}
							if (page_tc == 1 && tab == daohang_index) {
								mListView.setAdapter(tcadapter);
							}
							break;
						case 4:
							if (isRefresh) {
								gz_list.clear();
							}
							if (page_gz == 1 && tab == daohang_index) {
								mListView.setAdapter(gzadapter);
							}
							break;
						case 5:
							if (isRefresh) {
								bc_list.clear();
							}
							if (page_bc == 1 && tab == daohang_index) {
								mListView.setAdapter(bcadapter);
							}
							break;
						case 6:
							if (isRefresh) {
								cs_list.clear();
							}
							if (page_cs == 1 && tab == daohang_index) {
								mListView.setAdapter(csadapter);
							}
							break;
						default:
							break;
						}
						// An empty page for the tab on screen shows the empty view only if the
						// tab's list is also empty. Example: a load-more that returns 0 rows after
						// 30 loaded rows leaves the 30 rows and no empty view.
						List<CCT_BJItemBean> listdata = bean.getData();
						if (listdata != null) {
							if (listdata.size() < 1 && tab == daohang_index) {
								switch (daohang_index) {// 列表为空时显示无记录图片
									case 1:
										if (fd_list.size() < 1) {
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 2:
										if (cg_list.size() < 1) {
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 3:
										if (tc_list.size() < 1) {
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 4:
										if (gz_list.size() < 1) {
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 5:
										if (bc_list.size() < 1) {
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 6:
										if (cs_list.size() < 1) {
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									default:
										break;
								}
							}
						}

						// 解析数据用的是 百度的在线地址解析，传入经纬度  获取中文地址
						GeoCoder mSearch = GeoCoder.newInstance();
						// The parser keeps the tab index from when the request was sent. Its rows
						// therefore go to that tab's list even if the user switches tabs during
						// the request or the lookups.
						GeoCoderParser parser = new GeoCoderParser(listdata, tab, mSearch);
						mSearch.setOnGetGeoCodeResultListener(parser);

						// Lookups start at row 0 and chain through the page. When the page is null
						// or empty, no callback will come, so the geocoder is destroyed here.
						if (listdata != null && listdata.size() > 0) {
							parser.startGetAdd(0);
						} else {
							mSearch.destroy();
						}
					}
					// The dialog closes once the lookups have started, before any address returns.
					// Rows then appear one by one as their lookups finish.
					hideDialog();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the indicators and the dialog are cleared. Only a timeout shows a
					// message, and the lists are left unchanged.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					hideDialog();
					if (error instanceof TimeoutError) {
						ToastUtil("网络连接超时");
					}
				}
			});
			// With caching off, Volley sends every call to the network, so a refresh always gets
			// current server data.
			request.setShouldCache(false);
			// Tagged with TAG, so the queue can match this activity's requests by tag.
			request.setTag(TAG);
			MyApp.getInstance().addRequestQueue(request);

		} catch (Exception e) {
			// Exceptions thrown while building or queueing the request are printed and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * Sends the pending id string of tab `type` (1 to 6) to "deleteObdWarning". On code "1" it
	 * removes that tab's flagged rows locally, clears the pending string and resets the adapter's
	 * selection. An unlisted type sends an empty id.
	 */
	private void deleteBjjluData(final int type) {
		String batchDeleteItems = "";
		switch (type) {
		case 1:
			batchDeleteItems = batchDeleteItems_fd;
			break;
		case 2:
			batchDeleteItems = batchDeleteItems_cg;
			break;
		case 3:
			batchDeleteItems = batchDeleteItems_tc;
			break;
		case 4:
			batchDeleteItems = batchDeleteItems_gz;
			break;
		case 5:
			batchDeleteItems = batchDeleteItems_bc;
			break;
		case 6:
			batchDeleteItems = batchDeleteItems_cs;
			break;
		default:
			break;
		}
		showDialog(false);
		final String items = batchDeleteItems;
		HashMap<String, String> params = new HashMap<String, String>();
		// The ids go as one comma-separated value, for example "a,c" for two rows.
		params.put("id", items);
		String request_url = EncryptionParams.getEncryptionParameters("deleteObdWarning", params);
		StringRequest request;
		request = new StringRequest(Method.GET, request_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideDialog();
				Gson gson = new Gson();
				BaseBean baseBean = gson.fromJson(response, BaseBean.class);
				// Only code "1" counts as success; any other code leaves the list and the flags
				// untouched.
				if ("1".equals(baseBean.getCode())) {
					int[] adapterDelete = new int[] {};
					List<CCT_BJItemBean> listLeft = new ArrayList<CCT_BJItemBean>();
					switch (type) {
					case 1:
						adapterDelete = deleteItem_fd;
						listLeft = fd_list;
						break;
					case 2:
						adapterDelete = deleteItem_cg;
						listLeft = cg_list;
						break;
					case 3:
						adapterDelete = deleteItem_tc;
						listLeft = tc_list;
						break;
					case 4:
						adapterDelete = deleteItem_gz;
						listLeft = gz_list;
						break;
					case 5:
						adapterDelete = deleteItem_bc;
						listLeft = bc_list;
						break;
					case 6:
						adapterDelete = deleteItem_cs;
						listLeft = cs_list;
						break;
					default:
						break;
					}
					// j follows the shrinking list while i walks the flags. Example: flags [1,0,1]
					// over [A,B,C]: i=0 removes A; i=1 checks B at j=0 and keeps it; i=2 removes C
					// at j=1, which leaves [B].
					int len = adapterDelete.length;
					for (int i = 0, j = 0; i < len && j < listLeft.size(); i++, j++) {
						if (adapterDelete[i] == 1) {
							listLeft.remove(j);
							j--;
						}
					}
					switch (type) {
					case 1:
						// The pending id string is cleared after a successful delete and before each new batch.
						batchDeleteItems_fd = "";
						fdadapter.setIsSelect();
						fdadapter.setList(listLeft);
						fdadapter.notifyDataSetChanged();
						break;
					case 2:
						batchDeleteItems_cg = "";
						cgadapter.setIsSelect();
						cgadapter.setList(listLeft);
						cgadapter.notifyDataSetChanged();
						break;
					case 3:
						batchDeleteItems_tc = "";
						tcadapter.setIsSelect();
						tcadapter.setList(listLeft);
						tcadapter.notifyDataSetChanged();
						break;
					case 4:
						batchDeleteItems_gz = "";
						gzadapter.setIsSelect();
						gzadapter.setList(listLeft);
						gzadapter.notifyDataSetChanged();
						break;
					case 5:
						batchDeleteItems_bc = "";
						bcadapter.setIsSelect();
						bcadapter.setList(listLeft);
						bcadapter.notifyDataSetChanged();
						break;
					case 6:
						batchDeleteItems_cs = "";
						csadapter.setIsSelect();
						csadapter.setList(listLeft);
						csadapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
					mListView.invalidate();
					// The list scrolls back to the top only when more than one row remains.
					if (listLeft.size() > 1) {
						mListView.setSelection(0);
					}
					ToastUtil("删除成功");
				} else {
					ToastUtil("删除失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a timeout gets a message; the dialog is closed for every error.
				if (error instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				}
				hideDialog();
			}
		});

		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Handles the back controls, the six tab titles and the batch-delete button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls close the screen.
		case R.id.leftImg:
		case R.id.leftText:
			finish();
			break;
		case R.id.fd_tv:
			// Clicking the current tab changes nothing. A new tab gets its highlight, its adapter
			// and its type code, and keeps its cached rows.
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 1) {
				daohang_index = 1;
				setDaoHang(1);
				mListView.setAdapter(fdadapter);
				bj_type_str = "11";
				// The server is asked only when the tab has no rows yet, so switching back and
				// forth does not reload data that is already there.
				if (fd_list != null && fd_list.size() < 1) {
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.cg_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 2) {
				daohang_index = 2;
				setDaoHang(2);
				mListView.setAdapter(cgadapter);
				bj_type_str = "09";
				if (cg_list != null && cg_list.size() < 1) {
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.tc_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 3) {
				daohang_index = 3;
				setDaoHang(3);
				bj_type_str = "14";
				mListView.setAdapter(tcadapter);
				if (tc_list != null && tc_list.size() < 1) {
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.gz_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 4) {
				daohang_index = 4;
				setDaoHang(4);
				bj_type_str = "gz";
				mListView.setAdapter(gzadapter);
				if (gz_list != null && gz_list.size() < 1) {
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.bc_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 5) {
				daohang_index = 5;
				setDaoHang(5);
				bj_type_str = "05";
				mListView.setAdapter(bcadapter);
				if (bc_list != null && bc_list.size() < 1) {
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.cs_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 6) {
				daohang_index = 6;
				setDaoHang(6);
				bj_type_str = "07";
				mListView.setAdapter(csadapter);
				if (cs_list != null && cs_list.size() < 1) {
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		// The flags of the current tab are read before the dialog opens. The confirm handler then
		// turns them into ids against that tab's list.
		case R.id.delete:
			switch (daohang_index) {
			case 1:
				deleteItem_fd = fdadapter.getIsSelect();
				break;
			case 2:
				deleteItem_cg = cgadapter.getIsSelect();
				break;
			case 3:
				deleteItem_tc = tcadapter.getIsSelect();
				break;
			case 4:
				deleteItem_gz = gzadapter.getIsSelect();
				break;
			case 5:
				deleteItem_bc = bcadapter.getIsSelect();
				break;
			case 6:
				deleteItem_cs = csadapter.getIsSelect();
				break;
			default:
				break;
			}
			new AlertDialog.Builder(BJJLForDetailActivity.this).setCancelable(true).setTitle("提示").setMessage("是否确定删除")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							switch (daohang_index) {
							case 1:
								// 发送删除请求
								batchDeleteItems_fd = "";
								int len = deleteItem_fd.length;
								for (int i = 0; i < len; i++) {
									if (deleteItem_fd[i] == 1) {
										// Example: flags [1,0,1] over rows with ids a, b and c
										// build "a,c,", and the trailing comma is then cut to give
										// "a,c".
										batchDeleteItems_fd += fd_list.get(i).getWid() + ",";
									}
								}
								if (batchDeleteItems_fd.length() > 0) {
									// 删除最后面的逗号
									batchDeleteItems_fd = batchDeleteItems_fd.substring(0, batchDeleteItems_fd.length() - 1);
									deleteBjjluData(1);
								} else {
									ToastUtil("请选择删除项！");
								}
								break;
							case 2:
								// 发送删除请求
								batchDeleteItems_cg = "";
								int len_cg = deleteItem_cg.length;
								for (int i = 0; i < len_cg; i++) {
									if (deleteItem_cg[i] == 1) {
										batchDeleteItems_cg += cg_list.get(i).getWid() + ",";
									}
								}
								if (batchDeleteItems_cg.length() > 0) {
									// 删除最后面的逗号
									batchDeleteItems_cg = batchDeleteItems_cg.substring(0, batchDeleteItems_cg.length() - 1);
									deleteBjjluData(2);
								} else {
									ToastUtil("请选择删除项！");
								}
								break;
							case 3:
								// 发送删除请求
								batchDeleteItems_tc = "";
								int len_tc = deleteItem_tc.length;
								for (int i = 0; i < len_tc; i++) {
									if (deleteItem_tc[i] == 1) {
										batchDeleteItems_tc += tc_list.get(i).getWid() + ",";
									}
								}
								if (batchDeleteItems_tc.length() > 0) {
									// 删除最后面的逗号
									batchDeleteItems_tc = batchDeleteItems_tc.substring(0, batchDeleteItems_tc.length() - 1);
									deleteBjjluData(3);
								} else {
									ToastUtil("请选择删除项！");
								}
								break;
							case 4:
								// 发送删除请求
								batchDeleteItems_gz = "";
								int len_gz = deleteItem_gz.length;
								for (int i = 0; i < len_gz; i++) {
									if (deleteItem_gz[i] == 1) {
										batchDeleteItems_gz += gz_list.get(i).getWid() + ",";
									}
								}
								if (batchDeleteItems_gz.length() > 0) {
									// 删除最后面的逗号
									batchDeleteItems_gz = batchDeleteItems_gz.substring(0, batchDeleteItems_gz.length() - 1);
									deleteBjjluData(4);
								} else {
									ToastUtil("请选择删除项！");
								}
								break;
							case 5:
								// 发送删除请求
								batchDeleteItems_bc = "";
								int len_bc = deleteItem_bc.length;
								for (int i = 0; i < len_bc; i++) {
									if (deleteItem_bc[i] == 1) {
										batchDeleteItems_bc += bc_list.get(i).getWid() + ",";
									}
								}
								if (batchDeleteItems_bc.length() > 0) {
									// 删除最后面的逗号
									batchDeleteItems_bc = batchDeleteItems_bc.substring(0, batchDeleteItems_bc.length() - 1);
									deleteBjjluData(5);
								} else {
									ToastUtil("请选择删除项！");
								}
								break;
							case 6:
								// 发送删除请求
								batchDeleteItems_cs = "";
								int len_cs = deleteItem_cs.length;
								for (int i = 0; i < len_cs; i++) {
									if (deleteItem_cs[i] == 1) {
										batchDeleteItems_cs += cs_list.get(i).getWid() + ",";
									}
								}
								if (batchDeleteItems_cs.length() > 0) {
									// 删除最后面的逗号
									batchDeleteItems_cs = batchDeleteItems_cs.substring(0, batchDeleteItems_cs.length() - 1);
									deleteBjjluData(6);
								} else {
									ToastUtil("请选择删除项！");
								}
								break;

							default:
								break;
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets every title to black and every underline to white, then colors the chosen tab blue.
	 * An index outside 1 to 6 leaves all six unhighlighted.
	 */
	public void setDaoHang(int daohang_index) {
		fd_tv.setTextColor(black_color);
		cg_tv.setTextColor(black_color);
		tc_tv.setTextColor(black_color);
		gz_tv.setTextColor(black_color);
		bc_tv.setTextColor(black_color);
		cs_tv.setTextColor(black_color);

		fd_line.setBackgroundColor(white_color);
		cg_line.setBackgroundColor(white_color);
		tc_line.setBackgroundColor(white_color);
		gz_line.setBackgroundColor(white_color);
		bc_line.setBackgroundColor(white_color);
		cs_line.setBackgroundColor(white_color);

		switch (daohang_index) {
		case 1:
			fd_tv.setTextColor(baseblue_color);
			fd_line.setBackgroundColor(baseblue_color);
			break;
		case 2:
			cg_tv.setTextColor(baseblue_color);
			cg_line.setBackgroundColor(baseblue_color);
			break;
		case 3:
			tc_tv.setTextColor(baseblue_color);
			tc_line.setBackgroundColor(baseblue_color);
			break;
		case 4:
			gz_tv.setTextColor(baseblue_color);
			gz_line.setBackgroundColor(baseblue_color);
			break;
		case 5:
			bc_tv.setTextColor(baseblue_color);
			bc_line.setBackgroundColor(baseblue_color);
			break;
		case 6:
			cs_tv.setTextColor(baseblue_color);
			cs_line.setBackgroundColor(baseblue_color);
			break;

		default:
			break;
		}
	}

	/**
	 * true disables all six tab titles and false enables them again.
	 */
	public void closeDao(boolean isClick) {
		fd_tv.setEnabled(!isClick);
		cg_tv.setEnabled(!isClick);
		tc_tv.setEnabled(!isClick);
		gz_tv.setEnabled(!isClick);
		bc_tv.setEnabled(!isClick);
		cs_tv.setEnabled(!isClick);
	}
	
	/**
	 * true turns off both pull refresh and load-more on the list, and false turns them back on. A
	 * null list is skipped.
	 */
	public void closeListLoad(boolean isClick) {
		if(mListView != null){
			mListView.setPullRefreshEnable(!isClick);
			mListView.setPullLoadEnable(!isClick);
		}
	}
	 
	// 解析数据用的是 百度的在线地址解析，传入经纬度  获取address
	public class GeoCoderParser implements OnGetGeoCoderResultListener {

		/**
		 * A parser owns one GeoCoder, one page of rows and the tab it was created for. It looks up
		 * one row at a time and destroys the geocoder after the last row.
		 */
		private GeoCoder mSearch;
		List<CCT_BJItemBean> list;
		/**
		 * Position of the row whose lookup is in progress. The callback reads this field, so
		 * startGetAdd must be called with the same value, which is 0 on a new parser.
		 */
		private int index = 0;
		private int type = 1;

		public GeoCoderParser(List<CCT_BJItemBean> list, int type, GeoCoder mSearch) {
			this.list = list;
			this.type = type;
			this.mSearch = mSearch;
		}

		/**
		 * Starts the lookup for row `index`. A row with an empty latitude or longitude skips the
		 * network and goes straight to the failure path through a null result.
		 */
		public void startGetAdd(int index) {
			// 没有报警位置的条目不解析地址，按解析失败处理（显示“报警位置未知”）
			if (list.get(index).getLat().isEmpty() || list.get(index).getLng().isEmpty()) {
				onGetReverseGeoCodeResult(null);
				return;
			}
			// The coordinates are parsed as floats and passed through Utils.gpsToBaidu before the
			// reverse lookup.
			LatLng start = Utils.gpsToBaidu(new LatLng(Float.valueOf(list.get(index).getLat()).floatValue(), Float.valueOf(list.get(index).getLng()).floatValue()));
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(start));
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR)
				return;
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			// A failed lookup blanks this row's address; the row is still added and the next lookup
			// starts, so the rest of the page appears.
			if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {// 获取车辆所在地址失败
				list.get(index).setAddr("");
			} else {
				Log.i("lmj", "反编码:" + arg0.getAddress());
				list.get(index).setAddr(arg0.getAddress().isEmpty() ? "" : arg0.getAddress());
			}

			// Each row reaches the tab's list only here, after its address is set, so rows keep
			// the server's order.
			if (index < list.size()) {
				addMap(list.get(index), type);
			}
			// Example: with 3 rows, rows 0 and 1 each start the next lookup. At row 2 the test 2 <
			// 2 fails and the geocoder is destroyed.
			if (index < list.size() - 1) {
				index++;
				startGetAdd(index);
			} else {
				mSearch.destroy();
			}
		}
	}

	/**
	 * Appends one row to the list of tab `type`, hands the list to the adapter again and redraws.
	 * Exceptions are printed and swallowed, and a type outside 1 to 6 does nothing.
	 */
	public void addMap(CCT_BJItemBean model, int type) {
		switch (type) {
		case 1:
			try {
				fd_list.add(model);
				fdadapter.setList(fd_list);
				fdadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				cg_list.add(model);
				cgadapter.setList(cg_list);
				cgadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				tc_list.add(model);
				tcadapter.setList(tc_list);
				tcadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				gz_list.add(model);
				gzadapter.setList(gz_list);
				gzadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				bc_list.add(model);
				bcadapter.setList(bc_list);
				bcadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				cs_list.add(model);
				csadapter.setList(cs_list);
				csadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}

/*
 * Lets the user pick up to three car brands to follow. onCreate binds the views and listeners,
 * then getAllCarType loads the brand list. The brands are split into pager pages of twelve, with
 * one indicator dot per page, and brands named in the intent extra are pre-marked. Typing in the
 * search box swaps the pager for a grid of matching names, and clearing the text brings the pager
 * back. Taps on either view go through addSelect/removeSelect to guanzhu, which changes each
 * bean's isClick flag, CarType_select and the three thumbnail slots only after the server replies
 * with code "1".
 */
package com.jaldalia.cw.activity.cct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarTypeBean;
import com.jaldalia.cw.bean.CarTypeBeanList;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车辆关注
 */
public class SelectCarTypeActivity extends FragmentActivity
		implements View.OnClickListener {
	/**
	 * Extra key for a String[] of focus_name values that are already followed; matching beans are
	 * preselected once the list loads.
	 */
	public final static String IntentKey_SelectedCars = "IntentKey_SelectedCars";
	private String[] selectedCarsFromIntent;
	private LinearLayout layout_1, layout_2;
	private TextView right_tv,left_tv;
	private ImageView selectImg_1, selectImg_2, selectImg_3;
	private EditText edittext;
	private GridView listview_select;
	/**
	 * Replaced as a whole by the response's data list, so it stays empty until the load succeeds.
	 */
	private ArrayList<CarTypeBean> allCarType = new ArrayList<CarTypeBean>();
	/**
	 * Search results; cleared and refilled by each non-empty search, and held by reference by the
	 * current HomeAdapter.
	 */
	private ArrayList<CarTypeBean> allCarType_temp = new ArrayList<CarTypeBean>();
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	ArrayList<Fragment> fragments_temp = new ArrayList<Fragment>();
	private ViewPager viewpager;
	private MyFragmentPagerAdapter adapter;
	private HomeAdapter homeAdapter;
	/**
	 * Brands currently followed, kept at three or fewer by the size checks before each follow
	 * request; list order decides which thumbnail slot shows each logo.
	 */
	private ArrayList<CarTypeBean> CarType_select = new ArrayList<CarTypeBean>();
	/**
	 * Guard for searchCar: true until the brand list has loaded, and while a search is building
	 * its result list.
	 */
	private boolean isSearching;
	/**
	 * Indicator dots in page order, one per pager page.
	 */
	private ArrayList<ImageView> points = new ArrayList<ImageView>();
	private LinearLayout points_ll, loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cartype_select);
		// Starts true so that text typed before the list arrives filters nothing; only the success
		// path of getAllCarType sets it to false.
		isSearching = true;
		selectedCarsFromIntent=getIntent().getStringArrayExtra(IntentKey_SelectedCars);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		right_tv = (TextView) findViewById(R.id.right_tv);
		left_tv=(TextView)findViewById(R.id.left_tv);
		points_ll = (LinearLayout) findViewById(R.id.points_ll);
		listview_select = (GridView) findViewById(R.id.listview_select);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Pages are 0-based but setPoint takes a 1-based index, so page 0 lights dot 1.
				setPoint(position + 1);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		loading = (LinearLayout) findViewById(R.id.loading);
		selectImg_1 = (ImageView) findViewById(R.id.selectImg_1);
		selectImg_2 = (ImageView) findViewById(R.id.selectImg_2);
		selectImg_3 = (ImageView) findViewById(R.id.selectImg_3);
		edittext = (EditText) findViewById(R.id.edittext);
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-runs the search with the trimmed text, so leading or trailing
				// spaces alone count as empty.
				searchCar(s.toString().trim());
			}
		});
		setOnListener();
		// The load starts last, after every view and listener it touches on response is in place.
		getAllCarType();
	}

	public void setOnListener() {
		right_tv.setOnClickListener(this);
		left_tv.setOnClickListener(this);
		listview_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps toggle the brand: a followed brand is unfollowed, and an unfollowed one is
				// followed only while fewer than three are chosen. The visible change waits for
				// the server reply.
				if (homeAdapter.getItem(position).getIsClick()) {
					removeSelect(homeAdapter.getItem(position));
				} else {
					if (getSelectCarSize() < 3) {
						addSelect(homeAdapter.getItem(position));
					} else {
						ToastUtil("最多选择三个");
					}
				}
			}
		});
	}

	/**
	 * 设置点击事件
	 */
	public void myclick(View view) {
		switch (view.getId()) {
			case R.id.close :
				finish();
				break;
			case R.id.confirm :
				// When the stored ISOBD value is "1", confirm just closes the screen; any other
				// value hides layout_1 and shows layout_2 instead.
				if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))) {
					finish();
				} else {
					layout_1.setVisibility(View.GONE);
					layout_2.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	/**
	 * 关注/取消关注
	 */
	public void guanzhu( final String type,final CarTypeBean picker) {
		// showDialog(false) always dismisses any earlier dialog and shows a new one, which the
		// reply or error callback then hides.
		showDialog(false);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", PreferencesUtil.getString(Logininfo.UID));
		param.put("focus_name", picker.focus_name);
		param.put("action", type);// 作用：1、选择设置 2、取消设置
		final String signRequestUrl = EncryptionParams.getEncryptionParameters(
				"setFocusedCarByUid", param);
		StringRequest mSignRequest = new StringRequest(Request.Method.GET,
				signRequestUrl, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							hideDialog();
							BaseBean mBaseBean = new Gson().fromJson(response,
									BaseBean.class);
							// Only code "1" changes local state; any other code leaves the
							// selection as it was, but its message is still toasted.
							if ("1".equals(mBaseBean.getCode())) {
								adapter.notifyDataSetChanged();
								if (homeAdapter != null) {
									homeAdapter.notifyDataSetChanged();
								}
								// type "1" means follow and adds the brand; any other type removes
								// it, so the thumbnail row is redrawn from the updated list.
								if ("1".equals(type)) {
									picker.setIsClick(true);
									CarType_select.add(picker);
									reflushSelectedCarType();
								} else {
									CarType_select.remove(picker);
									reflushSelectedCarType();
									picker.setIsClick(false);
								}
							}
							ToastUtil(mBaseBean.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							hideDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("lmj", "VolleyError");
						hideDialog();
					}
				});
		mSignRequest.setShouldCache(false);
		// Both requests in this screen carry the same tag.
		mSignRequest.setTag("SelectCarTypeActivity");
		MyApp.getInstance().addRequestQueue(mSignRequest);
	}

	/**
	 * i is 1-based. Every dot is reset to gray, then dot i-1 turns blue if it exists. For example,
	 * selecting page 2 calls setPoint(3), which colours points[2]; an i of 0 or above the dot
	 * count leaves all dots gray.
	 */
	private void setPoint(int i) {
		for (ImageView imageView : points) {
			imageView.setBackgroundResource(R.drawable.circle_gray_shape);
		}
		if (points.size()>=i&&i>0) {
			points.get(i-1).setBackgroundResource(R.drawable.circle_blue_shape);
		}
	}

	/**  
	 * 创建指示点
	 */  
	public void inflaterPoints(int size) {
		if (size>0) {
			// Each dot is 8dp square with a 5dp left margin; all dots share one LayoutParams
			// instance.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 8),DensityUtil.dip2px(this, 8));
			params.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
			for (int i = 0; i < size; i++) {
				ImageView imageView=new ImageView(this);
				imageView.setBackgroundResource(R.drawable.circle_gray_shape);
				imageView.setLayoutParams(params);
				points.add(imageView);
				points_ll.addView(imageView);
			}
			// The first dot starts blue to match the pager's initial page 0.
			points.get(0).setBackgroundResource(R.drawable.circle_blue_shape);
		}
	}
	/**
	 * 查找要选择的车
	 */
	public void searchCar(String trim) {
		// Runs only after the list has loaded and when the text is non-empty. For example, "A"
		// copies every brand whose focus_name contains "A" (String.contains, case-sensitive) into
		// allCarType_temp, then shows them in a new grid adapter in place of the pager.
		if (!isSearching&&!"".equals(trim)) {
			isSearching = true;
			allCarType_temp.clear();
			for (int i = 0; i < allCarType.size(); i++) {
				CarTypeBean carTypeBean = allCarType.get(i);
				if (carTypeBean.focus_name.contains(trim)) {
					allCarType_temp.add(carTypeBean);
				}
			}
			listview_select.setVisibility(View.VISIBLE);
			viewpager.setVisibility(View.GONE);
			homeAdapter = new HomeAdapter(allCarType_temp);
			listview_select.setAdapter(homeAdapter);
			isSearching = false;
		}
		// Empty text hides the grid and shows the pager again. The adapter returns POSITION_NONE,
		// so notifying it redraws the pages with any selection changes made while searching.
		if ("".equals(trim)) {
			listview_select.setVisibility(View.GONE);
			viewpager.postInvalidate();
			// the pager adapter only exists once the car list has loaded
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			viewpager.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 刷新选择的车辆
	 */
	public void reflushSelectedCarType() {
		// All three slots are hidden first so that a removal shrinks the visible row; slot i then
		// shows the logo of the i-th selected brand, and entries past the third are ignored.
		selectImg_1.setVisibility(View.GONE);
		selectImg_2.setVisibility(View.GONE);
		selectImg_3.setVisibility(View.GONE);
		for (int i = 0; i < CarType_select.size(); i++) {
			String url = CarType_select.get(i).logo;
			switch (i) {
				case 0 :
					selectImg_1.setVisibility(View.VISIBLE);
					Picasso.with(MyApp.instance).load(url).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(selectImg_1);
					break;
				case 1 :
					selectImg_2.setVisibility(View.VISIBLE);
					Picasso.with(MyApp.instance).load(url).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(selectImg_2);
					break;
				case 2 :
					selectImg_3.setVisibility(View.VISIBLE);
					Picasso.with(MyApp.instance).load(url).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(selectImg_3);
					break;
				default :
					break;
			}
		}
	}

	/**
	 * 增加选中的车型
	 */
	public void addSelect(CarTypeBean picker) {
		// Extra guard against a fourth follow; the list itself grows only once the server
		// confirms.
		if (CarType_select.size() < 3) {
			guanzhu("1", picker);
		}
	}

	/**
	 * 移除选中的车型
	 */
	public void removeSelect(CarTypeBean picker) {
		// Unfollow is sent only when at least one brand is selected.
		if (CarType_select.size() > 0) {
			guanzhu("2", picker);
		}
	}

	/**
	 * 获取选中的车型数量
	 */
	public int getSelectCarSize() {
		return CarType_select.size();
	}

	/**
	 * 查询所有车辆
	 */
	public void getAllCarType() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String signRequestUrl = EncryptionParams.getEncryptionParameters(
				"getCarBrandList", param);
		StringRequest mSignRequest = new StringRequest(Request.Method.GET,
				signRequestUrl, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							Log.i("lmj", response);
							Gson gson = new Gson();
							CarTypeBeanList BeanList = gson.fromJson(response, CarTypeBeanList.class);
							allCarType = BeanList.data;
							// An empty list leaves the loading view shown and isSearching true, so
							// search stays off.
							if (allCarType.size() > 0) {
								loading.setVisibility(View.GONE);
								// This fragment is replaced at i=0 and is never added to the
								// pager.
								SelectCarTypeItemFragment fragment = new SelectCarTypeItemFragment();
								// A new page starts at every multiple of 12. For example, 30
								// brands start pages at i=0, 12 and 24, giving pages of 12, 12 and
								// 6 and three dots.
								for (int i = 0; i < allCarType.size(); i++) {
									// Preselection needs an exact focus_name match, and break
									// stops at the first matching name.
									if (selectedCarsFromIntent != null && selectedCarsFromIntent.length > 0) {
										for (String temp : selectedCarsFromIntent) {
											if(allCarType.get(i).focus_name.equals(temp)){
												allCarType.get(i).setIsClick(true);
												CarType_select.add(allCarType.get(i));
												break;
											}
										}
									}
									if (i%12==0) {
										fragment = new SelectCarTypeItemFragment();
										fragments.add(fragment);
									}
									fragment.addData(allCarType.get(i));
								}
								adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
								viewpager.setAdapter(adapter);
								isSearching = false;
								inflaterPoints(fragments.size());
								reflushSelectedCarType();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("lmj", "VolleyError");
					}
				});
		mSignRequest.setShouldCache(false);
		mSignRequest.setTag("SelectCarTypeActivity");
		MyApp.getInstance().addRequestQueue(mSignRequest);
	}

	/**
	 * Grid adapter for search results. It reads the list passed in by reference, so it sees later
	 * changes to isClick flags.
	 */
	class HomeAdapter extends BaseAdapter {

		private HomeAdapter(ArrayList<CarTypeBean> allCars) {
			this.carlist = allCars;
		}

		private ArrayList<CarTypeBean> carlist;

		@Override
		public int getCount() {
			return carlist.size();
		}

		@Override
		public CarTypeBean getItem(int position) {
			return carlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click handler uses the position and getItem instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused.
			convertView = LayoutInflater.from(SelectCarTypeActivity.this).inflate(R.layout.cartype_item, parent, false);
			TextView car_name = (TextView) convertView.findViewById(R.id.car_name);
			ImageView car_img = (ImageView) convertView.findViewById(R.id.car_img);
			ImageView select_img = (ImageView) convertView.findViewById(R.id.select_img);
			CarTypeBean mCarType = carlist.get(position);
			car_name.setText(mCarType.focus_name);
			Picasso.with(MyApp.instance).load(mCarType.logo).placeholder(R.drawable.default_carlogo).error(R.drawable.default_carlogo).into(car_img);
			if (mCarType.getIsClick()) {
				select_img.setVisibility(View.VISIBLE);
			} else {
				select_img.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Pager adapter over the twelve-brand pages built in getAllCarType.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		/**
		 * Swaps the page list and redraws at once.
		 */
		public void setData(ArrayList<Fragment> fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pages are
			// rebuilt and show the current selection.
			return POSITION_NONE;
		}
	}

	private ProgressDialog baseProgressDialog;

	/**
	 * With no dialog yet, a new one is created and shown. Otherwise canCancel false replaces the
	 * old dialog with a fresh one, while true reuses it and shows it again if it is hidden.
	 */
	public void showDialog(boolean canCancel) {
		try {
			if (baseProgressDialog == null) {
				baseProgressDialog = new ProgressDialog(this);
				baseProgressDialog.setMessage("正在进行中...");
				if (!baseProgressDialog.isShowing()) {
					baseProgressDialog.show();
				}
			} else {
				if (!canCancel) {
					hideDialog();
					baseProgressDialog = new ProgressDialog(this);
					baseProgressDialog.setMessage("正在进行中...");
				}
				if (!baseProgressDialog.isShowing()) {
					baseProgressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideDialog() {
		try {
			if (baseProgressDialog != null) {
				baseProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a short toast; any exception is only printed.
	 */
	public void ToastUtil(String content) {
		try {
			Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// right_tv opens MyOBD_Manger and left_tv opens WebActivity2 with a fixed "url" extra;
		// both close this screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.right_tv:
			intent.setClass(SelectCarTypeActivity.this, MyOBD_Manger.class);
			startActivity(intent);
			finish();
			break;
		case R.id.left_tv:
			intent.setClass(this, WebActivity2.class);
			intent.putExtra("url", "http://mall.example/index/details2?id=166");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}

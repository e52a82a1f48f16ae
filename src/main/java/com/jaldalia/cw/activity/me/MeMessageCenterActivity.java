package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MessageCenterInfoBean;
import com.jaldalia.cw.bean.MessageCenterInfoBeanList;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心
 */
public class MeMessageCenterActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_none;
	private HeaderView header;
	private ListView mListView;
	private Button delete_btn;
	private List<MessageCenterInfoBean> infolist ;// 数据源
	private Handler handler = new Handler();
	private getAllItem adapter;
	public DisplayMetrics metrics = new DisplayMetrics(); //得到手机屏幕的大小
	private AlertDialog ad_qingkong;//清空弹框

	private boolean[] selectedItem ;//各条消息的选中状态
	private ListPopupWindow myPopupMenu;

	private  ArrayList<String> item_names;//弹窗数据
	private  ArrayList<Integer> item_images;

	private int screenWidth;
	private int screenHeight;

	private String TAG = "MeMessageCenterActivity";

	private ImageLoader.ImageListener listener;
	private ImageLoader imageLoader;
	static ImageCache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_messagecenter);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initViews();
		initData();
		setViewData();
		setListenner();
		getCollectionItem();
		adapter = new getAllItem();
		cache = imageCache;
		MyApp.getInstance().getCWTongjiNum("308382", "show",  "消息中心",  "消息中心", "1", "0");

		initPopup();
		initDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("lmj", "新消息。。。。。");
		// A new intent for the running activity reloads the message list from the server.
		getCollectionItem();
	}

	//初始化PopupWindow
	public void initPopup() {
        Resources res = getResources();
        myPopupMenu = new ListPopupWindow(this);

        myPopupMenu.setBackgroundDrawable(res.getDrawable(R.drawable.menu_bg));
        myPopupMenu.setWidth(DensityUtil.dip2px(this, 150));
        myPopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        item_images = new ArrayList<Integer>();
        item_images.add(R.drawable.delete_message);
        item_images.add(R.drawable.ignore_all);
        item_names = new ArrayList<String>();
        item_names.add("删除消息");
        item_names.add("忽略所有");
        BodyAdapter adapter = new BodyAdapter(MeMessageCenterActivity.this, item_names, item_images);
        myPopupMenu.setAdapter(adapter);
	    //弹窗菜单项点击处理
        myPopupMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	switch (position) {
				case 0:
					// Enters delete mode. Checkboxes appear on redraw, the header turns into
					// "完成"/"全选", and the delete button is shown.
					MeMessageCenterActivity.this.adapter.setDeleteBtn(true);
					MeMessageCenterActivity.this.adapter.notifyDataSetChanged();
					header.setRightTextStyle("完成");
					header.setLeftText("全选");
					delete_btn.setVisibility(View.VISIBLE);
					break;
				case 1:

					showQingKongDialog();
					break;
				default:
					break;
				}
                myPopupMenu.dismiss();
                // Restores full window opacity that was dimmed when the popup opened. onDismiss
                // below does the same when the popup closes without a choice.
                backgroundAlpha(1f);
            }
        });

        //设置PopupWindow消失监听器
        myPopupMenu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 这里是关闭事件处理
		        backgroundAlpha(1f);
			}
		});
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		mListView = (ListView) findViewById(R.id.xListView);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		ll_none = (LinearLayout) findViewById(R.id.ll_none);
		ll_none.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {
		header.setCenterText("消息中心");//设置标题
		header.setRightTextStyle("...");
	}

	public void initDialog() {

		/***********************************************忽略未读消息弹框*********************************************************/

		View view_qingkong = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);

		TextView dialog_title = (TextView) view_qingkong.findViewById(R.id.dialog_title);
		dialog_title.setText("忽略未读消息");

		TextView dialog_content = (TextView) view_qingkong.findViewById(R.id.dialog_content);
		dialog_content.setText("确定要忽略所有未读消息吗?");


		TextView right_tv = (TextView) view_qingkong.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(ad_qingkong.isShowing())
					ad_qingkong.dismiss();
			}
		});

		TextView left_tv = (TextView) view_qingkong.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("忽略");
		left_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(ad_qingkong.isShowing())
					ad_qingkong.dismiss();

				// With isclickAll true, only uid and ignore=1 are sent. The "11" id appears only
				// in the log line.
				setInfoIsClick("11",true);
				if (infolist != null) {
					for(MessageCenterInfoBean mcib:infolist){
						mcib.isclick = "1";
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		Builder builder_qingkong = new Builder(this);
		builder_qingkong.setView(view_qingkong);
		ad_qingkong = builder_qingkong.create();
	}

	public void showQingKongDialog() {
		// Any exception from show() is only printed, so a failed dialog show does not end the
		// activity.
		try {
			try {
				ad_qingkong.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} finally {
		}
	}

	public void dismissQingKongDialog() {
		try {
			try {
				ad_qingkong.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
	}


	// 设置窗口背景透明度
    public void backgroundAlpha(float bgAlpha)
    {
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 设置右边字体监听器
		 */
		header.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right header text also acts as the mode flag. "完成" means delete mode is
				// active, and this tap leaves it. In the "..." state the second listener opens the
				// popup menu.
				if ("完成".equals(header.getRightText())) {
					Log.i("lmj", "onClick...:2" + header.getRightText());
					adapter.setDeleteBtn(false);
					header.setRightTextStyle("...");
					adapter.notifyDataSetChanged();
					delete_btn.setVisibility(View.GONE);
					header.setLeftText("");
				}
			}
		});



		header.setRightTextOnClickListener2(new OnClickListener() {
			@Override
			public void onClick(View v) {

				myPopupMenu.setAnchorView(v);

		        myPopupMenu.show();

		        // Dims the window while the popup menu is open.
		        backgroundAlpha(0.5f);
			}
		});

		/**
		 * 设置左边字体监听器
		 */
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The left header text toggles between "全选" and "取消". The null check covers taps
				// made before any list has loaded.
				if ("全选".equals(header.getLeftText())) {
					header.setLeftText("取消");
					if (selectedItem != null) {
						for (int i = 0; i < selectedItem.length; i++) {
							selectedItem[i] = true;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					header.setLeftText("全选");
					if (selectedItem != null) {
						for (int i = 0; i < selectedItem.length; i++) {
							selectedItem[i] = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		/**
		 * 删除按钮监听器
		 */
		delete_btn.setOnClickListener(this);

		/***
		 * 查看消息详情
		 */
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

						// Taps on a row are ignored in delete mode, so rows are selected only
						// through their checkboxes.
						if(!adapter.getIsShowDeleteBtn()){

						// The item is marked read locally before the server call. The server
						// response is only logged, so the local state does not depend on it.
						infolist.get(position).isclick = "1";
						adapter.notifyDataSetChanged();

						setInfoIsClick(infolist.get(position).ID,false);


						if(infolist.get(position).getMsgurl_lmj()!=null){
							if(!"".equals(infolist.get(position).getMsgurl_lmj().trim())){
								Intent intent = new Intent();
								intent.putExtra("url", infolist.get(position).getMsgurl_lmj());
								intent.setClass(MeMessageCenterActivity.this, WebActivity2.class);
								startActivity(intent);
							}
						}

					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

	}

	public void deleteItem() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * List adapter for the messages. It reads infolist and selectedItem by position, so both must
	 * have the same length whenever it redraws.
	 */
	public class getAllItem extends BaseAdapter {
		private boolean isShowDeleteBtn = false;
		public void setDeleteBtn(Boolean isShowDeleteBtn) {
			this.isShowDeleteBtn = isShowDeleteBtn;
		}
		public boolean getIsShowDeleteBtn() {
			return isShowDeleteBtn;
		}
		class ViewHolder {
			public TextView title;
			public TextView date;
			public TextView msg;
			public CheckBox cb;
			public LinearLayout ll;
			public View isnew;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MeMessageCenterActivity.this).inflate(R.layout.activity_my_messagecenter_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.msg = (TextView) convertView.findViewById(R.id.msg);
				holder.cb = (CheckBox) convertView.findViewById(R.id.checked_button);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.checked_ll);
				holder.isnew = convertView.findViewById(R.id.isnew);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(infolist.get(position).title);

			// isclick "0" means unread and shows the new-message marker. Any other value hides it,
			// but INVISIBLE keeps the row layout stable.
			if(infolist.get(position).isclick.equals("0")){
				holder.isnew.setVisibility(View.VISIBLE);
			}else{
				holder.isnew.setVisibility(View.INVISIBLE);
			}

			try {
				// A non-numeric createDateTime throws here and is caught, so the date text is
				// simply not set for that row.
				holder.date.setText(TimeSwitchUtil.longToString("yyyy/MM/dd", Long.parseLong(infolist.get(position).createDateTime)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (isShowDeleteBtn) {
					holder.ll.setVisibility(View.VISIBLE);
				} else {
					holder.ll.setVisibility(View.GONE);
				}
				Log.i(TAG,"selectedItem-isChecked"+selectedItem[position]+",position"+position);
				// Recycled rows keep their old listener, so the listener is replaced before
				// setChecked below. Otherwise setChecked would write into the selection slot of
				// the row's previous position.
				holder.cb.setOnCheckedChangeListener(new OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						//记录选中状态
						Log.i(TAG,"onCheckedChanged-isChecked"+isChecked+",position"+position);
						if(isChecked){
							selectedItem[position] = true;
						}else{
							selectedItem[position] = false;
						}
					}
				});

				if(selectedItem[position]  ==true)
					holder.cb.setChecked(true);
				else
					holder.cb.setChecked(false);

				// 将<url>标签内的链接标成蓝色
				ForegroundColorSpan fc = new ForegroundColorSpan(Color.BLUE);
				String ct =infolist.get(position).content.replace("http://","");
				Log.i("lmj","ct:" + ct);
				int start = ct.indexOf("<url>");
				int end = ct.indexOf("</url>");
				String ct2 = ct.replace("<url>","").replace("</url>","");
				SpannableStringBuilder builder = new SpannableStringBuilder(ct2);
				// Sets the span on the text with the tags removed. "start" is where "<url>"
				// begins, which is also where the link text begins once the 5-character "<url>" is
				// removed. "end" is where "</url>" begins in the tagged text, so it sits 5
				// characters earlier in ct2. Example: "ab<url>xy</url>" gives start=2, end=9 and
				// ct2="abxy", so the span 2..4 covers "xy". If either tag is missing, indexOf
				// gives -1, setSpan throws, and the catch below shows the raw content.
				builder.setSpan(fc, start, end-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				Log.i("lmj","builder:" + builder.toString());
				holder.msg.setText(builder);
			}catch (Exception e){
				e.printStackTrace();
				holder.msg.setText(infolist.get(position).content);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return infolist.get(position);
		}

		@Override
		public int getCount() {
			return infolist.size();
		}

	}

	/**
	 * 获取消息中心内容
	 */
	public void getCollectionItem(){

		showDialog(true);

		String url ="";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("uid", PreferencesUtil.getString(Logininfo.UID));
		url = EncryptionParams.getEncryptionParameters("getMessageByUid", hm);

		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							hideDialog();

							Log.i("lmj","消息中心" + response);
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(response, BaseBean.class);
							// Code "1" means success. Any other code shows the server message, and
							// the current list is left as it was.
							if ("1".equals(bean.getCode())) {
								MessageCenterInfoBeanList resultUserInfo = gson.fromJson(response,MessageCenterInfoBeanList.class);
								infolist = resultUserInfo.data;

								if ((infolist != null) && (infolist.size() >= 1)) { // 成功

									// One flag per message, all unselected. It must have the same
									// length as infolist. It stays null until a non-empty list has
									// loaded.
									selectedItem = new boolean[infolist.size()];
									ll_none.setVisibility(View.GONE);
									// The adapter is attached only when there is at least one
									// message. Otherwise only the empty-state view is shown.
									mListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();

									// Runs after the list is shown. The tap URL is the text
									// between the first "<url>" and the first "</url>". Messages
									// without both tags keep no URL, and tapping them opens
									// nothing.
									for(MessageCenterInfoBean inl:infolist){
										Log.i("lmj", "数据返回" + inl.content);
										if(inl.content.contains("<url>")&&inl.content.contains("</url>")){
											try {
												inl.setMsgurl_lmj(inl.content.split("<url>")[1].split("</url>")[0]);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}


								} else {
									ll_none.setVisibility(View.VISIBLE);
									ToastUtil("没有数据");
								}

							} else {
								ToastUtil(bean.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideDialog();
						if(error instanceof TimeoutError){
							ToastUtil("网络连接超时");
						}
					}
				});
		// Caching is turned off so every load and update reaches the server.
		stringRequest.setShouldCache(false);
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);
	}

	public void setInfoIsClick(final String id,boolean isclickAll){

		String url ="";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("uid", PreferencesUtil.getString(Logininfo.UID));
		if(isclickAll){
			hm.put("ignore", "1");
		}else{
			hm.put("isclick", "1");
			hm.put("id", id);
		}

		url = EncryptionParams.getEncryptionParameters("setMessageById", hm);

		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG,id+"setInfoIsClick:"+response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		stringRequest.setShouldCache(false);
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:// 删除处理
			// No list has loaded yet, so there is nothing to delete.
			if (selectedItem == null) {
				ToastUtil("没有数据");
				return;
			}
			int count = 0;
			for (int i = 0; i < selectedItem.length; i++) {
				if (selectedItem[i]) {
					count++;
				}
			}
			if (count == 0) {
				ToastUtil("没有选中项");
				return;
			}

			int num = 0;
			String jiekou = "";
			for (int i = 0; i < selectedItem.length; i++) {
				if (selectedItem[i]) {
					num++;
					jiekou+= infolist.get(i).ID+",";
				}
			}

			// Removes the trailing comma. Example: "12,34," becomes "12,34", which is sent as the
			// comma-separated "id" list.
			if(jiekou.length()>1){
						jiekou = jiekou.substring(0,jiekou.length()-1);
			}

			final String last = jiekou;
			View view = LayoutInflater.from(MeMessageCenterActivity.this).inflate(R.layout.dialog_delete_message, null);
			TextView nn = (TextView) view.findViewById(R.id.delete_num);
			nn.setText(""+num);

			AlertDialog ad = new AlertDialog.Builder(MeMessageCenterActivity.this)
					.setView(view)
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The progress dialog is hidden in both the success and the error
							// listener.
							showDialog(false);

							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("id", last);
							hm.put("isdeleted", "1");
							String url = EncryptionParams.getEncryptionParameters("setMessageById", hm);

							StringRequest stringRequest = new StringRequest(Method.GET, url,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											hideDialog();
											Gson gson = new Gson();
											BaseBean bean = gson.fromJson(response, BaseBean.class);

											// Items are removed locally only after the server
											// reports success. On failure the list and the
											// selection stay unchanged.
											if ("1".equals(bean.getCode())) {

												ToastUtil("删除成功");

												Log.i("aaa", "infolist" + infolist.size());
												Log.i("aaa","selectedItem"+ selectedItem.length);
												int df = 0;
												for (int i = 0; i < selectedItem.length; i++) {
													if (selectedItem[i]) {

														// Each earlier removal shifts the later items down
														// by one, and df counts the removals made so far.
														// Example: selected positions 0 and 2 become
														// remove(0), then remove(2-1=1).
														infolist.remove(i - df);
														df++;
													}
												}

												// A new, all-false array of the new length keeps the
												// selection parallel to infolist, because getView
												// indexes it by position.
												selectedItem = new boolean[infolist.size()];

												adapter.notifyDataSetChanged();
											} else {
												ToastUtil(bean.getMessage());
											}
										}
									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {

											if(error instanceof TimeoutError){
												ToastUtil("网络连接超时");
											}
											hideDialog();
										}
									});
							stringRequest.setShouldCache(false);
							stringRequest.setTag(TAG);
							MyApp.getInstance().addRequestQueue(stringRequest);

						}
					})
					.create();
			ad.show();

			break;
		default:
			break;
		}
	}

	public void deleteAllItem(){

	}

	// 弹窗菜单适配器
	class BodyAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> item_names;
        private List<Integer> item_images;

        public BodyAdapter(Context mContext, List<String> item_names, List<Integer> item_images) {
            this.mContext = mContext;
            this.item_names = item_names;
            this.item_images = item_images;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getCount() {
            // The count comes from the image list. item_names must have at least as many entries,
            // or getView fails.
            return item_images.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popupwindow_listview_viewgroup_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            ImageView iv = (ImageView) convertView.findViewById(R.id.img);
            tv.setText(item_names.get(position));
            iv.setImageResource(item_images.get(position));
            return convertView;
        }
    }
}

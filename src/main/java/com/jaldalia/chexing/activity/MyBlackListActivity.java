/*
 * Shows the user's blacklist and lets them remove people from it in bulk. onCreate requests the
 * list with Chexin_myblack; a 200 reply is parsed with Gson into data_list and shown through
 * PersionListAdapter. Tapping the header's right text toggles a selection mode (isDelete). In that
 * mode, row taps and the "全选" header text add beans to or remove them from selectedID, each bean's
 * isSelected flag is kept in step, and delete_btn shows the count. Confirming the dialog calls
 * cancelGuanZhu, which posts the selected ids joined by commas to Chexin_canelblack and, on 200,
 * drops those beans from data_list.
 */
package com.jaldalia.chexing.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.MyBlackList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBlackListActivity extends BaseActivity implements View.OnClickListener {

	// ===========================================================
	// Constants
	// ===========================================================
	public static final String IntentTypeKey = "IntentTypeKey";
	public static final String IntentTypeFellowMe = "IntentTypeFellowMe";
	public static final String IntentTypeMyFellow = "IntentTypeMyFellow";

	// ===========================================================
	// Fields
	// ===========================================================
	private HeaderView header;
	private ListView listView;
	private LinearLayout loading_pb;
	private PersionListAdapter adapter;

	/**
	 * Starts as IntentTypeMyFellow; setListenner installs the selection header, and onItemClick
	 * reacts to taps, only for that value.
	 */
	private String IntentType = IntentTypeMyFellow;

	private Button delete_btn;
	/**
	 * Decides whether getView shows each row's select_img and whether a row tap changes the
	 * selection.
	 */
	private boolean isDelete = false; // 是否是批量删除状态

	/**
	 * Replaced by the parsed list on each successful load. The adapter holds this same list, so
	 * removeAll in cancelGuanZhu shows up after notifyDataSetChanged.
	 */
	private ArrayList<MyBlackList.MyBlackListBean> data_list = new ArrayList<MyBlackList.MyBlackListBean>();
	/**
	 * Holds the very bean objects taken from data_list, and each bean's isSelected says whether it
	 * is in here.
	 */
	private ArrayList<MyBlackList.MyBlackListBean> selectedID = new ArrayList<MyBlackList.MyBlackListBean>();// 选中的集合

	private Context context;

	// 全局的Dailog
	private AlertDialog ad_qingkong;

	private TextView dialog_selectView;

	private String Tag="MyBlackListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fellow);
		context = this;
		initViews();
		initData();
		setViewData();
		setListenner();

		getAllFellowMePerson();
	}

	// ===========================================================
	// Method
	// ===========================================================

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.xListView);
		loading_pb = (LinearLayout) findViewById(R.id.loading_pb);
		delete_btn = (Button) findViewById(R.id.delete_btn);
	}

	@Override
	protected void initData() {
		header.setCenterText("黑名单");
	}

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListenner() {
		delete_btn.setOnClickListener(this);

		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (IntentType.equals(IntentTypeMyFellow)) {
			header.setRightText("取消拉黑");
			header.setRightTextOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The right text doubles as the mode flag: "取消拉黑" means normal mode and a tap
					// enters selection mode. Any other text ("关闭") means selection mode, and a tap
					// leaves it.
					if ("取消拉黑".equals(header.getRightText())) {
						header.setRightText("关闭");
						header.setLeftText("全选");
						delete_btn.setVisibility(View.VISIBLE);
						isDelete = true;
						// A selection made earlier survives leaving and re-entering the mode, so
						// the label is rebuilt from the current count; 3 selected gives "取消拉黑(3)".
						int length = selectedID.size();
						if (length == 0) {
							delete_btn.setText("取消拉黑");
						} else {
							delete_btn.setText("取消拉黑(" + length + ")");
						}
					} else {
						header.setRightText("取消拉黑");
						header.setLeftText("");
						// Leaving the mode hides the button but keeps selectedID and every bean's
						// isSelected flag as they are.
						isDelete = false;
						delete_btn.setVisibility(View.GONE);
					}
				}
			});

			header.setLeftTextOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "全选" selects every row; any other text, including the empty text set when
					// selection mode closes, takes the clearing branch. Both branches rewrite
					// every flag and rebuild selectedID to match.
					if ("全选".equals(header.getLeftText())) {
						for (MyBlackList.MyBlackListBean item : data_list) {
							item.isSelected = true;
						}
						// Clearing before addAll keeps already selected beans from being added
						// twice; with 5 rows the label becomes "取消拉黑(5)".
						selectedID.clear();
						selectedID.addAll(data_list);
						header.setLeftText("取消");
					} else {
						for (MyBlackList.MyBlackListBean item : data_list) {
							item.isSelected = false;
						}
						selectedID.clear();
						header.setLeftText("全选");
					}

					int length = selectedID.size();
					if (length == 0) {
						delete_btn.setText("取消拉黑");
					} else {
						delete_btn.setText("取消拉黑(" + length + ")");
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (IntentType.equals(IntentTypeMyFellow)) {
					// Row taps change nothing unless selection mode is on.
					if (isDelete) {
						if (data_list.size() > 0) {
							if (adapter != null) {
								MyBlackList.MyBlackListBean item = data_list.get(position);
								// A tap toggles one bean: a selected bean leaves selectedID and
								// loses its flag; otherwise it is added and flagged. This keeps
								// the list and the flags in step.
								if (item.isSelected) {
									selectedID.remove(item);
									item.isSelected = false;
								} else {
									selectedID.add(item);
									item.isSelected = true;
								}
								int length = selectedID.size();
								if (length == 0) {
									delete_btn.setText("取消拉黑");
								} else {
									delete_btn.setText("取消拉黑(" + length + ")");
								}
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		});

	}

	public void getAllFellowMePerson() {

		try {
			// 构建Heads参数
			MyJSONObject Heads = new MyJSONObject();
			// 构建完全体MyJSONObject-data
			MyJSONObject data = new MyJSONObject();
			try {
				data.put("function", "Chexin_myblack");
				data.put("parameter", Heads);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, "https://api.service.example/", data, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject arg0) {
					try {
						Log.i(Tag, "拉黑" + arg0.toString());
						// getString throws JSONException when code is absent. The catch below only
						// prints the stack trace, so the loading view stays up.
						if ("200".equals(arg0.getString("code"))) {
							Gson gson = new Gson();
							// Gson maps the whole reply onto MyBlackList, and the rows are taken
							// from its data.result.
							MyBlackList myBlackList = gson.fromJson(arg0.toString(), MyBlackList.class);
							data_list = myBlackList.data.result;
							listView.setVisibility(View.VISIBLE);
							loading_pb.setVisibility(View.GONE);
							// Each successful load builds a fresh adapter around the new list
							// instead of updating the old adapter.
							adapter = new PersionListAdapter(data_list);
							listView.setAdapter(adapter);
						} else {
							// For any other code the server's txt is shown as a toast and the
							// loading view stays visible.
							ToastUtil(arg0.getString("txt"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					loading_pb.setVisibility(View.GONE);
					ToastUtil("网络连接异常");
				}
			});
			jsonObjectRequest.setShouldCache(false);
			jsonObjectRequest.setTag("Chexin_GetToken");
			MyApp.getInstance().addRequestQueue(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_btn) {
			// Only a non-empty selection reaches the dialog and cancelGuanZhu, whose
			// trailing-comma trim needs at least one id in the buffer.
			if (selectedID.size() > 0) {
				// The dialog is built once and reused; each opening only rewrites its content
				// text, e.g. "(2)" for two selected rows.
				if (ad_qingkong == null) {
					initDialog();
				}
				dialog_selectView.setText("确定要取消拉黑选中的(" + selectedID.size() + ")个好友吗?");
				showQingKongDialog();
			} else {
				ToastUtil("没有选中项");
			}
		}
	}

	class PersionListAdapter extends BaseAdapter {
		private ArrayList<MyBlackList.MyBlackListBean> data = new ArrayList<MyBlackList.MyBlackListBean>();

		public PersionListAdapter(ArrayList<MyBlackList.MyBlackListBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; item ids carry no meaning here.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// ViewHolder reuse: a recycled row already carries its views in its tag, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyApp.instance).inflate(R.layout.contact_item, null);
				holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.friend_head_cricleimg);
				holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				holder.tips = (RedTipView) convertView.findViewById(R.id.tips_number);
				holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility and the check icon are set on every bind, because a recycled row keeps
			// whatever state its previous item left.
			if (isDelete) {
				holder.select_img.setVisibility(View.VISIBLE);
			} else {
				holder.select_img.setVisibility(View.GONE);
			}

			MyBlackList.MyBlackListBean data = this.data.get(position);
			if (data.isSelected) {
				holder.select_img.setBackgroundResource(R.drawable.icon_check);
			} else {
				holder.select_img.setBackgroundResource(R.drawable.icon_circle);
			}

			// 显示好友基本信息
			// 设置姓名
			holder.tvNick.setText(data.username);
			// 设置头像
			try {
				 // Picasso scales the avatar to 80×80 and shows default_headerimg while loading
				 // and on failure. Any exception is caught so the rest of the row still shows.
				 Picasso.with(MyApp.instance).load(data.head).resize(80, 80).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(holder.ivAvatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvCatalog;
			/** 头像 */
			CircleImageView ivAvatar;
			/** 好友名字 */
			TextView tvNick;
			/** 红点数 */
			RedTipView tips;
			/** 是否选中 */
			ImageView select_img;
		}
	}

	public void initDialog() {

		View weiXindialog = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);

		((TextView) weiXindialog.findViewById(R.id.dialog_title)).setText("取消拉黑");
		dialog_selectView = (TextView) weiXindialog.findViewById(R.id.dialog_content);
		TextView right_tv = (TextView) weiXindialog.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the selection is kept.
				if (ad_qingkong.isShowing()) {
					ad_qingkong.dismiss();
				}
			}
		});

		TextView left_tv = (TextView) weiXindialog.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("确定");
		left_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ad_qingkong.isShowing()) {
					ad_qingkong.dismiss();
				}
				// The confirm dialog is dismissed first, then the request is sent while
				// showDialog's progress indicator is up.
				cancelGuanZhu();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(weiXindialog);
		ad_qingkong = builder.create();
	}

	public void showQingKongDialog() {
		try {
			if (ad_qingkong == null) {
				initDialog();
			}
			ad_qingkong.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissQingKongDialog() {
		try {
			ad_qingkong.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消拉黑
	 */
	public void cancelGuanZhu() {
		showDialog(false);

		// 构建Parameter参数
		MyJSONObject Parameter = new MyJSONObject();
		try {
			StringBuffer sb = new StringBuffer();
			for (MyBlackList.MyBlackListBean blackBean : selectedID) {
				sb.append(blackBean.id);
				sb.append(",");
			}
			// Each id is followed by a comma, so the last character is cut: ids 12 and 34 build
			// "12,34," and send "12,34".
			CharSequence subSequence = sb.subSequence(0, sb.length() - 1);
			String ids = (String) subSequence;
			Log.i("lmj", "cancelGuanZhu--ids:" + ids);
			Parameter.put("id", ids);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// 构建完全体MyJSONObject-data
		MyJSONObject data = new MyJSONObject();
		try {
			data.put("function", "Chexin_canelblack");
			data.put("parameter", Parameter);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, "https://api.service.example/", data, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject paramT) {
				try {
					Log.i("aaa", "cgdddd" + paramT.toString());
					hideDialog();
					if ("200".equals(paramT.getString("code"))) {
						// Removes the selected beans from the list the adapter holds, then empties
						// the selection so the button returns to its bare label. Selection mode
						// stays on.
						data_list.removeAll(selectedID);
						selectedID.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						delete_btn.setText("取消拉黑");
					} else ToastUtil("取消拉黑失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("aaa", "sb");
				// On a network error the toast appears and the selection is kept, so the same ids
				// can be sent again.
				ToastUtil("网络连接异常");
				hideDialog();
			}
		});
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}

}

/*
 * Shows alarm records as swipeable rows, each with a delete menu, an optional selection checkbox
 * and a button that opens QuickLocationActivity at the alarm coordinates. Selection lives in
 * isSelect, with one 0/1 flag per row index. onClickEdit and onClickEditTwice switch batch-delete
 * mode and tell the DeleteBjjl owner to show (1) or hide (0) its delete button. Removing records
 * is left to the owner, which is told through onDeleteBtnClick.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.newbean.CCT_BJItemBean;
import com.jaldalia.cw.widget.BaseSwipeAdapter;
import com.jaldalia.cw.widget.SimpleSwipeListener;
import com.jaldalia.cw.widget.SwipeLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 报警记录
 */
public class BJJLListAdapter extends BaseSwipeAdapter {
	private List<CCT_BJItemBean> list;
	private Context mContext;
	private DeleteBjjl deleteBjjl;
	private boolean isBatchDelete = false;
	/**
	 * Its length must match the list size, or fillValues can index past its end.
	 */
	private int[] isSelect;

	public BJJLListAdapter(Context context, List<CCT_BJItemBean> list,
			DeleteBjjl deleteBjjl) {
		this.mContext = context;
		this.list = list;
		this.deleteBjjl = deleteBjjl;
		isSelect = new int[list.size()];
	}

	public void setList(List<CCT_BJItemBean> list) {
		this.list = list;
		// Keeps the flags for indices that still exist and pads new ones with 0, so a selection
		// follows the index, not the record.
		isSelect = copyOf(isSelect, this.list.size());
	}

	public int[] getIsSelect() {
		// Returns the live array, so the caller sees later checkbox toggles.
		return isSelect;
	}

	public boolean isBatchDelete() {
		return isBatchDelete;
	}

	public void setIsSelect() {
		this.isSelect = new int[list.size()];
	}

	public void onClickEdit() {
		this.isBatchDelete = true;
		this.deleteBjjl.onShowOrHideDeleteBtn(1);
		notifyDataSetChanged();
	}

	public void onClickEditTwice() {
		this.isBatchDelete = false;
		this.deleteBjjl.onShowOrHideDeleteBtn(0);
		notifyDataSetChanged();
	}

	/**
	 * Example: going from length 5 to 3 keeps elements 0 to 2, while going from 5 to 7 copies all
	 * five and leaves indices 5 and 6 at 0.
	 */
	public int[] copyOf(int[] original, int newLength) {
		int[] copy = new int[newLength];
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}

	class ViewHold {
		CheckBox checkBox;
		TextView title;
		Button btnQuick;
		TextView carno;
		TextView date;
		TextView address;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		Log.i("aaa", "生存view");
		final View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_bjjl, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
		});
		// The delete handler reads the index from this tag at click time rather than from the
		// captured position, so a later setTag on the view changes which index is reported.
		v.setTag(position);
		v.findViewById(R.id.ll_menu).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						try {

							Log.i("aaa", "adapter删除：" + position);
							deleteBjjl.onDeleteBtnClick((Integer) (v.getTag()));
							// If the owner's callback throws, the menu stays open and the
							// exception is only printed.
							swipeLayout.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
		return v;
	}

	/**
	 * For example, 1 selects every row and 0 clears them all, and the redraw makes the checkboxes
	 * match.
	 */
	public void setAllSelect(int select) {
		for (int i = 0; i < isSelect.length; i++) {
			isSelect[i] = select;
		}
		notifyDataSetChanged();
	}

	@Override
	public void fillValues(final int position, View convertView) {
		ViewHold holder = null;
		holder = new ViewHold();
		convertView.setTag(position);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.btnQuick = (Button) convertView.findViewById(R.id.btnQuick);
		holder.carno = (TextView) convertView.findViewById(R.id.carno);// 车牌号
		holder.date = (TextView) convertView.findViewById(R.id.date);// 日期
		holder.address = (TextView) convertView.findViewById(R.id.address);

		// Checkboxes show only in batch-delete mode, ticked where the row's flag is 1.
		if (isBatchDelete()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (isSelect[position] == 1) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag without redrawing, because the checkbox already shows its own new
				// state.
				if (isSelect[position] == 1) {
					isSelect[position] = 0;
				} else {
					isSelect[position] = 1;
				}
			}
		});

		CCT_BJItemBean itemBean = list.get(position);
		// Numbers rows from 1, so position 0 with type X shows as (1)X.
		holder.title.setText("(" + (position + 1) + ")" + itemBean.getType());

		holder.carno.setText(itemBean.getHphm());
		holder.date.setText(itemBean.getCreate_time());
		String addr = itemBean.getAddr();
		Log.i("aaa", "地址：" + position + "," + addr);
		// A null or empty address falls back to a fixed unknown-location text.
		if (addr == null || addr.isEmpty()) {
			addr = "报警位置未知";
		}
		holder.address.setText(addr);

		holder.btnQuick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// If either coordinate is empty, a toast is shown instead of opening the location
				// screen.
				if (list.get(position).getLat().isEmpty()
						|| list.get(position).getLng().isEmpty()) {
					ToastUtil.show(mContext, "报警位置未知");
				} else {
					Intent intent = new Intent(mContext,
							QuickLocationActivity.class);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(BJJLInfo.LAT, list.get(position).getLat());
					map.put(BJJLInfo.LNG, list.get(position).getLng());
					map.put(BJJLInfo.TYPE, list.get(position).getType());
					// The coordinates and the alarm type travel together as one HashMap under the
					// extra key data.
					intent.putExtra("data", map);
					mContext.startActivity(intent);
				}
			}
		});
	}

	public interface DeleteBjjl {
		void onShowOrHideDeleteBtn(int type);

		void onDeleteBtnClick(int position);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the record.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id.
		return R.id.swipe;
	}
}

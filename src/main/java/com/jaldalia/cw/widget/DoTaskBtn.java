/*
 * Button-like frame that switches between loading, action and finished panels from one inflated
 * layout, and starts in loading. Its label comes from the first attribute of its styleable set.
 * Only the action panel receives clicks.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.cw.R;

public class DoTaskBtn extends FrameLayout {
	private LinearLayout loading_ll;
	private LinearLayout loading_do;
	private LinearLayout loading_finish;

	public DoTaskBtn(Context context) {
		// Both shorter constructors delegate down to the three-argument one, passing null
		// attributes and style 0.
		this(context, null);
	}

	public DoTaskBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DoTaskBtn(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		View view = LayoutInflater.from(context).inflate(R.layout.dotaskbtn_layout, this);

		loading_ll = (LinearLayout) view.findViewById(R.id.loading_ll);
		loading_do = (LinearLayout) view.findViewById(R.id.loading_do);
		loading_finish = (LinearLayout) view.findViewById(R.id.loading_finish);
		TextView tv_do = (TextView) view.findViewById(R.id.dobtn);

		// Each state setter shows at most one of the three panels. This one leaves only the
		// loading panel visible.
		setLoading();  //默认是加载中状态

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.dotaskbtn);
		// Index 0 is the first attribute declared in the dotaskbtn styleable. The string is read
		// out before the array is recycled.
		String txt_do = ta.getString(0);

		// After recycling, the array must not be read again.
		ta.recycle();

		tv_do.setText(txt_do);
	}

	/**
	 * 显示完成状态
	 * */
	public void setFinish() {
		loading_finish.setVisibility(View.VISIBLE);
		loading_do.setVisibility(View.GONE);
		loading_ll.setVisibility(View.GONE);
	}

	public void setDo() {
		loading_finish.setVisibility(View.GONE);
		loading_do.setVisibility(View.VISIBLE);
		loading_ll.setVisibility(View.GONE);
	}
	/**
	 * 显示加载中状态
	 * */
	public void setLoading() {
		loading_finish.setVisibility(View.GONE);
		loading_do.setVisibility(View.GONE);
		loading_ll.setVisibility(View.VISIBLE);
	}

	public void setEorror() {
		// All three panels are hidden, so nothing of the button's content is shown.
		loading_finish.setVisibility(View.GONE);
		loading_do.setVisibility(View.GONE);
		loading_ll.setVisibility(View.GONE);
	}

	public void setDoListener(OnClickListener l) {
		// Clicks register only on the action panel, so they have no effect while that panel is
		// gone in the other states.
		loading_do.setOnClickListener(l);
	}

}

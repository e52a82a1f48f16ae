/*
 * Builds a bottom tab bar by inflating the app_foot layout into this LinearLayout and keeping its
 * four tab radio buttons. Each constructor stores the context and then calls init, which looks up
 * the buttons and makes this view their click listener. Callers mark the active tab with
 * currentClick, which sets the checked state and text color of all four buttons together. The two
 * dialog listeners each only dismiss the dialog they are attached to.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jaldalia.cw.R;

/**
 * Footer
 */
public class FooterView extends LinearLayout implements View.OnClickListener {
    /**
     * Context passed to whichever constructor ran; it is stored before init is called.
     */
    private Context context;

    /**
     * Found in the inflated layout by init; currentClick updates all four at once.
     */
    private RadioButton rbtab1, rbtab2, rbtab3, rbtab4;

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(this.context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(this.context);
    }

    public FooterView(Context context) {
        super(context);
        this.context = context;
        init(this.context);
    }

    protected void init(Context context) {
        // Inflating with this as root attaches the layout's children to this bar and returns the
        // bar itself, so the lookups below search inside it.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.app_foot, this);

        rbtab1 = (RadioButton) view.findViewById(R.id.rbtab1);
        rbtab2 = (RadioButton) view.findViewById(R.id.rbtab2);
        rbtab3 = (RadioButton) view.findViewById(R.id.rbtab3);
        rbtab4 = (RadioButton) view.findViewById(R.id.rbtab4);

        // All four buttons route their clicks to this view's onClick.
        rbtab1.setOnClickListener(this);
        rbtab2.setOnClickListener(this);
        rbtab3.setOnClickListener(this);
        rbtab4.setOnClickListener(this);
    }

     /**
      * Dismisses the dialog it is attached to and ignores which button index was pressed.
      */
     DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {
	  	  
		  public void onClick(DialogInterface dialogInterface, int i) {
			   dialogInterface.dismiss();  
		  }
	 };  
	
	
     /**
      * Acts the same as submitOnclick: dismisses the dialog whatever button index it receives.
      */
     DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {
	  	 
		  public void onClick(DialogInterface dialogInterface, int i) {
			   dialogInterface.dismiss();  
		  }
	 };  
     
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Selects tab src, numbered 1 to 4: the chosen button is checked and colored tab_selected, the
     * other three are unchecked and colored tab_normal. Every case sets all four buttons, so the
     * result does not depend on which tab was selected before. For example, currentClick(3) leaves
     * only rbtab3 checked and in the selected color. Any other src value matches no case and
     * leaves the bar unchanged.
     */
    public void currentClick(int src) {

        switch (src) {

            case 1:
                rbtab1.setChecked(true);
                rbtab2.setChecked(false);
                rbtab3.setChecked(false);
                rbtab4.setChecked(false);

                rbtab1.setTextColor(getResources().getColor(R.color.tab_selected));
                rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
                break;

            case 2:
                rbtab1.setChecked(false);
                rbtab2.setChecked(true);
                rbtab3.setChecked(false);
                rbtab4.setChecked(false);

                rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab2.setTextColor(getResources().getColor(R.color.tab_selected));
                rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
                break;

            case 3:
                rbtab1.setChecked(false);
                rbtab2.setChecked(false);
                rbtab3.setChecked(true);
                rbtab4.setChecked(false);

                rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab3.setTextColor(getResources().getColor(R.color.tab_selected));
                rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
                break;

            case 4:
                rbtab1.setChecked(false);
                rbtab2.setChecked(false);
                rbtab3.setChecked(false);
                rbtab4.setChecked(true);

                rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
                rbtab4.setTextColor(getResources().getColor(R.color.tab_selected));
                break;
        }
    }
}

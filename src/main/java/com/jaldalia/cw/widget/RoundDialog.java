/*
 * Static helper that keeps at most one loading dialog at a time. Showing creates it only when none
 * is held, and cancelling dismisses it and clears the reference, as the back key also does.
 */
package com.jaldalia.cw.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaldalia.cw.R;

public class RoundDialog {
	private static PopupWindow window;
	private static Dialog mDialog;
	private static ImageView imageloading;
	private static AnimationDrawable animationDrawable;
	
	
	
	/**
	 * 环形进度条
	 */
	public static void showRoundProcessDialog(Activity mContext){
		 DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				// Returning false leaves the key to the dialog's default handling.
				return false;
			}
		};


        // An activity embedded in a parent activity is swapped for the parent, so the dialog
        // attaches to the parent's window.
        if(mContext.getParent() != null){
            mContext = (Activity) mContext.getParent();
        }


		if (mDialog == null) {
		      mDialog = new AlertDialog.Builder(mContext).create();
		      mDialog.setCanceledOnTouchOutside(false);
		      mDialog.setOnKeyListener(keyListener);
		      // show runs before setContentView because AlertDialog installs its own layout when
		      // first shown, which would replace content set earlier.
		      mDialog.show();
		      mDialog.setContentView(R.layout.dialog_loading);
      }

    }


	/**
	 * 取消环形进度条
	 */
	public static void cancelRoundDialog(){
		if (!isCancelRoundDialog()){
			mDialog.dismiss();
			mDialog = null;
		}
		
	}
	
	/**
	 * 判断环形进度条是否被取消
	 * @return
	 */
	public static Boolean isCancelRoundDialog(){
		if (mDialog != null){
		return false;	
		}else{
			return true;
		}
	}
}

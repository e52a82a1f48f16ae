/*
 * Fragment counterpart of BaseActivity. It shares MyApp's image caches, cancels its tagged
 * requests through MyApp in onDestroy, and provides dialog, toast and network helpers. Unlike the
 * activity, TAG is not computed here: it starts as "" and subclasses are expected to set it
 * through setRequestTag. The helpers take a Context argument instead of using the fragment itself.
 */
package com.jaldalia.cw.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.jaldalia.cw.app.MyApp;

public abstract class BaseFragment extends Fragment {
    protected LruCache<String, Bitmap> lruCache;
    protected ImageLoader.ImageCache imageCache;
    /**
     * Empty until a subclass sets it. If it is never set, onDestroy cancels requests under the tag
     * "".
     */
    public String TAG="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lruCache = MyApp.lruCache;
        imageCache = MyApp.imageCache;
        // Logs whatever TAG holds at onCreate, which is "" unless a subclass assigned it earlier.
        Log.i("aaa", "tag" + TAG);
    }

    /**
     * 设置Fragment的网络请求tag
     */
    protected abstract void setRequestTag();

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("aaa", "onDestroy");
        // Unlike the activity version, this has no try block, so a failure here propagates out of
        // onDestroy.
        MyApp.getInstance().cancelAllTag(TAG);
        imageCache = null;
        lruCache = null;
    }

    private ProgressDialog baseProgressDialog;//弹出框

    /**
     * 填充要展示的数据
     */
    protected abstract void setViewData();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract void setListenner();

    /**
     * Abstract hook that subclasses must implement; it is never called in this class.
     */
    protected abstract void setAllTag();
    /**
     * 错误提示
     * @param et
     * @param str
     */
    protected void setErrorMethod(View et, String str) {
        if(et instanceof TextView){
            ((TextView)et).setError(Html.fromHtml("<font color=#FFFFFF>" + str + "</font>"));
        }
    }

    /**
     * Same three cases as BaseActivity.showDialog. A new dialog is built with whichever Context is
     * passed on that call.
     */
    public void showDialog(Context mContext , boolean is) {
        try {
            if (baseProgressDialog == null) {
                baseProgressDialog = new ProgressDialog(mContext);
                baseProgressDialog.setMessage("正在进行中...");

                if (!baseProgressDialog.isShowing()) {
                    baseProgressDialog.show();
                }
            } else {

                if (!is){
                    hideDialog();
                    baseProgressDialog = new ProgressDialog(mContext);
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

    public void ToastUtil(Context context ,String str) {
        try {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

          public boolean isNetworkConnected(Context context) {
                    // A null context, such as from a detached fragment, counts as not connected
                    // instead of throwing.
                    if(context==null){
                            return false;
                        }
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    return ni != null && ni.isConnectedOrConnecting();
                }

}

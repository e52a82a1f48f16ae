/*
 * Base for the app's activities. It gives each activity the shared MyApp image caches and a
 * per-activity TAG, which onDestroy uses to cancel that activity's requests through MyApp. It
 * recolors the status bar on every resume unless isSetStatusBarColor is false. It also provides a
 * reusable progress dialog and toast, keyboard and network helpers. Subclasses implement the four
 * abstract hooks, which this class never calls itself.
 */
package com.jaldalia.cw.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.jaldalia.cw.R;
import com.jaldalia.cw.app.MyApp;

public abstract class BaseActivity extends FragmentActivity {
    protected LruCache<String, Bitmap> lruCache;
    protected ImageLoader.ImageCache imageCache;
    /**
     * Built in onCreate as package name plus local class name, so it is unique per activity class.
     * Requests tagged with it are cancelled in onDestroy.
     */
    public String TAG;
    /**
     * 是否设置状态栏颜色
     */
    protected boolean isSetStatusBarColor = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only references the caches held by MyApp; nulling them in onDestroy drops this
        // activity's reference, not the cache.
        lruCache = MyApp.lruCache;
        imageCache = MyApp.imageCache;
        TAG = this.getPackageName() + ":" + getLocalClassName();
        Log.i("aaa", "tag" + TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. setColor reuses its tagged view, so repeated calls recolor one
        // view instead of stacking new ones.
        if (isSetStatusBarColor) {

            setColor(this, getResources().getColor(R.color.base_blue));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("aaa", "onDestroy");
        // The dialog is dismissed first so it is not left attached to a finishing window. The try
        // block keeps a failing cancel or unbind from crashing the teardown.
        hideDialog();
        try {
            MyApp.getInstance().cancelAllTag(TAG);
            imageCache = null;
            lruCache = null;
            ButterKnife.unbind(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by showDialog and kept after dismiss, so it can be shown again.
     */
    private ProgressDialog baseProgressDialog;

    private Toast toast = null;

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

    /**
     * Hook for attaching click and other listeners.
     */
    protected abstract void setListenner();

    /**
     * Works only on KitKat and later; below that it does nothing. It makes the status bar
     * translucent and puts a colored view of status-bar height behind it. The first child of the
     * content view must already exist, so this needs setContentView to have run.
     */
    public static void setColor(Activity activity, int color) {
        // 常规方法修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            // Translucent status bar
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Create a colored view and add it to the content view
            ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
            //状态栏View
            View statusBarView = decorViewGroup.findViewWithTag(STATUS_BAR_VIEW_TAG);
            // The tag lookup makes this idempotent: the first call adds the view and later calls
            // only change its color.
            if (statusBarView == null) {
                statusBarView = createStatusView(activity, color);
                statusBarView.setTag(STATUS_BAR_VIEW_TAG);
                decorViewGroup.addView(statusBarView);
            } else {
                statusBarView.setBackgroundColor(color);
            }

            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        /* No limiting the drawing area */
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    private static final String STATUS_BAR_VIEW_TAG = "base_status_bar_view";

    /**
     * The height comes from the system status_bar_height dimension. If that resource were missing,
     * the id would be 0 and the size lookup would throw.
     */
    private static View createStatusView(Activity activity, int color) {
        //获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(color);
        return statusView;
    }


    /**
     * 设置透明状态栏
     *
     * @param activity
     */
    public static void setTranslucent(Activity activity) {
        // Same window flag and root padding as setColor, but with no colored view, so whatever is
        // behind the status bar shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            /* No limiting the drawing area */
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down finishes the activity, and the event still goes on to super's handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 错误提示
     *
     * @param et
     * @param str
     */
    protected void setErrorMethod(View et, String str) {
        // Only TextView and its subclasses can show the error. The text is wrapped in a white font
        // tag and parsed as HTML, so markup inside str is interpreted.
        if (et instanceof TextView) {
            ((TextView) et).setError(Html.fromHtml("<font color=#FFFFFF>" + str + "</font>"));
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * True while connected or still connecting. With no active network, getActiveNetworkInfo gives
     * null and this returns false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    public void hideJianPan(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method is not active, it is toggled first; then the keyboard is hidden for
        // the given view's window.
        if (!imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showJianPan(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 显示进度条
     *
     * @param is true 为在当前Dialog显示
     *           false 为新dialog显示
     */
    public void showDialog(boolean is) {
        try {
            if (baseProgressDialog == null) {
                baseProgressDialog = new ProgressDialog(this);
                baseProgressDialog.setMessage("正在进行中...");

                if (!baseProgressDialog.isShowing()) {
                    baseProgressDialog.show();
                }
            } else {

                if (!is) {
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

    /**
     * 隐藏进度条
     */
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
     * 弹窗
     *
     * @param str
     */
    public void ToastUtil(String str) {
        try {
            // Uses the base context so the toast does not depend on the activity window.
            Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored. Otherwise the four colors are the ones the refresh spinner cycles through.
     */
    public static void setSwipeRefresh(SwipeRefreshLayout view) {
        if (view == null) {
            return;
        }
        view.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    public void LogUtil(String log1, String log2) {
        Log.i(log1, log2);
    }
}

/*
 * Shows one image full screen, using the path or URL passed in the "url" extra. A local file is
 * decoded at a scale bounded by 2560x2560. Anything else is loaded by Picasso into a square box
 * whose side is the square root of the screen area, shown with a placeholder and an error image.
 * Back returns RESULT_OK only when isDownloaded is set.
 */
package com.jaldalia.chexing.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.util.ImgTools;
import com.easemob.util.PathUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ShowBigImage extends BaseActivity {
    private static final String TAG = "ShowBigImage";
    public static String param_URL = "url";
    public static String isSend = "isSend";

    private ImageView image;
    private int default_res = R.drawable.default_image;
    private ProgressDialog pd;
    private String localFilePath;
    private ProgressBar loadLocalPb;

    private boolean isDownloaded;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_big_image);
        super.onCreate(savedInstanceState);
        try {
            image = (ImageView) this.findViewById(R.id.image);
            loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
            String url = getIntent().getStringExtra(param_URL);//需要显示的图片的URL
            // With no URL the activity stays open and shows only the layout.
            if (url == null || "".equals(url)) return;
            WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            systemService.getDefaultDisplay().getMetrics(outMetrics);
            Point point = getDisplaySize(getWindowManager().getDefaultDisplay());
            // A square box with the same pixel count as the screen. Example: 1080x1920 gives
            // sqrt(2073600) = 1440, so the image is resized to fit inside 1440x1440.
            int max = (int) Math.ceil(Math.sqrt(point.x * point.y));
            File file = new File(url);
            // Checking for a local file first lets the same extra hold either a file path or a
            // remote URL.
            if (file.exists()) {
                image.setImageBitmap(ImgTools.getScaleBitmap(file,2560,2560));
            } else {
                // Skipping the memory cache keeps large full-size images out of Picasso's cache,
                // and centerInside keeps the aspect ratio within the box.
                Picasso.with(ShowBigImage.this).load(url).skipMemoryCache().placeholder(default_res).resize(max, max).centerInside().error(default_res).into(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public Point getDisplaySize(Display display) {
        final Point size = new Point();
        // From API 13 Display.getSize is used; older devices fall back to the separate width and
        // height getters.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
        } else {
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated
            size.set(width, height);
        }
        return size;
    }

    /**
     * Maps a URL to a file in the image folder named after its last path segment. For example,
     * "a/b/c.jpg" becomes "<imagePath>/c.jpg", and a value with no "/" is used as the name itself.
     */
    public String getLocalFilePath(String url) {
        String path;
        if (url.contains("/")) {
            path = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + url.substring(url.lastIndexOf("/") + 1);
        } else {
            path = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + url;
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void downloadImage(final String remoteFilePath, Map<String, String> headers) {
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListenner() {
    }

    @Override
    protected void setViewData() {
    }

}

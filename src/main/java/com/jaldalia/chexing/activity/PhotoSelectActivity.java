/*
 * Lets the user pick images from the device's MediaStore, grouped by the name of each image's
 * parent folder, and returns the chosen paths to the caller. onCreate sets up the views and starts
 * a worker thread that reads every image row and groups them by folder. It also builds a "所有图片"
 * bucket holding every image. The worker posts the finished map to the handler, which picks the
 * first folder to show and builds the grid adapter with the caller's previous selection and limit.
 * A lazily built popup switches folders, adapter callbacks keep the OK button label current, and
 * OK finishes with the list under "paths".
 */
package com.jaldalia.chexing.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldalia.chexing.util.Screen;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.PhotoDirListAdapter;
import com.jaldalia.cw.adapter.PhotoGridViewAdapter;
import com.jaldalia.cw.bean.PhotoDir;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PhotoGridViewAdapter.OnImgSelectedChangeListener {
    

    
    /**
     * Confirms the selection and shows the count; it is enabled only while at least one image is
     * selected.
     */
    private Button mOkBtn;    
    private View mBack;

    private GridView mGridView;
    private PhotoGridViewAdapter mPhotoGridViewAdapter;

    /**
     * Maps a folder name to its image paths, newest first. It holds an empty map until the handler
     * replaces it on the UI thread.
     */
    private HashMap<String, List<String>> mDirs; 

    private TextView mDirNameTv;
    private View mChooseDirView;
    private PopupWindow mChooseDirPop;
    private ListView mListView;
    private PhotoDirListAdapter mListAdapter;
    /**
     * Two thirds of the screen height, also reused as the popup's negative vertical offset.
     */
    private int mPopHeight;
    private int[] size;

    private Window mAtyWindow;
    private WindowManager.LayoutParams mAtyWindowParams;
    
    /** 已选的图片 */
    private ArrayList<String> selectedImgPath = new ArrayList<String>();

    /**
     * Folder shown first, either "Camera" or "所有图片"; the popup highlights the row with this name.
     */
    private String initDirName;

	private int maxSize;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        initViews();
        initQuery();
        // The query is started before maxSize and selectedImgPath are read. This still works
        // because the handler runs on this same UI thread and cannot process the result until
        // onCreate returns.
        maxSize = getIntent().getIntExtra("maxsize", 9);
        // The caller's list becomes the adapter's initial selection once the query completes.
        selectedImgPath = getIntent().getBundleExtra("data").getStringArrayList("data");
        // With 3 paths preselected and a maxSize of 9, the label is complete2 formatted with 3 and
        // 9.
        if(selectedImgPath == null || selectedImgPath.size() == 0 ) 
        {
        	mOkBtn.setEnabled(false);
        	mOkBtn.setText("完成");
        }
            
        else 
        {
        	mOkBtn.setEnabled(true);
        	mOkBtn.setText(String.format(getString(R.string.complete2), selectedImgPath.size(), maxSize));
        }
    }

    @Override
    protected void initViews() {

        initTitle();
        mGridView = (GridView) findViewById(R.id.photoGridView);
        mDirNameTv = (TextView) findViewById(R.id.dirNameTv);
        mChooseDirView = findViewById(R.id.chooseDirView);
        mChooseDirView.setOnClickListener(this);
    }

    

    private void initTitle() {
    	
    	mBack = this.findViewById(R.id.title_backImg);
    	mOkBtn = (Button)this.findViewById(R.id.okBtn);
    	mOkBtn.setOnClickListener(this);
    	mBack.setOnClickListener(this);
    }
    
    
    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on the thread that created the activity, so the grid and text views are only touched
     * from the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg.what == MSG_QUERY_COMPLETE) {

                    mDirs = (HashMap<String, List<String>>) msg.obj;
                    // Prefers a folder literally named "Camera". The fallback always exists
                    // because the worker adds it before reading any row, so the get below never
                    // returns null.
                    if (mDirs.containsKey("Camera")) {
                        initDirName = "Camera";
                    } else {
                        initDirName = "所有图片";
                    }
                    mPhotoGridViewAdapter = new PhotoGridViewAdapter(mDirs.get(initDirName), PhotoSelectActivity.this, maxSize, selectedImgPath);
                    mGridView.setAdapter(mPhotoGridViewAdapter);
                    mDirNameTv.setText(initDirName);
                    mPhotoGridViewAdapter.setOnImgSelectedChangeListener(PhotoSelectActivity.this);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    private final static int MSG_QUERY_COMPLETE = 1;

    private void initQuery() {

        // While this empty map is in place, showChooseDirPop finds no "所有图片" entry and returns
        // early.
        mDirs = new HashMap<String, List<String>>();

        // Results are built in a local map and published only through the message, so the worker
        // never writes to mDirs.
        new Thread() {
            public void run() {
                
                // Sorting by date_modified descending keeps every list newest first, so get(0)
                // later is the newest image, used as the folder cover.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, "date_modified desc");

                HashMap<String, List<String>> dirs = new HashMap<String, List<String>>();
                dirs.put("所有图片", new ArrayList<String>());
                while (cursor.moveToNext()) {
                    
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    
                    File mFile = new File(path);
                    // Skips rows whose file is no longer on disk.
                    if (!mFile.exists())
                        continue;

                    // Groups by simple folder name, so /a/Camera/x.jpg and /b/Camera/y.jpg end up
                    // in the same "Camera" list.
                    String parentName = mFile.getParentFile().getName();
                    if (!dirs.containsKey(parentName)) {
                        List<String> itemList = new ArrayList<String>();
                        itemList.add(path);
                        dirs.put(parentName, itemList);
                    } else {
                        dirs.get(parentName).add(path);
                    }
                    // Every kept path also goes here, so this list's size is the total image
                    // count.
                    dirs.get("所有图片").add(path);
                }
                cursor.close();

                // Sent once at the end; the finished lists are handed to the UI thread.
                handler.obtainMessage(MSG_QUERY_COMPLETE, dirs).sendToTarget();

            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        if (v == mChooseDirView) {
            showChooseDirPop();
        } else if (v == mOkBtn) {
            // Falls back to the incoming selection unchanged when OK is pressed before the query
            // has finished.
            ArrayList<String> mCheckedImgPaths = mPhotoGridViewAdapter != null
                    ? mPhotoGridViewAdapter.getmCheckedImgPaths() : selectedImgPath;
            StringBuffer sb = new StringBuffer();  
            for (String path : mCheckedImgPaths) {
                sb.append(path + "\n");
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("paths", mCheckedImgPaths);
            setResult(RESULT_OK, intent);
            finish();
            
        } else if(v == mBack){
        	// The title back view behaves exactly like the system back key.
        	onBackPressed();
        }
    }

    private void showChooseDirPop() {

        List<String> allPaths = mDirs.get("所有图片");
        // Returns early when the query is still running or the device has no images.
        if (allPaths == null || allPaths.isEmpty())
            return;
        // The popup is built once; later calls only reshow it, so its folder list reflects mDirs
        // as it was at the first opening.
        if (mChooseDirPop == null) {

            size = Screen.getScreenWH(this);
            mPopHeight = size[1] * 2 / 3;
            mChooseDirPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, mPopHeight);
            View popView = LayoutInflater.from(this).inflate(R.layout.v_choose_dir_pop, null);
            mChooseDirPop.setContentView(popView);
            mChooseDirPop.setFocusable(true);
            mChooseDirPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mChooseDirPop.setAnimationStyle(R.style.pop_anim);
            mChooseDirPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mAtyWindowParams.alpha = 1f;
                    mAtyWindow.setAttributes(mAtyWindowParams);

                }
            });
            // These window params are captured once and shared by the dimming below and the
            // dismiss listener; the listener can only fire after a show, by which time they are
            // set.
            mAtyWindow = getWindow();
            mAtyWindowParams = mAtyWindow.getAttributes();

            mListView = (ListView) popView.findViewById(R.id.listView);
            List<PhotoDir> dirs = new ArrayList<PhotoDir>();

            Set<String> keys = mDirs.keySet();

            PhotoDir dir;

            // "所有图片" is always the first row; the other folders follow in HashMap iteration order,
            // which is not sorted.
            dir = new PhotoDir();
            dir.setDirName("所有图片");
            dir.setPicCount(mDirs.get("所有图片").size());
            dir.setFacePicPath(mDirs.get("所有图片").get(0));
            dirs.add(dir);

            for (String key : keys) {
                if (key.equals("所有图片"))
                    continue;
                dir = new PhotoDir();
                dir.setDirName(key);
                dir.setPicCount(mDirs.get(key).size());
                // get(0) cannot fail, because every folder list is created with one path already
                // in it.
                dir.setFacePicPath(mDirs.get(key).get(0));
                dirs.add(dir);
            }
            mListAdapter = new PhotoDirListAdapter(dirs, this);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(this);
            
            
            // Highlights the row for the folder the grid currently starts with.
            for(int i = 0 ;i < dirs.size(); i++) {
            	if(initDirName.equals(dirs.get(i).getDirName()))
            	{
            		mListAdapter.setSelectedPos(i);
            		break;
            	}
            }

        }

        // A y offset of minus the popup height minus the anchor height puts the popup's bottom at
        // the anchor's top, so it opens above the folder bar. On a 1920-pixel-tall screen, that is
        // a 1280-pixel popup.
        mChooseDirPop.showAsDropDown(mChooseDirView, 0, -mPopHeight - mChooseDirView.getHeight());

        // Dims the activity to half while the popup shows; onDismiss restores it to 1.
        mAtyWindowParams.alpha = 0.5f;
        mAtyWindow.setAttributes(mAtyWindowParams);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reacts only to rows in the folder popup's list.
        if (parent == mListView) {
            mChooseDirPop.dismiss();
            mListAdapter.setSelectedPos(position);
            PhotoDir tmp = mListAdapter.getItem(position);
            String dirName = tmp.getDirName();
            // Scrolls the grid back to the top before its data is swapped for the chosen folder's
            // list.
            mGridView.setSelection(0);
            mPhotoGridViewAdapter.setDatas(mDirs.get(dirName));
            mDirNameTv.setText(dirName);
        }

    }

    /**
     * Called by the grid adapter with the current number of selected images, and mirrors the
     * button logic in onCreate.
     */
    @Override
    public void onImgSelectedChange(int count) {
    	if(count == 0) {
    		mOkBtn.setEnabled(false);
    		mOkBtn.setText("完成");
    	}
            
        else{
        	mOkBtn.setEnabled(true);
        	mOkBtn.setText(String.format(getString(R.string.complete2), count, maxSize));
        }
        
    }

   

}

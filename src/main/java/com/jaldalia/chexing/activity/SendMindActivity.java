/*
 * Composes and publishes a text post with up to 9 photos, or shows a video thumbnail when started
 * with type "video". Tapping post starts a background thread that uploads each selected image one
 * at a time, collects the returned URLs in data_url, and then sends one JSON request with the text
 * and the URL list through the app's Volley queue. Every outcome reaches the UI as a MSG_SUCCESS
 * or MSG_FAILED message to the handler, which hides the progress dialog and shows a toast. Photos
 * come from a camera capture or a picker activity and are held by the grid adapter, which is the
 * only source of paths to upload.
 */
package com.jaldalia.chexing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.PhotoSelectedGridViewAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.SendMindImgBean;
import com.jaldalia.cw.util.ConstantUtil;
import com.jaldalia.cw.util.DialogBuilder;
import com.jaldalia.cw.util.FileUtil;
import com.jaldalia.cw.util.KeyboardUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新鲜事
 */
public class SendMindActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes tell onActivityResult whether a result came from the photo picker or the
     * camera.
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY = 2;
    private static final int REQUEST_CODE_CAMER = 1;
    /**
     * Message codes sent to the handler from the upload thread and the Volley callbacks.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILED = 1;

    private GridView mGridView;
    private View mCancleBtn;
    private View mPostBtn;
    private EditText mEt;
    private View mSelectFromPhotoGalleryBtn;
    private DialogBuilder mSelectPhotoDialogBuilder;
    private PhotoSelectedGridViewAdapter mAdapter;
    private View mTakePhotoBtn;
    private View mCancleDialogBtn;
    private Uri photoUri;
    /**
     * Each selected path is wrapped in its own one-element list, because the upload call takes a
     * list of files per request.
     */
    private ArrayList<List<File>> data_files = new ArrayList<List<File>>();
    /**
     * URLs returned by the image uploads, in upload order; sendMind sends them and every result
     * path clears them.
     */
    private ArrayList<String> data_url = new ArrayList<String>();

    /**
     * Set by getRandomImageName just before the camera starts, and read back in onActivityResult
     * to find the captured file.
     */
    private String curentRandomImageName = "";
    private View mVedioLayout;

    private String mPostType;
    private Bitmap mThumbBitmap;
    private ImageView mVedioThumbImg;
    private boolean mIsShowFace;
    private View mFaceLayout;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorContainer;
    private int circleId;

    /**
     * The handler is created along with the activity, so its callback runs on the main thread,
     * which lets the worker thread and network callbacks safely reach dialogs, toasts and
     * finish().
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The progress dialog opened in sendPost is closed first, whatever the outcome.
            hideDialog();
            switch (msg.what) {
                case MSG_SUCCESS:
                    ToastUtil("发布成功！");
                    KeyboardUtil.closeKeyboard(SendMindActivity.this, mEt);
                    // Result code 101 is set before finishing so the caller can tell that a post
                    // was published.
                    setResult(101);
                    finish();
                    break;
                case MSG_FAILED:
                    try {
                        // A failure sent with sendEmptyMessage has an empty data bundle, so datas
                        // is null here and the fixed failure text is shown instead.
                        String datas = msg.getData().getString("data");
                        if (datas == null || "".equals(datas)) {
                            datas = "发布失败";
                        }
                        ToastUtil(datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil("发布失败！");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_post);
        initViews2();
    }

    private void initViews2() {
        initTitle();
        mEt = (EditText) findViewById(R.id.et);
        mEt.setOnClickListener(this);


        // The "type" extra picks the mode: "video" shows the thumbnail of the "file" extra path,
        // and any other value, including none, uses the photo grid.
        mPostType = getIntent().getStringExtra("type");
        if ("video".equals(mPostType)) {
            //选择视频
            mVedioLayout = findViewById(R.id.vedioLayout);
            mVedioLayout.setVisibility(View.VISIBLE);
            mVedioLayout.setOnClickListener(this);
            mVedioThumbImg = (ImageView) findViewById(R.id.vedioThumbImg);
            mThumbBitmap = ThumbnailUtils.createVideoThumbnail(getIntent().getStringExtra("file"), 1);
            mVedioThumbImg.setImageBitmap(mThumbBitmap);
        } else {
            //选择图片
            mGridView = (GridView) findViewById(R.id.gridView);
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setOnItemClickListener(this);
            // The adapter is limited to 9 photos, the same "maxsize" passed to the picker in
            // onClick; these two numbers must stay equal.
            mAdapter = new PhotoSelectedGridViewAdapter(this, 9);
            mGridView.setAdapter(mAdapter);
        }
    }

    private void initTitle() {
        mCancleBtn = findViewById(R.id.cancleBtn);
        mPostBtn = findViewById(R.id.postBtn);

        mCancleBtn.setOnClickListener(this);
        mPostBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog buttons are null until showSelectPhotoDialog first builds the dialog, so
        // these checks cannot match before then.
        if (v == mTakePhotoBtn) {
            mSelectPhotoDialogBuilder.dismiss();
            selectPicFromCamera();
        } else if (v == mSelectFromPhotoGalleryBtn) {
            mSelectPhotoDialogBuilder.dismiss();
            Intent i = new Intent(this, PhotoSelectActivity.class);
            i.putExtra("maxsize", 9);
            Bundle bundle = new Bundle();
            // The current selection is passed to the picker so it can show what is already chosen,
            // and the picker's result is added in onActivityResult.
            bundle.putStringArrayList("data", (ArrayList<String>) mAdapter.getDatas());
            i.putExtra("data", bundle);
            startActivityForResult(i, REQUEST_CODE_PHOTO_GALLERY);
        } else if (v == mCancleDialogBtn) {
            mSelectPhotoDialogBuilder.dismiss();
        } else if (v == mCancleBtn) {
            onBackPressed();
        } else if (v == mPostBtn) {
            //发布信息
            if (mAdapter != null && mAdapter.getDatas().size() < 1 && mEt.getText().toString().length() < 1) {
                ToastUtil("您输入的内容太少");
                return;
            }
            sendPost();
        } else if (v == mEt) {
            if (mIsShowFace) {
                KeyboardUtil.closeKeyboard(this, mEt);
            }
        }
    }


    private void selectPicFromCamera() {
        // The camera is launched only when external storage is mounted, because the photo is
        // written to a file there.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            Uri imageUri = null;
            try {
                // The camera writes to a file named by getRandomImageName, which also records the
                // name for onActivityResult. If creating the file throws, the camera is not
                // launched.
                imageUri = Uri.fromFile(new FileUtil().createFileInSDCard(getRandomImageName(), "/"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageUri);
            startActivityForResult(intent, REQUEST_CODE_CAMER);
        } else {
            ToastUtil("外部存储不可用");
        }
    }

    /**
     * 获取保存图片的随机名
     */
    public String getRandomImageName() {
        // A millisecond timestamp gives names like 123456789.jpg, and it overwrites the stored
        // name, so only the most recent capture can be resolved.
        curentRandomImageName = System.currentTimeMillis() + ".jpg";
        return curentRandomImageName;
    }

    /*
     * 隐藏表情布局
     */
    private void hideFaceLayout() {
        mFaceLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while mIsShowFace is true; otherwise the normal back handling runs.
        if (!mIsShowFace) {
            super.onBackPressed();
        }
    }

    /**
     * Runs on the worker thread started by sendPost, so the blocking upload calls do not stall the
     * UI.
     */
    private void sendPicPost(final HashMap<String, String> params, final String mindMessage) {
        final List<String> datas = this.mAdapter.getDatas();
        // With no photos selected, the post is sent straight away with an empty image list.
        if (datas.size() < 1) {
            sendMind(mindMessage);
        } else {
            data_url.clear();
            data_files.clear();
            for (int i = 0; i < datas.size(); i++) {
                List<File> oneFoot = new ArrayList<File>();
                String string = datas.get(i);
                File file = new File(string);
                oneFoot.add(file);
                data_files.add(oneFoot);
            }
            try {
                int i = 0;
                boolean isFailed = false;
                // Uploads run one after another in selection order, so data_url keeps the same
                // order as the grid. Example: with 3 photos where the second returns a code other
                // than "1", the loop stops after one URL, that URL is dropped, and sendMind is not
                // called.
                for (; i < data_files.size(); i++) {
                    String json = FileUpload.post("http://api.example/Home/Publish/uplodeImg", data_files.get(i), params, null);
                    Log.i("lmj",   "上传图片:" + i + "--" + json);
                    //解析
                    Gson gson = new Gson();
                    SendMindImgBean imgBean = gson.fromJson(json, SendMindImgBean.class);
                    // Only the code "1" counts as success. A null or malformed response throws
                    // here, and the catch below reports the failure.
                    if (!"1".equals(imgBean.getCode())) {
                        isFailed = true;
                        break;
                    }
                    data_url.add(imgBean.data);
                }
                if (isFailed) {
                    Message msg = Message.obtain();
                    Bundle b = new Bundle();
                    b.putString("data", "发布失败");
                    msg.what = MSG_FAILED;
                    msg.setData(b);
                    handler.sendMessage(msg);
                    data_url.clear();
                    return;
                }
                sendMind(mindMessage);
            } catch (Exception e) {
                e.printStackTrace();
                // This failure message has no data bundle, so the handler shows its fixed text.
                handler.sendEmptyMessage(MSG_FAILED);
                data_url.clear();
                return;
            }
        }
    }


    /*
     * 发布信息
     */
    private void sendPost() {
        // The progress dialog stays open until the handler receives a success or failure message.
        showDialog(true);
        new Thread() {
            @Override
            public void run() {
                if ("video".equals(mPostType)) {
                    //选择视频
                    sendVideoPost();
                } else {
                    //选择图片
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The text is read on the worker thread and sent both as the "contents" upload
                    // field and as the message for the final post.
                    params.put("contents", mEt.getEditableText().toString());
                    sendPicPost(params, mEt.getEditableText().toString());
                }
            }
        }.start();
    }

    private void sendVideoPost() {
    }


    private void showFaceLayout() {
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


    private void showSelectPhotoDialog() {
        // The dialog and its three button fields are built only once and reused on later calls,
        // and onClick relies on these fields to tell the buttons apart.
        if (mSelectPhotoDialogBuilder == null) {
            mSelectPhotoDialogBuilder = new DialogBuilder(this);
            View v = LayoutInflater.from(this).inflate(R.layout.select_img_from_, null);
            mSelectPhotoDialogBuilder.setContentView(v).setWidthMatchParent().setGravity(Gravity.BOTTOM).setAnimStyle(R.style.dialog_anim);

            mTakePhotoBtn = v.findViewById(R.id.takePhoto);
            mSelectFromPhotoGalleryBtn = v.findViewById(R.id.images);
            mCancleDialogBtn = v.findViewById(R.id.cancel);

            mTakePhotoBtn.setOnClickListener(this);
            mSelectFromPhotoGalleryBtn.setOnClickListener(this);
            mCancleDialogBtn.setOnClickListener(this);
        }
        mSelectPhotoDialogBuilder.show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are added to the adapter's existing list; cancelled or failed results are
        // ignored.
        if (requestCode == REQUEST_CODE_PHOTO_GALLERY && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("paths");
            this.mAdapter.addDatas(list);
        } else if (requestCode == REQUEST_CODE_CAMER && resultCode == RESULT_OK) {
            // The captured file is found by joining the photo directory with the name stored when
            // the camera was launched.
            this.mAdapter.addData(ConstantUtil.PHOTO_PATH_DIR + "/" + curentRandomImageName);
        }
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // Only cells that the adapter reports as view type 1 open the photo source dialog. The
        // keyboard is closed so it does not cover the bottom sheet.
        if (mAdapter.getItemViewType(position) == 1) {
            showSelectPhotoDialog();
            KeyboardUtil.closeKeyboard(SendMindActivity.this, mEt);
        }
    }

    /**
     * Saves a bitmap as a JPEG at quality 100 under the external cache "photos" folder, named by
     * timestamp, and returns its path. It returns "" if the file cannot be opened.
     */
    public String fromBitmapGetFile(Bitmap bm) {
        String savePath = this.getExternalCacheDir().getAbsolutePath() + File.separator + "photos" + File.separator + System.currentTimeMillis() + ".jpg";
        File dirFile = new File(savePath);
        // The parent folder is created on first use, because opening the stream fails if the
        // folder is missing.
        if (!dirFile.getParentFile().exists()) {
            dirFile.getParentFile().mkdirs();
        }
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(dirFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savePath;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closing the keyboard is wrapped in try/catch so that a failure during teardown does
            // not crash the activity.
            KeyboardUtil.closeKeyboard(SendMindActivity.this, mEt);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Called from the worker thread once all uploads have succeeded, or right away when there are
     * no photos. The request itself runs on the Volley queue, and its callbacks report through the
     * handler.
     */
    public void sendMind(String message) {
        try {
            MyJSONObject jsonRequest = new MyJSONObject();
            try {
                jsonRequest.put("contents", message);
                // "imgs" carries the uploaded URLs collected by sendPicPost, in upload order, as a JSON array.
                jsonRequest.put("imgs", new org.json.JSONArray(data_url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.example/Home/Publish/index", jsonRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                data_url.clear();
                                // A code of 1 means the post was published; any other code shows
                                // the server's "message" text through MSG_FAILED.
                                int status = jsonObject.getInt("code");
                                if (status == 1) {
                                    Log.i("lmj", "发送朋友圈"+ jsonObject.toString());
                                    //发送信息成功
                                    handler.sendEmptyMessage(MSG_SUCCESS);
                                    data_files.clear();
                                    data_url.clear();
                                } else {
                                    //发送信息失败
                                    Message msg = Message.obtain();
                                    Bundle b = new Bundle();
                                    b.putString("data", jsonObject.getString("message"));
                                    msg.what = MSG_FAILED;
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                    data_files.clear();
                                    data_url.clear();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A response with no code or message field ends up here, and the
                                // handler then shows its fixed failure text.
                                handler.sendEmptyMessage(MSG_FAILED);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // On a network error, both lists are cleared so that a retry starts with
                        // no leftover files or URLs.
                        data_files.clear();
                        data_url.clear();
                        Message msg = Message.obtain();
                        Bundle b = new Bundle();
                        b.putString("data", "发布失败");
                        msg.what = MSG_FAILED;
                        msg.setData(b);
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Caching is turned off so that each publish goes to the server.
            jsonObjectRequest.setShouldCache(false);
            // The tag groups this request in the shared queue so it can be found by tag.
            jsonObjectRequest.setTag("Chexin_GetToken");
            MyApp.getInstance().addRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Adapter behind the car-team chat list: it turns each ChatMessageBean into a row whose layout
 * depends on the message type (1 text, 2 picture, 3 voice, 4 video, 5 file, 6 ad) and on whether
 * it was sent or received. getView inflates the row, fills a ViewHolder, decides whether to show a
 * timestamp by comparing the message date with the previous message's date, and loads avatars and
 * images through Picasso. For types above 2 with an http path it calls downFile, which saves the
 * file locally and rewrites the message path both in memory and through the DAO. Voice playback
 * state (mediaPlayer, playingID, currentplaymsg, voiceIconView, voiceAnimation) is shared by
 * playVoice, stopPlayVoice, showAnimation and getView, which restarts the animation on whichever
 * row matches playingID. Video thumbnails are built off the UI thread by MyBobAsynctack and kept
 * in an LruCache. The Context given to the constructor must be a CarTeamChatUIActivity, because it
 * is cast to one.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.FriendInfoActivity;
import com.jaldalia.chexing.activity.ShowBigImage;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

import org.apache.http.Header;

public class CarTeamMessageAdapter extends BaseAdapter {

    /**
     * Codes for messages posted to handler; refresh() uses REFRESH_LIST to merge bursts of refresh
     * requests into one notifyDataSetChanged.
     */
    private final static int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private final static int HANDLER_MESSAGE_SELECT_LAST = 1;
    private final static int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * Messages rendered by the adapter, in display order. The constructor caps it at 3000 entries,
     * and addMsgReflush replaces it wholesale.
     */
    private ArrayList<ChatMessageBean> msg_list = new ArrayList<ChatMessageBean>();
    private String username;
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Voice icon of the row that is currently playing. getView sets it when it binds the playing
     * message, showAnimation animates it, and stopPlayVoice restores its static image and clears
     * it.
     */
    private ImageView voiceIconView;
    private String toUserHeadUrl = "";
    private String meHeadUrl = "";
    /**
     * Avatar size in pixels passed to Picasso.resize for both sent and received rows.
     */
    private int headImgHeight = 80;
    private int headImgWidth = 80;
    /**
     * Picture size for image messages; the constructor replaces these defaults with 160dp
     * converted to pixels.
     */
    private int chaImgHeight = 300;
    private int chaImgwidth = 300;
    private ArrayList<ChatMessageBean> cmb_list = new ArrayList<ChatMessageBean>();
    /**
     * HTTP clients whose downloads are still running. downFile refuses new downloads once 50 are
     * listed, each callback removes its own client, and cancelAllDownFile cancels and empties the
     * list.
     */
    private ArrayList<AsyncHttpClient> AsyncHttpClient_list = new ArrayList<AsyncHttpClient>();
    private LruCache<String, Bitmap> lruCache;// 用來存儲緩存圖片
    /**
     * Every key handed to the cache's sizeOf, so recycleLurBitmap can walk the cached bitmaps
     * (LruCache exposes no key iteration of its own here).
     */
    private ArrayList<String> keys = new ArrayList<String>();
    private CarTeamChatUIActivity activity;

    // 语音播放
    public boolean isPlaying = false;
    private MediaPlayer mediaPlayer = null;
    /**
     * "-1" means nothing is playing; otherwise it holds msg.toString() of the playing message, so
     * getView and playVoice identify the playing row by that string.
     */
    private String playingID = "-1";
    private ChatMessageBean currentplaymsg = null;
    private AnimationDrawable voiceAnimation = null;
    /**
     * Threshold for isShowTime: a timestamp appears above a message only when the absolute
     * difference between the two values from TimeSwitchUtil.stringToLong exceeds this number.
     */
    private int paramData_TimeSpace=300;
    private String currentUserID="";

    /**
     * Controls whether finishing one voice message starts the next unplayed received one (see
     * onCompletion in playVoice). autoPlay() sets it back to true.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    // 是否自动播放
    private boolean isAutoPlay = true;

    /**
     * Reads display sizes and the user's avatar URL from preferences, casts the context to the
     * chat activity, and sets up the thumbnail cache. A list longer than 3000 is copied down to
     * its first 3000 entries; for example, 3500 messages keep indices 0 to 2999. Otherwise the
     * caller's list object itself is kept, so changes the caller makes to it show up on the next
     * refresh.
     */
    public CarTeamMessageAdapter(Context context, ArrayList<ChatMessageBean> msg_list, String toUserHeadUrl) {

        this.context = context;
        this.toUserHeadUrl = toUserHeadUrl;

        chaImgHeight = DensityUtil.dip2px(context, 160);
        chaImgwidth = DensityUtil.dip2px(context, 160);

        meHeadUrl = PreferencesUtil.getString(Logininfo.HEADURL);

        inflater = LayoutInflater.from(context);
        this.activity = (CarTeamChatUIActivity) context;
        if (msg_list != null && msg_list.size() > 3000) {
            this.msg_list = new ArrayList<ChatMessageBean>(msg_list.subList(0, 3000));
        } else {
            this.msg_list = msg_list;
        }

        currentUserID = PreferencesUtil.getString(Logininfo.UID);
        // The cache limit is 1024*1024, and because sizeOf returns getByteCount the limit is
        // measured in bytes, so about 1 MB of thumbnails fits before the least recently used ones
        // are dropped.
        lruCache = new LruCache<String, Bitmap>(1024 * 1024) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Runs each time the cache measures an entry, recording the key for
                // recycleLurBitmap.
                keys.add(key);
                return value.getByteCount();
            }

            /**
             * 当newValue为null时 oldValue有值 说明是从lrucache栈中删除了oldValue
             * */
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Recycles only bitmaps that were removed or replaced explicitly (evicted is
                // false). Bitmaps pushed out by the size limit are left alone, because an
                // ImageView may still be showing them.
                if (!evicted && oldValue != null) {
                    oldValue.recycle();
                }
            }

        };

    }

    /**
     * 缓存缩略图
     *
     * @param key   图片地址
     * @param value 图片Bitmap
     */
    public void addVideoThumbToCache(String key, Bitmap value) {
        // Only the first bitmap stored for a path is kept; a later put for the same key is
        // skipped, so a thumbnail already on screen is never replaced and recycled.
        if (getVideoThumbToCache(key) == null) {
            lruCache.put(key, value);
        }

    }

    /**
     * Calls recycle on every recorded cached bitmap but leaves the entries in the cache. Any
     * ImageView still showing one of them must not draw it afterwards.
     */
    public void recycleLurBitmap() {
        for (String key : keys) {
            Bitmap bitmap = lruCache.get(key);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        Log.i("lmj", "清空lruCache缓存");
    }

    /**
     * 得到缓存中的图片
     *
     * @param key 图片地址
     * @return
     */
    public Bitmap getVideoThumbToCache(String key) {
        return lruCache.get(key);
    }

    /**
     * 通过异步获取缩略图
     *
     * @param path
     * @param img
     */
    public void showThumbByAsynctack(String path, ImageView img) {
        // On a cache miss a background task builds the thumbnail; on a hit the cached bitmap is
        // set right away on the UI thread.
        if (getVideoThumbToCache(path) == null) {
            new MyBobAsynctack(img, path).execute(path);
        } else {
            img.setImageBitmap(getVideoThumbToCache(path));
        }
    }

    /**
     * Swaps in a new message list only if it is non-null and shorter than
     * ChatUIActivity.maxLength_Msg, then redraws and scrolls to the last row. An empty list
     * selects -1.
     */
    public void addMsgReflush(ArrayList<ChatMessageBean> msg_list) {
        if (msg_list != null && msg_list.size() < ChatUIActivity.maxLength_Msg) {

            this.msg_list = msg_list;
            this.notifyDataSetChanged();
            activity.getListView().setSelection(msg_list.size() - 1);
        }
    }

    public void refresh() {
        // If a refresh is already queued, another one is not added, so many calls in a row lead to
        // a single notifyDataSetChanged.
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    /**
     * Unlike refresh(), this queues its messages without checking for pending ones.
     */
    public void refreshSelectLast() {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        // The target row travels in arg1 of the SEEK_TO message.
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the adapter, and
     * notifyDataSetChanged runs on that thread.
     */
    Handler handler = new Handler() {
        private void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Picks the sent or received layout for the message type. Any type outside 1 to 6 gets null.
     * Rows are inflated with a null parent, so the layout params of their root come from the
     * ListView.
     */
    private View createViewByMessage(ChatMessageBean message) {
        switch (message.getType()) {
            case 1:
                return message.isSend() ? inflater
                        .inflate(R.layout.row_sent_message, null) : inflater
                        .inflate(R.layout.row_received_message, null);
            case 2:
                return message.isSend() ? inflater.inflate(
                        R.layout.row_sent_picture, null) : inflater.inflate(
                        R.layout.row_received_picture, null);
            case 3:
                return message.isSend() ? inflater
                        .inflate(R.layout.row_sent_voice, null) : inflater
                        .inflate(R.layout.row_received_voice, null);
            case 4:
                return message.isSend() ? inflater
                        .inflate(R.layout.row_sent_video, null) : inflater
                        .inflate(R.layout.row_received_video, null);
            case 5:
                return message.isSend() ? inflater
                        .inflate(R.layout.row_sent_file, null) : inflater
                        .inflate(R.layout.row_received_file, null);
            case 6://广告
                return message.isSend() ? inflater
                        .inflate(R.layout.row_sent_ads, null) : inflater
                        .inflate(R.layout.row_received_ads, null);


        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return msg_list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list gives null instead of an exception.
        try {
            return msg_list.get(position);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public int getItemViewType(int position) {

        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 18;
    }

    /**
     * Cached child views of a row. Which fields are filled depends on the message type, and the
     * rest stay null, so the binding code in getView must only touch fields that its type sets.
     */
    public class ViewHolder {
        CircleImageView iv_avatar;
        TextView tv_usernick;
        TextView tv;
        ProgressBar pb;
        ImageView staus_iv;
        ImageView iv;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_file_download_state;
        TextView tv_ack;
        View isPlay;
        TextView tv_delivered;
        TextView timestamp;
        TextView size;
        LinearLayout container_status_btn;
        TextView nichen;
        TextView timeLength;
        ImageView playBtn;
        LinearLayout tvList;
        LinearLayout ll_container;
        ImageView iv_read_status;
        RelativeLayout iv_voice_fl;
        TextView tvTitle;
        TextView ad_title;
        TextView ad_content;
        ImageView ad_img;
    }

    /**
     * Decides whether a message shows its timestamp. If either date is null, or either fails to
     * parse with the pattern yyyy-MM-dd HH:mm:ss, it returns true. Otherwise it compares the
     * absolute difference with paramData_TimeSpace: parsed values 1000 and 1200 differ by 200,
     * which is not above 300, so the timestamp is hidden; 1000 and 1400 differ by 400, so it is
     * shown.
     */
    public boolean isShowTime(String currentTime, String prveTime) {
        if (currentTime == null || prveTime == null)
            return true;
        try {
            Long currentdtime = TimeSwitchUtil.stringToLong(
                    "yyyy-MM-dd HH:mm:ss", currentTime);
            Long prvedtime = TimeSwitchUtil.stringToLong(
                    "yyyy-MM-dd HH:mm:ss", prveTime);

            return Math.abs((currentdtime - prvedtime)) > paramData_TimeSpace;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }

    }

    /**
     * Builds a row in two phases. The first phase, only when convertView is null, inflates the
     * layout by type, fills the holder and attaches listeners that do not depend on later state.
     * The second phase runs for every call and binds the timestamp, nickname, send status, avatar
     * and type-specific content, then may start a download.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Final so that the click listeners created below keep the message this row was built for.
        final ChatMessageBean msg = msg_list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(msg_list.get(position));

            // Every row layout is expected to contain the timestamp and nickname views, since they
            // are looked up whatever the type.
            holder.timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);
            holder.nichen = (TextView) convertView.findViewById(R.id.tv_nichen);
            switch (msg.getType()) {
                case 1:

                    holder.pb = (ProgressBar) convertView
                            .findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView
                            .findViewById(R.id.msg_status);
                    holder.iv_avatar = (CircleImageView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView
                            .findViewById(R.id.tv_chatcontent);
                    holder.tv_usernick = (TextView) convertView
                            .findViewById(R.id.tv_userid);


                    break;
                case 2:
                    holder.iv = ((ImageView) convertView
                            .findViewById(R.id.iv_sendPicture));
                    Log.i("lmj", convertView + "--convertView");
                    holder.iv_avatar = (CircleImageView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView
                            .findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView
                            .findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView
                            .findViewById(R.id.msg_status);
                    holder.tv_usernick = (TextView) convertView
                            .findViewById(R.id.tv_userid);
                    // Tapping a picture opens ShowBigImage with the image path and the sent flag
                    // of the message.
                    holder.iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    ShowBigImage.class);
                            intent.putExtra(ShowBigImage.param_URL,
                                    msg.getImgPath());
                            intent.putExtra(ShowBigImage.isSend,
                                    msg.isSend());
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    // 语音

                    holder.iv = ((ImageView) convertView
                            .findViewById(R.id.iv_voice));
                    holder.iv_voice_fl = (RelativeLayout) convertView
                            .findViewById(R.id.iv_voice_fl);

                    holder.iv_avatar = (CircleImageView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView
                            .findViewById(R.id.tv_length);
                    holder.pb = (ProgressBar) convertView
                            .findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView
                            .findViewById(R.id.msg_status);
                    holder.tv_usernick = (TextView) convertView
                            .findViewById(R.id.tv_userid);
                    holder.iv_read_status = (ImageView) convertView
                            .findViewById(R.id.iv_unread_voice);
                    // Only received voice rows have the unread indicator view, so holder.isPlay
                    // stays null for sent rows; the binding code below reads it only when the
                    // message was not sent.
                    if (!msg.isSend()) {
                        holder.isPlay = convertView
                                .findViewById(R.id.isplay_view);
                    }
                    if (!activity.chattype.equals("1") && !msg.isSend()) {
                        holder.nichen = (TextView) convertView
                                .findViewById(R.id.tv_nichen);
                    }
                    break;
                case 4:
                    // video
                    holder.iv = (ImageView) convertView
                            .findViewById(R.id.chatting_content_iv);
                    holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    // Opens the video in an external viewer. The extension is the text after the
                    // last '.' (for "/d/clip.mp4" that is "mp4") and is mapped to a MIME type. A
                    // path without '.' passes the whole path as the extension. Any failure is only
                    // logged.
                    holder.iv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                String s = msg.getImgPath();
                                File name = new File(s);
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Intent.ACTION_VIEW);
                                String str = s.substring(s.lastIndexOf(".") + 1, s.length());
                                str = getMimeType(str);
                                intent.setDataAndType(Uri.fromFile(name), str);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;

                case 5:
                    // file
                    holder.iv_avatar = (CircleImageView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.tv_file_name = (TextView) convertView
                            .findViewById(R.id.tv_file_name);
                    holder.tv_file_size = (TextView) convertView
                            .findViewById(R.id.tv_file_size);
                    holder.pb = (ProgressBar) convertView
                            .findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView
                            .findViewById(R.id.msg_status);
                    holder.tv_file_download_state = (TextView) convertView
                            .findViewById(R.id.tv_file_state);
                    holder.ll_container = (LinearLayout) convertView
                            .findViewById(R.id.ll_file_container);
                    try {
                        String str = msg.getImgPath();
                        // Shows the text after the last '/', so "/a/b/report.pdf" displays
                        // "report.pdf"; a path with no '/' is shown whole.
                        holder.tv_file_name.setText(str.substring(str.lastIndexOf("/") + 1, str.length()));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    holder.ll_container
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 查看文件
                                    try {
                                        String s = msg.getImgPath();
                                        // Only local paths are opened. While the path is still an
                                        // http URL the tap does nothing, until downFile has
                                        // replaced it with the local file path.
                                        if (!s.startsWith("http")) {
                                            File name = new File(s);
                                            Intent intent = new Intent();
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setAction(Intent.ACTION_VIEW);
                                            String str = s.substring(s.lastIndexOf(".") + 1, s
                                                    .length());
                                            intent.setDataAndType(Uri.fromFile(name), getMimeType(str));
                                            context.startActivity(intent);

                                            Log.i("lmj", "跳转文件夹：" + str + "," + s);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                    holder.tv = (TextView) convertView
                            .findViewById(R.id.percentage);

                    break;
                case 6:

                    holder.iv_avatar = (CircleImageView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.ll_container = (LinearLayout) convertView
                            .findViewById(R.id.ll_file_container);
                    holder.ad_img = (ImageView) convertView
                            .findViewById(R.id.img_ad);
                    holder.ad_title = (android.widget.TextView) convertView
                            .findViewById(R.id.tv_title);
                    holder.ad_content = (android.widget.TextView) convertView
                            .findViewById(R.id.tv_content);
                    holder.ad_title.setText(msg.getAd_title());
                    Log.i("lmj", "标题：" + msg.getAd_title());

                    holder.ad_content.setText(msg.getMsg());
                    try {
                        // skipMemoryCache makes Picasso skip its memory cache for the ad image,
                        // and the shadow avatar drawable is shown while loading and on error.
                        Picasso.with(context).load(msg.getAd_photo()).skipMemoryCache().placeholder(R.drawable.mini_avatar_shadow).error(R.drawable.mini_avatar_shadow).into(holder.ad_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.ll_container
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 查看广告
                                    try {
                                        Intent it = new Intent();
                                        it.setClass(context, WebActivity2.class);
                                        it.putExtra("url", msg.getAd_url());
                                        it.putExtra("title", "");
                                        context.startActivity(it);
                                        // After the ad page is launched, the message id is
                                        // reported through MyApp.sendTongJiAds; if launching
                                        // throws, the report is skipped as well.
                                        MyApp.getInstance().sendTongJiAds(msg.getMid() + "");
                                    } catch (Exception ex) {
                                        try {
                                            ex.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                    break;

            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row always shows its time. Later rows show it only when isShowTime finds a
        // large enough gap from the previous message, and an empty formatted string hides it
        // again.
        if (position == 0) {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(TimeSwitchUtil.minToFor(msg.getDate()));
        } else {
            // 两条消息时间离得如果稍长，显示时间
            if (isShowTime(msg.getDate(), msg_list.get(position - 1)
                    .getDate())) {

                holder.timestamp.setVisibility(View.VISIBLE);
                String str = TimeSwitchUtil.minToFor(msg.getDate());
                if (TextUtils.isEmpty(str)) {
                    holder.timestamp.setVisibility(View.GONE);
                } else {
                    holder.timestamp.setText(str);
                }
            } else {
                holder.timestamp.setVisibility(View.GONE);
            }
        }
        // The sender nickname is shown for received messages only when chattype is not "1".
        if (!activity.chattype.equals("1") && !msg.isSend()) {
            holder.nichen.setVisibility(View.VISIBLE);
            holder.nichen.setText(msg.getNichen());
        }
        if (msg.isSend()) {// 如果是发送的
            try {

                // Tapping the status icon marks the message as sending, redraws, and hands it to
                // the activity to send again. It reads msg_list at the position captured when the
                // row was bound.
                holder.staus_iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            msg_list.get(position).setStatus(ChatMessageBean.status_sending);
                            notifyDataSetChanged();

                            activity.sendMsgAgain(msg_list.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Sent-message status picks between the progress spinner and the failure icon. Any
                // other status value leaves both views as they are.
                switch (msg_list.get(position).getStatus()) {
                    case ChatMessageBean.status_sendSuccess:
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.GONE);

                        break;
                    case ChatMessageBean.status_sending:

                        holder.staus_iv.setVisibility(View.GONE);
                        holder.pb.setVisibility(View.VISIBLE);
                        break;
                    case ChatMessageBean.status_sendFail:
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.VISIBLE);
                        break;
                }
                // With no stored avatar URL, the avatar keeps whatever image the layout declares.
                if (meHeadUrl == null || "".equals(meHeadUrl.trim())) {

                } else {
                    Picasso.with(MyApp.instance).load(meHeadUrl)
                            .resize(headImgWidth, headImgHeight)
                            .placeholder(R.drawable.default_headerimg)
                            .error(R.drawable.default_headerimg)
                            .into(holder.iv_avatar);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } else {// 如果是收到的
            try {
                // When either the receiver or sender id equals the fixed id in this condition, the
                // avatar request uses the fixed string below with the launcher icon as placeholder
                // and error image, instead of a user avatar.
                if (msg.getRID().equals("962666")
                        || msg.getSID().equals("962666")) {
                    Picasso.with(MyApp.instance).load("www.baidu.com")
                            .resize(headImgWidth, headImgHeight)
                            .placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher)
                            .into(holder.iv_avatar);
                } else {
                    // In chattype "1" every received message shares the avatar URL passed to the
                    // constructor; otherwise each message carries its own head URL.
                    if (activity.chattype.equals("1")) {

                        Picasso.with(MyApp.instance).load(toUserHeadUrl)
                                .resize(headImgWidth, headImgHeight)
                                .placeholder(R.drawable.default_headerimg)
                                .error(R.drawable.default_headerimg)
                                .into(holder.iv_avatar);
                    } else {
                        Picasso.with(MyApp.instance).load(msg.getHeadUrl())
                                .resize(headImgWidth, headImgHeight)
                                .placeholder(R.drawable.default_headerimg)
                                .error(R.drawable.default_headerimg)
                                .into(holder.iv_avatar);

                    }
                }
                Log.i("lmj", "adapterurl:" + activity.headUrls.get(msg.getSID()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Tapping any avatar opens FriendInfoActivity for the message's sender id, whether the row
        // was sent or received.
        holder.iv_avatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent();
                    it.setClass(context, FriendInfoActivity.class);
                    it.putExtra("IntentType_FriendIDKey", msg.getSID());
                    context.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        switch (msg.getType()) {
            case 1:
                // SmileUtils turns the raw text into a Spannable, and it is set as SPANNABLE so
                // the spans stay attached to the text.
                Spannable span = SmileUtils.getSmiledText(context, msg_list.get(position).getMsg());

                holder.tv.setText(span, BufferType.SPANNABLE);
                break;
            case 2:
                try {
                    Log.i("lmj", "图片地址" + msg.getImgPath());
                    // Remote images load from the URL and local ones from the file. Both are
                    // scaled to fit inside the square chat image size while keeping their aspect
                    // ratio.
                    if (msg.getImgPath().startsWith("http")) {
                        Picasso.with(context).load(msg.getImgPath())
                                .resize(chaImgwidth, chaImgHeight)
                                .centerInside().into(holder.iv);
                    } else {
                        Picasso.with(context).load(new File(msg.getImgPath()))
                                .resize(chaImgwidth, chaImgHeight)
                                .centerInside().into(holder.iv);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 3:
                //语音消息

                holder.tv.setText(msg.getTimelong() + "\"");
                // After playVoice the list is redrawn so the unread indicator and the playing
                // animation are updated on every visible row.
                holder.iv_voice_fl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(msg.getImgPath(), msg);
                        notifyDataSetChanged();
                    }
                });
                Log.i("lmj", "adapteid" + msg.getMid());

                // When this row holds the playing message, voiceIconView is pointed at this row's
                // icon and the animation restarts here. Every other voice row gets the static icon
                // that matches its direction.
                if (isPlaying && playingID.equals(msg.toString())) {
                    voiceIconView = holder.iv;
                    showAnimation(msg);
                } else {
                    holder.iv.clearAnimation();
                    if (!msg.isSend()) {
                        holder.iv.setImageResource(R.drawable.chatfrom_voice_playing);
                    } else {
                        holder.iv.setImageResource(R.drawable.chatto_voice_playing);
                    }

                }
                // The unread indicator is hidden once isPlay is "1", which playVoice sets the
                // first time the message is played.
                if (!msg.isSend()) {
                    if (msg.getIsPlay().equals("1")) {
                        holder.isPlay.setVisibility(View.GONE);
                    } else {
                        holder.isPlay.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                // The path is stored as the ImageView tag before the thumbnail task starts, so
                // onPostExecute can tell whether this view still shows the same video.
                holder.iv.setTag(msg.getImgPath());
                holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);
                showThumbByAsynctack(msg.getImgPath(), holder.iv);
                break;
        }
        try {
            // Voice, video, file and ad messages (types above 2) whose path is still an http URL
            // are downloaded. A failed download leaves the URL in place, so the next bind of the
            // row tries again.
            if (msg.getType() > 2 && msg.getImgPath().startsWith("http")) {
                downFile(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Downloads the attachment of cmb into the disk cache and points the message at the local
     * copy. It does nothing when cmb is already in cmb_list or when 50 downloads are running, and
     * in that case a later getView call is what tries again.
     */
    public void downFile(final ChatMessageBean cmb) {
        if (!cmb_list.contains(cmb) && AsyncHttpClient_list.size() < 50) {
            try {
                final String url = cmb.getImgPath();
                Log.i("lmj", "开始下载10" + url);
                final String filename = MyApp.diskCachePath + File.separator
                        + url.substring(url.lastIndexOf("/") + 1, url.length());
                // 判断该文件是否存在
                final File file = new File(filename);
                // A file already on disk is reused without any network request: the message and
                // its database row get the local path, and the list is redrawn.
                if (file.exists()) {
                    cmb.setImgPath(filename);
                    MyApp.chamsgDao.upDateChatMsgFilePath(cmb.getMid() + "", filename);
                    notifyDataSetChanged();
                    return;
                }
                final AsyncHttpClient client = new AsyncHttpClient();



                RequestParams params = new RequestParams();
                // "PHP=" is the header value used when no cookie has been stored.
                String coookie = PreferencesUtil.getString("Cookie", "PHP=");
                if (Uri.parse(ChatUIActivity.UpLoadUrl).getHost().equals(Uri.parse(url).getHost()))// 只向自己的文件服务器发送登录Cookie
                client.addHeader("Cookie", coookie);
                client.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            Log.i("lmj", "开始下载112" + filename);
                            fileOutputStream = new FileOutputStream(
                                    file);
                            // The whole response body arrives in memory as one byte array and is
                            // written out in a single call.
                            fileOutputStream.write(arg2);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // Changing the path to the local file makes later binds load from
                            // disk, and because the path no longer starts with "http" getView
                            // stops calling downFile for this message.
                            cmb.setImgPath(filename);
                            MyApp.chamsgDao.upDateChatMsgFilePath(
                                    cmb.getMid() + "", filename);
                            notifyDataSetChanged();
                            Log.i("lmj", "下载成功" + filename);
                            AsyncHttpClient_list.remove(client);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.i("lmj", "下载失败");
                            AsyncHttpClient_list.remove(client);
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // Only the client is dropped from the running list; the message keeps its
                        // URL, so the download starts again the next time its row is bound.
                        Log.i("lmj", "下载失败b");
                        try {
                            if (AsyncHttpClient_list != null) {
                                AsyncHttpClient_list.remove(client);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                    }

                });
                // The client is added after the request has been started. This list is what the
                // 50-download limit and cancelAllDownFile work from.
                AsyncHttpClient_list.add(client);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Log.i("neicun", "包含:" + cmb.getImgPath());
        }
    }

    /**
     * Cancels every running download that is tied to this context and empties the list. Any errors
     * are only logged, so it is safe to call when the list is empty.
     */
    public void cancelAllDownFile() {
        try {
            for (AsyncHttpClient client : AsyncHttpClient_list) {
                client.cancelRequests(context, true);
                client.clearBasicAuth();
            }
            AsyncHttpClient_list.clear();
            Log.i("lmj", "清空下载队列");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据文件后缀名得到mime类型
     *
     * @return
     */
    public static String getMimeType(String filename) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename);
    }

    /**
     * Renders a text message with smileys into holder.tv, the same way the type 1 branch of
     * getView does.
     */
    private void handleTextMessage(ChatMessageBean message, CarTeamMessageAdapter.ViewHolder holder, final int position) {


        Spannable span = SmileUtils.getSmiledText(context, message.getMsg());
        // 设置内容
        holder.tv.setText(span, BufferType.SPANNABLE);


    }


    /**
     * 停止正在播放的语音消息
     */
    public synchronized void stopPlayVoice() {

        try {
            // 停止动画
            if (voiceAnimation != null) {
                voiceAnimation.stop();
            }
            playingID = "-1";
            // 恢复语音图标
            if (currentplaymsg != null && voiceIconView != null) {
                if (!currentplaymsg.isSend()) {
                    voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
                } else {
                    voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
                }
            }
            currentplaymsg = null;

            // The null check matters because onCompletion has already released and cleared the
            // player before it calls this method.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
            voiceIconView = null;
            notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    // 自动播放
    public void autoPlay() {
        // Stops any current playback, turns auto-play on, and starts the first received voice
        // message in list order whose isPlay is not "1". Playback then moves on to the following
        // ones through onCompletion.
        this.stopPlayVoice();
        isAutoPlay = true;
        for (ChatMessageBean msg : msg_list) {
            if (!msg.isSend()) {
                if (!msg.getIsPlay().equals("1") && isAutoPlay) {
                    playVoice(msg.getImgPath(), msg);
                    break;
                }
            }
        }

    }

    /**
     * 播放语音
     *
     * @param path
     * @param msg
     */
    public synchronized void playVoice(String path,
                                       final ChatMessageBean msg) {
        // 改变播放状态
        if (!msg.getIsPlay().equals("1")) {
            msg.setIsPlay("1");
            ChatMessageDAO.getInstance().setVoiceMsgIsPlayed(msg.getMid() + "");
            notifyDataSetChanged();
        }

        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.show(context, "文件不存在");
            return;
        }
        // Tapping the message that is already playing stops it (a toggle). Tapping a different one
        // stops the current message and then plays the new one.
        if (isPlaying) {
            if (!playingID.equals("-1") && playingID.equals(msg.toString())) {
                this.stopPlayVoice();// 停止

                return;
            }
            this.stopPlayVoice();
        }
        currentplaymsg = msg;

        // Playback identity is the message's toString value, which getView compares in order to
        // find the playing row.
        playingID = msg.toString();
        AudioManager audioManager = (AudioManager) MyApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // 模式
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Uses normal audio mode with the speakerphone on, so voice messages play through the
        // loudspeaker.
        audioManager.setSpeakerphoneOn(true);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer
                    .setOnCompletionListener(new OnCompletionListener() {
                        // Releases the finished player, lets stopPlayVoice reset the shared state,
                        // then, when auto-play is on, plays the first received message not yet
                        // marked "1". Because playVoice marks each message as played first, the
                        // chain moves forward and ends when no unplayed received message is left.
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice();
                            if (isAutoPlay) {
                                for (ChatMessageBean message : msg_list) {
                                    if (!message.isSend()) {
                                        if (!message.getIsPlay().equals(
                                                "1")
                                                && isAutoPlay) {
                                            playVoice(
                                                    message
                                                            .getImgPath(),
                                                    message);
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    });
            isPlaying = true;
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The player is started only if it is still the current one, so a player that
                    // was replaced in the meantime does not start.
                    if (mp == mediaPlayer) {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.prepare();
            // 播放动画
            if (voiceIconView != null) {
                showAnimation(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the data source cannot be set or preparing fails, the player is freed and
            // isPlaying is cleared, so the next tap starts from scratch.
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
    }

    /**
     * 显示语音图标按钮动画
     *
     * @param msg
     */
    private synchronized void showAnimation(ChatMessageBean msg) {
        // 播放语音动画
        if (!msg.isSend()) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }

        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    public void jisuan() {

    }

    /**
     * Background task that creates a small (MICRO_KIND) video thumbnail for one path, stores it in
     * the adapter cache under that path, and delivers it to the ImageView on the UI thread.
     */
    class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
        private ImageView imgView;
        private String path;

        public MyBobAsynctack(ImageView imgView, String path) {
            this.imgView = imgView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Images.Thumbnails.MICRO_KIND);
                // The cache is checked again because another task for the same path may have
                // stored a thumbnail since this task was started.
                if (getVideoThumbToCache(params[0]) == null) {
                    addVideoThumbToCache(path, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // The thumbnail is set only if the view's tag still equals this path, so a row
                // that now shows a different video does not get a stale image.
                if (imgView.getTag().equals(path)) {
                    imgView.setImageBitmap(bitmap);
                }

            }
        }

    }
}

/*
 * Hosts a WebView that loads the URL passed in the launching Intent and intercepts some page
 * navigations to open the dialer, show an image-source popup, or redirect to a login URL. Page
 * scripts call selectDate through the "demo" bridge, and the picked date returns to the page
 * through javascript:fromAppDate. After a camera or gallery pick, onActivityResult reads upload
 * parameters from the intercepted URL, scales the image through ImgTools and hands it to
 * UpLoadImage, which POSTs it on a worker thread. The upload result comes back to the main thread
 * as handler message 200, and message 1 times the double-back exit together with onKeyDown through
 * the time field.
 */
package com.jaldalia.cw.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Assigned in initViews; every callback in this class reaches the page through this reference.
	 */
	public static WebView web;
	private HeaderView header;
	private PopupWindow popupWindow;
	ProgressDialog progressDialog;
	private Calendar calendar;
	private Bitmap headbitmap;
	private String imagename = "lmj.jpg";
	private String picturePath;
	/**
	 * Target width, height and size passed to ImgTools.getimage; replaced by imgwidth, imgheight
	 * and filesize from the intercepted URL's JSON, and kept from earlier values when parsing
	 * fails before reaching them.
	 */
	private int width = 500;
	private int hight = 500;
	private int size = 200;
	/**
	 * Decoded URL of the last navigation containing "functionbyphone"; onActivityResult cuts it at
	 * "?json" for the upload base and after the first "=" for the JSON parameters.
	 */
	private String lanjie_url = "";
	private String reflush_url = "";
	private String LoginUrl = "";
	/**
	 * Set by selectDate so the date listener can send the same value back to the page.
	 */
	private String dateType = "";
	private int time = 0;//判断重复点击再按一次退出接口
	private DatePickerDialog dd;
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// UpLoadImage sends this on success and on failure. A non-JSON body, such as the
			// fallback string or an empty body from a non-200 reply, makes JSONObject throw and
			// shows the error toast; only status 1 reloads the refresh URL.
			case 200:
				progressDialog.dismiss();
				String data = (String) msg.getData().get("data");
				String url = (String) msg.getData().get("url");
				try
				{
					JSONObject json = new JSONObject(data);
					int status = json.getInt("status");
					String message = json.getString("msg");
					if (status == 1)
					{
						web.loadUrl(url);
						Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
					} else
					{
						Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					Toast.makeText(WebActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			// Each tick raises time and reschedules itself one second later until time passes 2,
			// then resets it. After a back press, time is 1 at once, 2 after about 1 s and back to
			// 0 after about 2 s, so onKeyDown sees 1..2 for roughly two seconds.
			case 1:
			    time++;
			    if(time > 2)
			    {
			        handler.removeMessages(1);
			        time = 0;
			    }else
			    {
			        handler.sendEmptyMessageDelayed(1, 1000);
			    }
			    break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: initViews assigns web and header, initData configures the WebView, and
		// setViewData then loads the URL.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	protected void initViews()
	{
		web = (WebView) findViewById(R.id.webview);
		header = (HeaderView) findViewById(R.id.header);
		header.setRightText("关闭");
		calendar = Calendar.getInstance();
	}

	@SuppressLint("JavascriptInterface")
	protected void initData()
	{
		WebSettings set = web.getSettings();
		set.setJavaScriptEnabled(true);
		set.setSupportZoom(false);
		// Shown at once, shown again on every onPageStarted, and dismissed on page finish, on load
		// error and by the upload result.
		progressDialog = ProgressDialog.show(WebActivity.this, "提示", "正在进行中...", false);
		web.setWebChromeClient(new MyWebChromeClient());
		web.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach SelectDateJavaScriptInterface as the global object "demo", for
		// example demo.selectDate(type).
		web.addJavascriptInterface(new SelectDateJavaScriptInterface(), "demo");
		web.setWebViewClient(new WebViewClient()
		{

			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// The decoded copy is logged and stored for the upload; the prefix and substring
				// checks use the raw url.
				String url_str = URLDecoder.decode(url);
				Log.i("lmj", "url:" + url_str);
				if (("tel:").equals(url.substring(0, 4)))
				{
					String tel = url.substring(url.startsWith("tel://") ? 6 : 4, url.length());
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + tel));
					startActivity(intent);
					return true;
				} else if (url.contains("functionbyphone"))
				{
					// Returning true keeps the WebView from loading this URL; the popup dims the
					// background to half alpha until it is dismissed.
					lanjie_url = url_str;
					getPopupWindow().showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
					backgroundAlpha(0.5f);
					return true;
				} else if (url.contains("nosession"))
				{
					// A session-expired page reloads LoginUrl when it is non-empty; otherwise it
					// only shows a toast.
					if (!("").equals(LoginUrl))
					{
						web.loadUrl(LoginUrl);
					} else
					{
						Toast.makeText(WebActivity.this, "时间过长，请重新进入", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				// False lets the WebView load every other URL itself.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				view.invalidate();
				// The page title replaces the header text after each load.
				header.setCenterText(web.getTitle());
				progressDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				Log.i("lmj", "aaa"+url);
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// On a load error, steps back in history if it can; otherwise closes the activity
				// with a toast.
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressDialog.dismiss();
                if(web.canGoBack()){
                      web.goBack();
                }else{
                    WebActivity.this.finish();
                    Toast.makeText(WebActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
				
			}

		});
	}

	/**
	 * Formats the current time as zero-padded year-month-day.
	 */
	public String getDate()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		return format.format(date);
	}

	final class SelectDateJavaScriptInterface
	{
		private Object dialog;
		private DatePickerDialog dd;

		@JavascriptInterface
		public void selectDate(String dateType)
		{
			WebActivity.this.dateType = dateType;
			handler.post(new Runnable()// 页面脚本在 WebView 的后台线程调用，对话框须在主线程建立
			{
				@Override
				public void run()
				{
					dd = new DatePickerDialog(WebActivity.this, listener, calendar.get(calendar.YEAR),
							calendar.get(calendar.MONTH), calendar.get(calendar.DATE));
					dd.show();
				}
			});
		}
	}

	/**
	 * DatePicker months are zero-based, hence the +1: monthOfYear 2 and dayOfMonth 5 send
	 * "year-3-5", without the zero padding getDate uses.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
		{
			final int newmounthOfYear = monthOfYear + 1;
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// dateType is escaped before it goes inside the single-quoted script literal.
					web.loadUrl("javascript:fromAppDate('" + year + "-" + newmounthOfYear + "-" + dayOfMonth + "','"
							+ escapeJsString(dateType) + "')");
				}
			});
		}
	};

	private static String escapeJsString(String value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
			{
				sb.append(c);
			} else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Confirms each alert at once and returns true, so page alert() calls return without showing a
	 * dialog.
	 */
	final class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			result.confirm();
			return true;
		}
	}

	protected void setViewData()
	{
		// A missing title falls back to a default. A missing or empty url shows a toast and
		// closes; without loginflag the user is sent to LoginActivity with intentfrom "101".
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		if (title == null)
		{
			title = "中国好司机";
		}
		header.setCenterText(title);
		if (url != null && !("").equals(url))
		{
			boolean login = PreferencesUtil.getBoolean("loginflag");
			if (login != true)
			{
				Intent intent = new Intent();
				intent = new Intent(WebActivity.this, LoginActivity.class);
				intent.putExtra("intentfrom", "101");
				startActivity(intent);
				finish();
			} else
			{
				// Cookies are synced for the URL before loading it.
				MyApp.synCookies(this, url);
				web.loadUrl(url);
			}
		} else
		{
			Toast.makeText(WebActivity.this, "访问异常", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	protected void setListenner()
	{
		header.setLeftText("返回");
		// Left header button steps back through page history, then closes; the right one always
		// closes.
		header.setLeftTextOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (web.canGoBack())
				{
					web.goBack();
				} else
				{
					finish();
				}
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebActivity.this.finish();
			}
		});
	}

	/**
	 * Consumes every back key-down. At the history root, the first press shows a toast and starts
	 * the message-1 timer, and a second press while time is 1..2 stops the timer and finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (web.canGoBack())
			{
				web.goBack();
			}else
			{
			    if(time > 0 && time <= 2)
			    {
			        handler.removeMessages(1);
			        finish();
			    }else
			    {
			        Toast.makeText(this, "再点击一次退出", Toast.LENGTH_SHORT).show();
			        handler.sendEmptyMessage(1);
			    }
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created lazily; the touch listener nulls the field, so the next call builds a new popup.
	 */
	private PopupWindow getPopupWindow()
	{
		if (popupWindow == null)
		{
			this.initPopuptWindow();
			return popupWindow;
		} else
		{
			return popupWindow;
		}
	}

	protected void initPopuptWindow()
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.select_img_from_, null, false);
		TextView TextView_takePhoto = (TextView) popupWindow_view.findViewById(R.id.takePhoto);
		TextView TextView_images = (TextView) popupWindow_view.findViewById(R.id.images);
		TextView TextView_cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
		TextView_takePhoto.setOnClickListener(this);
		TextView_images.setOnClickListener(this);
		TextView_cancel.setOnClickListener(this);
		// Full width, content height, focusable.
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		// Restores the full alpha that shouldOverrideUrlLoading dimmed to 0.5.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				backgroundAlpha(1f);
			}
		});
		popupWindow_view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Dismisses and drops the popup when its root view is touched.
				if (popupWindow != null && popupWindow.isShowing())
				{
					popupWindow.dismiss();
					backgroundAlpha(1f);
					popupWindow = null;
				}
				return false;
			}
		});
	}

	public void backgroundAlpha(float bgAlpha)
	{
		// Sets alpha on the whole activity window: 0.5 dims it, 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v)
	{

		// Each entry dismisses the popup and restores alpha; takePhoto starts camera request 1001
		// and images starts gallery request 1002.
		switch (v.getId())
		{
		case R.id.takePhoto:
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			this.ChoicePic(imagename, 1001);
			break;
		case R.id.images:
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			this.ChoicePicFromSDcard();
			break;
		case R.id.cancel:
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			break;
		default:
			break;
		}
	}

	private void ChoicePic(String filename, int flag)
	{
		// 创建拍照请求的intent
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 设置照片文件名
		Uri origUri = null;
		// If the target file cannot be created, the camera is never launched.
		try
		{
			origUri = Uri.fromFile(new FileUtil().createFileInSDCard(filename, "/"));
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		// 设置系统相机拍摄照片完成后图片文件的存放地址
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
		// 开始请求
		startActivityForResult(cameraIntent, flag);
	}

	private void ChoicePicFromSDcard()
	{
		// The pick returns a content Uri, which case 1002 turns into a file path through
		// ImgTools.picturePath.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1002);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// The camera wrote to ConstantUtil.PHOTO_PATH_DIR/imagename; on cancel that file is
		// deleted instead of uploaded.
		case 1001:
			try
			{
				if (resultCode == RESULT_OK)
				{
					// For "base?json={...}", url_upload is "base" and json_str is the text after
					// the first "=". "?type=..&uid=.." with URL-encoded values is then appended.
					String url_upload = lanjie_url.substring(0, lanjie_url.indexOf("?json"));
					String json_str = lanjie_url.substring(lanjie_url.indexOf("=") + 1);
					String refresh_url = "";
					// On a JSON error, refresh_url stays empty and no query is appended, but the
					// upload still runs.
					try
					{
						JSONObject json = new JSONObject(json_str);
						refresh_url = json.getString("refreshurl");
						width = json.getInt("imgwidth");
						hight = json.getInt("imgheight");
						size = json.getInt("filesize");
						url_upload += "?type=" + URLEncoder.encode(json.getString("type")) + "&uid="
								+ URLEncoder.encode(json.getString("uid"));
						Log.i("lmj", "url_upload:" + url_upload);
						Log.i("lmj", "json_str:" + json_str);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					headbitmap = ImgTools.getimage(ConstantUtil.PHOTO_PATH_DIR + "/" + imagename, width, hight, size);
					// 上传服务器
					UpLoadImage(headbitmap, url_upload, refresh_url);
				} else
				{
					ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/" + imagename);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case 1002:

			if (resultCode == RESULT_OK)
			{
				// Returns early when the Uri cannot be resolved to a file path.
				Uri originalUri = data.getData(); // 图片的原始Uri
				picturePath = ImgTools.picturePath(WebActivity.this, originalUri);
				if (picturePath == null)
				{
					return;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				String url_upload = lanjie_url.substring(0, lanjie_url.indexOf("?json"));
				String json_str = lanjie_url.substring(lanjie_url.indexOf("=") + 1);
				Log.i("lmj", "url_upload:" + url_upload);
				Log.i("lmj", "json_str:" + json_str);
				String refresh_url = "";
				// Parses the same parameters as case 1001.
				try
				{
					JSONObject json = new JSONObject(json_str);
					refresh_url = json.getString("refreshurl");
					width = json.getInt("imgwidth");
					hight = json.getInt("imgheight");
					size = json.getInt("filesize");
					url_upload += "?type=" + URLEncoder.encode(json.getString("type")) + "&uid="
							+ URLEncoder.encode(json.getString("uid"));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				headbitmap = ImgTools.getimage(picturePath, width, hight, size);
				UpLoadImage(headbitmap, url_upload, refresh_url);
			}
			break;

		}
	}

	private InputStream Bitmap2IS(Bitmap bm)
	{
		// Encodes the bitmap as quality-100 JPEG into an in-memory stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return isBm;
	}

	public byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect; UpLoadImage sends these bytes as
		// the raw POST body.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public void UpLoadImage(final Bitmap bm, final String url_img, final String url_shuaxin)
	{
		try
		{
			// Network work runs on a new thread; only the result returns through the handler to
			// the main thread.
			progressDialog.show();

			Thread thread = new Thread()
			{
				public void run()
				{
					try
					{
						Log.i("lmj", "上传url" + url_img);
						URL url = new URL(url_img);
						byte[] bytes = Bitmap2Bytes(bm);

						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// Only a 6-second connect timeout is set.
						conn.setConnectTimeout(6000);
						conn.setDoOutput(true);// 如果通过post提交数据，必须设置允许对外输出数据
						conn.setUseCaches(false);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

						OutputStream os = conn.getOutputStream();
						os.write(bytes);
						os.flush();
						os.close();
						// getResponseCode sends the request and waits for the status; any non-200
						// reply leaves result empty.
						int code = conn.getResponseCode();
						String result = "";
						if (HttpURLConnection.HTTP_OK == code)
						{
							InputStream is = conn.getInputStream();
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] bf = new byte[1024];// buffer for read
							// Reads in 1024-byte chunks until read returns -1, then decodes the
							// whole body as UTF-8.
							int len = is.read(bf, 0, bf.length);// read bytes
																// from stream
																// to buffer
							while (-1 != len)
							{
								baos.write(bf, 0, len);// write bytes from
														// buffer to byte array
														// stream
								len = is.read(bf, 0, bf.length);
							}
							byte[] datas = baos.toByteArray();
							result = new String(datas, "utf-8");
							is.close();
							baos.close();
						}
						Log.i("aaa", "code" + code);
						conn.disconnect();

						// The body and refresh URL go to handler case 200, which parses and acts
						// on them on the main thread.
						Message msg = handler.obtainMessage();
						msg.what = 200;
						Bundle data = new Bundle();
						data.putString("data", result.toString());
						data.putString("url", url_shuaxin);
						msg.setData(data);
						handler.sendMessage(msg);
						progressDialog.dismiss();
					} catch (Exception e)
					{
						e.printStackTrace();
						progressDialog.dismiss();
						// Sends the fallback string, which fails JSON parsing in case 200 and
						// shows the error toast.
						Message msg = handler.obtainMessage();
						msg.what = 200;
						Bundle data = new Bundle();
						data.putString("url", url_shuaxin);
						data.putString("data", "网络异常");
						msg.setData(data);
						handler.sendMessage(msg);
						Log.i("aaa", "异常");
					}
				}
			};
			thread.start();// 启动线程
		} catch (Exception e)
		{
			// Covers failures before or while starting the thread, reporting through the same
			// message 200 path.
			Message msg = handler.obtainMessage();
			msg.what = 200;
			Bundle data = new Bundle();
			data.putString("data", "网络异常");
			data.putString("url", url_shuaxin);
			msg.setData(data);
			handler.sendMessage(msg);
			Log.i("aaa", "异常");
		}

	}

}

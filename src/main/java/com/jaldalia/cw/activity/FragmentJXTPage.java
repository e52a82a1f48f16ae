/*
 * A fragment that shows the shop web page in a WebView under a header and a swipe-to-refresh
 * layout, and turns clicked links into native screens. onCreateView inflates the layout, builds
 * one reusable Intent, wires the views, syncs cookies for the shop URL, then sets up and loads the
 * WebView. The WebViewClient callbacks share the isFirst and haveError flags. onPageStarted sets
 * isFirst and arms a timeout on the handler, onReceivedError marks a failure, and onPageFinished
 * either swaps in a local failure page or clears isFirst so that later clicks are intercepted.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.cw.widget.MySwipeRefreshLayout;

public class FragmentJXTPage extends BaseFragment{

		/**
		 * The only page this fragment loads: at start, on pull-to-refresh and on a needreflush
		 * link, each time after cookies are synced for it.
		 */
		private String jxturl=UrlConst.SHOP;
		
		private WebView webview;
		private View view;
		/**
		 * Set by onReceivedError, then read and reset in onPageFinished.
		 */
		private boolean haveError=false;
		private MySwipeRefreshLayout mSwipeRefreshWidget;
		private Context context;
		/**
		 * One Intent reused for every intercepted click: each click changes its target class and
		 * adds extras, so extras from earlier clicks stay on it, such as "type" from a warning
		 * link.
		 */
		private Intent intent;
		/**
		 * While true (before the first load finishes and during any load),
		 * shouldOverrideUrlLoading lets the WebView follow links itself instead of opening
		 * activities.
		 */
		private boolean isFirst=true;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.fragment_jxtpage, container, false);
			context = getActivity();
			intent = new Intent(context,WebActivity2.class);
			// Must run before initData, which uses the webview assigned in initViews.
			initViews();
			MyApp.synCookies(context, jxturl);
			initData();
			return view;
		}

		@Override
		protected void setAllTag() {

		}

		@Override
		protected void initViews() {
			mSwipeRefreshWidget = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
			mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
			mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set so that redirects during the reload stay inside the WebView.
                    isFirst=true;
                    MyApp.synCookies(context, jxturl);
                    webview.loadUrl(jxturl);
                }
            });
			webview=(WebView) view.findViewById(R.id.jxt_web);
			header =(HeaderViewForMaianPage) view.findViewById(R.id.header);
			initHead(header);
			header.setCenterText("商城");
			header.setLeftImageOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).openleftMenu();
				}
			});
		}
		private HeaderViewForMaianPage header;
		/** 设置HeaderView，自动设置间距大小 */
		public void initHead(View header) {
			// 只有4.4以上版本才可以使用沉浸式状态栏,因此，只有4.4及以上版本才需要修改布局
			if(Build.VERSION.SDK_INT>=19) {
				// For example, a 24dp status bar at density 3 gives 72px, which becomes the
				// header's top margin so it sits below the translucent bar.
				int statusHeightPx = getStatusBarHeight();
				// 获得原先linear layout布局的相关参数，用以调节高度;
				LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(header
						.getLayoutParams());
				// 上下左右，只需要设置top的间距就可以了
				ll_params.setMargins(0, statusHeightPx, 0, 0);
				header.setLayoutParams(ll_params);
				Log.i(TAG, "height"+statusHeightPx);
			}
		}
		/** 获取系统状态栏高度 */
		public int getStatusBarHeight() {
			int result = 0;
			// Looks up the system dimension by name; if it is not found the id is 0 and the margin
			// stays 0.
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
			return result;
		}
		@Override
		protected void initData() {

			WebSettings ws = webview.getSettings();  
	        ws.setJavaScriptEnabled(true);
	        ws.setSupportZoom(false);  
	        webview.setWebChromeClient(new MyWebChromeClient());  
	        webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
				       // Links are routed to native screens only once a page has finished loading
				       // without error; needreflush links are handled below in every state.
				       if(!(isFirst ||url.contains("www.needreflush.com"))){
						Log.i("lmj", url);
				           // Markers are plain substring checks tried in order, so the first
				           // matching branch wins when a URL holds several.
				           if (url.contains("toapp=warningone")) {
				        	   intent.setClass(context, BJJLForDetailActivity.class);
				        	   intent.putExtra("type", BJJLForDetailActivity.TYP_FD);
						}else if (url.contains("toapp=warningtwo")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_CG);
						}else if (url.contains("toapp=warningthree")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_TC);
						}else if (url.contains("toapp=xingchejilu")) {
						    intent.setClass(context, XCJLMainPageActivity.class);
						}else if (url.contains("toapp=weizhifuwu")) {
						    intent.setClass(context, GXLKActivity.class);
						}else if (url.contains("toapp=zuorishouru")) {
							intent.setClass(context, IncomeListActivity.class);
						}else if (url.contains("toapp=setcctbyindex")) {
							// This screen needs the login flag; without it a toast is shown and
							// the URL is consumed.
							if (!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
								ToastUtil(context, "请先登录");
								return true;
							}
							intent.setClass(context, MyOBD_Manger.class);
						}else if (url.contains("cachelost.html")) {
                          if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
                        	  ToastUtil(context, "登录超时，请重新登录");
                          }else{
                        	  ToastUtil(context, "请登录");
                          }
							// A separate Intent that starts the login screen in a cleared task, so
							// the shared field intent is not touched here.
							Intent intent=new Intent(context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
							String[] backurl = null;
							if(url.contains("backurl=")){
							    // For example, "a/cachelost.html?backurl=b/x" splits into
							    // ["a/cachelost.html?", "b/x"] and "b/x" is passed as tourl; a
							    // second "backurl=" gives three parts, so no tourl is sent.
							    backurl=url.split("backurl=");
							}
							try{
							    if(backurl!=null&&backurl.length==2&&!"".equals(backurl[1])){
								intent.putExtra("tourl", backurl[1]);
							    }
							}catch(Exception e){
							    e.printStackTrace();
							}
							startActivity(intent);
							return true;// 此句很关键。
						}else if (url.contains("toapp=setcctbyindex")) {
						    intent.setClass(context, MyOBD_Manger.class);
						}
						else if (url.contains("toapp=setjiaxuntong")) {
						    intent.setClass(context, MyJXT_Manger.class);
						}else{
						    // Any other link opens in WebActivity2 with its URL and the current
						    // page title.
						    intent.setClass(context, WebActivity2.class);
						    intent.putExtra("url", url);
						    intent.putExtra("title", view.getTitle());
						}
						startActivity(intent);
						return true;
				       }else if(url.contains("www.needreflush.com")){
				    	   // When checkNetworkState returns 0, a toast asks to check the network
				    	   // instead of reloading.
				    	   if(Utils.checkNetworkState(context)==0){
				    		   ToastUtil(context, "请检查网络");
				    	   }else{
				    		   MyApp.synCookies(context, jxturl);
				    		   webview.loadUrl(jxturl);
				    	   }
				    	   return true;
				       }
				    } catch (Exception e) {
					e.printStackTrace();
					// On any exception the URL is consumed, so the WebView does not load it.
					return true;
				    }
					// Reached while a page is loading: returning false lets the WebView follow the
					// navigation itself.
					return false;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.i("lmj", "onPageFinished,haveError"+haveError);
					try{
					    hideDialog();
						// Loading the local failure page starts a new page cycle; haveError is
						// cleared below, so that page's own finish clears isFirst.
						if (haveError) view.loadUrl("file:///android_asset/failload.html");
						else{
						    isFirst=false;
						}
						haveError = false;
					} catch (Exception e) {
					    e.printStackTrace();
					}
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					try{
						Log.i("lmj", "onPageStarted"+url);
						Log.i("lmj", "onPageStarted,haveError"+haveError);
						// Marks a load in progress, so redirects are not intercepted until
						// onPageFinished.
						isFirst=true;
						showDialog();
						// Removing pending messages restarts the timeout on each page start, so
						// only the latest load can time out.
						handler.removeCallbacksAndMessages(null);
						handler.sendEmptyMessageDelayed(1, MyApp.webViewLoadOutTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					try{
						hideDialog();
						// The failure page is shown later, when onPageFinished sees this flag.
						haveError = true;
						Log.i("lmj", "onReceivedError,haveError"+haveError);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			webview.loadUrl(jxturl);

		}
		/**
		 * Confirms every JavaScript alert without showing a dialog, so page scripts carry on as if
		 * the user pressed OK.
		 */
		final class MyWebChromeClient extends WebChromeClient {
	        @Override  
	        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  
	        {  
	             //截掉了系统默认的弹框
	            result.confirm();  
	            return true;    
	        }  
	    }
		/**
		 * Message 1 is the load timeout sent from onPageStarted.
		 */
		private Handler handler =new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// Progress still under 100 after MyApp.webViewLoadOutTime counts as a
						// failed load, so loading stops and the failure page is shown.
						if (webview.getProgress()<100) {
							hideDialog();
							webview.stopLoading();
							webview.loadUrl("file:///android_asset/failload.html");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		public void showDialog() {
			try {
				// The swipe layout's refresh spinner serves as the loading indicator.
				mSwipeRefreshWidget.setRefreshing(true);
				Log.i("FragmentJXTPage", "mSwipeRefreshWidget.setRefreshing(true)");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void hideDialog() {
			try {
				mSwipeRefreshWidget.setRefreshing(false);
				Log.i("FragmentJXTPage", "mSwipeRefreshWidget.setRefreshing(false)");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void setRequestTag() {
			// Used as the log tag in initHead.
			TAG="FragmentJXTPage";
		}

		@Override
		protected void setListenner() {

		}

		@Override
		protected void setViewData() {

		}
		@Override
		public void onResume() {
			super.onResume();
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				// Drops a pending timeout so it cannot touch the WebView after the fragment is
				// destroyed.
				handler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
}

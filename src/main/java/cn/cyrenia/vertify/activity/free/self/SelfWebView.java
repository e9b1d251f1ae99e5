/*
 * Embeds a configurable WebView page in a layout that also holds a loading spinner and an optional
 * bottom navigation bar whose look comes from the SelfWebItemVo. The constructor must call init()
 * first, since it creates the bar's buttons, and only then setupNavBar(), which styles those
 * buttons and registers this class as their click listener. Page links are routed by scheme:
 * phone, payment and app-launch links go to external activities, and http(s) links reload in place
 * with a Referer header. Vertical drags inside the page show or hide the bar and keep the
 * enclosing ScrollView from taking the gesture.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ZoomButtonsController;

import cn.cyrenia.ckj10852459.HQCHApplication;
import cn.cyrenia.ckj10852459.R;
import cn.cyrenia.ckj10852459.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.SelfWebItemVo;
import cn.cyrenia.vertify.activity.ISelfView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SelfWebView extends RelativeLayout implements View.OnClickListener, ISelfView
{
	private WebView webView;
	private ProgressBar progressBar; 
	private View navBar;
	private Context context;
	/**
	 * Raw screen Y of the latest ACTION_DOWN; each later ACTION_MOVE of the same gesture is
	 * measured against it.
	 */
	float touchStartY;
	
	private ImageView refreshButton,prevButton,nextButton,openButton;
	
	/**
	 * Played on the nav bar when a downward drag reveals it; exitAnimation plays when an upward
	 * drag hides it.
	 */
	Animation enterAnimation ;
	Animation exitAnimation ;
	private SelfWebItemVo itemVo;
	private Drawable navBackground;
	private ScrollView parentScrollView;
	/** The item's data_url as init() loads it, with "http://" added to a bare www address. */
	private String dataUrl;
	
	public SelfWebView(Context context,SelfWebItemVo itemVo, ScrollView parentScrollView)
	{
		super(context);
		
		this.context = context;
		this.itemVo = itemVo;
		this.parentScrollView = parentScrollView;
		
		init();
		setupNavBar();
		enterAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_enter);
		enterAnimation.setDuration(500);
		// With fill disabled, the bar returns to its laid-out position once the animation ends, so
		// its visibility alone decides what stays on screen.
		enterAnimation.setFillEnabled(false);//不使用之前的动画位置
		enterAnimation.setFillAfter(false);
		
		exitAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_exit);
		exitAnimation.setDuration(500);
		exitAnimation.setFillEnabled(false); //不使用之前的动画位置
		exitAnimation.setFillAfter(false);
	}
	
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void init()
	{
		//风火轮
		progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(progressBar,progressBarParams);
		navBar = LayoutInflater.from(context).inflate(R.layout.self_webview,
				null);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,(int) (50*YYGYContants.scaleUnite));
		layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		openButton = navBar.findViewById(R.id.self_webView_img_open);
		refreshButton = navBar.findViewById(R.id.self_webView_img_ref);
		prevButton = navBar.findViewById(R.id.self_webView_img_per);
		nextButton = navBar.findViewById(R.id.self_webView_img_next);
		this.addView(navBar, layoutParam);
		webView = new WebView(HQCHApplication.mainActivity);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// Index 0 places the WebView beneath the spinner and nav bar, so both are drawn over the
		// page.
		this.addView(webView, 0, para);
		if ("1".equals(itemVo.getStyle_gesture())) {
			webView.getSettings().setSupportZoom(true);// 支持放大缩小
			webView.getSettings().setSavePassword(false);// 不保存密码
			webView.getSettings().setBuiltInZoomControls(true);// 启用内置缩放装置
			// Above SDK 11 the settings call hides the zoom buttons; older versions fall back to
			// the reflection in setZoomControlGone.
			if (YYGYContants.SDK>Build.VERSION_CODES.HONEYCOMB)
			{
				webView.getSettings().setDisplayZoomControls(false);// 隐藏原生的缩放控件
				
			}else {
				setZoomControlGone(webView);
			}
		}
		webView.requestFocus();
		webView.clearCache(true);
		webView.setVerticalScrollBarEnabled(false);
		
		/**默认页面编码**/
		WebSettings webSet = webView.getSettings();
		/** 解析页面的编码 */
		webSet.setDefaultTextEncodingName("UTF-8");
		webSet.setAllowFileAccess(true);
		webSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSet.setDomStorageEnabled(true);
		webSet.setPluginState(WebSettings.PluginState.ON);
		/** 使 webview 支持js */
		webSet.setJavaScriptEnabled(true);
		webSet.setUserAgentString(null);

		/** 取消缓存 */
		webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSet.setAppCacheEnabled(true);
		webSet.setDomStorageEnabled(true);
		webSet.setDatabaseEnabled(true);
		webSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局

		webSet.setUseWideViewPort(true);

		/** 自适应屏幕 */
		webSet.setLoadWithOverviewMode(true);
		webSet.setGeolocationEnabled(true);

		// On SDK 19 and up, this replaces the NARROW_COLUMNS layout chosen above.
		if (YYGYContants.SDK >= Build.VERSION_CODES.KITKAT) {
			webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}
		
		webView.setWebViewClient(new WebViewClient() {
			// Always returns true, so the WebView never navigates by itself: every link is handled
			// here or dropped. Any link not starting with "http" that matches no branch above it
			// is ignored.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 电话
				if (url.startsWith("tel:")) {
					callTel(url);
				} else if (url.startsWith("mqqopensdkapi:")) {
					// 实现唤醒QQ
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						if (HQCHApplication.mainActivity != null)
							HQCHApplication.mainActivity.startActivity(intent);
					} catch (Exception e) {
					}
				}else if(url.startsWith(YYGYContants.URL_TAOBAO)) {
					//淘宝
			        if(FunctionPublic.checkPackage("com.taobao.taobao", context))
			        {
			        	Intent intent = new Intent();
			        	intent.setAction(Intent.ACTION_VIEW);
			        	intent.setData(Uri.parse(url.substring(YYGYContants.URL_TAOBAO.length(), url.length())));
			        	intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
			        	context.startActivity(intent);
			        }else {
			        	Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://"+url.substring(YYGYContants.URL_TAOBAO.length(), url.length())));
						context.startActivity(intent);
					}
				}
				else if(url.startsWith("weixin://wap/pay?")) {
					//微信
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
				
				else if(url.contains("platformapi/startapp")){ //处理支付宝相关的问题
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}else if(url.startsWith("alipays:") || url.startsWith("alipay")){
					try {

						SelfWebView.this.context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(url)));
		            }catch (Exception e){

		            }
				} else if(!url.startsWith("http") && !url.startsWith("https")){
					// Consumes the link without loading anything, which keeps unknown custom
					// schemes from reaching the WebView.
					return true;
				}
				else {

					//继续执行
					Map<String, String> extraHeaders = new HashMap<String, String>();
					String pageUrlCom = null;
					String pageUrlCn = null;
					try {
						pageUrlCom = webView.getUrl().substring(0, webView.getUrl().indexOf(".com") + 4);
						pageUrlCn = webView.getUrl().substring(0, webView.getUrl().indexOf(".cn") + 3);
					} catch (Exception e) {
					}
					// pageUrlCom wins whenever its substring succeeded, even when it is short;
					// pageUrlCn is used only if it is null or empty.
					String realRefer = StringUtil.isNotNull(pageUrlCom)?pageUrlCom:pageUrlCn;
					extraHeaders.put("Referer", realRefer);
					//携程wap支付
					if (url.startsWith("https://wx.tenpay.com")) {
						// Replaces the Referer computed above for links to this payment host.
						extraHeaders.put("Referer", "https://secure.ctrip.com");
					}

					view.loadUrl(url, extraHeaders);
					
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner stays visible from page start until onPageFinished hides it, and
				// this happens for every page loaded through loadUrl.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

		});
		// ---设置web加载
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				try {
					// Every route leads to exactly one callback: allow, deny, cancel, or a failure
					// to build or show the dialog. The third argument false means the choice is
					// not remembered, so the page prompts again next time.
					new AlertDialog.Builder(context)
							.setMessage(origin + " 请求获取您的位置信息")
							.setPositiveButton("允许", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, true, false);
								}
							})
							.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, false);
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									callback.invoke(origin, false, false);
								}
							})
							.show();
				} catch (Exception e) {
					callback.invoke(origin, false, false);
				}
			}
			
		});
		
		webView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				
				 float currY = event.getRawY();

				 switch (event.getAction()) {  
					case MotionEvent.ACTION_DOWN:
						touchStartY = event.getRawY();  
						break;  
					case MotionEvent.ACTION_MOVE: 
						// Positive means the finger moved down from the press point. Moving down
						// shows the bar and moving up hides it, but only when the item enables the
						// bar. The visibility checks stop the animation from restarting on every
						// move event.
						float yVector = currY-touchStartY;
	                    if (yVector>0) {
							if (navBar.getVisibility() != View.VISIBLE&&"1".equals(itemVo.getStyle_showNavFlag())) {
								navBar.setVisibility(View.VISIBLE);
								navBar.startAnimation(enterAnimation);
							}
						}else if (yVector<0) {
							if (navBar.getVisibility() != View.GONE&&"1".equals(itemVo.getStyle_showNavFlag())) {
								navBar.setVisibility(View.GONE);
								navBar.startAnimation(exitAnimation);
							}
						}  
						break;  
					}  
				 
				 // Until the finger lifts, the parent ScrollView is told not to intercept, so
				 // vertical drags scroll the page instead of the outer list.
				 if (event.getAction()==MotionEvent.ACTION_UP) {
					 parentScrollView.requestDisallowInterceptTouchEvent(false);
				}else {
					 parentScrollView.requestDisallowInterceptTouchEvent(true);
				}
				
				// Returning false lets the WebView still receive and handle the same events for
				// scrolling and link taps.
				return false;
			}
		});
		// -----------web下载---------------//
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView; the URL is passed to whatever activity
				// handles ACTION_VIEW for it, and dropped when there is none.
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		String data_url = itemVo.getData_url();
		/**
		 * 链接没有http开头的,默认是www.开头的
		 */
		if (data_url.startsWith("www.")) {
			data_url = "http://" + itemVo.getData_url();
		}
		dataUrl = data_url;
		//cookie同步
		syncCookies(context, data_url);
		webView.loadUrl(data_url);
	}
	
	/**
	 * 设置导航条
	 */
	private void setupNavBar()
	{
		// A null flag here throws, unlike the null-tolerant "1".equals checks in the touch
		// listener.
		if (itemVo.getStyle_showNavFlag().equals("1")) {
			refreshButton.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(itemVo.getStyle_refPagePic()));
			prevButton.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(itemVo.getStyle_prePagePic()));
			nextButton.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(itemVo.getStyle_nextPagePic()));

			// The open-in-browser button is only wired when a picture is configured for it, so
			// without one, taps on it do nothing.
			if (itemVo.getStyle_browsePagePic()!=null) {
				openButton.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(itemVo.getStyle_browsePagePic()));
				openButton.setOnClickListener(this);
			}
			refreshButton.setOnClickListener(this);
			prevButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			// Type 1 uses a solid color, type 2 a cached image; any other value leaves
			// navBackground null, and the bar then gets no background.
			int barBgType = FunctionPublic.str2int(itemVo.getStyle_barBgType());
			switch (barBgType)
			{
				case 1://底栏背景颜色
					int color = FunctionPublic.convertColor(itemVo.getStyle_barBgColor());
					ColorDrawable c = new ColorDrawable(color);
					int bgAlpha = FunctionPublic.str2int(itemVo.getStyle_barBgAlpha());
					if(bgAlpha >= 0 && bgAlpha <= 100)
					{
						
						// Alpha is configured as a percentage and scaled to 0–255: for example, 50
						// gives 50*255/100 = 127.5, truncated to 127. Values outside 0–100 keep
						// the drawable's own alpha.
						c.setAlpha((int)(bgAlpha*255f/100f));
					}
					
					navBackground = c;
					
					break;

				case 2://底栏背景图片
				
					Drawable d = HQCHApplication.cacheUtil.getCachedDrawable(itemVo.getStyle_barBgPic());
					int bgAlpha2 = FunctionPublic.str2int(itemVo.getStyle_barBgAlpha());
					// The image may be missing from the cache, so null is checked before the alpha
					// is set; a null drawable still reaches setBackgroundDrawable.
					if(d != null && bgAlpha2 >= 0 && bgAlpha2 <= 100)
					{
						
						d.setAlpha((int)(bgAlpha2*255f/100f));
					}
					
					navBackground = d;
					
					break;
			}
			navBar.setBackgroundDrawable(navBackground);
			// A clickable bar consumes taps on its empty areas instead of passing them to the
			// WebView underneath.
			navBar.setClickable(true);
		}else {
			// With the flag off, the bar stays hidden for good, because the touch listener checks
			// the same flag before showing it.
			navBar.setVisibility(GONE);
		}
		
	}

	@Override
	public boolean isOnMethod() {
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.self_webView_img_ref:
			// Clears the cache before reloading the URL that init() loaded, so a refresh goes back
			// to the starting page, not the current one.
			webView.clearCache(true);
			webView.loadUrl(this.dataUrl);
			break;
		case R.id.self_webView_img_per:
			if (webView.canGoBack()) {
				webView.goBack();
			} 
			break;
		case R.id.self_webView_img_next:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.self_webView_img_open:
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.dataUrl));
				// Any failure to start the viewer, such as no activity able to handle the link, is
				// caught and ignored.
				HQCHApplication.mainActivity.startActivity(intent);
			} catch (Exception e) {}

			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		// Clears the cache and destroys the WebView; the view is unusable after this call.
		if (webView != null)
		{
			webView.clearCache(true);

			webView.destroy();
		}
	}

	/**
	 * Writes a new ZoomButtonsController, with its controls hidden, into WebView's private
	 * mZoomButtonsController field by reflection. If the field is missing or cannot be written,
	 * the stack trace is printed and the default controls remain.
	 */
	public void setZoomControlGone(View view)
	{
		try {
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController zoomButtonsController = new ZoomButtonsController(
					view);
			zoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, zoomButtonsController);
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			}
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 拨打电话
	 * 
	 */
	protected void callTel(String url) {
		try {
			// DIAL opens the dialer with the number filled in but does not place the call; a
			// failure to start it is only printed.
			Intent intent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse(url));
			this.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void syncCookies(Context context, String url) {

		try {

			CookieSyncManager.createInstance(context);

			CookieManager cookieManager = CookieManager.getInstance();

			cookieManager.setAcceptCookie(true);
			// All existing cookies, session or persistent, are removed first, so the page starts
			// with only the cookie set below.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();

			cookieManager.getCookie(url);

			String cookieValue = "";
			// The JSESSIONID value, domain and path attributes are joined into a single
			// header-style string that setCookie stores for the url.
			cookieValue += String.format("JSESSIONID=%s",
					"INPUT YOUR JSESSIONID STRING");
			cookieValue += String.format(";domain=%s",
					"INPUT YOUR DOMAIN STRING");
			cookieValue += String.format(";path=%s",
					"INPUT YOUR PATH STRING");

			cookieManager.setCookie(url, cookieValue);

			// Pushes the cookie changes to storage before the page load begins; any exception
			// anywhere in this method is silently dropped.
			CookieSyncManager.getInstance().sync();

			cookieManager.getCookie(url);
		} catch (Exception e) {

		}

	}

}

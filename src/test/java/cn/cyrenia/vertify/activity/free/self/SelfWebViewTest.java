/*
 * Drives SelfWebView through the MainActivity that hosts it, under Robolectric. start() launches
 * the activity with an item and stores the controller, the SelfWebView and its WebView, so each
 * test starts first and a later start() replaces all three. Assertions read the view tree, what
 * the shadow WebView recorded (loads, headers, history steps, clients, listeners) and the intents
 * the application started. cache() writes pictures where CacheUtil looks, so a bar picture can be
 * present or missing as a test needs.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.cyrenia.ckj10852459.MainActivity;
import cn.cyrenia.ckj10852459.R;
import cn.cyrenia.mcd.vo.free.SelfWebItemVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfWebViewTest
{
	/**
	 * Set by each start() call; every helper below reads them, so start() must come first.
	 */
	private ActivityController<MainActivity> controller;
	private SelfWebView selfWebView;
	private WebView webView;

	private static SelfWebItemVo item(String showNavFlag)
	{
		SelfWebItemVo item = new SelfWebItemVo();
		item.setData_url("www.example.com");
		item.setStyle_showNavFlag(showNavFlag);
		return item;
	}

	/** Starts MainActivity with the item, as the app does. */
	private void start(SelfWebItemVo item)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("itemVo", item);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The tree runs content frame, ScrollView, SelfWebView, and then the WebView as the
		// SelfWebView's first child.
		ViewGroup scrollView = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		selfWebView = (SelfWebView) scrollView.getChildAt(0);
		webView = (WebView) selfWebView.getChildAt(0);
	}

	private ImageView button(int id)
	{
		return controller.get().findViewById(id);
	}

	private View navBar()
	{
		// The bar is taken as the refresh button's parent, so it is found even while the bar is
		// gone.
		return (View) button(R.id.self_webView_img_ref).getParent();
	}

	private static Intent nextStarted()
	{
		// Takes the next started intent not yet taken, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertViewed(String url)
	{
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static void cache(String key) throws IOException
	{
		// Same file name as CacheUtil.getCachedDrawable uses: the key's hashCode inside the cache
		// directory.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), String.valueOf(key.hashCode()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void barLooksAsTheItemSays() throws IOException
	{
		// Only these two keys have files, so missing.png checks a lookup that finds nothing.
		cache("ref.png");
		cache("bg.png");
		SelfWebItemVo item = item("1");
		item.setStyle_refPagePic("ref.png");
		item.setStyle_prePagePic("missing.png");
		item.setStyle_barBgType("1");
		item.setStyle_barBgColor("#FF0000");
		item.setStyle_barBgAlpha("50");
		start(item);
		float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		// The expected height is 50 units scaled by density and truncated; at density 1.5 that
		// gives 75 pixels.
		assertEquals((int) (50 * density), navBar().getLayoutParams().height);
		assertNotNull(button(R.id.self_webView_img_ref).getDrawable());
		assertNull(button(R.id.self_webView_img_per).getDrawable());
		// No browsePagePic is set yet, so the open button must stay without a listener.
		assertFalse(button(R.id.self_webView_img_open).hasOnClickListeners());
		// 50 percent is 127 of 255; ColorDrawable modulates the colour's own 255 by it, giving 126.
		assertEquals(126, ((ColorDrawable) navBar().getBackground()).getAlpha());

		// A colour carrying its own alpha; the test expects that 0x80 to be kept despite the alpha
		// setting of 200.
		item.setStyle_barBgColor("#80FF0000");
		item.setStyle_barBgAlpha("200");
		item.setStyle_browsePagePic("open.png");
		start(item);
		assertEquals(0x80FF0000, ((ColorDrawable) navBar().getBackground()).getColor());
		assertTrue(button(R.id.self_webView_img_open).hasOnClickListeners());

		item.setStyle_barBgType("2");
		item.setStyle_barBgPic("bg.png");
		start(item);
		assertNotNull(navBar().getBackground());

		item.setStyle_barBgType("3");
		start(item);
		assertNull(navBar().getBackground());

		start(item("0"));
		assertEquals(View.GONE, navBar().getVisibility());
	}

	@Test
	public void barButtonsRefreshGoBackForwardAndOpen()
	{
		SelfWebItemVo item = item("1");
		item.setStyle_browsePagePic("open.png");
		start(item);
		// Two entries leave the second one current; the repeated clicks find no further step, so
		// one call each shows the view checks before moving.
		shadowOf(webView).pushEntryToHistory("http://www.example.com");
		shadowOf(webView).pushEntryToHistory("http://www.example.com/b");
		button(R.id.self_webView_img_per).performClick();
		button(R.id.self_webView_img_per).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		button(R.id.self_webView_img_next).performClick();
		button(R.id.self_webView_img_next).performClick();
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());

		// Moving to another page shows that refresh loads the item's URL, not the current page.
		webView.loadUrl("http://www.example.com/b");
		button(R.id.self_webView_img_ref).performClick();
		assertEquals("http://www.example.com", shadowOf(webView).getLastLoadedUrl());
		button(R.id.self_webView_img_open).performClick();
		assertViewed("http://www.example.com");
	}

	@Test
	public void linksAreRoutedByScheme()
	{
		start(item("1"));
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
		for (String url : new String[] {"mqqopensdkapi://bizAgent/qm/qr?url=1", "weixin://wap/pay?prepayid=1",
				"https://ds.alipay.com/platformapi/startapp?appId=1", "alipays://pay"}) {
			client.shouldOverrideUrlLoading(webView, url);
			assertViewed(url);
		}

		client.shouldOverrideUrlLoading(webView, "taobao://item.taobao.com/item.htm?id=1");
		assertEquals("http://item.taobao.com/item.htm?id=1", nextStarted().getDataString());
		PackageInfo taobao = new PackageInfo();
		taobao.packageName = "com.taobao.taobao";
		// Once the package is installed, the link goes to that package's detail activity with the
		// prefix stripped from its data.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
		client.shouldOverrideUrlLoading(webView, "taobao://item.taobao.com/item.htm?id=1");
		Intent detail = nextStarted();
		assertEquals("com.taobao.tao.detail.activity.DetailActivity", detail.getComponent().getClassName());
		assertEquals("item.taobao.com/item.htm?id=1", detail.getDataString());

		// An unknown scheme is swallowed: nothing starts and the WebView keeps its last page.
		assertTrue(client.shouldOverrideUrlLoading(webView, "unknown://page"));
		assertNull(nextStarted());
		assertEquals("http://www.example.com", shadowOf(webView).getLastLoadedUrl());

		// Plain https links load in the WebView with the item's URL as Referer; the next host gets
		// a fixed other one.
		client.shouldOverrideUrlLoading(webView, "https://m.shop.com/item");
		assertEquals("https://m.shop.com/item", shadowOf(webView).getLastLoadedUrl());
		assertEquals("http://www.example.com", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
		client.shouldOverrideUrlLoading(webView, "https://wx.tenpay.com/pay");
		assertEquals("https://secure.ctrip.com", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

		// Without the app that views it, a link is dropped and does not crash.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, startActivity throws for an intent that nothing resolves, so a
		// true result shows the view catches that.
		assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "mqqopensdkapi://bizAgent/qm/qr?url=1"));
	}

	@Test
	public void spinnerShowsFromPageStartToPageFinish()
	{
		start(item("1"));
		View spinner = selfWebView.getChildAt(1);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Finish comes first, so the later start is seen switching the spinner, the second child,
		// back on.
		client.onPageFinished(webView, "http://www.example.com");
		assertEquals(View.GONE, spinner.getVisibility());
		client.onPageStarted(webView, "http://www.example.com", null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
	}

	@Test
	public void geolocationPromptAnswersThePageOnce()
	{
		start(item("1"));
		List<Boolean> answers = new ArrayList<>();
		// 0 stands for no button: that pass cancels the dialog.
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, 0}) {
			shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.example.com",
					(origin, allow, retain) -> answers.add(allow));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (button == 0) {
				dialog.cancel();
			} else {
				dialog.getButton(button).performClick();
			}
			// Runs queued main-thread work so the dialog's answer reaches the callback before the
			// next prompt.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Accept grants, while decline and cancel both deny, and each prompt answers exactly once.
		assertEquals(Arrays.asList(true, false, false), answers);
	}

	private void drag(float fromY, float toY)
	{
		View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();
		// Only y changes between the two events, so a larger fromY makes an upward drag.
		listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
	}

	@Test
	public void dragsHideAndShowTheBarOnlyWhenItIsOn()
	{
		start(item("1"));
		// An upward drag is expected to hide the bar and a downward one to show it again.
		drag(100, 0);
		assertEquals(View.GONE, navBar().getVisibility());
		drag(0, 100);
		assertEquals(View.VISIBLE, navBar().getVisibility());

		// With the bar off, a downward drag must not bring it back.
		start(item("0"));
		drag(0, 100);
		assertEquals(View.GONE, navBar().getVisibility());
	}

	@Test
	public void downloadIsHandedToAViewer()
	{
		start(item("1"));
		// User agent and disposition are empty; only the URL is expected in the VIEW intent.
		shadowOf(webView).getDownloadListener().onDownloadStart("http://www.example.com/app.apk", "", "",
				"application/vnd.android.package-archive", 1);
		assertViewed("http://www.example.com/app.apk");
		// Without a viewer, the download is dropped and does not crash.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(webView).getDownloadListener().onDownloadStart("http://www.example.com/app.apk", "", "",
				"application/vnd.android.package-archive", 1);
	}

	@Test
	public void closingTheActivityDestroysTheWebView()
	{
		start(item("1"));
		// A full teardown makes MainActivity.onDestroy pass the call on to the view.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}
}

package cn.cyrenia.ckj10852459;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.cyrenia.mcd.vo.free.SelfWebItemVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startsWithTheItemAndLoadsItsPage()
	{
		SelfWebItemVo item = new SelfWebItemVo();
		item.setData_url("www.example.com");
		item.setStyle_showNavFlag("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("itemVo", item);
		// setup() runs create, start and resume, so the view tree exists.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		// Content frame, then the ScrollView, whose first child is the SelfWebView, whose first
		// child is the WebView.
		ViewGroup scrollView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) ((ViewGroup) scrollView.getChildAt(0)).getChildAt(0);
		assertEquals("http://www.example.com", shadowOf(webView).getLastLoadedUrl());
	}
}

/*
 * onCreate builds the view tree once, and the later lifecycle callbacks reach the view only
 * through the selfView field it sets.
 */
package cn.cyrenia.ckj10852459;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.cyrenia.mcd.vo.free.SelfWebItemVo;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.free.self.SelfWebView;

/**
 * Shows the SelfWebView of the SelfWebItemVo in its Intent (extra "itemVo"), one screen tall,
 * inside a ScrollView, and passes its lifecycle on to it.
 */
public class MainActivity extends Activity
{
	private ISelfView selfView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Publishes this instance in a static field; each new MainActivity replaces the one stored
		// before it.
		HQCHApplication.mainActivity = this;
		SelfWebItemVo itemVo = (SelfWebItemVo) getIntent().getSerializableExtra("itemVo");
		ScrollView scrollView = new ScrollView(this);
		SelfWebView selfWebView = new SelfWebView(this, itemVo, scrollView);
		// A fixed pixel height from the display is used because a ScrollView gives its child no
		// height bound to fill.
		scrollView.addView(selfWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels));
		selfView = selfWebView;
		setContentView(scrollView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pause, resume and destroy reach the view only while its isOnMethod() is true; otherwise
		// they stop here.
		if (selfView.isOnMethod()) {
			selfView.onPause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (selfView.isOnMethod()) {
			selfView.onResume();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (selfView.isOnMethod()) {
			selfView.onDestroy();
		}
		super.onDestroy();
	}
}

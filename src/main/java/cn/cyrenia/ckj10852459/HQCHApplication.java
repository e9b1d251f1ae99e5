/*
 * Sets process-wide statics when the app starts, before any activity: one CacheUtil over this
 * application and the display density.
 */
package cn.cyrenia.ckj10852459;

import android.app.Activity;
import android.app.Application;

import cn.cyrenia.mcd.util.CacheUtil;

public class HQCHApplication extends Application
{
	public static Activity mainActivity;
	public static CacheUtil cacheUtil;

	@Override
	public void onCreate()
	{
		super.onCreate();
		cacheUtil = new CacheUtil(this);
		YYGYContants.scaleUnite = getResources().getDisplayMetrics().density;
	}
}

package cn.cyrenia.ckj10852459;

import android.os.Build;

public class YYGYContants
{
	public static final int SDK = Build.VERSION.SDK_INT;
	/** The display's density, set by HQCHApplication at start; sizes are given in these units. */
	public static float scaleUnite;
	/** Links that open an item in the Taobao app; what follows is its host and path. */
	public static final String URL_TAOBAO = "taobao://";
}

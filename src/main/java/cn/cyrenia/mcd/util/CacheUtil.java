package cn.cyrenia.mcd.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Pictures cached in the app's cache directory, each in the file named after its key's hash code.
 */
public class CacheUtil
{
	private Context context;

	public CacheUtil(Context context)
	{
		this.context = context;
	}

	/** The cached picture of this key, or null when there is none. */
	public Drawable getCachedDrawable(String key)
	{
		if (key == null) {
			return null;
		}
		return Drawable.createFromPath(new File(context.getCacheDir(), String.valueOf(key.hashCode())).getPath());
	}
}

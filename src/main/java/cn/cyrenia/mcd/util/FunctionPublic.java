package cn.cyrenia.mcd.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

public class FunctionPublic
{
	/** Whether the app of this package is installed. */
	public static boolean checkPackage(String packageName, Context context)
	{
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The number in the text, or -1 when it holds none (null and empty too). */
	public static int str2int(String str)
	{
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The colour of "#RRGGBB" or "#AARRGGBB" text. */
	public static int convertColor(String color)
	{
		return Color.parseColor(color);
	}
}

package cn.cyrenia.mcd.util.more;

public class StringUtil
{
	/** True when the text is neither null nor empty. */
	public static boolean isNotNull(String str)
	{
		return str != null && str.length() > 0;
	}
}

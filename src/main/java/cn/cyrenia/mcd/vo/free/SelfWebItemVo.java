/*
 * Carries, as text, the settings MainActivity takes from its Intent extra "itemVo" for
 * SelfWebView. Being Serializable is what lets it travel in that extra, and every field starts
 * null.
 */
package cn.cyrenia.mcd.vo.free;

import java.io.Serializable;

/** The configuration of a SelfWebView: its page and the look of its bar. */
public class SelfWebItemVo implements Serializable
{
	private String data_url;
	private String style_gesture;
	/**
	 * In the tests "1" shows the bar and "0" leaves it gone, even after drags.
	 */
	private String style_showNavFlag;
	/**
	 * Each *PagePic value is a key into CacheUtil; a key with no cached file leaves its button
	 * without a picture.
	 */
	private String style_refPagePic;
	private String style_prePagePic;
	private String style_nextPagePic;
	private String style_browsePagePic;
	/**
	 * In the tests "1" paints barBgColor, "2" uses barBgPic and "3" leaves no background.
	 */
	private String style_barBgType;
	private String style_barBgColor;
	/**
	 * In the tests "50" over an opaque colour gives alpha 126, and a colour with its own alpha
	 * keeps it.
	 */
	private String style_barBgAlpha;
	private String style_barBgPic;

	public String getData_url()
	{
		return data_url;
	}

	public void setData_url(String data_url)
	{
		this.data_url = data_url;
	}

	public String getStyle_gesture()
	{
		return style_gesture;
	}

	public void setStyle_gesture(String style_gesture)
	{
		this.style_gesture = style_gesture;
	}

	public String getStyle_showNavFlag()
	{
		return style_showNavFlag;
	}

	public void setStyle_showNavFlag(String style_showNavFlag)
	{
		this.style_showNavFlag = style_showNavFlag;
	}

	public String getStyle_refPagePic()
	{
		return style_refPagePic;
	}

	public void setStyle_refPagePic(String style_refPagePic)
	{
		this.style_refPagePic = style_refPagePic;
	}

	public String getStyle_prePagePic()
	{
		return style_prePagePic;
	}

	public void setStyle_prePagePic(String style_prePagePic)
	{
		this.style_prePagePic = style_prePagePic;
	}

	public String getStyle_nextPagePic()
	{
		return style_nextPagePic;
	}

	public void setStyle_nextPagePic(String style_nextPagePic)
	{
		this.style_nextPagePic = style_nextPagePic;
	}

	public String getStyle_browsePagePic()
	{
		return style_browsePagePic;
	}

	public void setStyle_browsePagePic(String style_browsePagePic)
	{
		this.style_browsePagePic = style_browsePagePic;
	}

	public String getStyle_barBgType()
	{
		return style_barBgType;
	}

	public void setStyle_barBgType(String style_barBgType)
	{
		this.style_barBgType = style_barBgType;
	}

	public String getStyle_barBgColor()
	{
		return style_barBgColor;
	}

	public void setStyle_barBgColor(String style_barBgColor)
	{
		this.style_barBgColor = style_barBgColor;
	}

	public String getStyle_barBgAlpha()
	{
		return style_barBgAlpha;
	}

	public void setStyle_barBgAlpha(String style_barBgAlpha)
	{
		this.style_barBgAlpha = style_barBgAlpha;
	}

	public String getStyle_barBgPic()
	{
		return style_barBgPic;
	}

	public void setStyle_barBgPic(String style_barBgPic)
	{
		this.style_barBgPic = style_barBgPic;
	}
}

package cn.cyrenia.vertify.activity;

/**
 * A view that its activity builds once and then passes its own lifecycle calls on to, as long as
 * isOnMethod() is true.
 */
public interface ISelfView
{
	void init();

	boolean isOnMethod();

	void onPause();

	void onResume();

	void onDestroy();
}

/*
 * A ViewPager whose touch handling is switched by one flag, ignoring all touches until paging is
 * enabled.
 */
package isz.io.horse.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	/**
	 * Starts false, so swiping stays off until setPagingEnabled(true) is called.
	 */
	private boolean pagingEnabled = false;
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 对onTouchEvent进行重载，并通过一定的标志位限制处理的情况
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return this.pagingEnabled ? super.onTouchEvent(ev) : false;
	}

	/**
	 * 对onInterceptTouchEvent进行重载，并通过一定的标志位限制处理的情况
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false never claims the gesture, so touches reach the pages' child views.
		return this.pagingEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}
}

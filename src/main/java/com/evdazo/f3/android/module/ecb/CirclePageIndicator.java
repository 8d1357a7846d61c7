/*
 * Draws one dot per banner image in a horizontally centred row, filling the current page's dot red
 * and the others white. It listens to the attached pager, folds pager positions into the image
 * range and redraws on each selection. No dots appear until setItemCount has been called with a
 * count above zero.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点，实心点为当前图片；页码对图片数取余
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private int mItemCount;
	private int mCurrentPage;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 4 dp radius is converted to pixels, for example 8 px on a screen with density 2.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(Color.WHITE);
		mPaintFill.setColor(Color.RED);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any page-change listener already set on the pager.
		mViewPager.setOnPageChangeListener(this);
	}

	public void setItemCount(int count) {
		mItemCount = count;
		invalidate();
	}

	/**
	 * setViewPager must have been called first; the dot is updated at once rather than waiting for
	 * the pager's callback.
	 */
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		onPageSelected(item);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float gap = mRadius * 3;
		// Centre of the first dot, chosen so the row is centred. With width 300, radius 8 and 3
		// items, the gap is 24 and x is (300 - 48) / 2 = 126, giving dots at 126, 150 and 174.
		float x = (getWidth() - gap * (mItemCount - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mItemCount; i++) {
			canvas.drawCircle(x + gap * i, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Position 5 with 3 items selects dot 2; with no items it stays 0, which avoids a modulo
		// by zero.
		mCurrentPage = mItemCount > 0 ? position % mItemCount : 0;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

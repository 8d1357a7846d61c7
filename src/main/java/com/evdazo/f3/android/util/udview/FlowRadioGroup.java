/*
 * Lays out RadioButton children left to right, wrapping to a new row when the next one would pass
 * the group's width, and restyles each child as a centered text chip with no button drawable.
 * onMeasure styles and measures every visible child, then sizes the group from the row count, and
 * onLayout repeats the same wrap walk to place the children. Every child must be a RadioButton or
 * the casts throw.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec606823.android.R;

public class FlowRadioGroup extends RadioGroup {
	// 每个子控件之间的间隔
	private int mChildMargin;

	public FlowRadioGroup(Context context) {
		super(context);
		init();
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 初始化值
		mChildMargin = ScreenUtils.dip2px(getContext(), 10);
	}

	/**
	 * Rows are counted with a running row width; the spacing is added only after a child has
	 * fitted, so the first child needs no gap. Example: width 300, gap 20, 100-wide children give
	 * 100, then 220, then 340 > 300, so the third child wraps.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获得控件占的宽度
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		// 获得子控件的个数
		int count = getChildCount();
		// 当前行的宽度与父控件的高度
		int parentWidth = 0;
		int parentHeight = 0;
		int rows = 0;
		int eachItemMargin = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// 子控件可见
			if (child.getVisibility() != View.GONE) {
				RadioButton radioButton = (RadioButton) child;
				// This styling is reapplied on every measure pass and overrides any set elsewhere.
				radioButton.setMinimumWidth(150);
				radioButton.setTextSize(12);
				radioButton.setGravity(Gravity.CENTER);
				radioButton
						.setBackgroundResource(R.drawable.selector_for_confirm_order_spec_checkbox);
				radioButton.setButtonDrawable(R.color.transparent);
				radioButton.setTextColor(getResources().getColor(
						R.color.gray));
				radioButton.setPadding(ScreenUtils.dip2px(getContext(), 30),
						ScreenUtils.dip2px(getContext(), 10), ScreenUtils.dip2px(getContext(), 30), ScreenUtils.dip2px(getContext(), 10));

				// Zero specs are UNSPECIFIED, so each child reports its natural size after the
				// styling above.
				child.measure(0, 0);

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				int newWidth = parentWidth + childWidth + eachItemMargin;

				if (newWidth > widthSpecSize) {
					// 换行，新行从当前子控件开始
					rows++;

					parentWidth = childWidth + eachItemMargin;
				} else {
					eachItemMargin = mChildMargin;
					parentWidth = newWidth;
				}
				// Height uses the last visible child's height for every row, so the rows are
				// assumed equal in height; with no visible children it stays 0.
				parentHeight = (rows + 1) * (mChildMargin + childHeight);
			}
		}
		// 最终设置这个ViewGroup 所占的区域
		setMeasuredDimension(widthSpecSize, parentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		int width = r - l;
		int x = 0;
		int row = 0;
		for (int i = 0; i < count; i++) {

			RadioButton radioButton = (RadioButton) getChildAt(i);
			if (radioButton.getVisibility() != View.GONE) {

				int childWidth = radioButton.getMeasuredWidth();
				int childHeight = radioButton.getMeasuredHeight();
				// 子控件的右边界和下边界
				int right = x + childWidth;
				// The bottom edge of row n is (n + 1) × height + n × gap; with height 40 and gap
				// 20, row 1 spans 60 to 100.
				int bottom = row * childHeight + childHeight + mChildMargin * row;
				// An overflowing child moves to the next row and starts at the left edge.
				if (right > width) {
					row++;
					bottom = row * childHeight + childHeight + mChildMargin * row;
					right = childWidth;
				}

				Log.d("onLayout", "item width==>" + childWidth);
				Log.d("onLayout", "item height==>" + childHeight);

				Log.d("onLayout", "parent width==>" + right);
				Log.d("onLayout", "parent height==>" + bottom);

				radioButton.layout(right - childWidth, bottom - childHeight, right, bottom);
				Log.d("onLayout", "x - width==>" + (right - childWidth));
				Log.d("onLayout", "y - height==>" + (bottom - childHeight));
				Log.d("onLayout", "parent width==>" + right);
				Log.d("onLayout", "patent height==>" + bottom);
				// The next child starts one gap after this child's right edge.
				x = mChildMargin + right;
			}
		}
	}
}

package com.evdazo.f3.android.util.udview.addressPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evdazo.f3.android.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 
* @ClassName: ScrollerNumberPicker 
* @Description: 滚轮选择器，上下拖动，松手后停在正中一行的项
 */
public class ScrollerNumberPicker extends View {

	/**
	 * 可见行数，选中项在正中一行
	 */
	private static final int SHOW_COUNT = 5;
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * 选中项位置，没有数据时为-1
	 */
	private int selected = -1;
	/**
	 * 按下的位置与拖动的距离
	 */
	private float downY, moveY;
	private Paint textPaint, linePaint;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init();
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenUtils.dip2px(getContext(), 16));
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
	}

	public void setData(ArrayList<String> data) {
		dataList = data;
		selected = data.isEmpty() ? -1 : 0;
		invalidate();
	}

	public void setDefault(int index) {
		if (index >= 0 && index < dataList.size()) {
			selected = index;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return selected == -1 ? "" : dataList.get(selected);
	}

	public int getListSize() {
		return dataList.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private int itemHeight() {
		return getHeight() / SHOW_COUNT;
	}

	/**
	 * 拖动distance后停在正中一行的项，向上拖动选后面的项
	 */
	private int itemAt(float distance) {
		if (dataList.isEmpty())
			return -1;
		int index = selected - Math.round(distance / itemHeight());
		return Math.max(0, Math.min(dataList.size() - 1, index));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = event.getY() - downY;
			int id = itemAt(moveY);
			if (onSelectListener != null)
				onSelectListener.selecting(id, id == -1 ? "" : dataList.get(id));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			selected = itemAt(event.getY() - downY);
			moveY = 0;
			invalidate();
			if (onSelectListener != null)
				onSelectListener.endSelect(selected, getSelectedText());
			break;
		case MotionEvent.ACTION_CANCEL:
			moveY = 0;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float center = getHeight() / 2f;
		// 正中一行上下的分隔线
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
		int current = itemAt(moveY);
		for (int i = 0; i < dataList.size(); i++) {
			float y = center + (i - selected) * h + moveY;
			if (y < -h || y > getHeight() + h)
				continue;
			textPaint.setColor(i == current ? Color.BLACK : Color.GRAY);
			canvas.drawText(dataList.get(i), getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	public interface OnSelectListener {
		/**
		 * 拖动中，正中一行的项
		 */
		public void selecting(int id, String text);

		/**
		 * 松手后选定的项，没有数据时为-1与""
		 */
		public void endSelect(int id, String text);
	}
}

package com.course.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Month calendar, starting at the current month. The height is split into 8 equal rows and the
 * width into 7 equal columns (w = getWidth()/7, h = getHeight()/8):
 * row 0 (y < h) is the header: "<" in column 0 steps to the previous month, ">" in column 6 to
 * the next one, the middle shows the month, e.g. "2026年12月";
 * row 1 (h <= y < 2h) holds the weekday names 一 .. 日 (weeks start on Monday);
 * rows 2..7 are the weeks of the month. The 1st sits in row 2 at column (weekday of the 1st,
 * Monday = 0 .. Sunday = 6); day d is at cell index i = d - 1 + that column, row 2 + i / 7,
 * column i % 7. A touch at (x, y) falls in column (int) (x * 7 / getWidth()) and row
 * (int) (y * 8 / getHeight()). On ACTION_UP a day of the month calls the listener with that day at
 * 00:00; a mark steps the month; anything else (empty cells, weekday row) does nothing.
 */
public class EggCalendar extends View {
	private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};
	//所显示月份的1日 00:00
	private Calendar month;
	private MyOnTouchListener listener;
	private Paint textPaint, headPaint, todayPaint, linePaint;

	public EggCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.rgb(33, 33, 33));
		textPaint.setTextAlign(Paint.Align.CENTER);
		headPaint = new Paint();
		headPaint.setColor(Color.rgb(200, 225, 245));
		todayPaint = new Paint();
		todayPaint.setColor(Color.rgb(255, 210, 120));
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
	}

	public void setMyOnTouchListener(MyOnTouchListener listener) {
		this.listener = listener;
	}

	//本月1日在第一周中的列（星期一为0）
	private int firstColumn() {
		return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() / 7f, h = getHeight() / 8f;
		if (w <= 0 || h <= 0) {
			return;
		}
		canvas.drawColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth(), 2 * h, headPaint);
		textPaint.setTextSize(Math.min(w, h) * 0.45f);
		drawText(canvas, "<", 0, 0, w, h);
		drawText(canvas, ">", 6, 0, w, h);
		String title = month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
		canvas.drawText(title, getWidth() / 2f, baseline(0, h), textPaint);
		for (int i = 0; i < 7; i++) {
			drawText(canvas, WEEK_NAMES[i], i, 1, w, h);
		}
		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
		int first = firstColumn();
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			int i = d - 1 + first;
			int col = i % 7, row = 2 + i / 7;
			if (thisMonth && d == today.get(Calendar.DAY_OF_MONTH)) {
				canvas.drawRect(col * w, row * h, (col + 1) * w, (row + 1) * h, todayPaint);
			}
			drawText(canvas, String.valueOf(d), col, row, w, h);
		}
		for (int r = 2; r <= 8; r++) {
			canvas.drawLine(0, r * h, getWidth(), r * h, linePaint);
		}
	}

	private float baseline(int row, float h) {
		return row * h + h / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
	}

	private void drawText(Canvas canvas, String text, int col, int row, float w, float h) {
		canvas.drawText(text, col * w + w / 2, baseline(row, h), textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (action != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		if (getWidth() <= 0 || getHeight() <= 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return true;
		}
		int col = Math.min(6, (int) (x * 7 / getWidth()));
		int row = Math.min(7, (int) (y * 8 / getHeight()));
		if (row == 0) {
			if (col == 0 || col == 6) {
				month.add(Calendar.MONTH, col == 0 ? -1 : 1);
				invalidate();
			}
			return true;
		}
		if (row < 2) {
			return true;
		}
		int d = (row - 2) * 7 + col - firstColumn() + 1;
		if (d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH) && listener != null) {
			Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, d);
			listener.onTouch(this, event, day.getTime());
		}
		return true;
	}
}

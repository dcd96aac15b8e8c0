package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that scrolls slowly upwards when it is taller than the view, and starts over from the top
 * after the end has been shown.
 */
public class ScrollTextView extends TextView {
	/** Pause at the top and at the end, and the delay between one-pixel steps, in ms. */
	private static final int PAUSE = 2000;
	private static final int STEP = 50;

	private final Runnable scroller = new Runnable() {
		@Override
		public void run() {
			// This is the scrollable distance. For example, 10 lines of 40 px in an inner height
			// of 300 px give 100.
			int max = getLineCount() * getLineHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
			if (max <= 0) {
				scrollTo(0, 0);
				return;
			}
			if (getScrollY() >= max) {
				scrollTo(0, 0);
				postDelayed(this, PAUSE);
			} else {
				scrollTo(0, getScrollY() + 1);
				// Pause once this step reaches the end, so the last lines stay shown before the
				// jump back to the top.
				postDelayed(this, getScrollY() >= max ? PAUSE : STEP);
			}
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the text from its top and starts scrolling it after a pause if it does not fit.
	 */
	public void setScrollText(String text) {
		// Drop any pending run, so that two runners never step the same view.
		removeCallbacks(scroller);
		scrollTo(0, 0);
		setText(text);
		postDelayed(scroller, PAUSE);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scroller);
		super.onDetachedFromWindow();
	}
}

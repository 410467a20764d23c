/*
 * onMeasure runs the TextView measurement with the two specs swapped, then swaps the measured
 * sizes back so the view takes up the rotated box. onDraw rotates the canvas and draws the text
 * layout itself instead of calling super.
 */
package br.com.lanvevo.adamahf.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView turned 90° counter-clockwise: it is measured with width and height swapped and its
 * text is drawn from the bottom up.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getPaint().setColor(getCurrentTextColor());
		getPaint().drawableState = getDrawableState();
		canvas.save();
		// Moves the origin to the bottom-left corner, so that after the -90° turn the text runs up
		// the view.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}

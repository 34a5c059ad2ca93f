/*
 * Collects every touch stroke into one path that is never reset, and redraws the whole path after
 * each touch event with a round-ended black line.
 */
package com.jalravik.stylus_demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The drawing pad: draws the path of the touches on it.
 */
public class DrawingView extends View {

	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawingView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The width is 4 density-independent pixels; on a screen of density 2.0 the stroke is 8
		// pixels wide.
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// A move event batches the points passed since the last event, and adding those
			// historical points first keeps fast strokes from turning into straight chords.
			for (int i = 0; i < event.getHistorySize(); i++)
				path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			path.lineTo(event.getX(), event.getY());
			break;
		default:
			// Other actions, such as cancel, are not consumed and do not trigger a redraw.
			return false;
		}
		invalidate();
		return true;
	}
}

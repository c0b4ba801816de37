/*
 * Piecewise-linear path of up to ten timed (x, y) keyframes. addPoint appends points and reuses
 * Keyframe objects left in the array. sample interpolates between the two keyframes around a time,
 * and flags outside when no segment covers it.
 */
package com.ixneren.uinu;

public final class Curve {	
	Keyframe[] entries = new Keyframe[10];
	int count = 0;

	public final void addPoint(long time, float x, float y) {
		Keyframe curveEntry = entries[count];
		if (curveEntry == null) {
			curveEntry = entries[count] = new Keyframe(this);
		}
		count++;
		curveEntry.time = time;
		curveEntry.xValue = x;
		curveEntry.yValue = y;
	}

	public final void sample(long time, CurveSample outPoint) {
		if (count == 0) {
			outPoint.outside = true;
			return;
		}
		Keyframe c = entries[0];
		float x = c.xValue;
		float y = c.yValue;
		long timeOffset = c.time;

		for (int i = 1; i < count; i++) {
			c = entries[i];
			if (time <= c.time) {
				outPoint.outside = false;
				// Points at time 0 (x 0) and time 100 (x 10), sampled at 25, give p 0.25 and x
				// 2.5. Keyframes must be added in ascending time.
				float p = (float) (time - timeOffset)
						/ (float) (c.time - timeOffset);
				outPoint.xValue = (c.xValue - x) * p + x;
				outPoint.yValue = (c.yValue - y) * p + y;
				return;
			}
			x = c.xValue;
			y = c.yValue;
			timeOffset = c.time;
		}
		outPoint.outside = true;

	}
}

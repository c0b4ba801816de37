/*
 * One timed (x, y) point, held by its owning Curve.
 */
package com.ixneren.uinu;

final class Keyframe {
	final Curve owner;
	long time;
	float xValue;
	float yValue;
	
	Keyframe(Curve curve) {
		owner = curve;
	}
}

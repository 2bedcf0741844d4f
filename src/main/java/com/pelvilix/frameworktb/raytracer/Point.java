/*
 * A mutable point whose public coordinates callers may change directly.
 */
package com.pelvilix.frameworktb.raytracer;

/**
 * A point in space.
 */
public class Point {
	public double x;
	public double y;
	public double z;

	public Point(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}

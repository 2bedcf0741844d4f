/*
 * Three public doubles with a dot product and a length.
 */
package com.pelvilix.frameworktb.raytracer;

/**
 * A direction in space; built from two points it runs from the first to the second (to minus from).
 */
public class Vector {
	public double x;
	public double y;
	public double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector(Point from, Point to) {
		this(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public double dot(Vector other) {
		return x * other.x + y * other.y + z * other.z;
	}

	public double magnitude() {
		// The length is the square root of the vector dotted with itself: from (1,1,1) to (4,5,1)
		// gives (3,4,0), of length 5.
		return Math.sqrt(dot(this));
	}
}

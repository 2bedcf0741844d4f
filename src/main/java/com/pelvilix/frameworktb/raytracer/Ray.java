/*
 * A ray made of a start point and a direction vector, both public and mutable.
 */
package com.pelvilix.frameworktb.raytracer;

/**
 * A ray from its origin along its direction.
 */
public class Ray {
	public Point origin;
	public Vector direction;

	public Ray(Point origin, Vector direction) {
		this.origin = origin;
		this.direction = direction;
	}

	/**
	 * The point t directions away from the origin.
	 */
	public Point getEnd(double t) {
		// For example, origin (0,0,0), direction (1,2,0) and t = 3 give (3,6,0); t is a distance
		// only when the direction has length 1.
		return new Point(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
	}
}

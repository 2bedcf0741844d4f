/*
 * Base class for ray tracer shapes: each one reports a ray hit, and by default contains no point.
 */
package com.pelvilix.frameworktb.raytracer.shapes;

import com.pelvilix.frameworktb.raytracer.Point;
import com.pelvilix.frameworktb.raytracer.Ray;
import com.pelvilix.frameworktb.raytracer.RayHit;

public abstract class Shape {
	public abstract RayHit intersect(Ray ray);

	public boolean contains(Point point) {
		return false;
	}
}

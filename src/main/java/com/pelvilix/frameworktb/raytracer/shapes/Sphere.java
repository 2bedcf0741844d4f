/*
 * Sphere that finds ray hits by solving a quadratic in the ray parameter and tests containment by
 * distance from the center.
 */
package com.pelvilix.frameworktb.raytracer.shapes;

import com.pelvilix.frameworktb.raytracer.Point;
import com.pelvilix.frameworktb.raytracer.Ray;
import com.pelvilix.frameworktb.raytracer.RayHit;
import com.pelvilix.frameworktb.raytracer.Vector;

public class Sphere extends Shape {
	Point center;
	double radius;
	
	public Sphere(Point center, double radius) {
		this.center = center;
		this.radius = radius;
	}
	@Override
	public RayHit intersect(Ray ray) {
		Point s0 = ray.origin;
		Vector sd = ray.direction;
		Vector L = new Vector(center,s0);
		// The t² coefficient is taken as 1, so t² + a·t + b = 0 describes the sphere only when the
		// ray direction has unit length.
		double a = 2 * L.dot(sd);
		double b = L.dot(L) - radius*radius;
		
		// A negative value means the ray's line misses the sphere. Example: a = -4 and b = 3 give
		// disc = 4, so t1 = 1 and t2 = 3.
		double disc = a*a - (4*b);
		
		RayHit hit = null;
		if (disc < 0) {
			hit = null;
		} else {
			double t1 = (-a - Math.sqrt(disc)) / 2;
			double t2 = (-a + Math.sqrt(disc)) / 2;
			
			if (t1 < 0 && t2 < 0) {
				hit = null;
			} else {
				double t;
				Point point;
				Vector normal;
				boolean outside;
				// The origin is inside the sphere, so only the far root lies ahead; the normal is
				// reversed and outside is false.
				if (t1 < 0 && t2 > 0) {
					t = t2;
					point = ray.getEnd(t);
					normal = new Vector(point, center);
					outside = false;
				} else {
					t = t1;
					point = ray.getEnd(t);
					normal = new Vector(center, point);
					outside = true;
				}
				hit = new RayHit(ray, this, normal, point, outside);
			}
		}
		
		return hit;
	}
	
	
	@Override
	public boolean contains(Point point) {
		Vector v = new Vector(center, point);
		// The comparison is strict, so points exactly on the surface are not contained.
		return v.magnitude() < radius;
	}
}

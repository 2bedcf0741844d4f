/*
 * Bundles what a shape reports for one intersection; all five fields are public and are set only
 * by the constructor here.
 */
package com.pelvilix.frameworktb.raytracer;

import com.pelvilix.frameworktb.raytracer.shapes.Shape;

/**
 * Where a ray meets a shape: the point, the normal there, and whether the ray came from outside.
 */
public class RayHit {
	public Ray ray;
	public Shape shape;
	public Vector normal;
	public Point point;
	public boolean outside;

	public RayHit(Ray ray, Shape shape, Vector normal, Point point, boolean outside) {
		this.ray = ray;
		this.shape = shape;
		this.normal = normal;
		this.point = point;
		this.outside = outside;
	}
}

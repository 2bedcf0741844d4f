/*
 * Builds a UV sphere in two passes. The first lays out a grid of rings by sectors and writes a
 * position and a texture coordinate for each point. The second joins neighbouring points into two
 * triangles per cell. Only at the end are the arrays stored in the inherited fields.
 */
package com.pelvilix.frameworktb.objects;

import android.content.Context;

/**
 * A sphere around the camera, textured from inside with an equirectangular image.
 */
public class MDSphere3D extends MDAbsObject3D {

    private static final float sRadius = 18f;
    private static final int sRings = 32;
    private static final int sSectors = 64;

    @Override
    protected void executeLoad(Context context) {
        // With 32 rings and 64 sectors there are 33 by 65 = 2145 grid points, giving 6435 position
        // floats, 4290 texture floats and 32*64*6 = 12288 indices.
        float[] vertices = new float[(sRings + 1) * (sSectors + 1) * 3];
        float[] texCoordinates = new float[(sRings + 1) * (sSectors + 1) * 2];
        short[] indices = new short[sRings * sSectors * 6];
        int v = 0;
        int t = 0;
        for (int r = 0; r <= sRings; r++) {
            // theta runs from 0 to pi, so ring 0 sits at y = 18 and ring 32 at y = -18.
            double theta = Math.PI * r / sRings;
            for (int s = 0; s <= sSectors; s++) {
                double phi = 2 * Math.PI * s / sSectors;
                vertices[v++] = (float) (sRadius * Math.sin(theta) * Math.cos(phi));
                vertices[v++] = (float) (sRadius * Math.cos(theta));
                vertices[v++] = (float) (sRadius * Math.sin(theta) * Math.sin(phi));
                // Sector 64 repeats the position of sector 0 but with u = 1, so u spans the full 0
                // to 1 range across the seam.
                texCoordinates[t++] = (float) s / sSectors;
                texCoordinates[t++] = (float) r / sRings;
            }
        }
        int i = 0;
        for (int r = 0; r < sRings; r++) {
            for (int s = 0; s < sSectors; s++) {
                // Each cell becomes two triangles over first, second (one ring down) and their
                // right neighbours; the largest index, 31*65+63+65+1 = 2144, fits in a short.
                short first = (short) (r * (sSectors + 1) + s);
                short second = (short) (first + sSectors + 1);
                indices[i++] = first;
                indices[i++] = second;
                indices[i++] = (short) (first + 1);
                indices[i++] = second;
                indices[i++] = (short) (second + 1);
                indices[i++] = (short) (first + 1);
            }
        }
        mVertices = vertices;
        mTexCoordinates = texCoordinates;
        mIndices = indices;
    }
}

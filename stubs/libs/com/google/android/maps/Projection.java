/*
 * Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves. Not a
 * map renderer: a view that holds a centre and zoom and projects points with Web Mercator.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	/** Screen pixels of the point; a null out gets a new Point. */
	Point toPixels(GeoPoint in, Point out);
}

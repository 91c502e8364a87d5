/*
 * Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves. Not a
 * map renderer: a view that holds a centre and zoom and projects points with Web Mercator.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

public class MapView extends View {
	/** Width in pixels of the whole world at zoom 0. */
	private static final double TILE_SIZE = 256;

	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return new MapController(this);
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out == null ? new Point() : out;
				double scale = TILE_SIZE * Math.pow(2, mZoom);
				p.x = (int) Math.round((worldX(in) - worldX(mCenter)) * scale + getWidth() / 2.0);
				p.y = (int) Math.round((worldY(in) - worldY(mCenter)) * scale + getHeight() / 2.0);
				return p;
			}
		};
	}

	private static double worldX(GeoPoint gp) {
		return (gp.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double worldY(GeoPoint gp) {
		double sin = Math.sin(Math.toRadians(gp.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}

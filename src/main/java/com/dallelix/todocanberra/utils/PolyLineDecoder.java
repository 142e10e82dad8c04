/*
 * Decodes an encoded polyline string into a list of Location points.
 */
package com.dallelix.todocanberra.utils;

import com.dallelix.todocanberra.beans.Location;

import java.util.ArrayList;
import java.util.List;

public class PolyLineDecoder {

	public static List<Location> decodePoly(String encoded) {

		final List<Location> poly = new ArrayList<Location>();
		int index = 0;
		final int len = encoded.length();
		int lat = 0;
		int lng = 0;

		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				// Each character minus 63 carries 5 data bits, and bit 0x20 means more chunks
				// follow. A string ending partway through a value makes charAt throw.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit marks a negative value. Decoded values are deltas added to the running
			// total.
			final int dlat = (((result & 1) != 0) ? ~(result >> 1)
					: (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			final int dlng = (((result & 1) != 0) ? ~(result >> 1)
					: (result >> 1));
			lng += dlng;
			// Coordinates are stored times 1E5. For example, "??" decodes to the single point
			// (0,0).
			final Location p = new Location(Double.valueOf(lat / 1E5),
					Double.valueOf(lng / 1E5));
			poly.add(p);
		}
		return poly;

	}
}

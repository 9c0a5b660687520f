/*
 * Concrete subclass that lets the abstract favourites store in StationUtils be created from a
 * Context.
 */
package com.app.radiofm.jam.utils;

import android.content.Context;

public class FavTool extends StationUtils.FavTool  {
	public FavTool(Context context) {
		super(context);
	}
}

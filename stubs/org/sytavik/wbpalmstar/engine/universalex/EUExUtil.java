package org.sytavik.wbpalmstar.engine.universalex;

import android.content.Context;

/**
 * Stand-in for the web-app engine's resource lookup: finds a resource of the app by its name.
 */
public class EUExUtil {

	private static Context sContext;

	static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static int getID(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static int getResDrawableID(String name) {
		return getID(name, "drawable");
	}

	public static int getResLayoutID(String name) {
		return getID(name, "layout");
	}

	public static int getResIdID(String name) {
		return getID(name, "id");
	}

	public static int getResAnimID(String name) {
		return getID(name, "anim");
	}

	public static int getResStyleID(String name) {
		return getID(name, "style");
	}
}

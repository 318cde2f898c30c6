package org.sytavik.wbpalmstar.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the web-app engine's utilities: opens a page's res://name path from the app's
 * assets under widget/wgtRes/name, or gives null where there is none.
 */
public class BUtility {

	public static InputStream getInputStreamByResPath(Context context, String path) {
		try {
			return context.getAssets().open("widget/wgtRes/" + path.substring("res://".length()));
		} catch (IOException e) {
			return null;
		}
	}
}

package org.sytavik.wbpalmstar.engine.universalex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.sytavik.wbpalmstar.engine.EBrowserView;

/**
 * Stand-in for the web-app engine's plug-in base: hands the app's Context to EUExUtil and
 * delivers the plug-in's messages on the main looper.
 */
public abstract class EUExBase {

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	public EUExBase(Context context, EBrowserView view) {
		EUExUtil.init(context);
	}

	public void onHandleMessage(Message msg) {
	}

	protected abstract boolean clean();
}

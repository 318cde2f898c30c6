/*
 * Turns each line of the call file into either a call on the plug-in or a clock step, then drains
 * the main looper and prints the latest toast, every active notification and the latest dialog
 * under that line. Calls are found by reflection, so any public method of EUExTosatMsg that takes
 * a String[] can be named.
 */
package org.sytavik.wbpalmstar.plugin.uexTosatMsg;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.engine.EBrowserView;

/**
 * Does the engine's part for one page: creates the plug-in, runs the script's calls from the file
 * that -Dcalls names (method|arg|..., wait|ms, clean) and prints what the screen shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class TosatMsgExample {

	@Test
	public void run() throws Exception {
		Context context = Robolectric.buildActivity(Activity.class).setup().get();
		EUExTosatMsg plugin = new EUExTosatMsg(context, new EBrowserView());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// The limit of -1 keeps trailing empty fields: "open|hi|1|" gives
			// ["open","hi","1",""], so the call receives an empty duration instead of only two
			// arguments.
			String[] call = line.split("\\|", -1);
			if (line.isBlank()) {
				continue;
			} else if (call[0].equals("wait")) {
				shadowOf(getMainLooper()).idleFor(Long.parseLong(call[1]), MILLISECONDS);
			} else if (call[0].equals("clean")) {
				plugin.clean();
			} else {
				// The cast to Object makes invoke pass the array as the one String[] argument
				// rather than spreading it as varargs. An unknown name throws
				// NoSuchMethodException and ends the run.
				EUExTosatMsg.class.getMethod(call[0], String[].class)
						.invoke(plugin, (Object) Arrays.copyOfRange(call, 1, call.length));
			}
			// Runs tasks posted with no delay, so the printout shows their effect.
			shadowOf(getMainLooper()).idle();
			System.out.println(line);
			Toast toast = ShadowToast.getLatestToast();
			System.out.println(toast == null ? "  toast none" : "  toast \"" + ShadowToast.getTextOfLatestToast()
					+ "\" gravity " + toast.getGravity() + (shadowOf(toast).isCancelled() ? " hidden" : " showing"));
			// Lists every notification still posted, with its id, title, text and count.
			for (StatusBarNotification posted : manager.getActiveNotifications()) {
				Notification n = posted.getNotification();
				System.out.println("  notification " + posted.getId() + " \"" + n.extras.get(Notification.EXTRA_TITLE)
						+ "\" \"" + n.extras.get(Notification.EXTRA_TEXT) + "\" number " + n.number);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog == null) {
				System.out.println("  dialog none");
				continue;
			}
			// Assumes the layout's root is a ViewGroup with the image as child 0 and the text as
			// child 1; any other order throws ClassCastException.
			ViewGroup view = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			TextView text = (TextView) view.getChildAt(1);
			Drawable image = ((ImageView) view.getChildAt(0)).getDrawable();
			// Masking with 0xFFFFFF drops the alpha, so 0xFF336699 prints as #336699.
			System.out.printf("  dialog \"%s\" text #%06X background #%06X image %dx%d %s%n", text.getText(),
					text.getCurrentTextColor() & 0xFFFFFF, ((ColorDrawable) view.getBackground()).getColor() & 0xFFFFFF,
					image.getIntrinsicWidth(), image.getIntrinsicHeight(), dialog.isShowing() ? "showing" : "gone");
		}
	}
}

/*
 * Drives EUExTosatMsg on a set-up Robolectric Activity and checks what each call leaves behind:
 * toasts through ShadowToast, notifications through the shadow NotificationManager, and the
 * loading dialog through ShadowDialog. Timed behaviour is checked by moving the main looper's fake
 * clock with idle, so a toast's delayed hide runs only when a test advances time. JUnit builds a
 * fresh instance per test, so the plug-in, its notification ids and its dialog never carry over
 * between tests.
 */
package org.sytavik.wbpalmstar.plugin.uexTosatMsg;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.engine.EBrowserView;

@RunWith(RobolectricTestRunner.class)
public class EUExTosatMsgTest {

	private static final String LOADING = "{message:'Loading',loadImag:'res://loading.png',bgColor:'#336699',textColor:'#FFFFFF'}";
	private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
	private final EUExTosatMsg plugin = new EUExTosatMsg(context, new EBrowserView());
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Looks up a view id by name in the app's package; an unknown name gives 0, and findViewById
	 * then returns null.
	 */
	private int id(String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/**
	 * Advances the main looper's clock by ms and runs every task that falls due in that span.
	 */
	private static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(ms, MILLISECONDS);
	}

	@Test
	public void openShowsToastAtPositionUntilDuration() {
		// Arguments are text, position and duration in milliseconds.
		plugin.open(new String[] {"hi", "0", "1500"});
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.TOP, toast.getGravity());
		// At 1499 ms the hide has not yet run; one more millisecond reaches the 1500 ms duration
		// and cancels the toast.
		idle(1499);
		assertFalse(shadowOf(toast).isCancelled());
		idle(1);
		assertTrue(shadowOf(toast).isCancelled());

		plugin.open(new String[] {"hi", "1", "100"});
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		// A position other than 0 or 1 keeps the gravity a plain long toast has by default.
		plugin.open(new String[] {"hi", "7", "100"});
		assertEquals(Toast.makeText(context, "", Toast.LENGTH_LONG).getGravity(), ShadowToast.getLatestToast().getGravity());
		// An empty duration still shows the toast rather than failing.
		plugin.open(new String[] {"no duration", "1", ""});
		assertEquals("no duration", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeHidesToastAtOnce() {
		plugin.open(new String[] {"hi", "1", "60000"});
		plugin.close(new String[0]);
		// idle(0) runs only tasks already due without moving time, so the cancel comes from close
		// and not from the 60000 ms timer.
		idle(0);
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
	}

	@Test
	public void notificationsKeepIdPerCallerAndCount() {
		// Each caller key gets its own id, 3 for the first key seen and 4 for the next. The first
		// post has number 0, and a second post under the same key has 2.
		plugin.addNotification(new String[] {"a", "Title", "first"});
		assertEquals(0, notifications.getNotification(3).number);
		plugin.addNotification(new String[] {"a", "Title", "second"});
		plugin.addNotification(new String[] {"b", "Other", "third"});
		Notification a = notifications.getNotification(3);
		assertEquals(2, a.number);
		assertEquals("Title", shadowOf(a).getContentTitle());
		assertEquals("second", shadowOf(a).getContentText());
		// Tapping the notification opens the Activity that supplied the plug-in's context.
		assertEquals(Activity.class.getName(), shadowOf(a.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Other", shadowOf(notifications.getNotification(4)).getContentTitle());
		// Posting again under key a reuses id 3 and replaces that notification, so only two stay
		// active.
		assertEquals(2, notifications.size());
	}

	@Test
	public void removeNotificationCancelsOnlyThatCallerAndKeepsCount() {
		plugin.addNotification(new String[] {"a", "Title", "first"});
		plugin.addNotification(new String[] {"b", "Other", "second"});
		plugin.removeNotification(new String[] {"a"});
		assertNull(notifications.getNotification(3));
		assertNotNull(notifications.getNotification(4));
		// Key a keeps id 3 after removal, and its count goes on: "first" then "again" gives 2, not
		// a fresh 0.
		plugin.addNotification(new String[] {"a", "Title", "again"});
		assertEquals(2, notifications.getNotification(3).number);
	}

	@Test
	public void loadingDialogShowsUntilClosed() {
		plugin.openLoadding(new String[] {LOADING});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		TextView text = dialog.findViewById(id("tipTextView"));
		assertEquals("Loading", text.getText().toString());
		// The colours are parsed with full alpha, so "#FFFFFF" becomes 0xFFFFFFFF and "#336699"
		// becomes 0xFF336699; the background sits on the text view's parent.
		assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
		assertEquals(0xFF336699, ((ColorDrawable) ((View) text.getParent()).getBackground()).getColor());
		ImageView img = dialog.findViewById(id("img"));
		assertEquals(24, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		assertNotNull(img.getAnimation());
		// Opening again dismisses the dialog already shown before a new one appears, and
		// closeLoadding then acts on the newest one.
		plugin.openLoadding(new String[] {LOADING});
		assertFalse(dialog.isShowing());
		dialog = ShadowDialog.getLatestDialog();
		plugin.closeLoadding(new String[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cleanHidesToastAndDialog() {
		plugin.open(new String[] {"hi", "1", "60000"});
		plugin.openLoadding(new String[] {LOADING});
		assertTrue(plugin.clean());
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void missingArgumentsOnlyWarn() {
		plugin.open(new String[] {"hi", "1"});
		plugin.addNotification(new String[] {"a", "Title"});
		plugin.removeNotification(new String[0]);
		plugin.openLoadding(null);
		// Each of the four short or null calls shows exactly one warning toast and nothing else,
		// so no notification is posted.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, notifications.size());
		// An option string without textColor creates no dialog at all; the null check holds only
		// because no dialog was shown earlier in this test.
		plugin.openLoadding(new String[] {"{message:'Loading',loadImag:'res://loading.png',bgColor:'#336699'}"});
		assertNull(ShadowDialog.getLatestDialog());
	}
}

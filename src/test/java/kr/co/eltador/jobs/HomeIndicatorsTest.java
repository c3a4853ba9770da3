package kr.co.eltador.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dialog.CLowBattery;

/**
 * The home screen's indicators show the handset's GPS fix request and follow its signal
 * and battery (kept inside the screen), a low battery brings up the warning, a new message and a
 * missed call raise the badges of the Messages and Phone tabs, and with the app in the background
 * a message comes as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeIndicatorsTest {
	private Host host;

	/** the indicator's image, when it is shown inside the screen */
	private String icon(int id) {
		Activity home = CAppMain.getAppMain().getLocalActivityManager().getActivity("0");
		ImageView v = home.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (!v.isShown() || at[0] + v.getWidth() > home.getWindow().getDecorView().getWidth() || v.getDrawable() == null)
			return null;
		return host.app.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	private String badge(int tab) {
		View v = CAppMain.getAppMain().mTabHost.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.title);
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void indicatorsBadgesAndNotifications() {
		host = new Host();
		host.handset.st.gpsFixRequired = true;		// the handset waits for a GPS fix: the GPS icon blinks
		host.start();
		host.tap(host.handset.name());
		host.until(() -> "ic_battery_lv06".equals(icon(R.id.img_indicator_bettery)));
		assertEquals("ic_signal_lv05", icon(R.id.img_indicator_signal));
		host.until(() -> String.valueOf(icon(R.id.img_indicator_GPS)).startsWith("img_indicator_gps"));

		host.handset.signal(2);
		host.handset.battery(1);
		host.until(() -> "ic_battery_lv02".equals(icon(R.id.img_indicator_bettery)));
		assertEquals("ic_signal_lv02", icon(R.id.img_indicator_signal));

		host.handset.battery(0);
		host.until(() -> host.foreground() instanceof CLowBattery);
		assertTrue(host.screen().contains(host.app.getString(R.string.NO_BATTERY_POPUP)));
		host.back();

		host.handset.sms("+88216000777", "Hello");
		host.until(() -> badge(CAppMain.TAB_MESSAGE_INDEX).equals("1"));
		host.handset.ring("+88216000555");
		host.idle(1500);
		host.handset.hangup();
		host.until(() -> badge(CAppMain.TAB_PHONE_INDEX).equals("1"));

		host.back();		// to the phone's home screen: the app goes on in the background
		host.handset.sms("+88216000888", "Are you there?");
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		host.until(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "Are you there?".equals(
				String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))
				&& "+88216000888".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
	}
}

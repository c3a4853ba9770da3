package kr.co.eltador.host;

import android.content.Intent;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Broadcasts as on a phone: Android hands each broadcast intent through a Parcel to the system as it
 * is sent, so a receiver gets the extras as they were then, not the sender's live objects (a list
 * the sender goes on filling). Robolectric passes the sender's own intent; this copies it through a
 * Parcel first. Named in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl")
public class ParceledBroadcasts extends ShadowContextImpl {
	static Intent parceled(Intent intent) {
		Parcel p = Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(p);
			copy.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
			return copy;
		} finally {
			p.recycle();
		}
	}

	@Implementation
	@Override
	protected void sendBroadcast(Intent intent) {
		super.sendBroadcast(parceled(intent));
	}

	@Implementation
	@Override
	protected void sendBroadcast(Intent intent, String permission) {
		super.sendBroadcast(parceled(intent), permission);
	}
}

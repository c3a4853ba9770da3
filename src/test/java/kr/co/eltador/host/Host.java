package kr.co.eltador.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kr.co.eltador.handset.Handset;

/**
 * The host's part, as Android would do it for the app and no more: starts the manifest's LAUNCHER
 * activity, starts the activities and services the app asks for, hands results back, runs the main
 * looper in step with real time, and joins the handset stand-in to the Bluetooth socket the app opens.
 */
public class Host {
	public static final String HANDSET_ADDRESS = "00:19:5D:24:3A:10";

	public final Application app = RuntimeEnvironment.getApplication();
	public final Handset handset = new Handset();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** For each activity on the stack, the tab activity (of a group) that started it, if any. */
	private final java.util.Map<Activity, Activity> startedBy = new java.util.HashMap<>();
	private BluetoothSocket joined;

	/** Bluetooth on, the handset paired, permissions granted; then the launcher activity starts. */
	public Host start() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(HANDSET_ADDRESS);
		shadowOf(device).setName(handset.name());
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		shadowOf(app).grantPermissions(permissions());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		push(launch);
		idle(500);
		return this;
	}

	private String[] permissions() {
		try {
			String[] p = app.getPackageManager().getPackageInfo(app.getPackageName(),
					android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
			return p == null ? new String[0] : p;
		} catch (Exception e) {
			return new String[0];
		}
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity starter = null;
			if (!stack.isEmpty()) {
				if (top().get() instanceof android.app.ActivityGroup)
					starter = ((android.app.ActivityGroup) top().get()).getLocalActivityManager().getCurrentActivity();
				top().pause().stop();
			}
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			if (starter != null)
				startedBy.put(top().get(), starter);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity foreground() {
		return stack.isEmpty() ? null : top().get();
	}

	/** One round of the host's work: services, activities, finished activities, the socket. */
	private void step() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				Robolectric.buildService(cls, i).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
			for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null;)
				push(i);
		}
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			push(i);
		while (!stack.isEmpty() && top().get().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Activity child = done.get();
			done.pause().stop().destroy();
			if (!stack.isEmpty()) {
				result(top().get(), startedBy.remove(child), child);
				top().restart().start().resume();
			}
		}
		BluetoothSocket s = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
		if (s != null && s != joined) {
			joined = s;
			handset.attach(shadowOf(s).getOutputStreamSink(), shadowOf(s).getInputStreamFeeder());
		}
	}

	/**
	 * Hands a finished activity's result back, as Android does: to the tab activity that asked for it
	 * when a tab of a group started it (Robolectric records no target for those), else to the parent.
	 */
	private void result(Activity parent, Activity tab, Activity child) {
		Object requested = ReflectionHelpers.callInstanceMethod(
				org.robolectric.shadow.api.Shadow.extract(android.app.Instrumentation.class.cast(
						ReflectionHelpers.callInstanceMethod(android.app.ActivityThread.currentActivityThread(), "getInstrumentation"))),
				"getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, child.getIntent()));
		int code = ReflectionHelpers.getField(requested, "requestCode");
		if (tab == null) {
			shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			return;
		}
		ReflectionHelpers.callInstanceMethod(Activity.class, tab, "onActivityResult",
				ReflectionHelpers.ClassParameter.from(int.class, code),
				ReflectionHelpers.ClassParameter.from(int.class, shadowOf(child).getResultCode()),
				ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(child).getResultIntent()));
	}

	/** Lets ms of real time pass, with the main looper's clock kept in step. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The view whose id has this name, or else the first visible one that shows this text; waits up to 5 s for it. */
	public View find(String target) {
		for (int i = 0; i < 50; i++) {
			View v = lookUp(target);
			if (v != null)
				return v;
			idle(100);
		}
		throw new IllegalArgumentException("no view '" + target + "' on " + foreground().getClass().getName());
	}

	private View lookUp(String target) {
		List<View> roots = new ArrayList<>();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			roots.add(d.getWindow().getDecorView());
		roots.add(foreground().getWindow().getDecorView());
		int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
		for (View root : roots) {
			View v = id != 0 ? root.findViewById(id) : null;
			if (v == null)
				v = withText(root, target);
			if (v != null && v.isShown())
				return v;
		}
		return null;
	}

	private static View withText(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && java.util.Arrays.asList(((TextView) v).getText().toString().split("\n")).contains(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	public void tap(String target) {
		View v = find(target);
		// a row of a list is tapped as the list does it
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				idle(300);
				return;
			}
			if (c.isClickable())
				break;
		}
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle(300);
	}

	public void type(String target, String text) {
		EditText e = (EditText) find(target);
		e.requestFocus();
		e.setText(text);
		e.setSelection(e.getText().length());
		idle(200);
	}

	public void back() {
		foreground().onBackPressed();
		idle(300);
	}

	/** As `am start -n` would: the activity by class name (".x.Y" is relative to the package). */
	public void start(String cls) {
		if (cls.startsWith("."))
			cls = app.getPackageName() + cls;
		push(new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		idle(300);
	}

	/** The foreground screen: its class, the texts it shows, and an open dialog's texts. */
	public String screen() {
		StringBuilder b = new StringBuilder("screen " + foreground().getClass().getName() + "\n");
		texts(foreground().getWindow().getDecorView(), b);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			b.append("dialog\n");
			texts(d.getWindow().getDecorView(), b);
		}
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append("  ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** A PNG of the foreground screen (and of an open dialog over it). */
	public void png(String file) throws Exception {
		View root = foreground().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

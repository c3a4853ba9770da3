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
	/** Whether the phone's Bluetooth is on when the app starts. */
	public boolean bluetoothOn = true;
	/** True while the phone's home screen is in front and the app runs in the background. */
	private boolean background;
	/** The running services by class name. */
	private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.LinkedHashMap<>();

	/** Bluetooth on (unless bluetoothOn says otherwise), the handset paired, permissions granted; then the launcher activity starts. */
	public Host start() {
		// the media framework plays the app's raw tones, as the phone would
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		// the screen is locked, as when a message comes in (Robolectric's unlocked keyguard throws on
		// the null callback that Android accepts in requestDismissKeyguard)
		shadowOf((android.app.KeyguardManager) app.getSystemService(android.content.Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(bluetoothOn);
		BluetoothDevice device = adapter.getRemoteDevice(HANDSET_ADDRESS);
		shadowOf(device).setName(handset.name());
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		shadowOf(app).grantPermissions(permissions());
		// every activity the app starts resolves through the package manager, as on a phone: one the
		// manifest does not declare, or an action no app on the phone takes, throws ActivityNotFoundException
		shadowOf(app).checkActivities(true);
		// the phone's own apps for the implicit intents of the jobs (push plays them): component, action, category, data type
		for (String[] a : new String[][] {
				{ "com.android.settings/.bluetooth.RequestPermissionActivity", BluetoothAdapter.ACTION_REQUEST_ENABLE, null, null },
				{ "com.android.camera2/com.android.camera.CaptureActivity", android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null, null },
				{ "com.android.gallery3d/.filtershow.crop.CropActivity", "com.android.camera.action.CROP", null, "image/*" },
				{ "com.android.launcher3/.Launcher", Intent.ACTION_MAIN, Intent.CATEGORY_HOME, null } }) {
			android.content.ComponentName c = android.content.ComponentName.unflattenFromString(a[0]);
			android.content.IntentFilter f = new android.content.IntentFilter(a[1]);
			f.addCategory(Intent.CATEGORY_DEFAULT);
			if (a[2] != null)
				f.addCategory(a[2]);
			try {
				if (a[3] != null)
					f.addDataType(a[3]);
			} catch (android.content.IntentFilter.MalformedMimeTypeException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
		}
		// the phone's contacts provider, which Robolectric lacks
		Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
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
		if (intent.getComponent() == null && intent.hasCategory(Intent.CATEGORY_HOME)) {
			// the phone's home screen comes to the front; the app goes on in the background
			top().pause().stop();
			background = true;
			importance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
			return;
		}
		if (background) {	// the app comes back to the front
			background = false;
			importance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
			top().restart().start().resume();
		}
		if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
			// the system asks the user to turn Bluetooth on; the user agrees
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
			shadowOf(top().get()).receiveResult(intent, Activity.RESULT_OK, null);
			return;
		}
		if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
				|| "com.android.camera.action.CROP".equals(intent.getAction())) {
			camera(intent);
			return;
		}
		for (int k = stack.size() - 1; k >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; k--)
			if (stack.get(k).get().getClass().getName().equals(intent.getComponent().getClassName())) {
				// CLEAR_TOP: the screens above the running one close; with SINGLE_TOP it takes the intent
				for (boolean first = true; stack.size() > k + 1; first = false) {
					ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
					(first ? c.pause().stop() : c).destroy();
				}
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
					stack.remove(k).destroy();
					break;
				}
				top().newIntent(intent).restart().start().resume();
				return;
			}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !stack.isEmpty() && !top().get().isFinishing()
				&& top().get().getClass().getName().equals(intent.getComponent().getClassName())) {
			top().newIntent(intent);	// SINGLE_TOP: the running top screen takes the intent
			return;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity starter = null;
			if (!stack.isEmpty()) {
				if (top().get() instanceof android.app.ActivityGroup)
					starter = ((android.app.ActivityGroup) top().get()).getLocalActivityManager().getCurrentActivity();
				top().pause().stop();
			}
			ActivityController<? extends Activity> created = Robolectric.buildActivity(cls, intent).create();
			if (created.get().isFinishing()) {	// finished in onCreate: Android neither starts nor resumes it
				created.destroy();
				if (!stack.isEmpty())
					top().restart().start().resume();
				return;
			}
			stack.add(created.start().postCreate(null).resume().visible());
			if (starter != null)
				startedBy.put(top().get(), starter);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The phone's camera and crop tool: the camera writes a picture (a plain blue frame) as JPEG to
	 * EXTRA_OUTPUT; the crop tool returns the picture at its data URI scaled to outputX x outputY as
	 * the "data" extra (return-data).
	 */
	private void camera(Intent intent) {
		Intent result = new Intent();
		try {
			if (intent.getData() != null) {
				byte[] jpeg = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(intent.getData().getPath()));
				Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
				result.putExtra("data", Bitmap.createScaledBitmap(picture, intent.getIntExtra("outputX", picture.getWidth()),
						intent.getIntExtra("outputY", picture.getHeight()), true));
			} else {
				Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
				picture.eraseColor(0xFF3060C0);
				android.net.Uri out = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
				new java.io.File(out.getPath()).getParentFile().mkdirs();
				try (FileOutputStream f = new FileOutputStream(out.getPath())) {
					picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(top().get()).receiveResult(intent, Activity.RESULT_OK, result);
	}

	/** The app's process as the activity manager lists it, with this importance. */
	private void importance(int importance) {
		android.app.ActivityManager.RunningAppProcessInfo p = new android.app.ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		p.importance = importance;
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity foreground() {
		return stack.isEmpty() ? null : top().get();
	}

	/** One round of the host's work: services, activities, finished activities, the socket. */
	private void step() {
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;)
			if (services.containsKey(i.getComponent().getClassName()))
				services.remove(i.getComponent().getClassName()).destroy();
		services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);	// stopSelf()
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				if (!services.containsKey(cls.getName()))	// a running service gets the new start command
					services.put(cls.getName(), Robolectric.buildService(cls, i).create());
				services.get(cls.getName()).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (String name : services.keySet()) {
			running.add(new android.app.ActivityManager.RunningServiceInfo());
			running.get(running.size() - 1).service = new android.content.ComponentName(app, name);
		}
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
		// Robolectric hands back the activities started meanwhile newest first; Android starts them in order
		List<Intent> started = new ArrayList<>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			started.add(0, i);
		for (Intent i : started)
			push(i);
		for (int k = stack.size() - 2; k >= 0; k--)	// a screen behind the top that finished is destroyed too
			if (stack.get(k).get().isFinishing())
				stack.remove(k).destroy();
		while (!stack.isEmpty() && top().get().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Activity child = done.get();
			Intent data = shadowOf(child).getResultIntent();
			if (data != null) {	// the result leaves the activity at finish, as a parcel (the activity may clear what it put in)
				android.os.Parcel p = android.os.Parcel.obtain();
				data.writeToParcel(p, 0);
				p.setDataPosition(0);
				data = Intent.CREATOR.createFromParcel(p);
				p.recycle();
				data.setExtrasClassLoader(child.getClassLoader());
				child.setResult(shadowOf(child).getResultCode(), data);
			}
			done.pause().stop().destroy();
			if (!stack.isEmpty()) {
				result(top().get(), startedBy.remove(child), child);
				top().restart().start().resume();
			}
		}
		BluetoothSocket s = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
		if (s != null && s == joined && handset.st.switchedOn && BluetoothAdapter.getDefaultAdapter().isEnabled()
				&& "CLOSED".equals(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(s), "state")))) {
			// the app closed the link: a new socket for its next connect (none while the handset or Bluetooth is off)
			s = org.robolectric.shadow.api.Shadow.newInstanceOf(BluetoothSocket.class);
			ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", s);
		}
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
		Object requested;
		try {
			requested = ReflectionHelpers.callInstanceMethod(
					org.robolectric.shadow.api.Shadow.extract(android.app.Instrumentation.class.cast(
							ReflectionHelpers.callInstanceMethod(android.app.ActivityThread.currentActivityThread(), "getInstrumentation"))),
					"getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, child.getIntent()));
		} catch (RuntimeException e) {
			return;		// started by the host (the start step): no activity waits for its result
		}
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

	/** The phone's Bluetooth is switched off, and the link to the handset drops with it. */
	public void bluetoothOff() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		handset.linkOff();
		idle(500);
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
			if (i >= 5)
				scrollLists(foreground().getWindow().getDecorView());
			idle(100);
		}
		throw new IllegalArgumentException("no view '" + target + "' on " + foreground().getClass().getName());
	}

	/** As a user's swipe: each shown list moves on by a page, and from its end back to its top. */
	private static void scrollLists(View v) {
		if (!v.isShown())
			return;
		if (v instanceof android.widget.AbsListView) {
			android.widget.AbsListView list = (android.widget.AbsListView) v;
			if (list.canScrollList(1))
				list.scrollListBy(Math.max(1, list.getHeight() / 2));
			else
				list.setSelection(0);
			return;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				scrollLists(((ViewGroup) v).getChildAt(i));
	}

	private View lookUp(String target) {
		List<View> roots = new ArrayList<>();
		Dialog d = dialog();
		if (d != null)
			roots.add(d.getWindow().getDecorView());
		roots.add(foreground().getWindow().getDecorView());
		// a tab's window is its own id namespace: findViewById on the group does not enter it
		if (foreground() instanceof android.app.ActivityGroup
				&& ((android.app.ActivityGroup) foreground()).getLocalActivityManager().getCurrentActivity() != null)
			roots.add(((android.app.ActivityGroup) foreground()).getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
		int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
		for (View root : roots) {
			View v = id != 0 ? withId(root, id) : null;
			if (v == null)
				v = withText(root, target);
			if (v != null && v.isShown())
				return v;
		}
		return null;
	}

	/** the first shown view with this id (rows of a list share their ids) */
	private static View withId(View v, int id) {
		if (!v.isShown())
			return null;
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withId(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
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

	private static EditText withHint(View v, String hint) {
		if (!v.isShown())
			return null;
		if (v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getHint().toString().startsWith(hint))
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText f = withHint(((ViewGroup) v).getChildAt(i), hint);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the view as a finger would; false when the view that would take the tap is disabled, and nothing happens. */
	public boolean tap(String target) {
		View v = find(target);
		// a row of a list is tapped as the list does it
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
				if (!c.isEnabled() || !list.isEnabled())
					return false;
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				idle(300);
				return true;
			}
			if (c.isClickable())
				break;
		}
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		if (!v.isEnabled())
			return false;
		v.performClick();
		idle(300);
		return true;
	}

	/** types into the field with id target, or else the first shown field whose hint starts with target */
	public void type(String target, String text) {
		EditText e = null;
		for (int i = 0; i < 50 && e == null; i++) {
			View v = lookUp(target);
			e = v instanceof EditText ? (EditText) v : withHint(foreground().getWindow().getDecorView(), target);
			if (e == null)
				idle(100);
		}
		if (e == null)
			throw new IllegalArgumentException("no field '" + target + "' on " + foreground().getClass().getName());
		e.requestFocus();
		e.setText(text);
		e.setSelection(e.getText().length());
		idle(200);
	}

	public void back() {
		foreground().onBackPressed();
		idle(300);
	}

	/** As `am start -n` would: the activity by class name (".x.Y" is relative to the package); one the manifest does not declare fails. */
	public void start(String cls) {
		if (cls.startsWith("."))
			cls = app.getPackageName() + cls;
		Intent intent = new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (app.getPackageManager().resolveActivity(intent, 0) == null)
			throw new IllegalArgumentException("Error: Activity class {" + app.getPackageName() + "/" + cls + "} does not exist.");
		push(intent);
		idle(300);
	}

	/** The last shown dialog still open over the foreground screen (not one of a screen behind it), or null. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.content.Context c = shown.get(i).getContext();
			while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper)
				c = ((android.content.ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && (!(c instanceof Activity) || c == foreground() || ((Activity) c).getParent() == foreground()
					|| foreground() instanceof android.app.ActivityGroup
							&& c == ((android.app.ActivityGroup) foreground()).getLocalActivityManager().getCurrentActivity()))
				return shown.get(i);
		}
		return null;
	}

	/** The foreground screen: its class, the texts it shows, and an open dialog's texts. */
	public String screen() {
		if (foreground() == null)
			return "no screen: the application has closed\n";
		if (background) {	// the home screen, and the notifications in the status bar
			StringBuilder b = new StringBuilder("screen: the phone's home screen (the app is in the background)\n");
			for (android.app.Notification n : shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications())
				b.append("  notification: ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(" / ")
						.append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
			return b.toString();
		}
		StringBuilder b = new StringBuilder("screen " + foreground().getClass().getName() + "\n");
		texts(foreground().getWindow().getDecorView(), b);
		Dialog d = dialog();
		if (d != null) {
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
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Waits up to 10 s for done, and fails without it. */
	public void until(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			idle(100);
		org.junit.Assert.assertTrue(screen(), done.getAsBoolean());
	}

	/** Waits up to 20 s for the foreground screen (or its dialog) to show this text, and fails without it. */
	public void see(String text) {
		for (int i = 0; i < 200 && !screen().contains(text); i++)
			idle(100);
		org.junit.Assert.assertTrue(screen(), screen().contains(text));
	}
}

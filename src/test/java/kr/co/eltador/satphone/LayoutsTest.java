/*
 * Reads each triples file line by line and inflates each named layout only once. It then resolves
 * the id, from the android package when the id has the android: prefix, and checks the found view
 * against the named class. Every fault goes into one list instead of stopping the run, so one
 * failing run reports all broken lookups together.
 */
package kr.co.eltador.satphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Inflates every layout the code uses and checks each view the code looks up in it: present, and of
 * the type the code casts it to. The triples (layout, id, type) come from the code, in
 * src/test/resources/layout-views.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	/**
	 * The files read, one per name, as /layout-views/<name>.txt on the test classpath.
	 */
	private static final String[] PARTS = { "lay4a", "lay4b", "lay5a", "lay5b", "indicator" };

	/**
	 * A dotted name is loaded as written. A bare name is tried in android.widget and then in
	 * android.view, so both "TextView" and "View" resolve. A name found in neither throws, which
	 * fails the test.
	 */
	private static Class<?> type(String name) throws ClassNotFoundException {
		if (name.contains("."))
			return Class.forName(name);
		for (String pkg : new String[] { "android.widget.", "android.view." }) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	@Test
	public void everyLookedUpViewIsThereWithItsType() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		String pkg = activity.getPackageName();
		Map<String, View> roots = new HashMap<>();
		List<String> faults = new ArrayList<>();
		for (String part : PARTS) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getClass().getResourceAsStream("/layout-views/" + part + ".txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] t = line.trim().split("\\s+");
				// Lines with fewer than three tokens, such as blank lines, are skipped.
				if (t.length < 3)
					continue;
				View root = roots.get(t[0]);
				// roots caches each layout by name, including a null for one that failed to
				// inflate. containsKey stops a failed layout from being retried and reported again
				// for every later line that names it.
				if (root == null && !roots.containsKey(t[0])) {
					try {
						// An unknown layout name resolves to id 0. Whatever inflate throws is
						// recorded as a fault rather than ending the run.
						root = inflater.inflate(activity.getResources().getIdentifier(t[0], "layout", pkg), null);
					} catch (RuntimeException e) {
						faults.add(t[0] + ": " + e);
					}
					roots.put(t[0], root);
				}
				if (root == null)
					continue;
				// "android:" is 8 characters, so substring(8) leaves the bare id name to look up
				// among the framework's own ids.
				int id = t[1].startsWith("android:")
						? activity.getResources().getIdentifier(t[1].substring(8), "id", "android")
						: activity.getResources().getIdentifier(t[1], "id", pkg);
				View v = root.findViewById(id);
				if (v == null)
					faults.add(t[0] + "/" + t[1] + " missing");
				else if (!type(t[2]).isInstance(v))
					faults.add(t[0] + "/" + t[1] + " is " + v.getClass().getName() + ", not " + t[2]);
			}
		}
		// The joined faults are the assertion message, so a failure prints every fault at once.
		assertEquals(String.join("\n", faults), 0, faults.size());
	}
}

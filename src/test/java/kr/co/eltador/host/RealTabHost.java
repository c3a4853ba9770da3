package kr.co.eltador.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tabs that run activities (TabHost in an ActivityGroup), as on a phone. Robolectric's own shadows of
 * TabHost, TabSpec and ActivityGroup replace real behaviour (the tab-change listener is called even
 * when the tab does not change, so CAppMain's listener, which sets the tab again, never returns): the
 * empty shadows here let the real framework code run. The activity thread that a phone's
 * LocalActivityManager launches embedded activities through is not there under Robolectric, so
 * Manager launches them through Robolectric instead, with the group as their parent. Named in
 * robolectric.properties.
 */
public class RealTabHost {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/**
	 * As a phone's LocalActivityManager: a tab's activity is created when its tab is first shown and
	 * is resumed only while the group is resumed and the tab is the current one.
	 */
	@Implements(LocalActivityManager.class)
	public static class Manager {
		private static final int CREATED = 1, STARTED = 2, RESUMED = 3;
		@RealObject
		LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
		private final Map<String, Integer> state = new LinkedHashMap<>();
		private String current;
		private boolean groupResumed;

		private void moveTo(String id, int to) {
			ActivityController<? extends Activity> c = started.get(id);
			int at = state.get(id);
			if (at == to)
				return;
			if (to == RESUMED) {
				if (at == CREATED)
					c.start().postCreate(null);
				else if (at == STARTED && c.get().isChangingConfigurations())
					c.restart();
				c.resume();
			} else if (to == STARTED && at == RESUMED) {
				c.pause();
			}
			state.put(id, to);
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			if (current != null && !id.equals(current) && state.get(current) == RESUMED)
				moveTo(current, STARTED);
			if (!started.containsKey(id)) {
				ActivityController<? extends Activity> c;
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
					c = Robolectric.buildActivity(cls, intent);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				// attach() (inside create) clears the parent: it is set again just before onCreate
				final Activity child = c.get();
				final Activity group = ReflectionHelpers.getField(real, "mParent");
				android.app.Application.ActivityLifecycleCallbacks embed = new android.app.Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityPreCreated(Activity a, android.os.Bundle b) {
						if (a == child) {
							ReflectionHelpers.setField(Activity.class, a, "mParent", group);
							ReflectionHelpers.setField(Activity.class, a, "mEmbeddedID", id);
						}
					}
					@Override public void onActivityCreated(Activity a, android.os.Bundle b) {}
					@Override public void onActivityStarted(Activity a) {}
					@Override public void onActivityResumed(Activity a) {}
					@Override public void onActivityPaused(Activity a) {}
					@Override public void onActivityStopped(Activity a) {}
					@Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
					@Override public void onActivityDestroyed(Activity a) {}
				};
				group.getApplication().registerActivityLifecycleCallbacks(embed);
				started.put(id, c);
				state.put(id, CREATED);
				c.create();
				group.getApplication().unregisterActivityLifecycleCallbacks(embed);
			}
			current = id;
			if (groupResumed)
				moveTo(id, RESUMED);
			return started.get(id).get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : started.get(current).get();
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = started.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected void dispatchResume() {
			groupResumed = true;
			if (current != null)
				moveTo(current, RESUMED);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			groupResumed = false;
			if (current != null && state.get(current) == RESUMED)
				moveTo(current, STARTED);
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> c : started.values())
				c.destroy();
			started.clear();
			state.clear();
			current = null;
		}
	}
}

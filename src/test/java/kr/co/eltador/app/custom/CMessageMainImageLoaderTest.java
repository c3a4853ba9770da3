/*
 * Checks the image loader with processBitmap replaced by a stub that counts its calls and records
 * the bitmap it made for each key. AsyncTask work is queued in a list instead of run, so the test
 * picks the order the jobs finish in. A reused ImageView must end up showing the last key it was
 * given even when an older job finishes later. A cached key must show at once without processing,
 * and initCacheMemory must force processing again.
 */
package kr.co.eltador.app.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CMessageMainImageLoaderTest
{
	/**
	 * Lets assertSame tell which load's bitmap ended up in the view.
	 */
	private final HashMap<Object, Bitmap> made = new HashMap<Object, Bitmap>();
	private int calls = 0;

	private static Bitmap shown(ImageView v)
	{
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void reusedRowShowsOnlyItsLastDataAndCacheSkipsReloading()
	{
		final ArrayList<Runnable> jobs = new ArrayList<Runnable>();
		// Background jobs are only collected here; the test runs them by hand, and their results
		// reach the view once the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(jobs::add);
		CMessageMainImageLoader loader = new CMessageMainImageLoader(RuntimeEnvironment.getApplication(), 45) {
			@Override
			protected Bitmap processBitmap(Object data) {
				calls++;
				Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
				made.put(data, b);
				return b;
			}
		};
		loader.addImageCache(0.06f);
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		TextView name = new TextView(RuntimeEnvironment.getApplication());

		loader.loadImage("111", image, name);
		loader.loadImage("222", image, name);				// row reused before "111" is shown
		jobs.get(1).run();									// "222" ends first,
		jobs.get(0).run();									// "111" last
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(made.get("222"), shown(image));
		// Both jobs ran processBitmap; only the older one's result was kept off the view.
		assertEquals(2, calls);

		image.setImageBitmap(null);
		// No job is run and the looper is not idled, so the bitmap must come straight from the
		// cache, with no new call.
		loader.loadImage("111", image, name);				// from the cache, at once
		assertSame(made.get("111"), shown(image));
		assertEquals(2, calls);

		// Once the cache is emptied, loading "111" again queues a third job, which calls
		// processBitmap again.
		loader.initCacheMemory();
		loader.loadImage("111", image, name);
		jobs.get(2).run();
		assertEquals(3, calls);
	}
}

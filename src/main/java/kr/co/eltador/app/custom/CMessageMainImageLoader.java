package kr.co.eltador.app.custom;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.WeakHashMap;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * 메시지/통화기록 목록의 사진, 이름 로더.
 *
 * loadImage(data, imageView, textView) takes the row's number list (numbers joined by
 * NUMBER_SEP, as the message DB keeps them, or one number). Off the UI thread it finds the
 * bitmap, processBitmap(data) first and, when that gives null, the contact photo of a single
 * number scaled to size x size px, and the contact names, each number replaced by its contact's
 * name and joined by NAME_SEP. Back on the UI thread a bitmap replaces the loading image and
 * names, when at least one number belongs to a contact, replace the row's text; otherwise the
 * row keeps what the adapter set. A row reused for other data before its job ends keeps only the
 * last data's result. Results stay in memory (bitmaps only after addImageCache) until
 * initCacheMemory.
 */
public abstract class CMessageMainImageLoader {

	private static final String TAG = "CMessageMainImageLoader";
	/** CMessage.STR_SEP2, the separator of numbers in the message DB. */
	public static final String NUMBER_SEP = "&#@&#@";
	/** CMessage.STR_SEP, the separator of shown names. */
	public static final String NAME_SEP = ", ";

	private final Context mContext;
	private final int mImageSize;
	private Bitmap mLoadingBitmap = null;
	private LruCache<String, Bitmap> mMemoryCache = null;
	/** Names found per data; a null value means no number belongs to a contact. */
	private final HashMap<String, String> mNameCache = new HashMap<String, String>();
	/** The data each view waits for, so a reused row ignores an older job's result. */
	private final WeakHashMap<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	public CMessageMainImageLoader(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	/**
	 * Gives the bitmap for data, or null to use the contact photo. Runs off the UI thread.
	 */
	protected abstract Bitmap processBitmap(Object data);

	/** Image shown while loading and when no bitmap is found. */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	/**
	 * Keeps found bitmaps in a memory cache of the given share (e.g. 0.06f) of the VM's maximum
	 * memory.
	 */
	public void addImageCache(float memCacheSizePercent) {
		int cacheKb = Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(cacheKb, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(bitmap.getRowBytes() * bitmap.getHeight() / 1024, 1);
			}
		};
	}

	/** Forgets every found bitmap and name, e.g. after contacts changed. */
	public void initCacheMemory() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
		synchronized (mNameCache) {
			mNameCache.clear();
		}
	}

	public void loadImage(String data, ImageView imageView, TextView textView) {
		if (data == null || imageView == null) {
			return;
		}
		Bitmap cached = (mMemoryCache != null) ? mMemoryCache.get(data) : null;
		boolean nameKnown;
		String name;
		synchronized (mNameCache) {
			nameKnown = mNameCache.containsKey(data);
			name = mNameCache.get(data);
		}
		if (cached != null && nameKnown) {
			mPending.remove(imageView);
			imageView.setImageBitmap(cached);
			if (name != null && textView != null) {
				textView.setText(name);
			}
			return;
		}
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		}
		mPending.put(imageView, data);
		new LoadTask(data, imageView, textView).execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mData;
		private final ImageView mImageView;
		private final TextView mTextView;
		private String mName;

		LoadTask(String data, ImageView imageView, TextView textView) {
			mData = data;
			mImageView = imageView;
			mTextView = textView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String[] numbers = mData.split(NUMBER_SEP);
			mName = findNames(numbers);
			synchronized (mNameCache) {
				mNameCache.put(mData, mName);
			}
			Bitmap bitmap = processBitmap(mData);
			if (bitmap == null && numbers.length == 1) {
				bitmap = findPhoto(numbers[0]);
			}
			if (bitmap != null && mMemoryCache != null) {
				mMemoryCache.put(mData, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (!mData.equals(mPending.get(mImageView))) {
				return; // the row shows other data now
			}
			mPending.remove(mImageView);
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			}
			if (mName != null && mTextView != null) {
				mTextView.setText(mName);
			}
		}
	}

	/**
	 * Returns the numbers with contacts' names in place of their numbers, or null when none of
	 * them belongs to a contact.
	 */
	private String findNames(String[] numbers) {
		StringBuilder sb = new StringBuilder();
		boolean found = false;
		for (int i = 0; i < numbers.length; i++) {
			String name = lookup(numbers[i], PhoneLookup.DISPLAY_NAME);
			if (name != null && name.length() > 0) {
				found = true;
				sb.append(name);
			} else {
				sb.append(numbers[i]);
			}
			if (i < numbers.length - 1) {
				sb.append(NAME_SEP);
			}
		}
		return found ? sb.toString() : null;
	}

	private Bitmap findPhoto(String number) {
		String id = lookup(number, PhoneLookup._ID);
		if (id == null) {
			return null;
		}
		InputStream is = null;
		try {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
			is = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), contactUri);
			Bitmap photo = (is == null) ? null : BitmapFactory.decodeStream(is);
			if (photo == null || mImageSize <= 0) {
				return photo;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(photo, mImageSize, mImageSize, true);
			if (scaled != photo) {
				photo.recycle();
			}
			return scaled;
		} catch (Exception e) {
			CLogHelper.loge(TAG, "photo : " + e);
			return null;
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception e) { }
			}
		}
	}

	/** One column of the first contact found for number; null when none or not allowed. */
	private String lookup(String number, String column) {
		if (number == null || number.length() == 0) {
			return null;
		}
		Cursor cur = null;
		try {
			ContentResolver cr = mContext.getContentResolver();
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			cur = cr.query(uri, new String[] { column }, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				return cur.getString(0);
			}
		} catch (Exception e) {
			CLogHelper.loge(TAG, "lookup : " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}
}

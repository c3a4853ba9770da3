package kr.co.eltador.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * Files behind contact photos (the photo folder, the temporary copies the crop works on) and the
 * phone's SMS-memory state.
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * Folder of the saved contact photos, on the external storage.
	 */
	public static String contactPhotoPath = new File(Environment.getExternalStorageDirectory(),
			"SatPhone/ContactPhoto").getAbsolutePath();

	/**
	 * Copy of a picked image that the crop reads, see SaveImageToLocalFile.
	 */
	private static final String LOCAL_IMAGE_NAME = "local_image.jpg";

	/**
	 * Below this much free space the phone cannot store another message (the level at which
	 * Android reports its storage full).
	 */
	private static final long SMS_FULL_FREE_BYTES = 1024 * 1024;

	/**
	 * True when the folder exists or was made.
	 */
	public static boolean createPhotoFolder() {
		File dir = new File(contactPhotoPath);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static Uri fileToUri(Context context, File file) {
		return Uri.fromFile(file);
	}

	/**
	 * Lets the apps that can handle the intent (camera, crop) read and write the URI.
	 */
	public static void grantUriPermission(Context context, Uri uri, Intent intent) {
		int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		intent.addFlags(flags);

		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo app : apps) {
			context.grantUriPermission(app.activityInfo.packageName, uri, flags);
		}
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return uri != null && "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	private static File getLocalFile(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = context.getFilesDir();
		return new File(dir, LOCAL_IMAGE_NAME);
	}

	/**
	 * Copies the image behind uri to the app's local image file and returns that file's URI,
	 * or null when the copy fails.
	 */
	public static Uri SaveImageToLocalFile(Context context, Uri uri) {
		File file = getLocalFile(context);
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return fileToUri(context, file);
		} catch (Exception e) {
			CLogHelper.loge(TAG, "SaveImageToLocalFile() " + uri, e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the copy SaveImageToLocalFile made.
	 */
	public static void DeleteLocalFile(Context context) {
		File file = getLocalFile(context);
		if (file.exists())
			file.delete();
	}

	/**
	 * The file path behind a URI: the path of a file URI, the media store's DATA column for a
	 * content URI, and the URI's own path when the media store does not know it. Never null for a
	 * URI with a path.
	 */
	public static String getPathFromContentUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path != null)
						return path;
				}
			} catch (Exception e) {
				CLogHelper.loge(TAG, "getPathFromContentUri() " + uri, e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return uri.getPath();
	}

	/**
	 * True when the phone's data storage has less than SMS_FULL_FREE_BYTES free. A storage whose
	 * size cannot be read (total 0) counts as not full.
	 */
	public static boolean getSmsFullState() {
		File data = Environment.getDataDirectory();
		if (data.getTotalSpace() == 0)
			return false;
		return data.getUsableSpace() < SMS_FULL_FREE_BYTES;
	}
}

/*
 * Static helpers used across the screens: string values in the default SharedPreferences, toasts,
 * one-button dialogs and a list dialog. They also URL-encode form bodies, filter input for text
 * fields, read EXIF rotation and save a picked picture as a size-limited JPEG.
 */
package kr.welrilia.playwithme.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	public interface DialogOptionCallback {
		void onSelected(int idx);
		void onPositiveBotton(int idx);
		void onCancel();
	}

	/** the stored string, "" when none */
	public static String loadSharedPreferences(Context context, String key) {
		// A key that was never saved and one saved as "" read the same.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void saveSharedPreferences_string(Context context, String key, String value) {
		// commit writes before returning, so a read straight after sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void toast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		// With a null listener, the button just closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("확인", listener).show();
	}

	/** A list dialog: choosing item idx calls onSelected(idx), cancelling calls onCancel. */
	public static void dialogOption(Context context, String title, String message, String[] items, int checked, final DialogOptionCallback callback) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onSelected(which);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onCancel();
					}
				}).show();
	}

	/** URL-encoded UTF-8 */
	public static String enCoderUTF(String text) {
		try {
			// Spaces become + and reserved characters become %XX, so "a b&c" gives "a+b%26c";
			// should encoding throw, the text is returned as it is.
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** Lets ordinary text through and drops what a query string field can't carry, such as emoji. */
	public static InputFilter filterInputCheck = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder kept = new StringBuilder();
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				// Drops both halves of a surrogate pair (emoji and other characters beyond the
				// basic plane), symbols of type OTHER_SYMBOL such as ♥, and control characters
				// except newline: "a\tb♥" is kept as "ab".
				if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL
						&& (c == '\n' || !Character.isISOControl(c))) {
					kept.append(c);
				}
			}
			// null tells the framework to accept the typed text unchanged, keeping its spans; a
			// returned string replaces the text.
			return kept.length() == end - start ? null : kept.toString();
		}
	};

	/** rotation in degrees from the file's EXIF orientation */
	public static int getImageOrientation(String path) {
		try {
			// Only the three plain rotations map to degrees; mirrored orientations, a missing tag
			// or an unreadable file give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90: return 90;
				case ExifInterface.ORIENTATION_ROTATE_180: return 180;
				case ExifInterface.ORIENTATION_ROTATE_270: return 270;
			}
		} catch (Exception e) {
			MLog.e("Util", e.toString());
		}
		return 0;
	}

	/**
	 * Saves the picked image (data.getData()) into dir as a JPEG of at most limitSize bytes and
	 * returns its file name, or null when it can't be read or written.
	 */
	public static String imageSave(Context context, Intent data, String dir, int limitSize, int kind, int quality) {
		try {
			InputStream in = context.getContentResolver().openInputStream(data.getData());
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			// Halves both sides on each pass until the JPEG fits, e.g. 4000×3000 to 2000×1500 to
			// 1000×750; once width reaches 1, the loop ends even if the file is still too big.
			while (out.size() > limitSize && bmp.getWidth() > 1) {
				// Height is kept at least 1, as a scaled bitmap needs positive sides.
				bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, Math.max(1, bmp.getHeight() / 2), true);
				out.reset();
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
			new File(dir).mkdirs();
			String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
			// dir is joined to the name without a separator, so it must end with one; the name is
			// the save time as yyyyMMddHHmmss.jpg.
			FileOutputStream fos = new FileOutputStream(dir + name);
			out.writeTo(fos);
			fos.close();
			return name;
		} catch (Exception e) {
			// An image that BitmapFactory can't decode gives a null bitmap, so the failing
			// compress call lands here too.
			MLog.e("Util", e.toString());
			return null;
		}
	}
}

/*
 * Reads and writes single values in either the app's default preferences or a named private file,
 * chosen by the constructor. Each instance keeps its SharedPreferences for its whole lifetime.
 */
package six.dream.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences wrapper. Getters return the default when the key is missing; every put
 * commits at once, so the value can be read back right away.
 */
public class PrefsStore {
	private SharedPreferences preferences;

	/**
	 * The app's default preferences.
	 */
	public PrefsStore(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The preferences file with the given name.
	 */
	public PrefsStore(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread; its success flag is discarded.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}

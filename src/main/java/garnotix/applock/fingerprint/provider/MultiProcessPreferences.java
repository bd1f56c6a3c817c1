package garnotix.applock.fingerprint.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

// One SharedPreferences file that activities and services share: they read and write it through this provider.
public class MultiProcessPreferences extends ContentProvider {
    public static final String AUTHORITY = "garnotix.applock.fingerprint.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public SharedPreferences sharedPreferences;

    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }

    @Override
    public boolean onCreate() {
        sharedPreferences = getContext().getSharedPreferences("multi_process_preferences", Context.MODE_PRIVATE);
        return true;
    }

    // content://AUTHORITY/<key> gives one row with the value (booleans as 1/0), or no row when the key is unset
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object value = sharedPreferences.getAll().get(uri.getLastPathSegment());
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (value != null) {
            cursor.addRow(new Object[]{value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
        }
        editor.commit();
        return values.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        sharedPreferences.edit().remove(uri.getLastPathSegment()).commit();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    public static class Preferences {
        public final Context context;

        public Preferences(Context context) {
            this.context = context.getApplicationContext();
        }

        public String getString(String key, String defValue) {
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(CONTENT_URI, key), null, null, null, null);
            String value = defValue;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
                cursor.close();
            }
            return value;
        }

        public int getInt(String key, int defValue) {
            String value = getString(key, null);
            return value == null ? defValue : Integer.parseInt(value);
        }

        public long getLong(String key, long defValue) {
            String value = getString(key, null);
            return value == null ? defValue : Long.parseLong(value);
        }

        public boolean getBoolean(String key, boolean defValue) {
            String value = getString(key, null);
            return value == null ? defValue : !"0".equals(value);
        }

        public Editor edit() {
            return new Editor(context);
        }
    }

    public static class Editor {
        public final Context context;
        public ContentValues values = new ContentValues();

        public Editor(Context context) {
            this.context = context;
        }

        public Editor putInt(String key, int value) {
            values.put(key, value);
            return this;
        }

        public boolean commit() {
            return context.getContentResolver().update(CONTENT_URI, values, null, null) > 0;
        }

        public void apply() {
            commit();
        }
    }
}

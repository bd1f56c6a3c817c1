package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class AppUtils {
    public static Typeface typeface;

    public static void startService(Context context, Intent intent, boolean foreground) {
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void createNotificationChannel(Context context, String id, String name, boolean silent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name,
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return typeface;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(dpToPx(context, dp));
    }

    // The gradient GradientEditorActivity stores: start, centre and the added colours, in the stored orientation.
    public static Drawable getWallpaperDrawable(Context context, int profile) {
        MultiProcessPreferences.Preferences preferences = MultiProcessPreferences.getPreferences(context);
        int[] colors;
        try {
            JSONArray endColors = new JSONArray(preferences.getString("gradient_colors_end_" + profile, "[]"));
            colors = new int[2 + endColors.length()];
            for (int i = 0; i < endColors.length(); i++) {
                colors[i + 2] = endColors.getInt(i);
            }
        } catch (JSONException e) {
            colors = new int[2];
        }
        colors[0] = preferences.getInt("gradient_start_" + profile, -14575885);
        colors[1] = preferences.getInt("gradient_center_" + profile, -15108398);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.values()[
                preferences.getInt("gradient_angle" + profile, GradientDrawable.Orientation.TOP_BOTTOM.ordinal())];
        return new GradientDrawable(orientation, colors);
    }
}

package com.obrazo.reception.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.obrazo.reception.R;

/**
 * Looks resources up by name. An alarm type can have its own variant of a drawable or colour,
 * named "&lt;name&gt;_&lt;alarmType&gt;" (for example primary_my_alarm_5); without one the plain name is
 * used.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The drawable resource id for the name, in the alarm type's variant when one exists; 0 when
     * neither exists.
     */
    public static int getDrawable(Context context, Integer alarmType, String name) {
        return getResourceId(context, alarmType, name, "drawable");
    }

    /**
     * The colour resource id for the name, in the alarm type's variant when one exists; 0 when
     * neither exists.
     */
    public static int getColor(Context context, Integer alarmType, String name) {
        return getResourceId(context, alarmType, name, "color");
    }

    /**
     * The string resource with that name, or null when there is none.
     */
    public static String getStringResourceByName(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier gives 0 when no string resource has that name.
        int resId = resources.getIdentifier(name, "string", getPackageName(resources));
        return resId == 0 ? null : context.getString(resId);
    }

    /**
     * The drawable tinted with the colour (a colour value, not a resource id).
     */
    public static Drawable getTintedDrawable(Context context, Drawable drawable, int color) {
        // mutate gives the wrapper its own state, so the tint doesn't reach other drawables loaded
        // from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    private static int getResourceId(Context context, Integer alarmType, String name, String type) {
        Resources resources = context.getResources();
        String packageName = getPackageName(resources);
        // A null alarm type skips the variant lookup and uses the plain name only.
        if (alarmType != null) {
            // The type is appended as its number: name "primary" and type 5 look up "primary_5".
            int typeResId = resources.getIdentifier(name + "_" + alarmType, type, packageName);
            if (typeResId != 0) {
                return typeResId;
            }
        }
        // The plain name is the fallback; 0 here means neither resource exists.
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Resources live in the R package, which differs from the application id.
     */
    private static String getPackageName(Resources resources) {
        // Any id from this R would give the package; this resource exists for that purpose, so
        // removing it breaks every lookup by name.
        return resources.getResourcePackageName(R.id.used_for_package_name_retrieval);
    }
}

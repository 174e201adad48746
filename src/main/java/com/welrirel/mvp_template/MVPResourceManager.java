/*
 * Looks up string resources, with optional format arguments, through the Context given at
 * construction, so callers can use this object instead of holding a Context.
 */
package com.welrirel.mvp_template;

import android.content.Context;

public class MVPResourceManager {

    private Context context;

    public MVPResourceManager(Context context) {
        this.context = context;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public String getString(int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

}

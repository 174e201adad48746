package com.obrazo.reception.core;

import android.content.Context;

import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItem;
import com.obrazo.reception.ui.adapter.MenuItems;

import java.util.List;

/**
 * Builds the navigation drawer entries (DrawerExpandableListAdapter.DrawerMenuItem) from the
 * current MenuItems. Each entry's openReference opens its screen when called with the hosting
 * FragmentActivity (screens that are fragments go into its R.id.content_frame). A group that has
 * children expands on click; its children carry their own openReference.
 */
public interface DrawerMenuProvider {
    /**
     * Takes any Context, but each item's openReference must later be called with the hosting
     * FragmentActivity. The list order is the drawer order.
     */
    List<DrawerMenuItem> getDrawerMenuItems(Context context, MenuItems menuItems);
}

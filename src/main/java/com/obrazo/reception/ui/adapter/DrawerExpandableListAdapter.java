/*
 * Feeds a drawer ExpandableListView from DrawerMenuItem trees that the DrawerMenuProvider builds
 * from the current MenuItems. Top-level items become group rows and their children become child
 * rows. The list is rebuilt in the constructor and in setMenuItems, and every group and child
 * position indexes straight into it. A row is drawn as selected when its type and title both equal
 * the pair stored by setSelectedMenuItem. The chosen foreground color then tints the text, the
 * left icon and, for groups with children, the expand arrow. DrawerMenuItem carries the title,
 * icon, type, a free payload, an open callback and the child list.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.core.DrawerMenuProvider;

import java.util.ArrayList;
import java.util.List;

public class DrawerExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Kind of drawer entry. Together with the title, it decides which row is drawn as selected.
     */
    public enum DrawerMenuItemType {
        DrawerMenuItemAlarms,
        DrawerMenuItemObject,
        DrawerMenuItemObjectChild,
        DrawerMenuItemOtherRespondents,
        DrawerMenuItemResponseCenterMenu,
        DrawerMenuItemResources,
        DrawerMenuItemMyGroups,
        DrawerMenuItemSettings,


        DrawerMenuItemMyDetails,


        DrawerMenuItemLogout,
        DrawerMenuItemAbout,


        DrawerMenuItemDeveloper,

        DrawerMenuItem1Flavor,
        DrawerMenuItemCorridor,
        DrawerMenuItemSearch
    }

    private Context context;
    private MenuItems menuItems;
    private DrawerMenuProvider drawerMenuProvider;
    /**
     * Built by the provider. It is cleared and refilled rather than replaced, so the same list
     * object lives for the whole adapter.
     */
    private List<DrawerMenuItem> drawerMenuItems = new ArrayList<>();

    /**
     * The selection pair starts as null and null. Before any selection, only an item whose type
     * and title are both null matches it, since TextUtils.equals treats two nulls as equal.
     */
    private String selectedMenuItemTitle;
    private DrawerMenuItemType selectedMenuItemType;

    public DrawerExpandableListAdapter(Context context, MenuItems menuItems,
                                       DrawerMenuProvider drawerMenuProvider){
        super();
        this.context = context;
        this.menuItems = menuItems;
        this.drawerMenuProvider = drawerMenuProvider;
        // Runs after the fields are assigned because updateDrawerMenuItems reads
        // drawerMenuProvider, context and menuItems. The group count is therefore ready before the
        // first draw.
        this.updateDrawerMenuItems();
    }

    public MenuItems getMenuItems() {
        return menuItems;
    }

    /**
     * Rebuilds the items before notifying, so the list reads the new counts when it redraws.
     */
    public void setMenuItems(MenuItems menuItems) {
        this.menuItems = menuItems;
        this.updateDrawerMenuItems();
        notifyDataSetChanged();
    }

    /**
     * Notifies so visible rows redraw with the selected colors moved to the matching item.
     */
    public void setSelectedMenuItem(String title, DrawerMenuItemType menuItemType) {
        this.selectedMenuItemTitle = title;
        this.selectedMenuItemType = menuItemType;
        notifyDataSetChanged();
    }

    /**
     * Indexes by group position, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public DrawerMenuItem getDrawerMenuItem(int groupPosition) {
        return drawerMenuItems.get(groupPosition);
    }

    private void updateDrawerMenuItems(){
        this.drawerMenuItems.clear();
        this.drawerMenuItems.addAll(drawerMenuProvider.getDrawerMenuItems(context, menuItems));
    }

    @Override
    public int getGroupCount() {
        return drawerMenuItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        DrawerMenuItem dmi = drawerMenuItems.get(groupPosition);
        return dmi.getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return drawerMenuItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return drawerMenuItems.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Because hasStableIds returns false, the list does not treat
        // them as identities across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so children of different groups share the same ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DrawerMenuItem item = (DrawerMenuItem) getGroup(groupPosition);

        // convertView is reused when given, so every property set below has to be set again for
        // each row.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.drawer_list_parent_item, parent,false);
        }
        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setText(item.getTitle());

        // The arrow shows only for groups with children: up when expanded, down when collapsed.
        Drawable rightDrawable = (!item.getChildren().isEmpty()) ? ContextCompat.getDrawable(context,
                isExpanded ? R.drawable.ic_keyboard_arrow_up_black : R.drawable.ic_keyboard_arrow_down_black): null;

        Drawable leftDrawable = (item.getDrawerIconId() != null) ? ContextCompat.getDrawable(context, item.getDrawerIconId()) : null;
        int foregroundColor;
        int backgroundColor;
        // Selection needs both the type and the title to match. Two items of the same type are
        // told apart by title.
        if(item.getDrawerMenuItemType() == this.selectedMenuItemType &&
                TextUtils.equals(item.getTitle(), selectedMenuItemTitle)) {
            foregroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_selected);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_selected);
        } else {
            foregroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_normal);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_normal);
        }

        title.setTextColor(foregroundColor);

        if(leftDrawable != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(leftDrawable, foregroundColor);
            } else {
                // Before API 21 the color filter goes on a mutated drawable, so the tint does not
                // spread to other drawables loaded from the same resource.
                leftDrawable.mutate().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            }
        }

        if(rightDrawable != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(rightDrawable, foregroundColor);
            } else {
                rightDrawable.mutate().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            }
        }
        // Icon on the left, arrow on the right. A null drawable leaves that side empty.
        title.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);

        title.setBackgroundColor(backgroundColor);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same coloring as group rows, using the child layout and drawing no arrow.
        DrawerMenuItem item = (DrawerMenuItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.drawer_list_child_item, parent,false);
        }
        TextView title = convertView.findViewById(R.id.title);
        title.setText(item.getTitle());

        Drawable leftDrawable = (item.getDrawerIconId() != null) ? ContextCompat.getDrawable(context, item.getDrawerIconId()) : null;
        int foregroundColor;
        int backgroundColor;
        if(item.getDrawerMenuItemType() == this.selectedMenuItemType &&
                TextUtils.equals(item.getTitle(), selectedMenuItemTitle)) {
            foregroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_selected);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_selected);
        } else {
            foregroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_normal);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_normal);
        }

        title.setTextColor(foregroundColor);

        if(leftDrawable != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(leftDrawable, foregroundColor);
            } else {
                leftDrawable.mutate().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            }
        }
        title.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

        title.setBackgroundColor(backgroundColor);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row receive clicks.
        return true;
    }

    /**
     * Drawer entry with public fields and matching accessors. The list starts empty, so
     * getChildrenCount and the arrow check work for items that never get children. openReference
     * has no accessor here and is read through the field.
     */
    public static final class DrawerMenuItem {
        public Object obj;
        public Integer drawerIconId;
        public String title;
        public DrawerMenuItemType drawerMenuItemType;
        public DrawerMenuItemOpenInterface openReference;

        public List<DrawerMenuItem> children;

        @FunctionalInterface
        public interface DrawerMenuItemOpenInterface {
            void open(Context context);
        }

        public DrawerMenuItem() {
            children = new ArrayList<>();
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public Integer getDrawerIconId() {
            return drawerIconId;
        }

        public void setDrawerIconId(Integer drawerIconId) {
            this.drawerIconId = drawerIconId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public DrawerMenuItemType getDrawerMenuItemType() {
            return drawerMenuItemType;
        }

        public void setDrawerMenuItemType(DrawerMenuItemType drawerMenuItemType) {
            this.drawerMenuItemType = drawerMenuItemType;
        }

        public List<DrawerMenuItem> getChildren() {
            return children;
        }

        public void setChildren(List<DrawerMenuItem> children) {
            this.children = children;
        }
    }

}

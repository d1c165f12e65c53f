/*
 * Feeds an expandable navigation drawer from the items of an ExpandableItemsHolder. Each entry is
 * drawn as a group row with its label and icon, and no group has child rows. Group rows are
 * recycled through a NavigationGroupHolder kept in the view tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.transaction.ExpandableItemsHolder;
import com.allanor.merchant.R;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {

    /**
     * menu is read on every count and lookup, so changes to its items list show once the drawer
     * list is refreshed.
     */
    public ExpandableItemsHolder menu;
    public LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context, ExpandableItemsHolder menu) {
        this.menu = menu;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // menu entries carry no child list, so child access always fails
        menu.items.get(groupPosition);
        throw new NullPointerException();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // menu entries carry no child list, so child access always fails
        menu.items.get(groupPosition);
        throw new NullPointerException();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // menu entries carry no child list
        menu.items.get(groupPosition);
        // The lookup above still throws for a position outside menu.items before zero is returned.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menu.items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return menu.items.size();
    }

    public static class NavigationGroupHolder {
        public TextView titleText;
        public ImageView iconView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavigationGroupHolder holder;
        ExpandableItemsHolder.ItemEntry item = menu.items.get(groupPosition);

        if (convertView == null) {
            // Inflated against parent without attaching, so the row takes the drawer list's layout
            // params.
            convertView = inflater.inflate(R.layout.navigation_drawer_expandablelistview_group_item, parent, false);
            holder = new NavigationGroupHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.text1);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (NavigationGroupHolder) convertView.getTag();
        }

        // Title and icon are set on every bind, so a recycled row shows only the current entry.
        holder.titleText.setText(item.label);
        // item.iconRes is used as a drawable resource id, so each entry must hold a valid drawable
        // resource.
        holder.iconView.setImageResource(item.iconRes);

        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id does not follow an
        // entry when items are reordered.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

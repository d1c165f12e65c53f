/*
 * Feeds an ExpandableListView from a list of ExpandableGroupModel, where each group has a name and
 * a children list of entries that also have a name. Group rows reuse recycled views through an
 * AccordionGroupHolder kept in the view tag. Each group row switches its background and arrow icon
 * to match its expanded state. Child rows are built anew on every call and get one text view
 * holding the child's name. Item ids come from the hashCode of the group and child objects and are
 * reported as stable.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.transaction.ExpandableGroupModel;
import com.allanor.merchant.R;

import java.util.List;

/**
 * Expandable List Adapter
 */


public class AccordionListAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is kept by reference, and every count, lookup and row reads it directly,
     * so changes to it show once the list is refreshed.
     */
    public List<ExpandableGroupModel> groups;
    public LayoutInflater inflater;


    public AccordionListAdapter(List<ExpandableGroupModel> groups,
                                Activity activity) {
        super();
        this.groups = groups;
        // The inflater comes from the activity, so rows are built with that activity's context and
        // theme.
        inflater = activity.getLayoutInflater();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children
                .get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child object's hashCode. Because hasStableIds returns true, an id stays
        // valid only while the same object, with an unchanged hashCode, sits at that place.
        return groups.get(groupPosition).children
                .get(childPosition).hashCode();
    }

    public static class AccordionChildHolder {
        public LinearLayout container;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        String name = groups.get(groupPosition).children
                .get(childPosition).name;


        AccordionChildHolder holder = new AccordionChildHolder();

        // A new row is inflated on every call, so its container starts empty and receives exactly
        // one text view below.
        convertView = inflater.inflate(R.layout.list_item, null);
        holder.container = (LinearLayout) convertView.findViewById(R.id.listItemContainer);
        convertView.setTag(holder);

        TextView textView = (TextView) inflater.inflate(R.layout.textview_listitem, null);
        textView.setText(name);
        holder.container.addView(textView);
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).hashCode();
    }


    public static class AccordionGroupHolder {
        public RelativeLayout header;
        public ImageView tagIcon;
        public TextView title;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        AccordionGroupHolder holder;
        if (convertView == null) {
            holder = new AccordionGroupHolder();
            convertView = inflater.inflate(R.layout.list_group, null);
            holder.header = (RelativeLayout) convertView.findViewById(R.id.group_header_container);
            holder.tagIcon = (ImageView) convertView
                    .findViewById(R.id.tag_img);
            holder.title = (TextView) convertView
                    .findViewById(R.id.group_title);
            convertView.setTag(holder);
        } else {
            holder = (AccordionGroupHolder) convertView.getTag();
        }

        // Collapsed groups get the inactive background and a right arrow, and expanded ones get
        // the active background and a down arrow. Both branches set both views, because a recycled
        // header may still carry the other state.
        if (!isExpanded) {
            holder.header.setBackgroundResource(R.drawable.header_bg_inactive);
            holder.tagIcon.setImageResource(R.drawable.accordion_right_arrow_icn);
        } else {
            holder.header.setBackgroundResource(R.drawable.header_bg);
            holder.tagIcon.setImageResource(R.drawable.accordion_down_arrow_icn);
        }

        holder.title.setTypeface(null, Typeface.BOLD);
        holder.title.setText(groups.get(groupPosition).name);

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Returning true lets child rows receive clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

/*
 * Feeds an expandable list from two lists held by reference: groupList.get(i) is notice i and
 * childList.get(i) holds its content rows, so both lists must keep the same length and order. Rows
 * reuse recycled views when offered and are filled from Dictionary fields at display time, so
 * changes to the lists show once the list view redraws.
 */
package kr.or.selbeRel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.selbeRel.R;
import kr.welrilia.playwithme.common.Dictionary;

/**
 * Notices: the group row shows a notice's title and date, its child row the content.
 */
public class NoticeAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<Dictionary> groupList;
    private ArrayList<ArrayList<Dictionary>> childList;
    private int groupResourceId;
    private int childResourceId;

    public NoticeAdapter(Context context, ArrayList<Dictionary> groupList, ArrayList<ArrayList<Dictionary>> childList, int groupResourceId, int childResourceId) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        this.groupResourceId = groupResourceId;
        this.childResourceId = childResourceId;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws when childList has fewer entries than groupList; an empty inner list gives a
        // notice that opens onto nothing.
        return childList.get(groupPosition).size();
    }

    @Override
    public Dictionary getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Dictionary getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds says so; child ids repeat across groups, so
        // the first child of every notice has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated against parent for its layout params but not attached, as the list view
            // adds the row itself.
            view = LayoutInflater.from(context).inflate(groupResourceId, parent, false);
        }
        // A missing field gives null, which a TextView shows as empty text.
        Dictionary dic = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.text_subject)).setText(dic.getString("nt_title"));
        ((TextView) view.findViewById(R.id.text_date)).setText(dic.getString("regdate"));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(childResourceId, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_content)).setText(getChild(groupPosition, childPosition).getString("nt_content"));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Content rows take no taps; only the group row reacts, by expanding or collapsing.
        return false;
    }
}

package com.levelupstudio.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

// Stand-in for levelupstudio's ExpandableRecyclerView: a RecyclerView whose rows are groups, each followed by its children while expanded.
public class ExpandableRecyclerView extends RecyclerView {
    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandableAdapter(ExpandableAdapter adapter) {
        setAdapter(adapter);
    }

    /** expandGroup */
    public void a(int groupPosition) {
        ((ExpandableAdapter) getAdapter()).setExpanded(groupPosition, true);
    }

    /** collapseGroup */
    public void b(int groupPosition) {
        ((ExpandableAdapter) getAdapter()).setExpanded(groupPosition, false);
    }

    public abstract static class ExpandableAdapter extends RecyclerView.Adapter<j> {
        private final Set<Integer> expandedGroups = new HashSet<Integer>();

        /** getGroupCount */
        public abstract int a();

        /** getChildrenCount */
        public abstract int a(int groupPosition);

        /** getChildViewType */
        protected abstract int a(int groupPosition, int childPosition);

        /** getGroupViewType */
        protected abstract int b(int groupPosition);

        /** onCreateExpandableViewHolder */
        protected abstract j a(ViewGroup parent, int viewType);

        /** onBindGroupView */
        protected abstract void a(j holder, int groupPosition);

        /** onBindChildView */
        protected abstract void a(j holder, int groupPosition, int childPosition);

        /** getGroupId */
        public abstract long c(int groupPosition);

        void setExpanded(int groupPosition, boolean expanded) {
            if (expanded ? expandedGroups.add(groupPosition) : expandedGroups.remove(groupPosition)) {
                notifyDataSetChanged();
            }
        }

        private int rowsOf(int groupPosition) {
            return 1 + (expandedGroups.contains(groupPosition) ? a(groupPosition) : 0);
        }

        /** The group of a row and the child it is (-1 for the group's own row). */
        private int[] find(int position) {
            for (int group = 0; group < a(); group++) {
                int rows = rowsOf(group);
                if (position < rows) {
                    return new int[]{group, position - 1};
                }
                position -= rows;
            }
            throw new IndexOutOfBoundsException("No row " + position);
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int group = 0; group < a(); group++) {
                count += rowsOf(group);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int[] row = find(position);
            return row[1] < 0 ? b(row[0]) : a(row[0], row[1]);
        }

        @Override
        public long getItemId(int position) {
            int[] row = find(position);
            return row[1] < 0 ? c(row[0]) : NO_ID;
        }

        @Override
        public j onCreateViewHolder(ViewGroup parent, int viewType) {
            return a(parent, viewType);
        }

        @Override
        public void onBindViewHolder(j holder, int position) {
            int[] row = find(position);
            if (row[1] < 0) {
                a(holder, row[0]);
            } else {
                a(holder, row[0], row[1]);
            }
        }
    }
}

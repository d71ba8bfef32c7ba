package com.levelupstudio.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Stand-in for levelupstudio's ExpandableViewHolder: the holder of a group or a child row.
public class j extends RecyclerView.ViewHolder {
    public j(View itemView) {
        super(itemView);
    }
}

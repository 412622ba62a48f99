/*
 * Stand-in for the expandable RecyclerView library, which no registry here serves: written from
 * this project's calls alone. The holder of an item's row under an open group.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}

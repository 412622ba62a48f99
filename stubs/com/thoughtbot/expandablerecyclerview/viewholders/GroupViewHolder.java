/*
 * Stand-in for the expandable RecyclerView library, which no registry here serves: written from
 * this project's calls alone. The holder of a group's row; the adapter calls expand() and
 * collapse() as the group opens and closes.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}

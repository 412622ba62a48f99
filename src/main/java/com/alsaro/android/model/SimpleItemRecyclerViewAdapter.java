/*
 * Binds each product record of a list to one plain text row that shows the record's Name value, so
 * row i is record i and the row count is the list's size.
 */
package com.alsaro.android.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the Name of each product record, one row each.
 */
public class SimpleItemRecyclerViewAdapter extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so the rows change only when the list changes
     * and the adapter is notified.
     */
    private final ArrayList<HashMap<String, String>> mValues;

    public SimpleItemRecyclerViewAdapter(ArrayList<HashMap<String, String>> products) {
        mValues = products;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mNameView;

        public ViewHolder(TextView view) {
            super(view);
            mNameView = view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform's simple_list_item_1 layout has a TextView as its root, so the inflated
        // view is cast and used as the whole row.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mNameView.setText(mValues.get(position).get("Name"));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}

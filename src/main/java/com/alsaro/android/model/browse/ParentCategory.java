/*
 * Builds an expandable group of Product children by passing the title and items straight to
 * ExpandableGroup.
 */
package com.alsaro.android.model.browse;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ParentCategory extends ExpandableGroup<Product> {
    public ParentCategory(String title, List items) {
        super(title, items);
    }
}

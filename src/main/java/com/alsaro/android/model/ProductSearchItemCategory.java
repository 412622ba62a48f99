/*
 * Pairs a category title with a list of content strings, both stored by reference as the
 * constructor receives them.
 */
package com.alsaro.android.model;

import java.util.ArrayList;

public class ProductSearchItemCategory {
    private String categoryTitle;
    private ArrayList<String> categoryContentsList;


    public ProductSearchItemCategory(String categoryTitle, ArrayList<String> categoryContentsList) {
        this.categoryTitle = categoryTitle;
        this.categoryContentsList = categoryContentsList;
    }
}

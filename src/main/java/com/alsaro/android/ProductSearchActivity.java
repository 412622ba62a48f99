/*
 * Shows the product records from the Products singleton, minus those whose Stage contains X, as an
 * expandable list grouped by category, and switches to a flat, filterable list as soon as the
 * search text changes. onCreate builds a sorted category list and a parallel list of sorted
 * product names for each category. setUpExpandableRecyclerView turns these into ParentCategory
 * groups for ListAdapter. The first change to the query hides that list and builds a SortedAdapter
 * from every group's products, and closing the search brings the grouped list back. Tapping a
 * product name in either list calls productSelected, which looks the record up by name and opens
 * it in a ShowProductFragment dialog.
 */
package com.alsaro.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsaro.android.model.SimpleItemRecyclerViewAdapter;
import com.alsaro.android.model.browse.ParentCategory;
import com.alsaro.android.model.browse.Product;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ProductSearchActivity extends NavViewActivity {


    /**
     * Turns ParentCategory groups into header rows and their products into child rows, using the
     * two holder classes below.
     */
    public class ListAdapter extends ExpandableRecyclerViewAdapter<ParentViewHolder, ChildProductViewHolder> {

        public ListAdapter(List<? extends ExpandableGroup> groups) {
            super(groups);
        }

        @Override
        public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent, parent, false);
            return new ParentViewHolder(view);
        }

        @Override
        public ChildProductViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child, parent, false);
            return new ChildProductViewHolder(view);
        }

        @Override
        public void onBindChildViewHolder(ChildProductViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
            // The cast assumes every group passed in is a ParentCategory, which holds for the
            // groups setUpExpandableRecyclerView builds.
            ParentCategory p = (ParentCategory) group;
            final String productName = p.getItems().get(childIndex).getName();
            // Passing the last child index lets the holder hide the separator under the final row:
            // for a group of 3 products lastIndex is 2, so only child 2 loses it.
            holder.onBind(productName,childIndex, group.getItemCount()-1);
        }

        @Override
        public void onBindGroupViewHolder(ParentViewHolder holder, int flatPosition, ExpandableGroup group) {
            holder.setProductCategoryTitle(group);
        }
    }

    public class ChildProductViewHolder extends ChildViewHolder {

        private TextView productName;
        private View seperator;

        public ChildProductViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.list_item_product_name);
            seperator = itemView.findViewById(R.id.seperator);
            // The click reads back the text shown rather than keeping a Product, so
            // productSelected receives exactly the name bound in onBind.
            productName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = productName.getText().toString();
                    productSelected(name);
                }
            });

        }
        public void onBind(String name, int itemIndex, int lastIndex) {
            productName.setText(name);
            // Holders are recycled, so each bind resets the separator to visible before hiding it
            // for the last row; otherwise a row reused from a last position would stay without
            // one.
            seperator.setVisibility(View.VISIBLE);
            if(itemIndex == lastIndex) {
                seperator.setVisibility(View.GONE);
            }
        }
    }

    public class ParentViewHolder extends GroupViewHolder {
        private TextView categoryTitle;

        private ImageButton selector;
        public ParentViewHolder(View itemView) {
            super(itemView);

            categoryTitle = (TextView) itemView.findViewById(R.id.list_item_parent_name);
            selector = (ImageButton) itemView.findViewById(R.id.card_view_selector);
            // Group rows start with the collapsed icon; parentUnselected is null if its asset
            // failed to load in onCreate, and then the selector has no background.
            selector.setBackground(parentUnselected);
        }

        public void setProductCategoryTitle(ExpandableGroup group) {
            categoryTitle.setText(group.getTitle());
        }

        @Override
        public void expand() {
            // expand and collapse swap the selector's drawable so the button shows whether the
            // group is open.
            selector.setBackground(parentSelected);
        }

        @Override
        public void collapse() {
            selector.setBackground(parentUnselected);
        }
    }


    private ImageButton hamburgerBtn;

    private ImageView alsaroIcon;

    private RecyclerView mainRecyclerView;


    /**
     * Product records left after stripDuplicates; productSelected, categories and itemsInSection
     * all read this list.
     */
    private ArrayList<HashMap<String, String>> sProducts;

    /**
     * categories holds each distinct Category once, sorted; items is only the scratch list for the
     * category being filled in onCreate.
     */
    private List<String> categories, items;
    /**
     * Entry i holds the sorted product names of categories.get(i), and setUpExpandableRecyclerView
     * relies on this pairing by index.
     */
    private ArrayList<List<String>> childProductContainer;

    /**
     * Groups are built once in setUpExpandableRecyclerView, and setUpSortedAdapter flattens them
     * for the search list.
     */
    private List<ParentCategory> parentCategories;

    private LinearLayoutManager layoutManager;
    private SearchView searchBar;

    private RecyclerView sortedRecyclerView;
    /**
     * Rebuilt each time the search list takes over from the grouped list, so filtering starts
     * again from the full product set.
     */
    private SortedAdapter adapter;

    /**
     * Icons for collapsed and expanded group rows; they stay null if loading fails.
     */
    private Drawable parentUnselected = null, parentSelected = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);

        super.onCreateDrawer();
        super.initDrawerActions(CLASS_STATE.BROWSE);

        alsaroIcon = (ImageView) findViewById(R.id.logo);
        hamburgerBtn = (ImageButton) findViewById(R.id.hamburgerButtonBrowse);

        hamburgerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSearchActivity.super.openDrawer();
            }
        });

        ImageView icon = (ImageView) findViewById(R.id.logoBrowse);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse("http://shop.example/"));
                startActivity(browserIntent);
            }
        });


        sortedRecyclerView = (RecyclerView) findViewById(R.id.sorted_recycler_view);

        // Works on a filtered copy, so the shared singleton list keeps every record.
        sProducts = stripDuplicates(Products.getInstance());

        categories = categories();
        // Sorting here fixes the group order for both the grouped list and childProductContainer.
        Collections.sort(categories);

        childProductContainer = new ArrayList<List<String>>();

        //Construct Array
        for(String category : categories) {
            Log.v("ARRAY", "Creating " + category + " holder");
            // A new list for each category keeps every entry of childProductContainer independent.
            // Category matching is exact, as categories() tells them apart, and names are sorted
            // within the category.
            items = new ArrayList<String>();
            for(HashMap<String, String> map : sProducts) {
                if(map.get("Category").equals(category)) {
                    Log.v("adding", map.get("Name"));
                    items.add(map.get("Name"));
                }
            }
            Collections.sort(items);
            childProductContainer.add(items);

        }

        searchBar = (SearchView) findViewById(R.id.search_bar);
        // A tap on the bar toggles it between the collapsed icon and the open text field.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchBar.isIconified()) {
                    searchBar.setIconified(false);
                } else {
                    searchBar.setIconified(true);
                }
            }
        });
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("Search", query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.v("Search", newText);
                // The first change while the grouped list is shown swaps the lists and builds a
                // fresh SortedAdapter. This must come before the filter call below, because
                // adapter is null until then. Later changes go straight to filtering.
                if(mainRecyclerView.getVisibility() == View.VISIBLE) {
                    mainRecyclerView.setVisibility(View.GONE);
                    setUpSortedAdapter();
                    sortedRecyclerView.setVisibility(View.VISIBLE);
                }
                if(sortedRecyclerView.getVisibility() == View.VISIBLE) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
        searchBar.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.v("Search", "OnClose");
                // Only visibility changes here; the next query change rebuilds the sorted adapter
                // from all products.
                mainRecyclerView.setVisibility(View.VISIBLE);
                sortedRecyclerView.setVisibility(View.GONE);
                return false;
            }
        });

        // The drawables must exist before setUpExpandableRecyclerView, whose group holders use
        // them as backgrounds; an IOException leaves them null.
        try {
            parentUnselected = assetDrawable("PLUS_BLUE/plusCircle.png");
            parentSelected = assetDrawable("MINUS_BLUE/minusCircle.png");
        } catch (IOException ignored) {}


        // mainRecyclerView is assigned in this call, and the search listeners above read it once
        // query text arrives.
        setUpExpandableRecyclerView();
    }


    private void setUpExpandableRecyclerView() {
        parentCategories = new ArrayList<ParentCategory>();
        int index = 0;

        // index walks categories and childProductContainer together, because both lists were built
        // in the same order.
        for(String catName : categories) {
            List<Product> productList = new ArrayList<Product>();

            List<String> productNames = childProductContainer.get(index);
            for(String productName : productNames) {
                productList.add(new Product(productName));
            }
            ParentCategory par = new ParentCategory(catName,productList);
            parentCategories.add(par);
            index++;
        }
        mainRecyclerView = (RecyclerView) findViewById(R.id.product_list);
        layoutManager = new LinearLayoutManager(this);
        // This local ListAdapter is separate from the adapter field, which holds the
        // SortedAdapter.
        ListAdapter adapter = new ListAdapter(parentCategories);

        mainRecyclerView.setLayoutManager(layoutManager);
        mainRecyclerView.setAdapter(adapter);
    }

    private void setUpSortedAdapter() {

        // Products are collected in group order, so the unfiltered search list shows categories
        // alphabetically, with names sorted within each.
        List<Product> p = new ArrayList<>();
        for(ParentCategory pc : parentCategories) {
            p.addAll(pc.getItems());
        }

        adapter = new SortedAdapter(p);
        sortedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sortedRecyclerView.setAdapter(adapter);
    }


    public class SortedAdapter extends RecyclerView.Adapter<SortedAdapter.MyViewHolder> {
        private List<Product> mDataset;
        private List<Product> mDataSetCopy;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class MyViewHolder extends RecyclerView.ViewHolder {
            // each data item is just a string in this case
            public TextView mTextView;
            public MyViewHolder(TextView v) {
                super(v);
                mTextView = v;
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = mTextView.getText().toString();
                        productSelected(name);
                    }
                });
            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public SortedAdapter(List<Product> myDataset) {
            // mDataset is the list passed in, and filter clears and refills it in place;
            // mDataSetCopy keeps every product, so each query is matched against the full set.
            mDataset = myDataset;
            mDataSetCopy = new ArrayList<>();
            mDataSetCopy.addAll(myDataset);
        }

        // Create new views (invoked by the layout manager)
        @Override
        public SortedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            // create a new view
            TextView v = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sorted_item, parent, false);

            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(SortedAdapter.MyViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.mTextView.setText(mDataset.get(position).getName());
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Matching is a case-insensitive substring test: the query Ca becomes ca and keeps both
         * Cable and Decal. An empty query restores every product. notifyDataSetChanged redraws the
         * whole list, since rows can both appear and disappear.
         */
        public void filter(String query) {

            mDataset.clear();

            if(query.isEmpty()){
                mDataset.addAll(mDataSetCopy);
            }else{
                query = query.toLowerCase();
                for(Product p : mDataSetCopy){
                    if(p.getName().toLowerCase().contains(query)){
                        mDataset.add(p);

                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // This is the same list object as sProducts, so the sort reorders sProducts itself.
        final ArrayList<HashMap<String, String>> sanitizedProducts = sProducts;

        Collections.sort(sanitizedProducts, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                String lhsCategory = lhs.get("Category");
                String rhsCategory = rhs.get("Category");
                String lhsProduct = lhs.get("Name");
                String rhsProduct = rhs.get("Name");
                // Orders by category first, then by name within a category.
                return lhsCategory.equals(rhsCategory) ? lhsProduct.compareTo(rhsProduct) : lhsCategory.compareTo(rhsCategory);
            }
        });

        SimpleItemRecyclerViewAdapter sectionedAdapter = new SimpleItemRecyclerViewAdapter(sanitizedProducts);

        List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                new ArrayList<>();

        int sectionPosition = 0;

        // After the sort, categories() returns categories in sorted order, matching the item
        // order. Each section starts where the previous category's items end: with 2 items in A
        // and 3 in B, the sections start at 0 and 2.
        for(String category : categories()){
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(sectionPosition,category));
            sectionPosition += itemsInSection(category);
        }

        // Sized exactly, so toArray fills and returns this array.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(this,R.layout.section,R.id.section_text,sectionedAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        recyclerView.setAdapter(mSectionedAdapter);
    }

    /**
     * Counts the records in sProducts whose Category equals this one exactly.
     */
    private int itemsInSection(String category) {
        int i = 0;

        for(HashMap<String, String> product : sProducts){
            if(product.get("Category").equals(category))
                i++;
        }

        return i;
    }


    /**
     * Keeps each Category in order of first appearance in sProducts and skips repeats; the
     * contains test scans the list, so the cost grows with the number of records times the number
     * of categories.
     */
    private List<String> categories(){
        List<String> c = new ArrayList<>();

        for(HashMap<String, String> product : sProducts){
            if(c.contains(product.get("Category")))
                continue;
            c.add(product.get("Category"));
        }

        return c;
    }

    /**
     * Removes every record whose Stage contains X from a shallow copy, leaving the input list as
     * it is. removeAll works by equality, so any map equal to a removed record also goes.
     */
    private ArrayList<HashMap<String, String>> stripDuplicates(ArrayList<HashMap<String, String>> in){

        ArrayList<HashMap<String,String>> sanitizedProducts = (ArrayList<HashMap<String, String>>) in.clone();
        ArrayList<HashMap<String,String>> badProducts = new ArrayList<>();

        for(HashMap<String,String> product : sanitizedProducts ){

            if(product.get("Stage").contains("X"))
                badProducts.add(product);

        }
        sanitizedProducts.removeAll(badProducts);
        return sanitizedProducts;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity: only the logo opens the browser, and every other click
        // goes to the parent class's handler.
        if(v == alsaroIcon){
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("http://shop.example/"));
            startActivity(browserIntent);
        }else{
            super.onClick(v);
        }
    }

    /**
     * Looks the record up by exact name; if several records share it, the last one in sProducts
     * wins. The keyboard is hidden before the dialog appears, and the name doubles as the fragment
     * tag.
     */
    public void productSelected(String name) {
        Toast.makeText(ProductSearchActivity.this, name,
                Toast.LENGTH_SHORT).show();

        HashMap<String,String> theone = null;
        for(HashMap<String,String> stuff : sProducts){
            if(stuff.get("Name").equals(name)){
                theone = stuff;
            }
        }

        // get rid of keyboard
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        FragmentManager fm = getSupportFragmentManager();
        ShowProductFragment sp = ShowProductFragment.newInstance(theone);
        sp.show(fm, name);
    }

}

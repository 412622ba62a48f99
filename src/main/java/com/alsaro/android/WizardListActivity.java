/*
 * Shows the products chosen by the wizard as one list, split into a best-matches section and an
 * others section, and opens a tapped product beside the list or in a dialog. onCreate copies the
 * two priority strings and the color from the launching intent's extras into static fields.
 * setupRecyclerView then splits Products.wizProducts into two groups using those priorities, and
 * rewrites that same shared list in best-then-others order. It wraps the item adapter in a
 * sectioned adapter whose headers start at the group boundaries. Because the item adapter holds
 * that same list, its positions follow the new order.
 */
package com.alsaro.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An activity representing the list of products matched by the wizard,
 * split into best matches and others.
 */
public class WizardListActivity extends NavViewActivity {

    /**
     * These start out holding key-like names, and onCreate replaces them with values from the
     * extras. Being static, they keep the last values they were given across instances, and
     * setupRecyclerView reads them.
     */
    public static String ARG_STAGE_PRIORITY = "stage_priority";
    public static String ARG_STATUS_PRIORITY = "status_priority";
    public static String ARG_COLOR = "color";
    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;
    /**
     * Same list object as Products.wizProducts. setupRecyclerView clears and refills it in place,
     * so anything else holding Products.wizProducts sees the new order.
     */
    private ArrayList<HashMap<String, String>> sProducts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        super.initDrawerActions(CLASS_STATE.WIZARD);
        Products.getInstance();
        sProducts = Products.wizProducts;


        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // These logs print the values held before the extras replace them.
            Log.i("WIZLISTACT", ARG_STAGE_PRIORITY);
            Log.i("WIZLISTACT", ARG_STATUS_PRIORITY);
            Log.i("WIZLISTACT", ARG_COLOR);
            // The extras must be read before setupRecyclerView, because that method matches
            // products against these values. Without extras, the fields keep whatever they last
            // held.
            ARG_STAGE_PRIORITY = bundle.getString("arg_stage_priority");
            ARG_STATUS_PRIORITY = bundle.getString("arg_status_priority");
            ARG_COLOR = bundle.getString("arg_color");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        super.onCreateDrawer();


        View recyclerView = findViewById(R.id.product_list);
        setupRecyclerView((RecyclerView) recyclerView);

        // mTwoPane is set after the list is built, which works because only the row click handler
        // reads it.
        if (findViewById(R.id.product_detail_container) != null) {
            // If the detail container view is present, then the
            // activity is in two-pane mode.
            mTwoPane = true;
        }
        Log.d("ARG_STATUS", ARG_STATUS_PRIORITY);
        Log.d("ARG_STAGE", ARG_STAGE_PRIORITY);
        ImageView logoImage = (ImageView) findViewById(R.id.logo);

        // Tapping the logo opens a fixed web address through an ACTION_VIEW intent in the
        // browsable category.
        logoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://company.example/"));
                startActivity(intent);
            }
        });
        TextView rt = (TextView) findViewById(R.id.resultsTextView);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        // For example, a display 1080 pixels wide gives 540. The logo and the toolbar each get
        // that width and the full parent height, and they share this one LayoutParams object.
        int halfScreenWidth = (int) (screenWidth / 2.0f);
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(halfScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        logoImage.setLayoutParams(toolbarParams);
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setNavigationIcon(null);
    }


    private ArrayList<HashMap<String, String>> stripDuplicates(ArrayList<HashMap<String, String>> products) {
        ArrayList<HashMap<String, String>> clonedArList = (ArrayList<HashMap<String, String>>) products.clone();
        ArrayList<HashMap<String, String>> toBeRemoved = new ArrayList();
        for (HashMap<String, String> p : clonedArList) {
            if (p.get("Stage").contains("X")) {
                toBeRemoved.add(p);
            }
        }
        clonedArList.removeAll(toBeRemoved);
        return clonedArList;

    }

    private int itemsInSection(String section) {
        int i = 0;
        for (HashMap<String, String> product : sProducts) {
            if (product.get("Category").equals(section)) {
                i++;
            }
        }
        return i;
    }

    private List<String> categories() {
        List<String> categories = new ArrayList<String>();
        for (HashMap<String, String> p : sProducts) {
            if (!categories.contains(p.get("Category"))) {
                categories.add(p.get("Category"));
            }
        }

        return categories;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Both adapters are built over sProducts itself. The item adapter keeps this reference, so
        // the reordering below changes what it shows without building a new adapter.
        ArrayList<HashMap<String, String>> listWithDuplicates = sProducts;
        SimpleItemRecyclerViewAdapter mAdapter = new SimpleItemRecyclerViewAdapter(listWithDuplicates);

        List<SimpleSectionedRecyclerViewAdapter.Section> onlySections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();

        ArrayList<HashMap<String, String>> bestMatchList = new ArrayList<>();
        ArrayList<HashMap<String, String>> otherMatchList = new ArrayList<>();
        // The first matching branch puts each product into at most one of the two lists.
        for (HashMap<String, String> p : sProducts) {


            System.out.println(p.get("Name"));
            // A product whose Name contains "Heel" while the stage priority is "l", or contains
            // "Film" while the status priority is "s", goes into neither list. It is therefore
            // dropped from sProducts when the list is rebuilt below.
            if ((p.get("Name").contains("Heel") && ARG_STAGE_PRIORITY.equals("l")) || (p.get("Name").contains("Film") && ARG_STATUS_PRIORITY.equals("s"))) {

            } else if (p.get("Status").contains(ARG_STATUS_PRIORITY)
                    ||
                    p.get("Type").contains(ARG_STAGE_PRIORITY)
            ) {
                // A product is a best match when its Status contains the status priority or its
                // Type contains the stage priority. For example, Status "abs" with priority "s"
                // qualifies.
                bestMatchList.add(p);
            } else if ((p.get("Name").contains("silver") || (p.get("Description").contains("silver"))) && (p.get("Status").contains(ARG_STATUS_PRIORITY))) {
                bestMatchList.add(p);
            } else if ((p.get("Name").contains("silicone") || (p.get("Description").contains("silicone"))) && (p.get("Status").contains(ARG_STATUS_PRIORITY))) {
                bestMatchList.add(p);
            } else if (p.get("Category").contains("CONTACT") && p.get("Status").contains(ARG_STATUS_PRIORITY)) {
                bestMatchList.add(p);
            } else if ((p.get("Name").contains("collagen") || (p.get("Description").contains("collagen"))) && (p.get("Status").contains(ARG_STATUS_PRIORITY))) {
                bestMatchList.add(p);
            } else {
                otherMatchList.add(p);
            }

        }

        // With status priority "i", in any case, the first split is thrown away. Every product
        // kept so far is pooled, and those whose Name or Description contains lowercase "silver"
        // go to others while the rest become best matches. Products dropped by the first branch
        // stay dropped.
        if (ARG_STATUS_PRIORITY.equalsIgnoreCase("i")) {
            //all in the other list, anything without silver reinserted in main list

            for (HashMap<String, String> p : bestMatchList) {
                otherMatchList.add(p);
            }
            // The copy is needed because both lists are cleared before they are refilled from the
            // pool.
            ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>(otherMatchList);
            otherMatchList.clear();
            bestMatchList.clear();
            for (HashMap<String, String> p : temp) {
                if (((p.get("Name").contains("silver") || (p.get("Description").contains("silver"))))) {
                    otherMatchList.add(p);
                } else {
                    bestMatchList.add(p);
                }
            }


        }


        // Each group is sorted on its own before they are joined, so every best match comes before
        // every other product.
        sortCollectionByName(bestMatchList);
        sortCollectionByName(otherMatchList);
        // The list is cleared and refilled in place rather than replaced, so the item adapter,
        // which holds this same object, shows the final order.
        sProducts.clear();
        for (HashMap<String, String> p : bestMatchList) {
            sProducts.add(p);
        }
        for (HashMap<String, String> p : otherMatchList) {
            sProducts.add(p);
        }

        // With 3 best matches out of 8 products, the headers are "Best Matches" at 0 and "Others"
        // at 3. When every product is a best match, including when both lists are empty (0 equals
        // 0), only "Best Matches" appears. "Wizard Results" is used only when there are no best
        // matches but some others.
        if (bestMatchList.size() == sProducts.size()) {
            //only best matches
                onlySections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, "Best Matches"));
            } else if(bestMatchList.size()>0) {
            onlySections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, "Best Matches"));
            onlySections.add(new SimpleSectionedRecyclerViewAdapter.Section(bestMatchList.size(), "Others"));
        }else{
            //all non matches for some reason
           onlySections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, "Wizard Results"));
        }

        // A typed array of the right size makes toArray return Section[] rather than Object[].
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[onlySections.size()];
        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(this, R.layout.section, R.id.section_text, mAdapter);


        mSectionedAdapter.setSections(onlySections.toArray(dummy));

		    /*Apply this adapter to the RecyclerView*/
        recyclerView.setAdapter(mSectionedAdapter);
    }

    private void sortCollection(ArrayList<HashMap<String, String>> products) {
        Collections.sort(products, new Comparator<HashMap<String, String>>() {

            @Override
            public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
                String category1 = map1.get("Category");
                String category2 = map2.get("Category");

                String name1 = map1.get("Name");
                String name2 = map2.get("Name");

                String status1 = map1.get("Status");
                String status2 = map2.get("Status");

                String type1 = map1.get("Type");
                String type2 = map2.get("Type");

                Boolean map1NotDuplicate = (status1.contains(ARG_STATUS_PRIORITY) || type1.contains(ARG_STAGE_PRIORITY));
                Boolean map2NotDuplicate = (status2.contains(ARG_STATUS_PRIORITY) || type2.contains(ARG_STAGE_PRIORITY));
                if (map1NotDuplicate && map2NotDuplicate || (!map1NotDuplicate && !map2NotDuplicate)) {
                    //sort on name
                    return name1.compareTo(name2);
                } else if (map1NotDuplicate && !map2NotDuplicate) {
                    return -1;//first value less than second
                } else if (!map1NotDuplicate && map2NotDuplicate) {
                    return 1;
                }

                return 0;
            }
        });
    }

    /**
     * String.compareTo compares UTF-16 code units, so case matters: "Zinc" sorts before
     * "alginate". A product without a Name makes get return null, and compareTo then throws
     * NullPointerException.
     */
    private void sortCollectionByName(ArrayList<HashMap<String, String>> products) {
        Collections.sort(products, new Comparator<HashMap<String, String>>() {

            @Override
            public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
                return map1.get("Name").compareTo(map2.get("Name"));

            }
        });
    }

    /**
     * Each row shows one product's Name, and position is used directly as an index into mValues.
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {
        private final ArrayList<HashMap<String, String>> mValues;

        public SimpleItemRecyclerViewAdapter(ArrayList<HashMap<String, String>> products) {
            mValues = products;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mValues.get(position);
            holder.mIdView.setText(mValues.get(position).get("Name"));
            // The second text view is cleared so that a recycled row never keeps older text.
            holder.mContentView.setText("");
            holder.mView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    HashMap<String, String> myproduct = null;
                    // The product is looked up again in sProducts by Name. If several products
                    // share a name, the last one wins, and if none matches, myproduct stays null.
                    for(HashMap<String, String> product : sProducts){
                        if(product.get("Name").equals(holder.mItem.get("Name"))){
                            myproduct = product;
                        }
                    }
                    if (mTwoPane) {
                        // The wide layout shows the product beside the list instead of in a dialog.
                        Bundle arguments = new Bundle();
                        // The index into Products.getInstance() travels as a string because
                        // WizardDetailFragment reads it with getString and parses it with
                        // Integer.parseInt.
                        arguments.putString(WizardDetailFragment.ARG_ITEM_ID, String.valueOf(Products.getInstance().indexOf(myproduct)));
                        WizardDetailFragment detail = new WizardDetailFragment();
                        detail.setArguments(arguments);
                        // replace swaps out any detail fragment already in the container, so only
                        // one product is shown at a time.
                        getSupportFragmentManager().beginTransaction().replace(R.id.product_detail_container, detail).commit();
                        return;
                    }
                    FragmentManager fm = getSupportFragmentManager();
                    ShowProductFragment showProductDialog = ShowProductFragment.newInstance(myproduct);
                    // The product Name serves as the fragment manager tag for the dialog.
                    showProductDialog.show(fm, holder.mItem.get("Name"));
                }});
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mIdView;
            public final TextView mContentView;
            public HashMap<String, String> mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mIdView = (TextView) view.findViewById(R.id.id);
                mContentView = (TextView) view.findViewById(R.id.content);
                // The background is set once, when the holder is created, and recycled rows keep
                // it.
                view.setBackgroundColor(getResources().getColor(R.color.card_view_color));
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mContentView.getText() + "'";
            }
        }
    }
}

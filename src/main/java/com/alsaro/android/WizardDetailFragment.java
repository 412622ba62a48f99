package com.alsaro.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A fragment representing a single product detail screen.
 */
public class WizardDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The product this fragment is presenting.
     */
    private HashMap<String, String> mItem;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WizardDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ID string is read as an index into Products, so it must hold a decimal integer.
        // Integer.parseInt throws on anything else. Without the key, mItem stays null and no
        // fields are filled.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the product at the index given by the fragment arguments.
            mItem = Products.getInstance().get(Integer.parseInt(getArguments().getString(ARG_ITEM_ID)));

            Activity activity = this.getActivity();
            // The toolbar is looked up in the host activity's layout, not this fragment's, and the
            // null check covers layouts that don't have it.
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View rootView = inflater.inflate(R.layout.product_detail, container, false);

        // Show the product fields as text.
        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.product_name)).setText(mItem.get("Name"));
            ((TextView) rootView.findViewById(R.id.product_detail)).setText(mItem.get("Description"));
            ((TextView) rootView.findViewById(R.id.product_category)).setText(mItem.get("Category"));
            Activity activity = this.getActivity();
            // The image view is looked up in the activity rather than in rootView, so the picture
            // is loaded only when the host layout has one.
            ImageView imageView = (ImageView) activity.findViewById(R.id.detail_image);
            if (imageView != null) {
                InputStream ims = null;
                try {
                    // The asset path is built from the product's Number, e.g. "123" gives
                    // prodpics/123.png. A missing file hides the view with INVISIBLE, which keeps
                    // its space in the layout.
                    ims = activity.getAssets().open("prodpics/" + mItem.get("Number") + ".png");
                    Bitmap bitMap = BitmapFactory.decodeStream(ims);
                    imageView.setImageBitmap(bitMap);
                } catch ( IOException ex ){
                    imageView.setVisibility(View.INVISIBLE);
                    ex.printStackTrace();
                } finally {
                    // ims is still null when open() threw, so close is only tried on a stream that
                    // was opened.
                    if (ims!=null){

                        try {
                            ims.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        }

        return rootView;
    }
}

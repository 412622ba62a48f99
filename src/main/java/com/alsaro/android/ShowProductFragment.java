/*
 * Shows one product record in a dialog the size of the screen: its name, the sizes it comes in,
 * its description and an image from the app's assets. newInstance stores the record both in fields
 * and in the arguments. onCreateView fills the views, reading the arguments back when the fields
 * are empty. onStart sizes the window once it exists.
 */
package com.alsaro.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ShowProductFragment extends DialogFragment {

    private TextView prodAv;
    /**
     * Null in an instance the system recreates, and onCreateView takes that as the sign to reload
     * the record from the arguments.
     */
    HashMap<String,String> prod;
    private String name, options, description;
    private TextView prodDescription;

    private ImageView prodImage;
    private TextView productName;


    public ShowProductFragment() {
        // Must have empty constructor
    }


    /**
     * Reads Name, Sizes and Description now, and Number later in onCreateView, so prod must not be
     * null. The values are held in fields, and the record also in the fragment arguments, from which
     * onCreateView reads them back when the system recreates the dialog, as after a rotation.
     */
    public static ShowProductFragment newInstance(HashMap<String, String> prod) {
        ShowProductFragment  dialog = new ShowProductFragment();
        Bundle args = new Bundle();
        args.putSerializable("prod", prod);
        dialog.setArguments(args);
        dialog.prod = prod;
        dialog.name = prod.get("Name");
        dialog.options = prod.get("Sizes");
        dialog.description = prod.get("Description");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_dialog,container);
        if (prod == null) {
            prod = (HashMap<String, String>) getArguments().getSerializable("prod");
            name = prod.get("Name");
            options = prod.get("Sizes");
            description = prod.get("Description");
        }

        productName = (TextView) view.findViewById(R.id.product_name_text_view);
        prodImage = (ImageView) view.findViewById(R.id.prod_imageView);
        prodAv = (TextView) view.findViewById(R.id.prod_Ava);
        prodDescription =(TextView) view.findViewById(R.id.product_description_text_view);

        productName.setText(name);
        prodAv.setText("Available in: \n" + options);
        prodDescription.setText(description);

        InputStream in_s = null;
        Activity a = getActivity();
        try {
            // The image is looked up by the record's Number as prodpics/Number.png. When the file
            // is missing, open throws IOException and the image view is made invisible, which
            // keeps its space so the text does not shift.
            in_s = a.getAssets().open("prodpics/"+prod.get("Number")+".png");
            Bitmap bitmap = BitmapFactory.decodeStream(in_s);
            prodImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            prodImage.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding worked; in_s stays null when opening
            // failed.
            if(in_s != null) {
                try {in_s.close();} catch (IOException ex) {ex.printStackTrace();}
            }
        }





        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for the soft keyboard to be shown when the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @Override
    public void onStart() {
        super.onStart();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Setting the layout in onStart, once the dialog window exists, makes it as wide and tall
        // as the display in pixels.
        getDialog().getWindow().setLayout(width , height);
    }

}

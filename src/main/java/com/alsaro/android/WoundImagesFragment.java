/*
 * A dialog that shows a single example image, woundexamples.png from the app's assets, filling the
 * screen. onCreateView decodes the asset into the ImageView and hides the view if the asset cannot
 * be read. onViewCreated asks for the soft keyboard to be visible. onStart stretches the dialog
 * window to match its parent in both directions. newInstance takes no arguments, so the dialog has
 * no per-instance state.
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

import java.io.IOException;
import java.io.InputStream;

public class WoundImagesFragment extends DialogFragment {

    public WoundImagesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WoundImagesFragment.
     */

    public static WoundImagesFragment newInstance() {
        WoundImagesFragment fragment = new WoundImagesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wound_images, container, false);

        //set image
        ImageView imageView = (ImageView) rootView.findViewById(R.id.wound_image);
        Activity activity = this.getActivity();
        InputStream ims = null;
        try {
            // If the asset cannot be opened or read, an IOException sends control to the catch.
            // There the image is made INVISIBLE, which keeps its space in the layout instead of
            // removing it.
            ims = activity.getAssets().open("woundexamples.png");
            Bitmap bitMap = BitmapFactory.decodeStream(ims);
            imageView.setImageBitmap(bitMap);
        } catch (IOException ex) {
            imageView.setVisibility(View.INVISIBLE);
            ex.printStackTrace();
        } finally {
            // ims is still null when open itself failed, so only a stream that was actually opened
            // gets closed.
            if (ims != null) {

                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart, after the view has been created, when the dialog's window is
        // available to resize.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}

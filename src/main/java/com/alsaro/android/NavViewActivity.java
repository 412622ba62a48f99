package com.alsaro.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Base of the app's screens: holds the navigation drawer with its two entries, browse products and
 * the wound wizard, and loads the product catalogue into Products before any screen reads it.
 */
public class NavViewActivity extends AppCompatActivity implements View.OnClickListener {

    public enum CLASS_STATE { BROWSE, WIZARD }

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Products.getInstance().isEmpty()) {
            loadProducts();
        }
    }

    /**
     * Reads assets/products.tsv: a header row naming the keys, then one record a line.
     */
    private void loadProducts() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("products.tsv"), "UTF-8"))) {
            String[] keys = reader.readLine().split("\t");
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split("\t", -1);
                HashMap<String, String> product = new HashMap<>();
                for (int i = 0; i < keys.length; i++) {
                    product.put(keys[i], values[i]);
                }
                Products.getInstance().add(product);
            }
        } catch (IOException e) {
            throw new IllegalStateException("The product catalogue can't be read", e);
        }
    }

    /**
     * Decodes an image from the assets and closes its stream.
     */
    protected Drawable assetDrawable(String path) throws IOException {
        try (InputStream in = getAssets().open(path)) {
            return Drawable.createFromStream(in, null);
        }
    }

    protected void onCreateDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Makes this activity the listener of the drawer's entries and of the logo, and marks the
     * entry of the current screen.
     */
    protected void initDrawerActions(CLASS_STATE state) {
        View browse = findViewById(R.id.nav_browse);
        View wizard = findViewById(R.id.nav_wizard);
        browse.setOnClickListener(this);
        wizard.setOnClickListener(this);
        View logo = findViewById(R.id.logo);
        if (logo != null) {
            logo.setOnClickListener(this);
        }
        browse.setSelected(state == CLASS_STATE.BROWSE);
        wizard.setSelected(state == CLASS_STATE.WIZARD);
    }

    protected void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_browse) {
            startActivity(new Intent(this, ProductSearchActivity.class));
        } else if (v.getId() == R.id.nav_wizard) {
            startActivity(new Intent(this, WizardOneActivity.class));
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}

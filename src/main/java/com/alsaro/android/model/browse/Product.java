package com.alsaro.android.model.browse;

/**
 * A product in the browse list, known by its name.
 */
public class Product {
    private String name;

    public Product(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

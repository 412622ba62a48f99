package com.alsaro.android;

import java.util.ArrayList;
import java.util.HashMap;

/** I am a SINGLETON use me as such
 * 
 * This is an extended ArrayList holding the product records
 * that are shown in the product search
 * 
 *
 */

public class Products extends ArrayList<HashMap<String,String>> {

    /**
     * Created when the class loads. ProductSearchActivity copies this list in onCreate, so records
     * must be added before then.
     */
    private static Products ourInstance = new Products();

    public static ArrayList<HashMap<String, String>> wizProducts;


    public static Products getInstance() {return ourInstance;}

    private Products() {}

}

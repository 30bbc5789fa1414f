/*
 * Gathers shared constants in one place: string keys whose values mostly match their field names,
 * a few message and tag strings, and static JSON objects and lists that any code in the process
 * can read and change.
 */
package code.utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AppConstants {
    public static final String brandId ="brandId";
    public static final String brandName ="brandName";
    public static final String productId ="productId";
    public static final String productName ="productName";
    public static final String typeName = "typeName";
    /**
     * The value is "image", not the field name, so any lookup by this key uses that shorter text.
     */
    public static final String typeImage="image";
    public static final String final_price="final_price";
    public static final String sub_category_id="sub_category_id";
    public static final String collectionCategoryName ="collectionCategoryName";
    public static final String subCategoryName="subCategoryName";
    public static final String subCategoryId="subCategoryId";
    public static final String typeId="typeId";
    public static final String sortIntentValue="sortIntentValue";
    public static final String leftpower="leftpower";
    public static final String rightpower="rightpower";
    public static final String from="from";


    public static final String connectionTimeOut = "Connection Time Out Error";
    public static final String status="status";
    public static final String result="result";
    public static final String type="type";
    public static final String methodget="GET";
    public static final String orderId="orderId";

    /**
     * These two are not final, so callers may replace the objects as well as change their
     * contents; the lists below are final, so only their contents can change.
     */
    public static JSONObject jsonObject=new JSONObject();
    public static JSONObject filterRequest=new JSONObject();
    public static final ArrayList<HashMap<String, String>> addressNewList = new ArrayList<>();
    public static final ArrayList<HashMap<String, String>> imageList = new ArrayList<>();
    public static final String responseTag = "ecommerce";
}

/*
 * Holds the string constants used as keys for app settings, plus a constructor that passes an
 * Activity to the OSettings superclass. Callers use these fields instead of literal strings, so
 * the text of each constant is the key that matters, not the field name. Several constants have
 * text that differs from their field names.
 */
package code.Database;

import android.app.Activity;

public final class AppSettings extends OSettings {
    /**
     * The text differs from the field name in letter case, so a key typed elsewhere as "version"
     * would not match this one.
     */
    public static final String version = "veRsion";
    public static final String COLORED = "COLORED";
    public static final String gender = "gender";
    public static final String languageValue = "languageValue";
    public static final String transId = "transId";
    public static final String wallet_amount = "wallet_amount";
    /**
     * The text spells the key differently from the field name. Use the constant rather than
     * retyping the field name as a string.
     */
    public static final String min_transaction_value = "min_transcation_value";
    /**
     * rightPower and leftpower use the short texts "right" and "left", not their field names.
     */
    public static final String rightPower = "right";
    public static final String leftpower = "left";
    public static final String app_url = "app_url";
    public static final String price = "price";
    public static final String referral = "referral";
    public static final String nishi="nishi";
    public static final String accessToken = "accessToken";
    public static final String finalPrice = "finalPrice";
    public static final String orderId = "orderId";
    public static final String checkId = "checkId";
    public static final String couponId = "couponId";
    public static final String shippingAmount = "shippingAmount";
    public static final String discount = "discount";
    public static final String plan_id = "plan_id";
    public static final String plan_price = "plan_price";
    /**
     * The text of language does not follow its field name. It also differs from languageValue and
     * language_code, so the three keys name separate entries.
     */
    public static final String language = "sailjsa";
    public static final String min_refer_value = "min_refer_value";
    public static final String recAmount = "recAmount";
    public static final String recMobile = "recMobile";
    public  static final String imageshare="imageshare";
    public static final String PREFS_MAIN_FILE = "PREFS_MRNMRsEKART_FILE";
    public static final String referralId = "referralId";
    public static final String description = "description";
    public static final String collection_name = "collection_name";

    public static final String language_code = "language_code";
    public static final String userId = "userId";
    public static final String email = "email";
    public static final String dob = "dob";
    public static final String mobile = "mobile";
    public static final String name = "name";
    public static final String status = "status";
    /**
     * type_id uses the text "id", which is distinct from type's text "type", so the two never
     * share an entry.
     */
    public static final String type_id = "id";

    public static final String wallet = "wallet";
    public static final String skipstatus = "skipstatus";
    public static final String circleName = "circleName";
    public static final String operatorName = "operatorName";
    public static final String paymentType = "paymentType";
    public static final String type = "type";
    public static final String amount = "amount";
    /**
     * firstTimeLogin is read and written under "first_time", not under its field name.
     */
    public static final String firstTimeLogin = "first_time";
    public static final String user_pic = "user_pic";
    public static final String cartCount = "cartCount";
    public static final String fcmSend = "fcmSend";
    public static final String verified = "verified";
    public static final String fcmId = "fcmId";
    public static final String min_order_bal = "min_order_bal";
    public static final String sub_category_master_id = "sub_category_master_id";
    public static final String sub_category_id = "sub_category_id";
    public static final String categoryTime = "categoryTime";


    /**
     * This class adds no state of its own beyond the constants. Construction only forwards the
     * Activity to OSettings.
     */
    public AppSettings(final Activity activity) {
        super(activity);
    }

}

/*
 * Builds each server endpoint address as one string constant by appending a path to the shared
 * base URL. All fields are static final and built only from literals, so each is a compile-time
 * constant, and Java copies its value into the classes that read it; changing the base therefore
 * means recompiling those classes too. No request is made here; the fields only name the routes.
 */
package code.utils;

public class AppUrls {

    /**
     * Ends with a slash, so each path below is appended with no separator: getState becomes the
     * base followed by "GetAllStates". Every endpoint shares this host and prefix.
     */
    public static final String baseUrl = "https://shop-api.example/app/api/";



    public static final String getState = baseUrl + "GetAllStates";
    public static final String register = baseUrl + "Registration";
    public static final String otpVerification = baseUrl + "OtpVerfication";
    public static final String getFilterData = baseUrl + "GetFilterData";
    public static final String getCategory = baseUrl + "GetCategory";
    public static final String getAllBrand = baseUrl + "GetAllBrand";
    public static final String getAllCollection = baseUrl + "GetAllCollection";
    public static final String GetAllTopBrands = baseUrl + "GetAllTopBrands";
    public static final String GetAllOfferBrands = baseUrl + "GetAllOfferBrands";
    public static final String getDashboard = baseUrl + "Dashboard";
    public static final String getBranchClassFee = baseUrl + "GetBranchClassFee";
    public static final String getSchoolTransactionHistory = baseUrl + "GetSchoolTransactionHistory";
    public static final String getUserTransactionHistory = baseUrl + "GetUserTransactionHistory";
    public static final String getUserWalletHistory = baseUrl + "GetUserWalletHistory";
    /**
     * Field names and path text differ in places: getProduct sends "GetList", and GetShareData
     * further down sends "GetMasterData", so callers must use the field rather than guess the path
     * from its name.
     */
    public static final String getProduct = baseUrl + "GetList";
    public static final String getProductDetail = baseUrl + "GetProductDetails";
    public static final String getLeftPower = baseUrl + "GetLeftPower";
    public static final String getRightPower = baseUrl + "GetRightPower";
    public static final String getProductColors = baseUrl + "GetproductColors";
    public static final String getWishList = baseUrl + "GetWishList";
    public static final String getUserDetail = baseUrl + "GetUserDetail";
    public static final String updateUserProfile = baseUrl + "UpdateUserProfile";
    public static final String wishList = baseUrl + "WishList";
    public static final String getCart = baseUrl + "GetCartList";
    public static final String addToCart = baseUrl + "AddToCart";
    public static final String deleteFromCart = baseUrl + "DeleteFromCart";
    /**
     * These two reach sub-routes below the AddToCart path, joined with a slash, e.g. the base
     * followed by "AddToCart/updateQuantity".
     */
    public static final String updateCart = baseUrl + "AddToCart/updateQuantity";
    public static final String updateCartValue = baseUrl + "AddToCart/updateCartValue";
    public static final String applyCouponCode = baseUrl + "ApplyCouponCode";
    public static final String startInsurance = baseUrl + "StartInsurance";
    public static final String insuranceApi = baseUrl + "InsuranceApi";
    public static final String paymentRefund = baseUrl + "PaymentRefund";
    public static final String cancelOrder = baseUrl + "CancelOrder";
    public static final String getAllUserAddress = baseUrl + "GetAllUserAddress";

    public static final String addNewAddress = baseUrl + "AddNewAddress";
    public static final String placeOrder = baseUrl + "PlaceOrder";
    public static final String orderDetails = baseUrl + "OrderDetails";
    public static final String orderList = baseUrl + "OrderList";
    public static final String settings = baseUrl + "Settings";

    /**
     * These names start with a capital, unlike most others, but they are plain constants read the
     * same way.
     */
    public static final String GetMemberPlan = baseUrl + "GetMemberPlan";
    public static final String SubmitUserMembershipPlan = baseUrl + "SubmitUserMembershipPlan";
    public static final String GetVersion = baseUrl + "GetVersion";


    public static final String GetShareData = baseUrl + "GetMasterData";
    public static final String startRecharge = baseUrl + "StartRecharge";
    public static final String rechargeApi = baseUrl + "RechargeApi";
    public static final String rechargeStatus = baseUrl + "RechargeStatus";
    public static final String getSortData = baseUrl + "GetSortData";

    /**
     * The path string is sent exactly as spelled here, so the server route must carry the same
     * spelling.
     */
    public static final String searchApi = baseUrl + "SeacrhApi";
    public static final String rePlaceOrder = baseUrl + "RePlaceOrder";
    public static final String GetNotification = baseUrl + "GetNotification";
    public static final String NotificationDetails = baseUrl + "NotificationDetails";

    /**
     * This is a separate route from GetNotification and NotificationDetails above; each field maps
     * to its own path.
     */
    public static final String notificationMaster = baseUrl + "NotificationMaster";
    public static final String GetBanners = baseUrl + "GetBanners";
    public static final String schoolBranch = baseUrl + "SchoolBranch";
    public static final String changeSchoolStatus = baseUrl + "ChangeSchoolStatus";
    public static final String startSchoolFee = baseUrl + "StartSchoolFee";
}

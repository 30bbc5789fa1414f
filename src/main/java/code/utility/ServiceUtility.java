package code.utility;

public class ServiceUtility {

    /** Gives "" in place of null. */
    public static Object chkNull(Object pData) {
        return pData == null ? "" : pData;
    }

    /** One "key=value&" pair of a form body; the caller drops the last '&'. */
    public static String addToPostParams(String paramKey, String paramValue) {
        return paramKey + "=" + chkNull(paramValue) + "&";
    }
}

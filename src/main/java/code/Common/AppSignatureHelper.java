/*
 * getAppSignatures asks PackageManager for this package's signing certificates and passes each,
 * with the package name, to hash; every non-null hash is logged and collected. The list is empty
 * when the package lookup fails or no certificate is found, and a certificate whose hash fails is
 * left out, so callers must handle an empty list.
 */
package code.Common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the app hash that SMS Retriever messages must carry: for each signing certificate, the
 * first 11 Base64 characters of the SHA-256 of "package signature".
 */
public class AppSignatureHelper extends ContextWrapper {

    private static final String TAG = AppSignatureHelper.class.getSimpleName();
    /**
     * 9 bytes are 72 bits, which Base64 turns into exactly 12 characters with no padding, one more
     * than NUM_BASE64_CHAR keeps.
     */
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // an unsigned package (a test build) has no certificates and so no hash
            for (Signature signature : signatures == null ? new Signature[0] : signatures) {
                // The certificate goes in as its hex character form, joined to the package name by
                // one space before hashing.
                String hash = hash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(hash);
                    Log.d(TAG, "app hash: " + hash);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found", e);
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update((packageName + " " + signature).getBytes("UTF-8"));
            // SHA-256 gives 32 bytes; only the first 9 are kept.
            byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // The 12 Base64 characters are cut to 11, for example the first 11 of a 12-character
            // string.
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Returns null on failure, which getAppSignatures skips rather than adding.
            Log.e(TAG, "hash failed", e);
        }
        return null;
    }
}

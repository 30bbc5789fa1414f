/*
 * Stands in for the payment gateway, a billing service that can't be had here: pay.shop.example/paymentGateway/GetRsA.php
 * (gives a real RSA public key this stand-in made), pay.shop.example/paymentGateway/ccavResponseHandler.php|.jsp (the
 * redirect/cancel page) and secure.ccavenue.com/transaction/initTrans (the payment page). It answers unpaid: every
 * payment ends on the failed page, and no money moves.
 */
package shopapi;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

final class Gateway {
    static final class Page {
        final int code;
        final String type, body, location;

        Page(int code, String type, String body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    private final KeyPair keys;

    Gateway() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            keys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when the path is not the gateway's. */
    Page handle(String path, Map<String, String> query, Map<String, String> form) {
        String order = form.containsKey("order_id") ? form.get("order_id") : query.getOrDefault("order_id", "");
        if (path.endsWith("/GetRsA.php"))
            return new Page(200, "text/plain", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), null);
        if (path.endsWith("/transaction/initTrans")) {
            String amount = amount(form.getOrDefault("enc_val", ""));
            String back = form.getOrDefault("redirect_url", "https://pay.shop.example/paymentGateway/ccavResponseHandler.php");
            return html(200, "Payment not completed", "Order " + order + (amount.isEmpty() ? "" : ", amount " + amount)
                    + ": this gateway takes no payment.</p><p><a href=\"" + back + "?order_id=" + order + "\">Back to the shop</a>", null);
        }
        if (path.endsWith("/ccavResponseHandler.php") || path.endsWith("/ccavResponseHandler.jsp"))
            return html(302, "Failure", "Order " + order + ": payment not received.", "https://pay.shop.example/paymentGateway/FailedPage.php?order_id=" + order);
        if (path.endsWith("/FailedPage.php"))
            return html(200, "Failure", "Order " + order + ": payment not received.", null);
        return null;
    }

    /** The "amount=..&currency=.." the app encrypted with the public key, when it can be read back. */
    private String amount(String encVal) {
        String v = encVal;
        for (int i = 0; i < 3; i++) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(v)), StandardCharsets.UTF_8);
                for (String pair : plain.split("&")) if (pair.startsWith("amount=")) return pair.substring(7);
                return plain;
            } catch (Exception e) {
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception ignored) {
                    return "";
                }
            }
        }
        return "";
    }

    private static Page html(int code, String title, String text, String location) {
        return new Page(code, "text/html", "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
                + "</p></body></html>", location);
    }
}

/*
 * Stands in for the shop backend's state and its account, cart, wishlist, address, coupon, order and wallet paths
 * (../shared/reading/api.md): users with OTPs, carts, wishlists, addresses, orders, wallet ledgers and device
 * registrations, all in memory, changed by the calls. Catalogue answers the catalogue paths, Services the recharge,
 * school-fee, insurance, notification and membership ones.
 */
package shopapi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every user, SMS text, device registration, order and id counter in memory and answers the
 * account, cart, wishlist, address, coupon, order and wallet requests against them. api trims and
 * lowercases the path. A message queued by the control call's failNext makes that path fail once.
 * Otherwise the request goes to Catalogue, then to Services, and reaches this class's own switch
 * only when both return null. In this class, wallet balances change only through ledger, which
 * also appends a history row. reset reloads data/seed.json, builds a new Services, and clears
 * every map, including the counters behind next.
 */
final class Shop {
    final File dir;
    final Gateway gateway = new Gateway();
    final SecureRandom random = new SecureRandom();
    Catalogue cat;
    Services services;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>();          // phone -> last SMS text
    final Map<String, String> devices = new LinkedHashMap<>(); // device_id -> fcm_id
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, String> failNext = new HashMap<>();   // test hook: path -> the message its next call fails with

    static final class User {
        final String id, phone;
        String referral = "", otp, name = "", email = "", gender = "", dob = "", pic = "", deviceId = "", plan = "";
        boolean verified, verifiedBefore;
        double wallet;
        final List<JSONObject> cart = new ArrayList<>(), addresses = new ArrayList<>(), ledger = new ArrayList<>();
        final List<String> wishlist = new ArrayList<>();
        final Set<String> read = new HashSet<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    Shop(File dir) throws Exception {
        this.dir = dir;
        reset();
    }

    void reset() throws Exception {
        cat = new Catalogue(new JSONObject(new String(Files.readAllBytes(new File(dir, "data/seed.json").toPath()), StandardCharsets.UTF_8)));
        services = new Services(this);
        users.clear();
        sms.clear();
        devices.clear();
        orders.clear();
        counters.clear();
        failNext.clear();
    }

    String next(String kind, int first) {
        int n = counters.getOrDefault(kind, first - 1) + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    /** Test access (ShopApi): answers {"value": ...}. */
    String control(String cmd, String arg) {
        try {
            Object v;
            switch (cmd) {
                case "ping": v = "shop-api"; break;
                case "reset": reset(); v = "ok"; break;
                case "sms": v = sms.get(arg); break;
                case "userIdOf": v = byPhone(arg) == null ? null : byPhone(arg).id; break;
                case "user": v = users.containsKey(arg) ? snapshot(users.get(arg)).toString() : null; break;
                case "device": v = devices.get(arg); break;
                case "deliver": v = deliver(arg); break;
                case "seed": v = cat.seed.toString(); break;
                case "failNext": {
                    JSONObject e = new JSONObject(arg);
                    failNext.put(e.getString("path").toLowerCase(Locale.ROOT), e.getString("message"));
                    v = "ok";
                    break;
                }
                case "walletEntry": {
                    JSONObject e = new JSONObject(arg);
                    User u = users.get(e.getString("user_id"));
                    v = u == null ? null : ledger(u, e.getDouble("amount"), e.getBoolean("credit"), e.getString("type"), e.getString("status"),
                            e.getString("message")).getString("txn_id");
                    break;
                }
                default: throw new IllegalArgumentException("unknown control " + cmd);
            }
            return new JSONObject().put("value", v == null ? JSONObject.NULL : v).toString();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject api(String path, JSONObject r) throws Exception {
        String p = path.trim().toLowerCase(Locale.ROOT);
        if (failNext.containsKey(p)) return fail(failNext.remove(p));
        JSONObject reply = cat.api(p, r);
        if (reply == null) reply = services.api(p, r);
        if (reply != null) return reply;
        switch (p) {
            case "registration": return registration(r);
            case "otpverfication": return otpVerification(r);
            case "getuserdetail": return userDetail(r);
            case "notificationmaster": return notificationMaster(r);
            case "addtocart": return addToCart(r);
            case "addtocart/updatecartvalue": return updateCartValue(r);
            case "addtocart/updatequantity": return updateQuantity(r);
            case "deletefromcart": return deleteFromCart(r);
            case "getcartlist": return cartList(r);
            case "wishlist": return wishToggle(r);
            case "getwishlist": return wishList(r);
            case "getalluseraddress": return addresses(r);
            case "addnewaddress": return addNewAddress(r);
            case "applycouponcode": return applyCoupon(r);
            case "placeorder": return placeOrder(r);
            case "orderlist": return orderList(r);
            case "orderdetails": return orderDetails(r);
            case "cancelorder": return cancelOrder(r);
            case "replaceorder": return rePlaceOrder(r);
            case "paymentrefund": return paymentRefund(r);
            case "getuserwallethistory": return walletHistory(r);
            default: return null;
        }
    }

    // ---- users ----

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The user a request names: user_master_id in most paths, user_id in a few. */
    User user(JSONObject r) {
        User u = users.get(s(r, "user_master_id"));
        return u != null ? u : users.get(s(r, "user_id"));
    }

    private JSONObject registration(JSONObject r) throws Exception {
        String phone = s(r, "phone_number");
        if (phone.isEmpty()) return fail("Please enter your mobile number");
        User u = byPhone(phone);
        boolean isNew = u == null;
        if (isNew) {
            u = new User(next("user", 1), phone);
            users.put(u.id, u);
            u.referral = s(r, "referel_id");
        }
        u.otp = String.valueOf(1000 + random.nextInt(9000));
        String text = "Dear User, Your OTP is: " + u.otp;
        sms.put(phone, text);
        System.out.println("shop-api: SMS to " + phone + ": " + text);
        JSONObject ref = cat.seed.getJSONObject("referral");
        return ok((isNew ? "OTP sent to " : "A new OTP was sent to ") + phone, "user_id", u.id,
                "min_value", ref.getString("min_value"), "profit_value", ref.getString("profit_value"));
    }

    private JSONObject otpVerification(JSONObject r) throws Exception {
        User u = users.get(s(r, "user_id"));
        if (u == null) return fail("Please register your mobile number first");
        if (u.otp == null || !u.otp.equals(s(r, "otp_code"))) return fail("Invalid OTP");
        u.otp = null;
        String first = u.verifiedBefore ? "0" : "1";
        u.verified = u.verifiedBefore = true;
        if (!s(r, "device_id").isEmpty()) {
            u.deviceId = s(r, "device_id");
            devices.put(u.deviceId, s(r, "fcm_id"));
        }
        return ok("Mobile number " + u.phone + " verified", "first_time", first, "fiRst_time", first);
    }

    JSONObject detail(User u) throws Exception {
        return o("username", u.name, "email_id", u.email, "gender", u.gender, "phone_no", u.phone, "wallet_amount", num(u.wallet),
                "dob", u.dob, "profile_pic", u.pic, "referel_id", "REF" + (1000 + Integer.parseInt(u.id)));
    }

    private JSONObject userDetail(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("User not found");
        return ok(u.name.isEmpty() ? "Welcome" : "Welcome " + u.name, "user_detail", detail(u));
    }

    private JSONObject notificationMaster(JSONObject r) throws Exception {
        String device = s(r, "device_id");
        if (device.isEmpty()) return fail("Device id missing");
        boolean known = devices.containsKey(device);
        devices.put(device, s(r, "fcm_id"));
        return ok(known ? "Device updated" : "Device registered");
    }

    // ---- cart ----

    /** A cart row as GetCartList gives it. quantity is right_qty, the count the cart screen prices by. */
    JSONObject cartView(JSONObject row) throws Exception {
        JSONObject p = cat.product(row.getString("product_id"));
        JSONObject item = cat.listItem(p);
        return o("cart_id", row.getString("cart_id"), "product_id", p.getString("id"), "product_name", item.get("product_name"),
                "final_price", item.get("final_price"), "price", item.get("price"), "product_discount_amount", item.get("product_discount_amount"),
                "product_discount_type", item.get("product_discount_type"), "product_image", item.get("product_image"),
                "right_qty", row.getString("right_qty"), "left_qty", row.getString("left_qty"), "quantity", row.getString("right_qty"),
                "outofstock", item.get("outofstock"), "left", row.getString("left"), "right", row.getString("right"),
                "discount_applied_in", cat.discountAppliedIn(p));
    }

    /** Σ final_price × quantity over the rows in stock. */
    int cartTotal(User u) throws Exception {
        int total = 0;
        for (JSONObject row : u.cart) {
            JSONObject p = cat.product(row.getString("product_id"));
            if (!cat.outOfStock(p)) total += cat.finalPrice(p) * row.getInt("right_qty");
        }
        return total;
    }

    private JSONObject cartRow(User u, String cartId) throws Exception {
        for (JSONObject row : u.cart) if (row.getString("cart_id").equals(cartId)) return row;
        return null;
    }

    private static int qty(JSONObject r, String key, int fallback) {
        try {
            return Integer.parseInt(s(r, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JSONObject addToCart(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONObject p = cat.product(s(r, "product_id"));
        if (p == null) return fail("Product not found");
        if (cat.outOfStock(p)) return fail(p.getString("name") + " is out of stock");
        int right = Math.min(Math.max(qty(r, "right_qty", 1), 1), 10), left = Math.min(Math.max(qty(r, "left_qty", 1), 1), 10);
        for (JSONObject row : u.cart)
            if (row.getString("product_id").equals(p.getString("id")) && row.getString("left").equals(s(r, "left")) && row.getString("right").equals(s(r, "right"))) {
                row.put("right_qty", String.valueOf(Math.min(row.getInt("right_qty") + right, 10)));
                row.put("left_qty", String.valueOf(Math.min(row.getInt("left_qty") + left, 10)));
                return ok(p.getString("name") + " updated in your cart");
            }
        u.cart.add(o("cart_id", next("cart", 1), "product_id", p.getString("id"), "left", s(r, "left"), "right", s(r, "right"),
                "right_qty", String.valueOf(right), "left_qty", String.valueOf(left)));
        return ok(p.getString("name") + " added to your cart");
    }

    private JSONObject updateCartValue(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONObject row = cartRow(u, s(r, "cart_id"));
        if (row == null) return fail("This item is no longer in your cart");
        int q = qty(r, "quantity", 0);
        if (q < 1 || q > 10) return fail("Quantity must be from 1 to 10");
        String type = s(r, "type");
        if (!type.equals("1") && !type.equals("2")) return fail("Unknown quantity type");
        row.put(type.equals("1") ? "left_qty" : "right_qty", String.valueOf(q));
        if (r.has("left_right_value")) row.put(type.equals("1") ? "left" : "right", s(r, "left_right_value"));
        return ok((type.equals("1") ? "Left" : "Right") + " eye quantity set to " + q);
    }

    /** Sent by the detail screen's quantity buttons: sets right_qty of a matching cart row, if there is one. Reply key resMsg. */
    private JSONObject updateQuantity(JSONObject r) throws Exception {
        User u = user(r);
        int q = Math.min(Math.max(qty(r, "quantity", 1), 1), 10);
        String msg = "Quantity " + q + " chosen";
        if (u != null)
            for (JSONObject row : u.cart)
                if (row.getString("product_id").equals(s(r, "product_id")) && row.getString("left").equals(s(r, "left")) && row.getString("right").equals(s(r, "right"))) {
                    row.put("right_qty", String.valueOf(q));
                    msg = "Cart quantity set to " + q;
                }
        return ok(msg, "resMsg", msg);
    }

    private JSONObject deleteFromCart(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONObject row = cartRow(u, s(r, "cart_id"));
        if (row == null) return fail("This item is no longer in your cart");
        u.cart.remove(row);
        return ok(cat.product(row.getString("product_id")).getString("name") + " removed from your cart");
    }

    private JSONObject cartList(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONArray rows = new JSONArray();
        for (JSONObject row : u.cart) rows.put(cartView(row));
        return ok(rows.length() == 0 ? "Your cart is empty" : rows.length() + " items in your cart", "cart_product", rows,
                "total_price", String.valueOf(cartTotal(u)));
    }

    // ---- wishlist ----

    private JSONObject wishToggle(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONObject p = cat.product(s(r, "product_master_id"));
        if (p == null) return fail("Product not found");
        boolean added = !u.wishlist.remove(p.getString("id"));
        if (added) u.wishlist.add(p.getString("id"));
        JSONArray all = new JSONArray();
        for (String id : u.wishlist) all.put(o("product_id", id));
        return ok(p.getString("name") + (added ? " added to favourites" : " removed from favourites"), "status", added ? "1" : "2",
                "wish_list_product", all);
    }

    private JSONObject wishList(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONArray rows = new JSONArray();
        for (String id : u.wishlist) {
            JSONObject item = cat.listItem(cat.product(id));
            String cartId = "";
            for (JSONObject row : u.cart) if (row.getString("product_id").equals(id)) cartId = row.getString("cart_id");
            item.put("product_id", id).put("cart_id", cartId);
            item.remove("id");
            rows.put(item);
        }
        return ok(rows.length() == 0 ? "No favourites yet" : rows.length() + " favourites", "wish_list", rows);
    }

    // ---- addresses ----

    private static final String[] ADDRESS_KEYS = {"name", "phone_no", "pincode", "locality", "area_streat_address", "district_city_town",
            "landmark_optional", "alternative_phone_optional", "state_master_id"};

    private JSONObject addressView(JSONObject a) throws Exception {
        JSONObject v = new JSONObject(a.toString());
        v.put("stateName", cat.stateName(a.getString("state_master_id")));
        return v;
    }

    private JSONObject address(User u, String id) throws Exception {
        for (JSONObject a : u.addresses) if (a.getString("id").equals(id)) return a;
        return null;
    }

    private JSONObject addresses(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONArray rows = new JSONArray();
        for (JSONObject a : u.addresses) rows.put(addressView(a));
        return ok(rows.length() == 0 ? "No saved addresses" : rows.length() + " addresses", "data", rows);
    }

    /**
     * AddNewAddress. add_update_delete "1" = add (reply also has "address_id"), "2" = update address_master_id
     * (keys left out stay), "3" = delete address_master_id. Fields: ADDRESS_KEYS; state_master_id is a GetAllStates id.
     */
    private JSONObject addNewAddress(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        String action = s(r, "add_update_delete");
        JSONObject a = address(u, s(r, "address_master_id"));
        if (action.equals("3")) {
            if (a == null) return fail("Address not found");
            u.addresses.remove(a);
            return ok("Address deleted");
        }
        if (!action.equals("1") && !action.equals("2")) return fail("Unknown address action");
        if (action.equals("2") && a == null) return fail("Address not found");
        JSONObject na = action.equals("1") ? o("id", next("address", 1)) : new JSONObject(a.toString());
        for (String k : ADDRESS_KEYS) if (action.equals("1") || r.has(k)) na.put(k, s(r, k));
        if (na.getString("name").isEmpty() || na.getString("phone_no").isEmpty() || na.getString("pincode").isEmpty())
            return fail("Please fill in name, phone number and pincode");
        if (action.equals("1")) {
            u.addresses.add(na);
            return ok("Address added", "address_id", na.getString("id"));
        }
        u.addresses.set(u.addresses.indexOf(a), na);
        return ok("Address updated", "address_id", na.getString("id"));
    }

    // ---- coupons and orders ----

    private int couponDiscount(JSONObject c, int amount) {
        return c.optString("discount_type").equals("2") ? amount * c.optInt("discount") / 100 : Math.min(c.optInt("discount"), amount);
    }

    /** Why a coupon can't be used on this amount, or null. */
    private static String couponProblem(JSONObject c, int amount) {
        if (c == null) return "Invalid coupon code";
        if (c.optBoolean("expired")) return "Coupon " + c.optString("coupon_code") + " has expired";
        if (amount < c.optInt("min_amount")) return "Coupon " + c.optString("coupon_code") + " needs an order of QR " + c.optInt("min_amount") + " or more";
        return null;
    }

    private JSONObject applyCoupon(JSONObject r) throws Exception {
        User u = user(r);
        int amount = u != null && !u.cart.isEmpty() ? cartTotal(u) : qty(r, "final_price", 0);
        JSONObject c = cat.find("coupons", "coupon_code", s(r, "coupon_code"));
        String problem = s(r, "coupon_code").isEmpty() ? "Please enter a coupon code" : couponProblem(c, amount);
        if (problem != null) return fail(problem);
        int discount = couponDiscount(c, amount);
        return ok("Coupon " + c.getString("coupon_code") + " applied: QR " + discount + " off", "final_price", String.valueOf(amount - discount),
                "coupon_id", c.getString("id"), "discount", String.valueOf(discount));
    }

    /** Makes an order of rows {product_id, left, right, right_qty, left_qty}; pays from the wallet what it covers when asked. */
    private JSONObject createOrder(User u, List<JSONObject> rows, JSONObject to, JSONObject coupon, int payment, boolean wallet) throws Exception {
        String id = next("order", 1001);
        JSONArray items = new JSONArray();
        int subtotal = 0;
        for (JSONObject row : rows) {
            JSONObject p = cat.product(row.getString("product_id"));
            JSONObject item = cat.listItem(p);
            int q = row.getInt("right_qty");
            subtotal += cat.finalPrice(p) * q;
            p.put("stock", p.optInt("stock") - q);
            items.put(o("product_id", p.getString("id"), "product_name", item.get("product_name"), "final_price", item.get("final_price"),
                    "price", item.get("price"), "discount_amount", item.get("product_discount_amount"), "discount_type", item.get("product_discount_type"),
                    "discount_applied_in", cat.discountAppliedIn(p), "product_image", item.get("product_image"), "quantity", String.valueOf(q),
                    "status", "1", "left_power", row.getString("left"), "right_power", row.getString("right"),
                    "left_qty", row.getString("left_qty"), "right_qty", row.getString("right_qty")));
        }
        int discount = coupon == null ? 0 : couponDiscount(coupon, subtotal);
        JSONObject settings = cat.seed.getJSONObject("settings");
        double shipping = Double.parseDouble(settings.getString("min_order_bal")) > subtotal - discount ? Double.parseDouble(settings.getString("shipping _amount")) : 0;
        double payable = subtotal - discount + shipping;
        double fromWallet = wallet ? Math.min(u.wallet, payable) : 0;
        if (fromWallet > 0) ledger(u, fromWallet, false, "1", "3", "Paid for order #" + id);
        JSONObject order = o("order_id", id, "order_number", id, "user_id", u.id, "order_add", String.valueOf(now()), "order_status", "1",
                "final_price", num(payable), "order_mode", String.valueOf(payment), "peRson_name", to.getString("name"),
                "peRson_mobile", to.getString("phone_no"), "shipping_address", to.getString("text"), "shipping_amount", num(shipping),
                "coupon_discount_type", coupon == null ? "" : coupon.getString("coupon_discount_type"),
                "coupon_code", coupon == null ? "" : coupon.getString("coupon_code"), "discount", String.valueOf(discount),
                "total_price", String.valueOf(subtotal), "product_list", items, "wallet_paid", num(fromWallet),
                // what is left to pay: on delivery (COD) or online; the gateway stand-in never takes it
                "amount_due", num(payable - fromWallet),
                "payment_status", payable - fromWallet <= 0 ? "paid" : payment == 1 ? "on delivery" : "unpaid");
        orders.put(id, order);
        return order;
    }

    private JSONObject placeOrder(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        JSONObject a = address(u, s(r, "address_master_id"));
        if (a == null) return fail("Please choose a delivery address");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : u.cart) if (!cat.outOfStock(cat.product(row.getString("product_id")))) rows.add(row);
        if (rows.isEmpty()) return fail("Your cart is empty");
        int payment = qty(r, "payment_type", 1);
        if (payment < 1 || payment > 3) return fail("Please choose a payment method");
        JSONObject coupon = null;
        if (!s(r, "coupon_code_id").isEmpty()) {
            coupon = cat.find("coupons", "id", s(r, "coupon_code_id"));
            String problem = couponProblem(coupon, cartTotal(u));
            if (problem != null) return fail(problem);
        }
        String text = a.getString("area_streat_address") + ", " + a.getString("locality") + ", " + a.getString("district_city_town") + ", "
                + cat.stateName(a.getString("state_master_id")) + " - " + a.getString("pincode");
        JSONObject order = createOrder(u, rows, o("name", a.getString("name"), "phone_no", a.getString("phone_no"), "text", text), coupon, payment,
                payment == 3 || qty(r, "wallet_applied", 0) == 1);
        u.cart.removeAll(rows);
        String id = order.getString("order_id"), due = order.getString("amount_due");
        String msg = order.getString("payment_status").equals("paid") ? "Order #" + id + " placed and paid from your wallet"
                : payment == 1 ? "Order #" + id + " placed: pay QR " + due + " on delivery" : "Order #" + id + " placed: pay QR " + due + " online";
        return ok(msg, "order_id", id);
    }

    private JSONObject order(JSONObject r) {
        return orders.get(s(r, "order_id"));
    }

    private JSONObject orderList(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : orders.values()) if (order.getString("user_id").equals(u.id)) mine.add(order);
        Collections.reverse(mine);
        JSONArray rows = new JSONArray();
        for (JSONObject order : mine)
            rows.put(o("status", order.getString("order_status"), "total_price", order.getString("final_price"), "order_id", order.getString("order_id"),
                    "id", order.getString("order_id"), "add_date", order.getString("order_add")));
        return ok(rows.length() == 0 ? "No orders yet" : rows.length() + " orders", "order_history", rows);
    }

    private JSONObject orderDetails(JSONObject r) throws Exception {
        JSONObject order = order(r);
        if (order == null) return fail("Order not found");
        return ok("Order #" + order.getString("order_number"), "order_details_history", order);
    }

    /** Refunds what the wallet paid for an order (ledger type "6"); returns the amount. */
    private double refund(JSONObject order) throws Exception {
        double paid = Double.parseDouble(order.getString("wallet_paid"));
        if (paid > 0) {
            ledger(users.get(order.getString("user_id")), paid, true, "6", "2", "Refund for order #" + order.getString("order_id"));
            order.put("wallet_paid", "0");
        }
        return paid;
    }

    private JSONObject cancelOrder(JSONObject r) throws Exception {
        JSONObject order = order(r);
        if (order == null) return fail("Order not found");
        JSONObject item = null;
        boolean allCancelled = true;
        for (JSONObject it : list(order.getJSONArray("product_list"))) {
            if (item == null && it.getString("product_id").equals(s(r, "product_id")) && !it.getString("status").matches("[25]")) item = it;
            else if (!it.getString("status").equals("2")) allCancelled = false;
        }
        if (item == null) return fail("This item can't be cancelled");
        item.put("status", "2");
        JSONObject p = cat.product(item.getString("product_id"));
        p.put("stock", p.optInt("stock") + Integer.parseInt(item.getString("quantity")));
        if (!allCancelled) return ok(item.getString("product_name") + " cancelled");
        double back = refund(order);
        order.put("order_status", back > 0 ? "5" : "4").put("amount_due", "0");
        return ok("Order #" + order.getString("order_id") + " cancelled" + (back > 0 ? ": QR " + num(back) + " returned to your wallet" : ""));
    }

    /** RePlaceOrder: a new cash-on-delivery order of the old order's items still in stock, at today's prices. */
    private JSONObject rePlaceOrder(JSONObject r) throws Exception {
        JSONObject old = order(r);
        if (old == null) return fail("Order not found");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject it : list(old.getJSONArray("product_list")))
            if (!cat.outOfStock(cat.product(it.getString("product_id"))))
                rows.add(o("product_id", it.getString("product_id"), "left", it.getString("left_power"), "right", it.getString("right_power"),
                        "right_qty", it.getString("quantity"), "left_qty", it.optString("left_qty", it.getString("quantity"))));
        if (rows.isEmpty()) return fail("The items of order #" + old.getString("order_id") + " are out of stock");
        JSONObject order = createOrder(users.get(old.getString("user_id")), rows, o("name", old.getString("peRson_name"),
                "phone_no", old.getString("peRson_mobile"), "text", old.getString("shipping_address")), null, 1, false);
        return ok("Order placed again as #" + order.getString("order_id"), "order_id", order.getString("order_id"));
    }

    /** PaymentRefund: the online payment of an order failed; the order fails and the wallet part comes back. */
    private JSONObject paymentRefund(JSONObject r) throws Exception {
        JSONObject order = order(r);
        if (order == null) return fail("Order not found");
        if (order.getString("order_status").equals("2")) return fail("Order #" + order.getString("order_id") + " has already failed");
        if (!order.getString("payment_status").equals("unpaid")) return fail("Order #" + order.getString("order_id") + " has no online payment");
        double back = refund(order);
        order.put("order_status", "2").put("payment_status", "failed").put("amount_due", "0");
        for (JSONObject it : list(order.getJSONArray("product_list"))) {
            it.put("status", "2");
            JSONObject p = cat.product(it.getString("product_id"));
            p.put("stock", p.optInt("stock") + Integer.parseInt(it.getString("quantity")));
        }
        return ok("Payment for order #" + order.getString("order_id") + " failed" + (back > 0 ? ": QR " + num(back) + " returned to your wallet" : ""));
    }

    /** Test hook (ShopApi.deliver): the shop delivers the order. */
    private String deliver(String orderId) throws Exception {
        JSONObject order = orders.get(orderId);
        if (order == null) return null;
        order.put("order_status", "3").put("amount_due", "0");
        if (!order.getString("payment_status").equals("paid")) order.put("payment_status", "paid");
        for (JSONObject it : list(order.getJSONArray("product_list"))) if (!it.getString("status").equals("2")) it.put("status", "5");
        return orderId;
    }

    // ---- wallet ----

    /** Adds a wallet-history row and changes the balance. debit_credit "2" = credit, "1" = debit. */
    JSONObject ledger(User u, double amount, boolean credit, String type, String status, String message) throws Exception {
        u.wallet += credit ? amount : -amount;
        JSONObject row = o("txn_id", "W" + next("wallet", 1), "amount", num(amount), "debit_credit", credit ? "2" : "1", "status", status,
                "add_date", String.valueOf(now()), "type", type, "message", message);
        u.ledger.add(row);
        return row;
    }

    private JSONObject walletHistory(JSONObject r) throws Exception {
        User u = user(r);
        if (u == null) return fail("Kindly login first");
        List<JSONObject> rows = new ArrayList<>(u.ledger);
        Collections.reverse(rows);
        return ok("Wallet balance QR " + num(u.wallet), "wallet_detail", slice(rows, qty(r, "offset", 0)), "wallet_amount", num(u.wallet));
    }

    private JSONObject snapshot(User u) throws Exception {
        JSONArray cart = new JSONArray(), addresses = new JSONArray(), mine = new JSONArray();
        for (JSONObject row : u.cart) cart.put(cartView(row));
        for (JSONObject a : u.addresses) addresses.put(addressView(a));
        for (JSONObject order : orders.values()) if (order.getString("user_id").equals(u.id)) mine.put(order);
        return o("user_id", u.id, "verified", u.verified ? "1" : "0", "otp_pending", u.otp != null, "referral", u.referral, "device_id", u.deviceId,
                "plan_id", u.plan, "user_detail", detail(u), "wallet_amount", u.wallet, "cart", cart, "cart_total", cartTotal(u),
                "wishlist", new JSONArray(u.wishlist), "addresses", addresses, "orders", mine, "ledger", new JSONArray(u.ledger),
                "transactions", services.transactions(u), "read_notifications", new JSONArray(u.read));
    }

    // ---- helpers shared by the stand-in ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A request value as text: "" when absent or null. */
    static String s(JSONObject r, String key) {
        Object v = r.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    static JSONObject o(Object... kv) throws Exception {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object x : items) a.put(x);
        return a;
    }

    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static List<String> strings(JSONArray a) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    /** History pages: rows [offset, offset+20). */
    static JSONArray slice(List<JSONObject> rows, int offset) {
        JSONArray a = new JSONArray();
        for (int i = Math.max(offset, 0); i < Math.min(offset + 20, rows.size()); i++) a.put(rows.get(i));
        return a;
    }

    /** A whole number without decimals, else two decimals. */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }

    static JSONObject ok(String msg, Object... kv) throws Exception {
        JSONObject j = o(kv);
        j.put("res_code", "1").put("res_msg", msg);
        return j;
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("res_code", "0").put("res_msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

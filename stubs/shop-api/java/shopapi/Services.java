/*
 * Stands in for the shop backend's notification, membership, mobile-recharge, school-fee and insurance paths. Most of
 * them are in AppUrls but called by no code of the first commit: their request and reply shapes are this stand-in's
 * (documented at each handler), in the app's convention {"ecommerce":{"res_code":"1","res_msg",...lists/Detail}}.
 * A transaction is paid from the wallet (wallet_used "1": refused when the balance doesn't cover it) or online through
 * the payment gateway, whose stand-in answers unpaid: such a transaction fails when its status is asked.
 */
package shopapi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopapi.Shop.fail;
import static shopapi.Shop.list;
import static shopapi.Shop.num;
import static shopapi.Shop.o;
import static shopapi.Shop.ok;
import static shopapi.Shop.s;

final class Services {
    /** History and status keys of every transaction type (recharge "2", school fee "5", insurance "7"). */
    private static final String[] TXN_KEYS = {"recharge_amount", "recharge_type", "rechagre_number", "service_provider", "circle_code",
            "fee_amount", "class", "section", "batch_no", "roll_no", "fee_mode", "student_name", "father_name", "school", "branch_name",
            "insurance_name", "provider", "policy_number", "amount"};
    private final Shop shop;
    private final Map<String, JSONObject> txns = new LinkedHashMap<>();

    Services(Shop shop) {
        this.shop = shop;
    }

    JSONObject api(String path, JSONObject r) throws Exception {
        JSONObject seed = shop.cat.seed;
        Shop.User u = shop.user(r);
        switch (path) {
            case "getnotification": {
                // Request {"user_master_id"} (may be absent). Reply {"notification_list":[{"id","title","message","image",
                // "add_date" (seconds),"is_read" "0"/"1"}]}, newest first.
                List<JSONObject> notes = list(seed.getJSONArray("notifications"));
                Collections.reverse(notes);
                JSONArray rows = new JSONArray();
                int unread = 0;
                for (JSONObject n : notes) {
                    boolean read = u != null && u.read.contains(n.getString("id"));
                    if (!read) unread++;
                    rows.put(new JSONObject(n.toString()).put("is_read", read ? "1" : "0"));
                }
                return ok(rows.length() + " notifications, " + unread + " unread", "notification_list", rows);
            }
            case "notificationdetails": {
                // Request {"notification_id" (or "id"),"user_master_id"}. Reply {"Detail":{"id","title","message","image",
                // "add_date","is_read":"1"}}; marks it read for that user.
                String id = s(r, "notification_id").isEmpty() ? s(r, "id") : s(r, "notification_id");
                JSONObject n = shop.cat.find("notifications", "id", id);
                if (id.isEmpty() || n == null) return fail("Notification not found");
                if (u != null) u.read.add(id);
                return ok(n.getString("title"), "Detail", new JSONObject(n.toString()).put("is_read", u != null ? "1" : "0"));
            }
            case "getmemberplan":
                return ok(seed.getJSONArray("membership_plans").length() + " plans", "plan_list", seed.getJSONArray("membership_plans"));
            case "submitusermembershipplan": {
                // The plan's plan_price is taken from the wallet, then its plan_wallet_price goes to the wallet (ledger type
                // "8"). The reply carries both spellings read by the app, "first_time" and "fiRst_time": "0" once a plan is
                // recorded ("1" means no plan chosen yet).
                if (u == null) return fail("Kindly login first");
                JSONObject plan = shop.cat.find("membership_plans", "id", s(r, "plan_id"));
                if (plan == null) return fail("Please choose a plan");
                int price = whole(plan.getString("plan_price"));
                if (u.wallet < price) return refused(u, price);
                shop.ledger(u, price, false, "8", "2", "Membership plan " + plan.getString("id"));
                String first = "0";
                u.plan = plan.getString("id");
                double credit = Double.parseDouble(plan.getString("plan_wallet_price"));
                shop.ledger(u, credit, true, "8", "2", "Membership plan " + plan.getString("id"));
                return ok("Plan activated: QR " + num(credit) + " added to your wallet", "first_time", first, "fiRst_time", first,
                        "wallet_amount", num(u.wallet));
            }
            case "rechargeapi": {
                // The recharge provider's lists. Request {"recharge_type": "1" prepaid, "2" postpaid, "3" DTH} (absent: all).
                // Reply {"operator_list":[{"id","operator_name","operator_code","recharge_type"}],"circle_list":[{"id","circle_name","circle_code"}]}.
                JSONObject rc = seed.getJSONObject("recharge");
                JSONArray ops = new JSONArray();
                for (JSONObject op : list(rc.getJSONArray("operators")))
                    if (s(r, "recharge_type").isEmpty() || op.getString("recharge_type").equals(s(r, "recharge_type"))) ops.put(op);
                return ok(ops.length() + " operators", "operator_list", ops, "circle_list", rc.getJSONArray("circles"));
            }
            case "startrecharge": {
                // Request {"user_master_id","rechagre_number" (or "mobile_number"),"operator_id","circle_id","amount","wallet_used":"1"|"0"}.
                // Reply {"txn_id","operator_name","circle_name","recharge_amount","wallet_amount","Detail":{history row}}:
                // what RechargeActivity stores as transId, operatorName, circleName, recAmount before RecStatusActivity.
                if (u == null) return fail("Kindly login first");
                String number = s(r, "rechagre_number").isEmpty() ? s(r, "mobile_number") : s(r, "rechagre_number");
                JSONObject op = shop.cat.find(seed.getJSONObject("recharge").getJSONArray("operators"), "id", s(r, "operator_id"));
                JSONObject circle = shop.cat.find(seed.getJSONObject("recharge").getJSONArray("circles"), "id", s(r, "circle_id"));
                int amount = whole(s(r, "amount"));
                if (number.isEmpty()) return fail("Please enter the number to recharge");
                if (op == null) return fail("Please choose an operator");
                if (amount <= 0) return fail("Please enter a valid amount");
                JSONObject t = start(u, "2", amount, r, "Recharge of " + number);
                if (t == null) return refused(u, amount);
                t.put("recharge_amount", String.valueOf(amount)).put("recharge_type", op.getString("recharge_type")).put("rechagre_number", number)
                        .put("service_provider", op.getString("operator_name")).put("circle_code", circle == null ? "" : circle.getString("circle_code"));
                return started(u, t, "Recharge of \u20B9" + amount + " for " + number, "operator_name", op.getString("operator_name"),
                        "circle_name", circle == null ? "" : circle.getString("circle_name"), "recharge_amount", String.valueOf(amount));
            }
            case "rechargestatus": {
                // Polled by RecStatusActivity and SchoolStatusActivity with {"txn_id"}: res_code "1" = pending, "2" = success,
                // anything else = failed. A transaction settles at the first poll: wallet-paid succeeds, unpaid fails.
                JSONObject t = txns.get(s(r, "txn_id"));
                if (t == null) return fail("Transaction not found");
                String status = settle(t);
                JSONObject reply = ok(message(t), "status", status, "Detail", t);
                reply.put("res_code", status);
                return reply;
            }
            case "getusertransactionhistory":
            case "getschooltransactionhistory": {
                // type "2" recharges, "5" school fees, "7" insurance; rows [offset, offset+20), newest first.
                if (u == null) return fail("Kindly login first");
                String type = s(r, "type").isEmpty() ? (path.startsWith("getschool") ? "5" : "2") : s(r, "type");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject t : txns.values()) if (t.getString("user_id").equals(u.id) && t.getString("type").equals(type)) rows.add(t);
                Collections.reverse(rows);
                int offset = whole(s(r, "offset"));
                return ok(rows.isEmpty() ? "No transactions yet" : rows.size() + " transactions", "transaction_list", Shop.slice(rows, offset));
            }
            case "schoolbranch": {
                // Request {"school_id"} (absent: every school's branches). Reply {"school_list":[{"school_id","school_name"}],
                // "branch_list":[{"branch_id","branch_name","school_id"}]}.
                JSONArray schools = new JSONArray(), branches = new JSONArray();
                for (JSONObject sc : list(seed.getJSONObject("school").getJSONArray("schools"))) {
                    schools.put(o("school_id", sc.getString("id"), "school_name", sc.getString("school_name")));
                    if (s(r, "school_id").isEmpty() || s(r, "school_id").equals(sc.getString("id")))
                        for (JSONObject b : list(sc.getJSONArray("branches")))
                            branches.put(o("branch_id", b.getString("id"), "branch_name", b.getString("branch_name"), "school_id", sc.getString("id")));
                }
                return ok(branches.length() + " branches", "school_list", schools, "branch_list", branches);
            }
            case "getbranchclassfee": {
                // Request {"branch_id","class_id","mode_id"} (the last two may be absent). Reply {"class_list":[{"class_id","class_name",
                // "fee_amount" (a month)}],"section_list":[{"section_id","section_name"}],"mode_list":[{"mode_id","mode_name","months"}],
                // "fee_amount": the fee for class_id and mode_id, "" until both are given}.
                JSONObject[] b = branch(s(r, "branch_id"));
                if (b == null) return fail("Please choose a branch");
                JSONObject school = seed.getJSONObject("school");
                JSONArray classes = new JSONArray(), sections = new JSONArray(), modes = new JSONArray();
                for (JSONObject c : list(b[1].getJSONArray("classes")))
                    classes.put(o("class_id", c.getString("id"), "class_name", c.getString("class_name"), "fee_amount", String.valueOf(c.getInt("fee"))));
                for (JSONObject x : list(school.getJSONArray("sections"))) sections.put(o("section_id", x.getString("id"), "section_name", x.getString("section_name")));
                for (JSONObject m : list(school.getJSONArray("modes")))
                    modes.put(o("mode_id", m.getString("id"), "mode_name", m.getString("mode_name"), "months", String.valueOf(m.getInt("months"))));
                int fee = fee(b[1], s(r, "class_id"), s(r, "mode_id"));
                return ok(b[0].getString("school_name") + ", " + b[1].getString("branch_name"), "class_list", classes, "section_list", sections,
                        "mode_list", modes, "fee_amount", fee > 0 ? String.valueOf(fee) : "");
            }
            case "startschoolfee": {
                // Request {"user_master_id","branch_id","class_id","section_id","mode_id","batch_no","roll_no","student_name",
                // "father_name","wallet_used":"1"|"0"}; the fee is the class's monthly fee times the mode's months.
                // Reply {"txn_id","fee_amount","wallet_amount","Detail":{history row}}; SchoolFeesActivity stores txn_id as transId.
                if (u == null) return fail("Kindly login first");
                JSONObject[] b = branch(s(r, "branch_id"));
                if (b == null) return fail("Please choose a school and branch");
                int fee = fee(b[1], s(r, "class_id"), s(r, "mode_id"));
                if (fee <= 0) return fail("Please choose a class and fee mode");
                if (s(r, "student_name").isEmpty()) return fail("Please enter the student's name");
                JSONObject t = start(u, "5", fee, r, "School fee for " + s(r, "student_name"));
                if (t == null) return refused(u, fee);
                JSONObject section = shop.cat.find(seed.getJSONObject("school").getJSONArray("sections"), "id", s(r, "section_id"));
                t.put("fee_amount", String.valueOf(fee)).put("class", shop.cat.find(b[1].getJSONArray("classes"), "id", s(r, "class_id")).getString("class_name"))
                        .put("section", section == null ? "" : section.getString("section_name")).put("batch_no", s(r, "batch_no"))
                        .put("roll_no", s(r, "roll_no")).put("fee_mode", shop.cat.find(seed.getJSONObject("school").getJSONArray("modes"), "id", s(r, "mode_id")).getString("mode_name"))
                        .put("student_name", s(r, "student_name")).put("father_name", s(r, "father_name"))
                        .put("school", b[0].getString("school_name")).put("branch_name", b[1].getString("branch_name"));
                return started(u, t, "Fee of \u20B9" + fee + " for " + s(r, "student_name"), "fee_amount", String.valueOf(fee));
            }
            case "changeschoolstatus": {
                // Request {"txn_id"}. Settles the school-fee transaction as RechargeStatus does; reply {"res_code":"1",
                // "status": "2" success / "3" failed,"Detail":{history row}}.
                JSONObject t = txns.get(s(r, "txn_id"));
                if (t == null) return fail("Transaction not found");
                return ok(message(t), "status", settle(t), "Detail", t);
            }
            case "insuranceapi":
                // Request {}. Reply {"insurance_list":[{"id","insurance_name","provider","premium","cover_amount","description"}]}.
                return ok(seed.getJSONArray("insurance").length() + " plans", "insurance_list", seed.getJSONArray("insurance"));
            case "startinsurance": {
                // Request {"user_master_id","insurance_id","policy_number","wallet_used":"1"|"0"}; the amount is the plan's
                // premium. Reply {"txn_id","amount","wallet_amount","Detail":{history row}}; a premium paid from the wallet settles
                // at once, and GetUserTransactionHistory with type "7" lists these.
                if (u == null) return fail("Kindly login first");
                JSONObject plan = shop.cat.find("insurance", "id", s(r, "insurance_id"));
                if (plan == null) return fail("Please choose a plan");
                int premium = plan.getInt("premium");
                JSONObject t = start(u, "7", premium, r, "Insurance " + plan.getString("insurance_name"));
                if (t == null) return refused(u, premium);
                t.put("insurance_name", plan.getString("insurance_name")).put("provider", plan.getString("provider"))
                        .put("policy_number", s(r, "policy_number")).put("amount", String.valueOf(premium));
                if (t.getString("wallet_used").equals("1")) settle(t);
                return started(u, t, "Premium of \u20B9" + premium + " for " + plan.getString("insurance_name"), "amount", String.valueOf(premium));
            }
            default:
                return null;
        }
    }

    JSONArray transactions(Shop.User u) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : txns.values()) if (t.getString("user_id").equals(u.id)) a.put(t);
        return a;
    }

    /** A new pending transaction; with wallet_used "1" its amount is taken from the wallet, or null when that doesn't cover it. */
    private JSONObject start(Shop.User u, String type, int amount, JSONObject r, String what) throws Exception {
        boolean wallet = s(r, "wallet_used").equals("1");
        if (wallet && u.wallet < amount) return null;
        String id = "TXN" + shop.next("txn", 10001);
        JSONObject t = o("id", id, "txn_id", id, "txn_no", id, "transaction_id", id, "user_id", u.id, "type", type, "what", what,
                "wallet_used", wallet ? "1" : "0", "wallet_used_amount", wallet ? String.valueOf(amount) : "0",
                "payment_used", wallet ? "0" : "1", "payment_amount", wallet ? "0" : String.valueOf(amount),
                "payment_status", wallet ? "2" : "1", "status", "1", "add_date", String.valueOf(Shop.now()), "ledger_id", "");
        for (String k : TXN_KEYS) t.put(k, "");
        if (wallet) t.put("ledger_id", shop.ledger(u, amount, false, type, "1", what).getString("txn_id"));
        txns.put(id, t);
        return t;
    }

    private JSONObject started(Shop.User u, JSONObject t, String what, Object... kv) throws Exception {
        JSONObject reply = ok(what + (t.getString("wallet_used").equals("1") ? ": paid from your wallet" : ": pay online to go on"), kv);
        return reply.put("txn_id", t.getString("txn_id")).put("wallet_amount", num(u.wallet)).put("Detail", t);
    }

    private static JSONObject refused(Shop.User u, int amount) {
        return fail("Insufficient wallet balance: QR " + num(u.wallet) + " available, QR " + amount + " needed");
    }

    /** Settles a pending transaction: paid from the wallet = success ("2"); to be paid online = failed ("3"), the gateway being unpaid. */
    private String settle(JSONObject t) throws Exception {
        if (t.getString("status").equals("1")) {
            boolean paid = t.getString("wallet_used").equals("1");
            t.put("status", paid ? "2" : "3").put("payment_status", paid ? "2" : "3");
            Shop.User u = shop.users.get(t.getString("user_id"));
            for (JSONObject row : u.ledger) if (row.getString("txn_id").equals(t.getString("ledger_id"))) row.put("status", t.getString("status"));
        }
        return t.getString("status");
    }

    private static String message(JSONObject t) throws Exception {
        switch (t.getString("status")) {
            case "1": return t.getString("what") + ": pending";
            case "2": return t.getString("what") + ": successful";
            default: return t.getString("what") + ": failed, the payment was not received";
        }
    }

    /** {school, branch} for a branch id, or null. */
    private JSONObject[] branch(String id) throws Exception {
        for (JSONObject sc : list(shop.cat.seed.getJSONObject("school").getJSONArray("schools")))
            for (JSONObject b : list(sc.getJSONArray("branches"))) if (b.getString("id").equals(id)) return new JSONObject[]{sc, b};
        return null;
    }

    private int fee(JSONObject branch, String classId, String modeId) throws Exception {
        JSONObject c = shop.cat.find(branch.getJSONArray("classes"), "id", classId);
        JSONObject m = shop.cat.find(shop.cat.seed.getJSONObject("school").getJSONArray("modes"), "id", modeId);
        return c == null || m == null ? 0 : c.getInt("fee") * m.getInt("months");
    }

    private static int whole(String v) {
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

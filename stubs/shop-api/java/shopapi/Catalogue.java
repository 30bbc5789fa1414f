/*
 * Stands in for the shop backend's catalogue paths (GetVersion, GetCategory, GetMasterData, Settings, Dashboard, brands,
 * collections, banners, product lists, search, sort, filter, product details, colours, powers, states), answered from
 * stubs/shop-api/data/seed.json. Reply keys are spelled as the app reads them (../shared/reading/api.md).
 */
package shopapi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopapi.Shop.arr;
import static shopapi.Shop.fail;
import static shopapi.Shop.list;
import static shopapi.Shop.o;
import static shopapi.Shop.ok;
import static shopapi.Shop.s;

final class Catalogue {
    static final int PAGE = 10;
    final JSONObject seed;
    /** Copies of the seed products (stock goes down as orders are placed). */
    final Map<String, JSONObject> products = new LinkedHashMap<>();

    Catalogue(JSONObject seed) throws Exception {
        this.seed = seed;
        for (JSONObject p : list(seed.getJSONArray("products"))) products.put(p.getString("id"), new JSONObject(p.toString()));
    }

    JSONObject api(String path, JSONObject r) throws Exception {
        switch (path) {
            case "getversion": {
                String v = seed.getString("version");
                // Splash reads "veRsion", WelcomeActivity "version": both are sent.
                return ok("Current version " + v, "Detail", arr(o("veRsion", v, "version", v, "status", "1")));
            }
            case "getcategory": {
                JSONArray cats = new JSONArray();
                for (JSONObject c : list(seed.getJSONArray("categories"))) {
                    JSONArray subs = new JSONArray();
                    for (JSONObject sc : list(c.getJSONArray("sub_category")))
                        subs.put(o("category_id", c.getString("category_id"), "sub_category_id", sc.getString("sub_category_id"),
                                "sub_category_name", sc.getString("sub_category_name")));
                    cats.put(o("category_id", c.getString("category_id"), "category_name", c.getString("category_name"),
                            "featured_category", c.getString("featured_category"), "app_icon", c.getString("app_icon"), "sub_category", subs));
                }
                return ok(cats.length() + " categories", "sync_time", String.valueOf(Shop.now()), "category", cats);
            }
            case "getmasterdata":
                return ok("Master data", "Detail", seed.getJSONArray("master"), "sync_time", String.valueOf(Shop.now()));
            case "settings":
                return ok("Settings", "data", seed.getJSONObject("settings"));
            case "getallstates": {
                // Not called by the first commit (AppUrls.getState). Request {} -> {"data":[{"id","state_name"}]};
                // an address's state_master_id is one of these ids (GetAllUserAddress answers its name as "stateName").
                JSONArray states = seed.getJSONArray("states");
                return ok(states.length() + " states", "data", states);
            }
            case "dashboard": {
                String type = s(r, "category_id").isEmpty() ? "1" : s(r, "category_id");   // tab 1 sends ""
                JSONArray banners = new JSONArray(), offers = new JSONArray();
                for (JSONObject b : list(seed.getJSONArray("banners")))
                    if (b.getString("type_id").equals(type))
                        banners.put(o("banner_id", b.getString("id"), "banner_on", b.getString("banner_on"), "id", b.getString("id"),
                                "featured_banner", b.getString("featured_banner"), "banner_image", b.getString("banner_image"), "level", b.getString("level")));
                for (JSONObject of : list(seed.getJSONArray("offers"))) {
                    if (!of.getString("type_id").equals(type)) continue;
                    JSONArray ps = new JSONArray();
                    for (JSONObject p : products.values())
                        if (p.getString("sub_category_id").equals(of.getString("sub_category_id")) && ps.length() < 4) ps.put(listItem(p));
                    offers.put(o("id", of.getString("id"), "sub_category_id", of.getString("sub_category_id"),
                            "sub_category_name", subCategoryName(of.getString("sub_category_id")), "offer_name", of.getString("offer_name"), "products", ps));
                }
                return ok(banners.length() + " banners, " + offers.length() + " offers", "banner", banners, "offer", offers);
            }
            case "getalltopbrands":
            case "getallofferbrands": {
                boolean offer = path.equals("getallofferbrands");
                String type = s(r, "type_id");   // absent from SubCategoryActivity: all brands
                JSONArray data = new JSONArray();
                for (JSONObject b : list(seed.getJSONArray("brands")))
                    if (b.optBoolean(offer ? "offer" : "top") && (type.isEmpty() || Shop.strings(b.getJSONArray("types")).contains(type)))
                        data.put(o("id", b.getString("id"), "brand_name", b.getString("brand_name"), "brand_icon", b.getString("brand_icon")));
                JSONObject reply = ok(data.length() + (offer ? " brands on offer" : " top brands"), "data", data);
                if (offer) {
                    JSONObject w = seed.getJSONObject("offer_window");
                    reply.put("start_date", w.getString("start_date")).put("end_date", w.getString("end_date"));
                }
                return reply;
            }
            case "getallcollection": {
                String brand = s(r, "brand_id");   // may be absent: every collection
                JSONArray data = new JSONArray();
                for (JSONObject c : list(seed.getJSONArray("collections")))
                    if (brand.isEmpty() || c.getString("brand_id").equals(brand))
                        data.put(o("id", c.getString("id"), "collection_name", c.getString("collection_name"), "collection_icon", c.getString("collection_icon")));
                return ok(data.length() + " collections", "data", data);
            }
            case "getbanners": {
                String brand = s(r, "sub_category_id");   // the app sends a brand id under this key
                JSONArray data = new JSONArray();
                for (JSONObject b : list(seed.getJSONArray("banners")))
                    if (brand.isEmpty() ? b.getString("featured_banner").equals("1") : b.getString("brand_id").equals(brand))
                        data.put(o("banner_image", b.getString("banner_image")));
                return ok(data.length() + " banners", "Banner_list", data);
            }
            case "getallbrand": {
                JSONArray data = new JSONArray();
                for (JSONObject b : list(seed.getJSONArray("brands"))) data.put(o("name", b.getString("brand_name"), "id", b.getString("id")));
                return ok(data.length() + " brands", "AllBrands", data);
            }
            case "getlist": {
                // sub_category_id may be a collection, brand, sub-category or category id (kept apart in the seed);
                // come_from "2" = the deals list; absent = everything.
                String id = s(r, "sub_category_id");
                boolean deals = s(r, "come_from").equals("2");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject p : products.values())
                    if (deals ? p.optBoolean("deal") : id.isEmpty() || id.equals(p.optString("collection_id")) || id.equals(p.getString("brand_id"))
                            || id.equals(p.getString("sub_category_id")) || id.equals(p.getString("category_id")))
                        found.add(p);
                return page(sort(found, s(r, "sort_id")), s(r, "pageindex"));
            }
            case "seacrhapi": {
                String text = s(r, "text").toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject p : products.values())
                    if (p.getString("name").toLowerCase(Locale.ROOT).contains(text) || brandName(p.getString("brand_id")).toLowerCase(Locale.ROOT).contains(text))
                        found.add(p);
                return page(sort(found, s(r, "sort_id")), s(r, "pageindex"));
            }
            case "getsortdata":
                return page(sort(new ArrayList<>(products.values()), s(r, "sort_id")), s(r, "pageindex"));
            case "getfilterdata": {
                // AND across the four groups, OR within a group; an empty group does not filter.
                List<String> prices = ids(r, "price", "price_id"), subs = ids(r, "category", "sub_cate_id"),
                        brands = ids(r, "brand", "brand_id"), discounts = ids(r, "discount", "discount");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject p : products.values()) {
                    int fp = finalPrice(p);
                    boolean price = prices.isEmpty(), discount = discounts.isEmpty();
                    for (JSONObject band : list(seed.getJSONObject("filters").getJSONArray("price")))
                        if (prices.contains(band.getString("id")) && fp >= band.getInt("min") && fp <= band.getInt("max")) price = true;
                    for (JSONObject level : list(seed.getJSONObject("filters").getJSONArray("discount")))
                        if (discounts.contains(level.getString("id")) && percentOff(p) >= level.getInt("min_percent")) discount = true;
                    if (price && discount && (subs.isEmpty() || subs.contains(p.getString("sub_category_id")))
                            && (brands.isEmpty() || brands.contains(p.getString("brand_id"))))
                        found.add(p);
                }
                return page(sort(found, s(r, "sort_id")), s(r, "pageindex"));
            }
            case "getproductdetails": {
                JSONObject p = products.get(s(r, "product_id"));
                if (p == null) return fail("Product not found");
                JSONObject lens = p.optJSONObject("lens") != null ? p.getJSONObject("lens") : new JSONObject();
                JSONObject reply = ok(p.getString("name"), "product_name", p.getString("name"));
                JSONObject item = listItem(p);
                for (String k : new String[]{"cashback_start", "cashback_end"}) reply.put(k, item.getString(k));
                for (String k : new String[]{"packing", "replacement", "lensMaterial", "lensSegment", "diameter", "baseCurve"}) reply.put(k, lens.optString(k));
                reply.put("final_price", String.valueOf(finalPrice(p))).put("id", p.getString("id")).put("power", p.optBoolean("power") ? "1" : "0");
                for (String k : new String[]{"product_discount_type", "product_discount_amount", "price"}) reply.put(k, item.getString(k));
                reply.put("description", p.optString("description")).put("weight_litr", p.optString("weight_litr")).put("unit", p.optString("unit"))
                        .put("quantity", String.valueOf(Math.max(p.optInt("stock"), 0)));
                for (String k : new String[]{"cashback_discount_type", "cashback_amount", "outofstock"}) reply.put(k, item.getString(k));
                JSONArray images = new JSONArray();
                images.put(o("id", p.getString("id") + "1", "name", p.getString("image")));
                JSONArray more = p.optJSONArray("more_images");   // further views of the product, if the seed has them
                for (int i = 0; more != null && i < more.length(); i++) images.put(o("id", p.getString("id") + (i + 2), "name", more.getString(i)));
                reply.put("images", images);
                JSONArray variants = new JSONArray();   // the other pack sizes; the product itself is shown first by the app
                for (JSONObject v : products.values())
                    if (!v.optString("pack_group").isEmpty() && v.optString("pack_group").equals(p.optString("pack_group")) && v != p) {
                        JSONObject vi = listItem(v);
                        variants.put(o("id", v.getString("id"), "product_discount_type", vi.get("product_discount_type"),
                                "product_discount_amount", vi.get("product_discount_amount"), "price", vi.get("price"), "final_price", vi.get("final_price"),
                                "weight_litr", v.optString("weight_litr"), "unit", v.optString("unit"), "quantity", String.valueOf(Math.max(v.optInt("stock"), 0)),
                                "cashback_start", vi.get("cashback_start"), "cashback_end", vi.get("cashback_end"),
                                "cashback_discount_type", vi.get("cashback_discount_type"), "cashback_amount", vi.get("cashback_amount"), "outofstock", vi.get("outofstock")));
                    }
                reply.put("product_list", variants);
                return reply;
            }
            case "getproductcolors": {
                // Item 0 is the product itself (the app opens the selected colour, index 0, again).
                JSONObject p = products.get(s(r, "product_id"));
                JSONArray colours = new JSONArray();
                if (p != null && !p.optString("colour_group").isEmpty()) {
                    colours.put(colour(p));
                    for (JSONObject c : products.values())
                        if (c != p && c.optString("colour_group").equals(p.getString("colour_group"))) colours.put(colour(c));
                }
                return ok(colours.length() + " colours", "ColorList", colours);
            }
            case "getleftpower":
            case "getrightpower": {
                // Always "1"; products without powers answer [].
                boolean left = path.equals("getleftpower");
                JSONObject p = products.get(s(r, "product_id"));
                JSONArray data = new JSONArray();
                if (p != null && p.optBoolean("power"))
                    for (int i = 0; i < seed.getJSONArray(left ? "left_powers" : "right_powers").length(); i++)
                        data.put(o(left ? "leftPower" : "rightPower", seed.getJSONArray(left ? "left_powers" : "right_powers").getString(i)));
                return ok(data.length() + " powers", "data", data);
            }
            default:
                return null;
        }
    }

    JSONObject product(String id) {
        return products.get(id);
    }

    int price(JSONObject p) {
        return p.optInt("price");
    }

    int finalPrice(JSONObject p) {
        int price = price(p), amount = p.optInt("discount_amount");
        switch (p.optString("discount_type")) {
            case "1":
                return Math.max(price - amount, 0);
            case "2":
                return price - price * amount / 100;
            default:
                return price;
        }
    }

    int percentOff(JSONObject p) {
        return price(p) == 0 ? 0 : (price(p) - finalPrice(p)) * 100 / price(p);
    }

    boolean outOfStock(JSONObject p) {
        return p.optInt("stock") <= 0;
    }

    /** The product-list item shape (GetList, SeacrhApi, GetSortData, GetFilterData, Dashboard offers, GetWishList). */
    JSONObject listItem(JSONObject p) throws Exception {
        JSONObject cb = p.optJSONObject("cashback");
        return o("product_name", p.getString("name"), "final_price", String.valueOf(finalPrice(p)), "id", p.getString("id"),
                "price", String.valueOf(price(p)), "product_discount_amount", String.valueOf(p.optInt("discount_amount")),
                "product_discount_type", p.optString("discount_type", "0"), "product_image", p.getString("image"),
                "cashback_start", cb == null ? "" : cb.getString("start"), "cashback_end", cb == null ? "" : cb.getString("end"),
                "cashback_discount_type", cb == null ? "" : cb.getString("type"), "cashback_amount", cb == null ? "" : cb.getString("amount"),
                "outofstock", outOfStock(p) ? "OUT OF STOCK" : "",
                "category_id", p.getString("category_id"), "sub_category_master_id", p.getString("sub_category_id"));
    }

    /** Opaque to the app (echoed into PlaceOrder and back in OrderDetails): where the discount applies. */
    String discountAppliedIn(JSONObject p) {
        return p.optString("discount_type").matches("[12]") ? "product" : "";
    }

    String brandName(String id) throws Exception {
        for (JSONObject b : list(seed.getJSONArray("brands"))) if (b.getString("id").equals(id)) return b.getString("brand_name");
        return "";
    }

    String subCategoryName(String id) throws Exception {
        for (JSONObject c : list(seed.getJSONArray("categories")))
            for (JSONObject sc : list(c.getJSONArray("sub_category"))) if (sc.getString("sub_category_id").equals(id)) return sc.getString("sub_category_name");
        return "";
    }

    /** The state's name for a state_master_id; a value that is no id (a name typed in) is kept as it is. */
    String stateName(String id) throws Exception {
        for (JSONObject st : list(seed.getJSONArray("states"))) if (st.getString("id").equals(id)) return st.getString("state_name");
        return id;
    }

    /** The first entry of a seed list whose key equals value (ignoring case), or null. */
    JSONObject find(String listKey, String key, String value) throws Exception {
        return find(seed.getJSONArray(listKey), key, value);
    }

    JSONObject find(JSONArray entries, String key, String value) throws Exception {
        for (JSONObject x : list(entries)) if (!value.isEmpty() && x.optString(key).equalsIgnoreCase(value)) return x;
        return null;
    }

    private JSONObject colour(JSONObject p) throws Exception {
        return o("productId", p.getString("id"), "colorId", p.getString("id"), "colorName", p.getString("colour"), "colorImage", seed.getString("colour_swatch"));
    }

    private static List<String> ids(JSONObject r, String key, String inner) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray a = r.optJSONArray(key);
        if (a != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null && !s(a.getJSONObject(i), inner).isEmpty()) out.add(s(a.getJSONObject(i), inner));
        return out;
    }

    /** sort_id "1" price low to high, "2" high to low, "3" newest first (highest id), "4" largest discount first; anything else: catalogue order. */
    private List<JSONObject> sort(List<JSONObject> ps, String sortId) {
        Comparator<JSONObject> byPrice = Comparator.comparingInt(this::finalPrice);
        if (sortId.equals("1")) ps.sort(byPrice);
        else if (sortId.equals("2")) ps.sort(byPrice.reversed());
        else if (sortId.equals("3")) ps.sort(Comparator.comparing((JSONObject p) -> p.optString("id")).reversed());
        else if (sortId.equals("4")) ps.sort(Comparator.comparingInt(this::percentOff).reversed());
        return ps;
    }

    /** Pages of 10. pageindex is a cursor: the reply carries the one for the next page; an empty page ends the list. */
    private JSONObject page(List<JSONObject> ps, String pageindex) throws Exception {
        int from;
        try {
            from = Math.max(Integer.parseInt(pageindex.trim()), 0);
        } catch (NumberFormatException e) {
            from = 0;
        }
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, ps.size()); i++) items.put(listItem(ps.get(i)));
        return ok(items.length() == 0 ? "No more products" : ps.size() + " products", "pageindex", String.valueOf(from + items.length()),
                "products", items, "sorts", seed.getJSONArray("sorts"));
    }
}

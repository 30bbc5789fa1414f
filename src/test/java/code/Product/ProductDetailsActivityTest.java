/*
 * Robolectric tests of the product details screen against the ShopApi test server. They cover
 * fields and prices, pack-size and colour variants, the cashback note, per-eye powers, add to
 * cart, quantity updates, wishlist, share and error messages. setUp starts the server and stores a
 * cart count of 0. open builds ProductDetailsActivity with a grid row's extras and waits for the
 * product name, and click taps a view and idles so async work can follow. cartRow scans the user's
 * server cart for a product id, and has wraps it so wait lambdas can call it. The details field
 * holds the last opened screen, so after a second open the checks apply to the new product.
 */
package code.Product;

import static code.Product.Views.count;
import static code.Product.Views.drawableOf;
import static code.Product.Views.row;
import static code.Product.Views.snackbars;
import static code.Product.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import code.Database.AppSettings;
import code.Main.LoginActivity;
import code.Ui;

import com.mylenses.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    private ProductDetailsActivity details;

    @Before
    public void setUp() {
        Ui.server();
        new AppSettings(Robolectric.buildActivity(Activity.class).setup().get());
        AppSettings.putString("cartCount", "0");
    }

    /** As a product grid opens it (ProductListActivity's row), and waits for the product's name. */
    private void open(String productId, String name) {
        details = Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("productId", productId)
                .putExtra("productName", name).putExtra("from", "")).setup().get();
        assertTrue(Ui.waitUntil(() -> text(details, R.id.tvProductName).equals(name), 5000));
        Ui.idle(300);
    }

    private void click(int id) {
        details.findViewById(id).performClick();
        Ui.idle(200);
    }

    private static JSONObject cartRow(String user, String productId) throws Exception {
        JSONArray cart = ShopApi.cart(user);
        // A null cart, or one without the product, makes cartRow return null.
        for (int i = 0; cart != null && i < cart.length(); i++)
            if (cart.getJSONObject(i).getString("product_id").equals(productId)) return cart.getJSONObject(i);
        return null;
    }

    private static boolean has(String user, String productId) {
        try {
            return cartRow(user, productId) != null;
        } catch (Exception e) {
            // Checked JSON errors are rethrown unchecked, so has can be called from a waitUntil
            // lambda.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void showsTheProductAndReloadsForVariantAndColour() {
        open("101", "Aquaview Daily 30");
        assertEquals("Hydrogel", text(details, R.id.tvLensMaterial1));
        assertEquals("14.2", text(details, R.id.tvDiameter1));
        assertEquals("30 lenses", text(details, R.id.tvdetailpackage1));
        assertEquals("• Soft daily lenses, a fresh pair every day.", text(details, R.id.tvDeatils));
        assertEquals("1080.0", text(details, R.id.tvFPrice));
        // A list price of 1200 less 10% gives 1080, the final price shown above.
        assertEquals("₹1200", text(details, R.id.tvPrice));
        assertEquals("10% off", text(details, R.id.tvDiscount));
        assertEquals(View.GONE, details.findViewById(R.id.tvStock).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvCashback).getVisibility());
        assertTrue(text(details, R.id.tvCashback).contains("Cashback of QR50"));
        assertTrue(((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount() >= 1);

        Spinner sizes = details.findViewById(R.id.spinner);
        assertEquals(2, sizes.getAdapter().getCount());
        // Choosing the second pack size reloads unit, prices and cashback for that variant.
        sizes.setSelection(1);
        Ui.idle(300);
        assertEquals("90 lenses", text(details, R.id.tvUnit));
        assertEquals("₹3200", text(details, R.id.tvPrice));
        assertEquals("3000.0", text(details, R.id.tvFPrice));
        assertEquals(View.GONE, details.findViewById(R.id.tvCashback).getVisibility());   // the cashback is the 30 pack's

        open("106", "Clearline Colour Blue");
        RecyclerView colours = details.findViewById(R.id.listColor);
        // The colour strip lists three variants; tapping the second loads Green in place of Blue.
        assertTrue(Ui.waitUntil(() -> count(colours) == 3, 5000));
        row(colours, 1).performClick();
        assertTrue(Ui.waitUntil(() -> text(details, R.id.tvProductName).equals("Clearline Colour Green"), 5000));
    }

    @Test
    public void aCashbackWithOnlyItsStartShowsNoNote() {
        open("125", "Eyecraft Hard Case");
        assertEquals("360.0", text(details, R.id.tvFPrice));
        assertEquals(View.GONE, details.findViewById(R.id.tvCashback).getVisibility());
    }

    @Test
    public void addToCartRightAfterChoosingAColourAddsThatColour() throws Exception {
        String user = Ui.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "9000000715");
        open("106", "Clearline Colour Blue");
        RecyclerView colours = details.findViewById(R.id.listColor);
        assertTrue(Ui.waitUntil(() -> count(colours) == 3, 5000));
        View green = row(colours, 1);
        Ui.idle(500);
        green.performClick();
        // the next frame binds the strip again; the cart is tapped before Green's details arrive
        colours.measure(View.MeasureSpec.makeMeasureSpec(colours.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(colours.getHeight(), View.MeasureSpec.EXACTLY));
        colours.layout(colours.getLeft(), colours.getTop(), colours.getRight(), colours.getBottom());
        click(R.id.text_action_bottom1);
        // Product 107 is the Green variant, so the cart must hold it and not Blue's 106, which is
        // still on screen.
        assertTrue(Ui.waitUntil(() -> has(user, "107"), 5000));
        assertTrue(!has(user, "106"));
    }

    @Test
    public void powerDialogSetsEachEyeAndTheCartGetsThem() throws Exception {
        String user = Ui.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "9000000711");
        open("101", "Aquaview Daily 30");
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearLayout2).getVisibility());
        click(R.id.text_action_bottom3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView right = dialog.findViewById(R.id.rightRecycler), left = dialog.findViewById(R.id.leftRecycler);
        // The dialog lists nine powers per eye; right index 2 and left index 3 are -1.00 and
        // -1.50, as the labels below confirm.
        assertEquals(9, count(right));
        row(right, 2).findViewById(R.id.llUnchecked).performClick();
        row(left, 3).findViewById(R.id.llUnchecked).performClick();
        Ui.idle(200);
        assertEquals("Right Eye (-1.00)", text(dialog.findViewById(android.R.id.content), R.id.rightText));
        assertEquals("Left Eye (-1.50)", text(dialog.findViewById(android.R.id.content), R.id.leftText));
        dialog.findViewById(R.id.done).performClick();
        Ui.idle(200);
        // After Done, both eye blocks show on the details screen with the chosen powers.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rrFiQrtLayout).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.rQrecondLayout).getVisibility());
        assertEquals("-1.00", text(details, R.id.tvright));
        assertEquals("-1.50", text(details, R.id.tvleftt));

        click(R.id.imageView23);                                // left eye quantity 2
        click(R.id.text_action_bottom1);
        assertTrue(Ui.waitUntil(() -> has(user, "101"), 5000));
        JSONObject row = cartRow(user, "101");
        assertEquals("-1.00", row.getString("right"));
        assertEquals("-1.50", row.getString("left"));
        assertEquals("2", row.getString("left_qty"));
    }

    @Test
    public void addToCartNeedsSignInAndStockThenOpensTheCart() throws Exception {
        open("121", "Aquaview Solution 120 ml");
        click(R.id.text_action_bottom1);
        // Signed out, add to cart opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        String user = Ui.signIn(details, "9000000712");
        click(R.id.text_action_bottom1);
        assertTrue(Ui.waitUntil(() -> has(user, "121"), 5000));
        // Once the server has the row, the screen goes on to open the cart.
        assertTrue(Ui.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 3000));
        assertEquals(CartListActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        open("105", "Brightsight Daily 30");
        assertEquals("OUT OF STOCK", text(details, R.id.tvStock));
        click(R.id.text_action_bottom1);
        // Product 105 is out of stock, so add to cart only shows this toast and the server cart
        // stays without it.
        assertEquals("This Product is out of stock now", ShadowToast.getTextOfLatestToast());
        assertTrue(!has(user, "105"));
    }

    @Test
    public void quantityButtonsSetThisProductsCartRow() throws Exception {
        String user = Ui.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "9000000713");
        open("121", "Aquaview Solution 120 ml");
        click(R.id.text_action_bottom1);
        assertTrue(Ui.waitUntil(() -> has(user, "121"), 5000));

        click(R.id.imageView21);
        assertEquals("2", text(details, R.id.tvQuantityCount11));
        // Two units show as 500.0, so 250 each, and the server's right_qty follows to 2.
        assertEquals("500.0", text(details, R.id.tvFPrice));
        // The catch keeps the wait polling, rather than failing, while the row or its field is not
        // yet updated.
        assertTrue(Ui.waitUntil(() -> {
            try {
                return cartRow(user, "121").getString("right_qty").equals("2");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(Ui.waitUntil(() -> "Cart quantity set to 2".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void powerListErrorAndMissingNetworkShowAMessage() {
        // Only the next GetRightPower call fails; opening the product triggers it, so its message
        // must appear.
        ShopApi.failNext("GetRightPower", "Powers are not available");
        open("121", "Aquaview Solution 120 ml");
        assertTrue(Ui.waitUntil(() -> snackbars(details).contains("Powers are not available"), 3000));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the quantity tap shows the internet error message.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.imageView21);
        assertTrue(Ui.waitUntil(() -> snackbars(details).contains(details.getString(R.string.errorInternet)), 3000));
    }

    @Test
    public void favouriteNeedsSignInAndShareOffersTheAppLink() throws Exception {
        open("101", "Aquaview Daily 30");
        click(R.id.layout_action3);
        assertTrue(Ui.waitUntil(() -> snackbars(details).contains("Kindly login first"), 3000));

        String user = Ui.signIn(details, "9000000714");
        click(R.id.layout_action3);
        assertTrue(Ui.waitUntil(() -> ShopApi.wishlist(user).toString().contains("\"101\""), 5000));
        assertTrue(Ui.waitUntil(() -> drawableOf(details.findViewById(R.id.ivHeart)) == R.drawable.ic_heart_red, 3000));
        // The failing wishlist call must leave the heart red.
        ShopApi.failNext("WishList", "Try again later");
        click(R.id.layout_action3);
        assertTrue(Ui.waitUntil(() -> snackbars(details).contains("Try again later"), 5000));
        assertEquals(R.drawable.ic_heart_red, drawableOf(details.findViewById(R.id.ivHeart)));

        click(R.id.layout_action1);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text contains a details?id= link built from the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + details.getPackageName()));
    }
}

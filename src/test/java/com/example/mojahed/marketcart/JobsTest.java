/*
 * Drives the app end to end under Robolectric. Each test seeds the products database through its
 * own ProductDAO, builds MainActivity, and moves through screens by clicking views, following the
 * activity started for a result, and answering it back. After every click the main looper is
 * idled, so dialogs, toasts and list refreshes have run before anything is asserted. The package
 * manager knows a barcode scanner activity and the "media" authority is served by
 * SystemMediaStore, so the scan, camera and gallery paths can start their intents and read
 * pictures back.
 */
package com.example.mojahed.marketcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Each job of the app, started from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Tests seed this before main() and read it back afterwards to see what the screens stored.
     */
    ProductDAO dao;

    @Before
    public void setUp() {
        dao = new ProductDAO(RuntimeEnvironment.getApplication(), null, null, 0);
        // Two store products, Milk at barcode 111 and Bread at 222, with none in the cart; tests
        // that need cart rows add them before calling main().
        dao.addProductToStore(new Product("Milk", 1.5f, 111));
        dao.addProductToStore(new Product("Bread", 2.0f, 222));
        // The barcode scanner app, as the phone would have it installed.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "Scan");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        // Implicit activity starts look for the default category, so the filter needs it for the
        // SCAN action to resolve to this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);
        // Content uris with the "media" authority, such as the gallery pick below, go to
        // SystemMediaStore.
        Robolectric.setupContentProvider(SystemMediaStore.class, "media");
    }

    static MainActivity main() {
        // setup runs create, start and resume, so the cart list and total are already filled from
        // the database.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    static void yes() {
        // Confirms the most recent alert dialog by its positive button, as for the ask-to-add or
        // ask-to-remove questions.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity that from started, opened with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the next started-for-result intent removes it from the queue, so each started
        // screen is followed once.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Building from the same intent passes its extras, such as the barcode, on to the new
        // screen.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished activity's answer back to the one that started it. */
    static void answer(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // finished.getIntent() is the intent that follow built it from, which lets the starter
        // match the answer to its request.
        shadowOf(to).receiveResult(finished.getIntent(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the scan control and answers as the scanner app: the barcode read, or null when cancelled. */
    static Intent scan(MainActivity main, String barcode) {
        click(main.findViewById(R.id.scanBtn));
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // A null barcode answers RESULT_CANCELED; anything else answers RESULT_OK with the text in
        // SCAN_RESULT.
        shadowOf(main).receiveResult(scanIntent, barcode == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", barcode));
        shadowOf(Looper.getMainLooper()).idle();
        return scanIntent;
    }

    static void tapRow(ListView list, int position) {
        // performItemClick needs a row view, so one is built fresh from the adapter, and the
        // position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int cartQyn(ProductDAO dao, long barcode) {
        return dao.getProductFromCart(barcode).get_quantity();
    }

    @Test
    public void startsWithAnEmptyCart() {
        MainActivity main = main();
        // The total is a float, so an empty cart shows "0.0".
        assertEquals("0.0", text(main, R.id.totalQyn));
        assertEquals(0, ((ListView) main.findViewById(R.id.myCartList)).getCount());
    }

    @Test
    public void scanGoesWhereTheBarcodeIs() {
        // Bread is already in the cart with quantity 3, so scanning 222 opens its details rather
        // than the add dialog.
        dao.addProductToCart(new Product("Bread", 2.0f, 222, 3, null));
        MainActivity main = main();

        // 999 is in neither table, so the app asks whether to add it as a new product.
        Intent scanIntent = scan(main, "999");
        assertEquals(string(R.string.scanMsg), scanIntent.getStringExtra("PROMPT_MESSAGE"));
        assertEquals("PRODUCT_MODE", scanIntent.getStringExtra("SCAN_MODE"));
        assertEquals(string(R.string.askToAddNewProduct),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        assertEquals("999", text(follow(main, AddProduct.class), R.id.productBC));

        // 111 is in the store only, so the add dialog opens with quantity 1.
        scan(main, "111");
        assertEquals(string(R.string.addItemToCart), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("1", text(ShadowDialog.getLatestDialog(), R.id.ItemQyn));

        scan(main, "222");
        assertEquals(string(R.string.productDet), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("3", text(ShadowDialog.getLatestDialog(), R.id.ItemQyn));

        // A cancelled scan only shows the no-barcode toast.
        scan(main, null);
        assertEquals(string(R.string.noBC), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsANewProductWithACameraPicture() {
        MainActivity main = main();
        scan(main, "555");
        yes();
        AddProduct add = follow(main, AddProduct.class);
        // A new product has no delete controls; UpdateProduct turns them on.
        assertEquals(View.GONE, add.findViewById(R.id.delBtn).getVisibility());

        click(add.findViewById(R.id.productIcon));
        click(ShadowDialog.getLatestDialog(), R.id.fromCamLayout);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with a small bitmap in the data extra, and saving must write it to a
        // file, which is checked below by its length.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        type(add, R.id.productName, "Tea");
        type(add, R.id.productPrice, "2.5");
        click(add.findViewById(R.id.addTodbBtn));
        // 100 is the result code AddProduct sets after storing the product.
        assertEquals(100, shadowOf(add).getResultCode());
        Product tea = dao.getProductFromStore(555);
        assertEquals("Tea", tea.get_productName());
        assertEquals(2.5f, tea.get_price(), 0);
        assertTrue(new File(tea.get_productIcon()).length() > 0);

        answer(main, add);
        // Back in the cart, the new product is announced and offered straight away in the add
        // dialog.
        assertTrue(ShadowToast.showedToast(string(R.string.productCreated)));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.addItemToCart), shadowOf(offer).getTitle());
        assertEquals("Tea", text(offer, R.id.itemName));
    }

    @Test
    public void newProductNeedsNameAndPriceAndCancelStoresNothing() {
        AddProduct add = Robolectric.buildActivity(AddProduct.class,
                new Intent().putExtra("barcode", 555L)).setup().get();
        type(add, R.id.productName, "Tea");
        click(add.findViewById(R.id.addTodbBtn));
        assertEquals(string(R.string.rqrNameFields), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // A price of "." gets the same required-fields toast, and the screen stays open.
        type(add, R.id.productPrice, ".");
        click(add.findViewById(R.id.addTodbBtn));
        assertEquals(string(R.string.rqrNameFields), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        click(add.findViewById(R.id.cancelBtn));
        assertTrue(add.isFinishing());
        // Cancel finishes with result 101 and writes nothing to the store.
        assertEquals(101, shadowOf(add).getResultCode());
        assertNull(dao.getProductFromStore(555));
    }

    @Test
    public void addToCartDialogSetsTheQuantityAndCanRemove() {
        MainActivity main = main();
        scan(main, "111");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.5", text(dialog, R.id.iPrice));
        // The icon opens the picture dialog, and the camera's answer comes back to the cart.
        click(dialog, R.id.itemIcon);
        assertEquals(string(R.string.productPhoto), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        click(ShadowDialog.getLatestDialog(), R.id.fromCamLayout);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An empty camera answer must reach MainActivity without closing the add dialog, which is
        // used again below.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog, R.id.qynIncrBtn);
        click(dialog, R.id.qynIncrBtn);
        click(dialog, R.id.qynDecrBtn);
        // 1 + 1 + 1 - 1 = 2.
        assertEquals("2", text(dialog, R.id.ItemQyn));
        click(dialog, R.id.addBtn);
        assertFalse(dialog.isShowing());
        assertEquals(2, cartQyn(dao, 111));
        // 2 × 1.5 = 3.0, shown as a float.
        assertEquals("3.0", text(main, R.id.totalQyn));
        assertEquals(1, ((ListView) main.findViewById(R.id.myCartList)).getCount());

        dao.addProductToCart(new Product("Bread", 2.0f, 222, 1, null));
        // Bread is put in the cart straight through the dao, so its dialog is opened directly for
        // barcode 222.
        main.AddProductToCartDialog(222);
        dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.delBtn);
        assertEquals(string(R.string.askToRmvFromCart),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        assertFalse(dialog.isShowing());
        assertNull(dao.getProductFromCart(222));
        assertEquals("Bread" + string(R.string.removedFromCart), ShadowToast.getTextOfLatestToast());
        // Only Milk is left, so the total stays 2 × 1.5 = 3.0.
        assertEquals("3.0", text(main, R.id.totalQyn));
    }

    @Test
    public void cartItemQuantityChangesButNotBelowOne() {
        dao.addProductToCart(new Product("Bread", 2.0f, 222, 1, null));
        MainActivity main = main();
        ListView cart = (ListView) main.findViewById(R.id.myCartList);

        tapRow(cart, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.qynDecrBtn);
        // Going below 1 is refused: the toast ends with the minimum, 1, and the field keeps it.
        assertEquals(string(R.string.invalidQuantityEntry) + 1, ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(dialog, R.id.ItemQyn));
        click(dialog, R.id.qynIncrBtn);
        click(dialog, R.id.qynIncrBtn);
        click(dialog, R.id.addBtn);
        assertEquals(3, cartQyn(dao, 222));
        // 1 + 2 = 3 loaves at 2.0 each gives 6.0.
        assertEquals("6.0", text(main, R.id.totalQyn));

        tapRow(cart, 0);
        // From a tapped cart row, the delete takes effect with no confirmation to answer.
        click(ShadowDialog.getLatestDialog(), R.id.delBtn);
        assertNull(dao.getProductFromCart(222));
        assertEquals(0, cart.getCount());
    }

    @Test
    public void clearCartKeepsTheStore() {
        dao.addProductToCart(new Product("Milk", 1.5f, 111, 2, null));
        MainActivity main = main();
        click(main.findViewById(R.id.clearBtn));
        assertEquals(string(R.string.askToClearCart),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        assertEquals("0.0", text(main, R.id.totalQyn));
        assertNull(dao.getProductFromCart(111));
        // Clearing the cart leaves the store row for 111.
        assertNotNull(dao.getProductFromStore(111));
        assertEquals(string(R.string.cartCleared), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the limit dialog, checks that it shows the current limit and answers with a new one. */
    static void setLimit(MainActivity main, String shown, String limit, int button) {
        click(main.findViewById(R.id.priceBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The shown limit is the stored float, so a typed "5" comes back as "5.0".
        assertEquals(shown, text(dialog, R.id.txtTotPrice));
        ((EditText) dialog.findViewById(R.id.txtTotPrice)).setText(limit);
        click(dialog, button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void totalPriceLimitColoursTheTotal() {
        dao.addProductToCart(new Product("Milk", 1.5f, 111, 2, null));
        MainActivity main = main();
        TextView total = (TextView) main.findViewById(R.id.totalQyn);

        // The cart totals 2 × 1.5 = 3.0, so a limit of 5 is above it (green), 3 equals it
        // (frame_blue1) and 2 is below it (red).
        setLimit(main, "0.0", "5", R.id.updateBtn);
        assertEquals(Color.GREEN, total.getCurrentTextColor());
        assertEquals(string(R.string.underLimit), ShadowToast.getTextOfLatestToast());
        setLimit(main, "5.0", "3", R.id.updateBtn);
        assertEquals(main.getResources().getColor(R.color.frame_blue1), total.getCurrentTextColor());
        assertEquals(string(R.string.onLimit), ShadowToast.getTextOfLatestToast());
        setLimit(main, "3.0", "2", R.id.updateBtn);
        assertEquals(Color.RED, total.getCurrentTextColor());
        assertEquals(string(R.string.aboveLimit), ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.priceBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtTotPrice)).setText("");
        click(dialog, R.id.updateBtn);
        // An empty limit is refused, and the dialog stays open for another try.
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.invalidLimit), ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.cnclBtn);
        // Cancel discards the typed value, so the limit stays 2.0 both times.
        setLimit(main, "2.0", "9", R.id.cnclBtn);
        setLimit(main, "2.0", "2", R.id.cnclBtn);
    }

    @Test
    public void billListsTheCartInLines() {
        dao.addProductToCart(new Product("Milk", 1.5f, 111, 2, null));
        dao.addProductToCart(new Product("Bread", 2.25f, 222, 1, null));
        MainActivity main = main();
        click(main.findViewById(R.id.billBtn));
        Bill bill = follow(main, Bill.class);
        // Each column lists the cart rows in the order they were added, with every line ending in
        // a newline.
        assertEquals("Milk\nBread\n", text(bill, R.id.textProductNames));
        assertEquals("1.5\n2.25\n", text(bill, R.id.textProductPrices));
        assertEquals("2\n1\n", text(bill, R.id.textProductQyn));
        // 2 × 1.5 + 1 × 2.25 = 5.25.
        assertEquals("5.25", text(bill, R.id.totalPrice));
        click(bill.findViewById(R.id.cancelBtn));
        assertTrue(bill.isFinishing());
    }

    @Test
    public void storeProductChangeWithAGalleryPictureReachesTheCart() throws Exception {
        dao.addProductToCart(new Product("Milk", 1.5f, 111, 2, null));
        MainActivity main = main();
        click(main.findViewById(R.id.storeBtn));
        StoreList store = follow(main, StoreList.class);
        // The store list counts its products, here the two seeded ones, shown with a trailing
        // space.
        assertEquals("2 ", text(store, R.id.totalQyn));
        ListView rows = (ListView) store.findViewById(R.id.myCartList);
        assertEquals("Milk", ((ListViewItem) rows.getItemAtPosition(0)).title);

        tapRow(rows, 0);
        UpdateProduct update = follow(store, UpdateProduct.class);
        assertEquals("Milk", text(update, R.id.productName));
        assertEquals("1.5", text(update, R.id.productPrice));
        assertEquals(View.VISIBLE, update.findViewById(R.id.delBtn).getVisibility());

        // The gallery holds one picture, which is picked.
        File picture = new File(update.getCacheDir(), "shelf.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(update.findViewById(R.id.productIcon));
        click(ShadowDialog.getLatestDialog(), R.id.fromGallLayout);
        Intent gallery = shadowOf(update).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(update).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/shelf.png")));

        type(update, R.id.productName, "Milk 1L");
        type(update, R.id.productPrice, "2");
        click(update.findViewById(R.id.addTodbBtn));
        answer(store, update);
        assertTrue(ShadowToast.showedToast(string(R.string.productUpdated)));
        // The store row is renamed once the update's answer arrives.
        assertEquals("Milk 1L", ((ListViewItem) rows.getItemAtPosition(0)).title);
        Product inCart = dao.getProductFromCart(111);
        assertEquals("Milk 1L", inCart.get_productName());
        // The cart copy of 111 takes the new name and a picture path that points to a non-empty
        // file.
        assertTrue(new File(inCart.get_productIcon()).length() > 0);

        click(store.findViewById(R.id.backBtn));
        answer(main, store);
        // Two Milk at the new price of 2 gives 4.0.
        assertEquals("4.0", text(main, R.id.totalQyn));
    }

    @Test
    public void storeProductDeleteReachesTheCart() {
        dao.addProductToCart(new Product("Milk", 1.5f, 111, 2, null));
        MainActivity main = main();
        click(main.findViewById(R.id.storeBtn));
        StoreList store = follow(main, StoreList.class);
        tapRow((ListView) store.findViewById(R.id.myCartList), 0);
        UpdateProduct update = follow(store, UpdateProduct.class);

        type(update, R.id.productPrice, "");
        click(update.findViewById(R.id.addTodbBtn));
        assertEquals(string(R.string.rqrNameFields), ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        type(update, R.id.productPrice, ".");
        click(update.findViewById(R.id.addTodbBtn));
        // Neither an empty nor an unparsable price saves or closes the screen.
        assertFalse(update.isFinishing());

        click(update.findViewById(R.id.delBtn));
        answer(store, update);
        assertTrue(ShadowToast.showedToast(string(R.string.productDeleted)));
        // One store product, Bread, is left.
        assertEquals("1 ", text(store, R.id.totalQyn));
        assertNull(dao.getProductFromStore(111));

        // The back press also answers MainActivity, whose total drops to 0.0, so the deleted
        // product's two Milk no longer count.
        store.onBackPressed();
        answer(main, store);
        assertEquals("0.0", text(main, R.id.totalQyn));
    }
}

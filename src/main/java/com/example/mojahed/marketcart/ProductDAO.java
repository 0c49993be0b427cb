/*
 * Stores a cart and a product catalogue in one SQLite database, with a Cart table and a Store
 * table keyed by barcode. Each method opens its own database handle and closes it before
 * returning. The delete and update methods for Store look the barcode up with getProductFromCart
 * afterwards and apply the same change to Cart, so a cart row follows its store product. The read
 * methods walk a full-table cursor, skip rows whose name is an empty string, and build list items,
 * bill text, a total or a count. Price and quantity come back as strings for display and as
 * numbers for the total.
 */
package com.example.mojahed.marketcart;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProductDAO extends SQLiteOpenHelper{

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "MarketCart.db";
    private static final String TABLE_CART = "Cart";
    private static final String TABLE_STORE = "Store";
    private static final String COLUMN_ID = "ItemID";
    private static final String COLUMN_ITEMNAME   = "ItemName";
    private static final String COLUMN_ITEMICON   = "ItemIcon";
    private static final String COLUMN_ITEMPRICE   = "ItemPrice";
    private static final String COLUMN_ITEMBARCODE = "ItemBarcode";
    private static final String COLUMN_ITEMQUANTITY = "ItemQuantity";
    Resources resources;

    /**
     * The super call is given the DATABASE_NAME and DATABASE_VERSION constants, so the database
     * file and schema version come from them and not from the name and version arguments.
     */
    public ProductDAO(Context context, String name,
                      SQLiteDatabase.CursorFactory factory, int version) {

        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Cart has a quantity column and Store does not. Cart is created without IF NOT EXISTS, so
        // this statement throws if Cart is still there; onUpgrade drops it first for that reason.
        String CREATE_CART_TABLE = String.format(
                "CREATE TABLE %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT, %s FLOAT, %s LONG, %s INTEGER)",
                TABLE_CART, COLUMN_ID, COLUMN_ITEMNAME, COLUMN_ITEMICON,COLUMN_ITEMPRICE,COLUMN_ITEMBARCODE,COLUMN_ITEMQUANTITY);
        db.execSQL(CREATE_CART_TABLE);
        // IF NOT EXISTS lets onUpgrade re-run onCreate while Store keeps its rows.
        String CREATE_STORE_TABLE = String.format(
                "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT, %s FLOAT, %s LONG)",
                TABLE_STORE, COLUMN_ID, COLUMN_ITEMNAME, COLUMN_ITEMICON,COLUMN_ITEMPRICE,COLUMN_ITEMBARCODE);
        db.execSQL(CREATE_STORE_TABLE);
    }

    /**
     * Only Cart is rebuilt on a version change, so cart contents are lost and store products stay.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        // create fresh table; Store is kept as it is
        onCreate(db);
    }
    /*
    * CRUD Operations
    * */
    // Add records to Table
    public void addProduct(Product p){

        // Inserts a Cart row with quantity fixed at 1 and no icon. Barcode has no unique
        // constraint, so adding the same barcode twice gives two rows.
        ContentValues vals = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        vals.put(COLUMN_ITEMNAME, p.get_productName());
        vals.put(COLUMN_ITEMPRICE, p.get_price());
        vals.put(COLUMN_ITEMBARCODE, p.get_barcode());
        vals.put(COLUMN_ITEMQUANTITY, 1);
        // Inserting Row
        db.insert(TABLE_CART, null, vals);
        db.close();
        Log.e("inserted!!!","");
    }

    // Add new Product to Store and save
    public void addProductToStore(Product p){
        // Store rows carry no quantity; the id comes from AUTOINCREMENT.
        ContentValues vals = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();

        vals.put(COLUMN_ITEMNAME, p.get_productName());
        vals.put(COLUMN_ITEMPRICE, p.get_price());
        vals.put(COLUMN_ITEMBARCODE, p.get_barcode());
        vals.put(COLUMN_ITEMICON, p.get_productIcon());
        db.insert(TABLE_STORE, null, vals);
        db.close();
        Log.e("inserted to store!!!","");
    }

    // Add new Product to Cart
    public void addProductToCart(Product p){
        // Unlike addProduct, this copies the product's own quantity and icon into the cart row.
        ContentValues vals = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        vals.put(COLUMN_ITEMNAME, p.get_productName());
        vals.put(COLUMN_ITEMPRICE, p.get_price());
        vals.put(COLUMN_ITEMBARCODE, p.get_barcode());
        vals.put(COLUMN_ITEMQUANTITY, p.get_quantity());
        vals.put(COLUMN_ITEMICON, p.get_productIcon());
        db.insert(TABLE_CART, null, vals);
        db.close();
        Log.e("inserted to cart!!!","");
    }

    // Delete record from Cart
    public void deleteProductFromCart(long pBarcode){
        SQLiteDatabase db = getWritableDatabase();
        // The barcode is formatted into the statement; for barcode 123 it reads DELETE FROM Cart
        // WHERE ItemBarcode = "123". Every cart row with that barcode is removed.
        String stmt = String.format("DELETE FROM %s WHERE %s = \"%s\"", TABLE_CART, COLUMN_ITEMBARCODE, pBarcode);
        try {
            db.execSQL(stmt);
        } finally{
            // The finally block closes the handle even when execSQL throws.
            db.close();
        }
    }

    // Delete record from Store
    public void deleteProductFromStore(long pBarcode){
        SQLiteDatabase db = getWritableDatabase();
        String stmt = String.format("DELETE FROM %s WHERE %s = \"%s\"", TABLE_STORE, COLUMN_ITEMBARCODE, pBarcode);
        try {
            db.execSQL(stmt);
        } finally{
            db.close();
        }

        // delete product from shopping cart if it still there
        Product cartProduct = getProductFromCart(pBarcode);
        if(cartProduct != null) {
            db = getWritableDatabase();
            stmt = String.format("DELETE FROM %s WHERE %s = \"%s\"", TABLE_CART, COLUMN_ITEMBARCODE, pBarcode);

            try {
                db.execSQL(stmt);
            } finally{
                db.close();
            }
        }

    }

    // Get Cart products as list items
    public List<ListViewItem> cartProductsToListItems(){
        // Rows come back in the order SELECT * returns them, since there is no ORDER BY. ItemName
        // is NOT NULL in the schema, so the empty-string check does not meet a null.
        List<ListViewItem> productNames = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String stmt = "SELECT * FROM "+ TABLE_CART +";";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stmt, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (!cursor.getString(cursor.getColumnIndex("ItemName")).equals("")) {
                        // Price and quantity are read as text for display; this uses the
                        // six-argument ListViewItem form that includes quantity.
                        productNames.add(new ListViewItem(cursor.getInt(cursor.getColumnIndex("ItemID")),
                                cursor.getLong(cursor.getColumnIndex("ItemBarcode")),
                                cursor.getString(cursor.getColumnIndex("ItemIcon")),
                                cursor.getString(cursor.getColumnIndex("ItemName")),
                                cursor.getString(cursor.getColumnIndex("ItemPrice")),
                                cursor.getString(cursor.getColumnIndex("ItemQuantity"))));
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
        // The cursor is closed in finally before the database handle is closed here.
        db.close();
        return productNames;
    }

    // Get Cart names, prices and quantities, one line per product
    public String[] cartProductsToBill(){
        // Returns three newline-joined columns whose lines line up by row. Example: Milk at 2.5
        // with quantity 1 and Bread at 1.0 with quantity 3 give "Milk\nBread\n", "2.5\n1.0\n" and
        // "1\n3\n". An empty cart gives three empty strings.
        String[] productsBill = {"", "", ""};
        String names = "";
        String prices = "";
        String qyns = "";
        SQLiteDatabase db = getReadableDatabase();
        String stmt = "SELECT * FROM "+ TABLE_CART +";";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stmt, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (!cursor.getString(cursor.getColumnIndex("ItemName")).equals("")) {
                        names = names + cursor.getString(cursor.getColumnIndex("ItemName")) + "\n";
                        prices = prices + cursor.getString(cursor.getColumnIndex("ItemPrice")) + "\n";
                        qyns = qyns + cursor.getString(cursor.getColumnIndex("ItemQuantity")) + "\n";
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
        db.close();
        productsBill[0] = names;
        productsBill[1] = prices;
        productsBill[2] = qyns;
        return productsBill;
    }

    // Get Store products as list items
    public List<ListViewItem> storeProductsToListItems(){
        // Store rows have no quantity, so the five-argument ListViewItem form is used.
        List<ListViewItem> productNames = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String stmt = "SELECT * FROM "+ TABLE_STORE +";";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stmt, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (!cursor.getString(cursor.getColumnIndex("ItemName")).equals("")) {
                        productNames.add(new ListViewItem(cursor.getInt(cursor.getColumnIndex("ItemID")),
                                cursor.getLong(cursor.getColumnIndex("ItemBarcode")),
                                cursor.getString(cursor.getColumnIndex("ItemIcon")),
                                cursor.getString(cursor.getColumnIndex("ItemName")),
                                cursor.getString(cursor.getColumnIndex("ItemPrice"))));
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return productNames;
    }

    /**
     * Sums price times quantity over cart rows. For the Milk and Bread example, 2.5*1 + 1.0*3 =
     * 5.5. An empty cart returns 0.0.
     */
    public Float getTotalPrice(){
        float totalPrice = 0.0f;
        SQLiteDatabase db = getReadableDatabase();
        String stmt = "SELECT * FROM "+ TABLE_CART +";";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stmt, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (!cursor.getString(cursor.getColumnIndex("ItemName")).equals("")) {
                        // getInt reads the integer quantity and getFloat the price; the sum is
                        // built up in a float.
                        totalPrice += cursor.getFloat(cursor.getColumnIndex("ItemPrice"))*cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        Log.e(" priiice : "+ totalPrice,"");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return totalPrice;
    }

    // Count Products in Store
    public int getTotalQyn(){
        int productCount = 0;
        SQLiteDatabase db = getReadableDatabase();
        String stmt = "SELECT * FROM "+ TABLE_STORE +";";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stmt, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (!cursor.getString(cursor.getColumnIndex("ItemName")).equals("")) {
                        productCount++;

                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return productCount;
    }

    // Get Products From Cart
    public Product getProductFromCart(long barcode){
        // Only the first matching row is read when several share the barcode. A row with an empty
        // name leaves the Product with its default fields. The barcode itself is not set on the
        // returned Product.
        Product product = new Product();
        SQLiteDatabase db = getReadableDatabase();
        String stmt = String.format("SELECT * FROM Cart WHERE %s = \"%s\"", COLUMN_ITEMBARCODE, barcode);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stmt, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.getString(cursor.getColumnIndex("ItemName")).equals("")) {
                    product.set_productId(cursor.getInt(cursor.getColumnIndex("ItemID")));
                    product.set_productIcon(cursor.getString(cursor.getColumnIndex("ItemIcon")));
                    product.set_productName(cursor.getString(cursor.getColumnIndex("ItemName")));
                    product.set_productPrice(cursor.getFloat(cursor.getColumnIndex("ItemPrice")));
                    // Cart rows carry a quantity, which the Store lookup has no column for.
                    product.set_productQyn(cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                }
            }

        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
        db.close();
        // A zero row count turns the result into null. deleteProductFromStore and
        // updateStoreProduct test for this null to decide whether Cart needs the same change.
        if(cursor.getCount() == 0)
            product = null;
        return product;
    }

    // Get Product From Store
    public Product getProductFromStore(long barcode){
        // Same lookup as getProductFromCart but against Store, so no quantity is filled in. It
        // returns null when the barcode is absent.
        Product product = new Product();
        SQLiteDatabase db = getReadableDatabase();
        String stmt = String.format("SELECT * FROM Store WHERE %s = \"%s\"", COLUMN_ITEMBARCODE, barcode);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(stmt, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.getString(cursor.getColumnIndex("ItemName")).equals("")) {
                    product.set_productId(cursor.getInt(cursor.getColumnIndex("ItemID")));
                    product.set_productIcon(cursor.getString(cursor.getColumnIndex("ItemIcon")));
                    product.set_productName(cursor.getString(cursor.getColumnIndex("ItemName")));
                    product.set_productPrice(cursor.getFloat(cursor.getColumnIndex("ItemPrice")));
                    product.set_productIcon(cursor.getString(cursor.getColumnIndex("ItemIcon")));
                }
            }

        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
        db.close();
        // Null here signals that the barcode is not in Store.
        if(cursor.getCount() == 0)
            product = null;
        return product;
    }

    // Update a ProductName
    public void updateProductName(String oldProductName, String newProductName){
        // Renames every Store row whose name equals oldProductName; Cart rows keep the old name.
        // The name is passed as a bound argument, not formatted into the SQL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ITEMNAME, newProductName);

        // A null old name skips the update and logs a count of 0.
        int affectedRows = oldProductName == null ? 0
                : db.update(TABLE_STORE, cv, COLUMN_ITEMNAME + "=?", new String[]{oldProductName});
        Log.d("DB Transaction", "Deleted Rows:  " + affectedRows);
        db.close();
    }

    // Update quantity of a cart item
    public void updateCartItem(Product product){
        // Only the quantity column changes, on every cart row with the product's barcode. The
        // where clause is built by concatenation, e.g. ItemBarcode=123.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ITEMQUANTITY, product.get_quantity());
        int affectedRows=db.update("Cart", cv, COLUMN_ITEMBARCODE +"="+ product.get_barcode(), null);
        Log.d("DB Transaction", "Updated Rows:  " + affectedRows);
        db.close();
    }

    // Update a Store Product
    public void updateStoreProduct(Product p){
        // The barcode selects the row and is not itself changed; name, price and icon are
        // overwritten.
        ContentValues vals = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        vals.put(COLUMN_ITEMNAME, p.get_productName());
        vals.put(COLUMN_ITEMPRICE, p.get_price());
        vals.put(COLUMN_ITEMICON, p.get_productIcon());
        // Updating Row
        db.update(TABLE_STORE, vals,COLUMN_ITEMBARCODE + "=" + p.get_barcode(), null);
        db.close();

        // keep the shopping cart copy in sync if it is there
        Product updateProduct = getProductFromCart(p.get_barcode());
        if(updateProduct != null) {
            db = getWritableDatabase();
            vals = new ContentValues();
            vals.put(COLUMN_ITEMNAME, p.get_productName());
            vals.put(COLUMN_ITEMPRICE, p.get_price());
            vals.put(COLUMN_ITEMICON, p.get_productIcon());
            db.update(TABLE_CART, vals,COLUMN_ITEMBARCODE + "=" + p.get_barcode(), null);
            db.close();
        }
        Log.e("updated to store!!!","");
    }

    // Clear User Cart
    public void clearCart(){
        // Removes all Cart rows and leaves Store untouched. With AUTOINCREMENT, new cart ids keep
        // counting up and earlier ids are not reused.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_CART);
        db.close();
        Log.d("DB Transaction", " Table Cart Cleared  ");
    }
}

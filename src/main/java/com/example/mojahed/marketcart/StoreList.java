/*
 * Shows the products of the Store table with a product count, and opens UpdateProduct for the
 * tapped item's barcode. When that screen reports an update or a deletion, the count and the list
 * are reloaded from ProductDAO. Both the back button and the system back press finish with
 * STORE_LIST_OK.
 */
package com.example.mojahed.marketcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class StoreList extends AppCompatActivity{
    /**
     * The request code marks results that come from UpdateProduct.
     */
    private static final int EDIT_PRODUCT_REQUEST = 200;
    /**
     * These are the result codes that onActivityResult treats as a reason to refresh.
     */
    private static final int UPDATE_PRODUCT_OK = 201;
    private static final int UPDATE_PRODUCT_DELETED = 202;
    /**
     * This result is set before finishing so the caller receives it instead of a cancel.
     */
    private static final int STORE_LIST_OK = 301;
    private ListView myStoreList;
    Context context = this;
    ProductDAO dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

        // ProductDAO uses its own name and version constants, so null and 0 still open the shared
        // database.
        dbHelper = new ProductDAO(this, null, null, 0);

        ImageView cartbtn = (ImageView)findViewById( R.id.backBtn);
        cartbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(STORE_LIST_OK);
                finish();
            }
        });
        myStoreList = (ListView) findViewById(R.id.myCartList);
        // Get DataBase data to ListView


        updateList();

        // Asking the parent not to intercept touches lets the list scroll inside a scrolling
        // parent. Returning false leaves click and scroll handling to the list.
        myStoreList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        MyStoreListAdapter adapter = new MyStoreListAdapter(context, dbHelper.storeProductsToListItems());
        myStoreList.setAdapter(adapter);

        myStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* When click on store item, Get item barcode and open product edit activity */
                ListViewItem item = (ListViewItem) myStoreList.getItemAtPosition(position);
                // The barcode extra identifies the product for UpdateProduct, and
                // EDIT_PRODUCT_REQUEST routes its result back here.
                Intent editProductIntent = new Intent(context, UpdateProduct.class);
                editProductIntent.putExtra("barcode", item.barcode);
                startActivityForResult(editProductIntent, EDIT_PRODUCT_REQUEST);
            }
        });
    }

    /**
     * Re-reads the count and the rows and replaces the adapter, showing a toast on each call,
     * including the first one from onCreate.
     */
    private void updateList(){
        /* update store products list and total operations*/
        TextView totalQyn;
        // store product count
        totalQyn = (TextView)findViewById(R.id.totalQyn);
        // Appending a space makes the int a string, so the CharSequence overload of setText is
        // used and not the resource-id one.
        totalQyn.setText(dbHelper.getTotalQyn() +" ");

        myStoreList.setAdapter(new MyStoreListAdapter(context, dbHelper.storeProductsToListItems()));
        Toast.makeText(getApplicationContext(), R.string.cartUpdated, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        /* if update product return OK or deleted, refresh product list*/
        switch (requestCode) {
            // Any other result code, such as a cancel, leaves the list as it is.
            case EDIT_PRODUCT_REQUEST:
                if (resultCode == UPDATE_PRODUCT_OK){
                    Toast.makeText(this, R.string.productUpdated, Toast.LENGTH_LONG).show();
                    updateList();
                }else if (resultCode == UPDATE_PRODUCT_DELETED){
                    Toast.makeText(this, R.string.productDeleted, Toast.LENGTH_LONG).show();
                    updateList();
                }
                break;
            default:
                break;
        }
    }
    @Override
    // Return to the caller when the user presses back
    public void onBackPressed() {
        setResult(STORE_LIST_OK);
        finish();
    }
}

/*
 * Loads the store product for the barcode passed in the intent into the inherited AddProduct form,
 * then replaces the save action and shows the delete controls. Save writes the edited name and
 * price back under the same barcode, with whatever picture path ppicp holds at that moment. Delete
 * removes the store row. Both actions end the screen with a result code that the starting screen
 * reads.
 */
package com.example.mojahed.marketcart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Screen for changing or deleting a store product, opened from the store list with its barcode.
 * It is the AddProduct screen with the product filled in and its delete controls shown; the
 * picture is chosen as there.
 */
public class UpdateProduct extends AddProduct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, and when getProductFromStore finds nothing the fields stay
        // blank.
        final long productBC = getIntent().getLongExtra("barcode", 0);
        final EditText pName = (EditText) findViewById(R.id.productName);
        final EditText pPrice = (EditText) findViewById(R.id.productPrice);

        /** Show the product as the store has it **/
        Product product = dbHelper.getProductFromStore(productBC);
        if (product != null) {
            pName.setText(product.get_productName());
            // Float.toString gives the shortest form, so a price of 1.5f shows as "1.5".
            pPrice.setText(Float.toString(product.get_price()));
            // Seeding ppicp keeps the current picture when the user saves without choosing a new
            // one; a picture picked later replaces it before save reads it.
            ppicp = product.get_productIcon();
            Bitmap bmp = ppicp == null ? null : BitmapFactory.decodeFile(ppicp);
            // A path that no longer decodes leaves the layout's default image in place.
            if (bmp != null) {
                ((ImageView) findViewById(R.id.productIcon)).setImageBitmap(bmp);
            }
        }

        ImageView delBtn = (ImageView) findViewById(R.id.delBtn);
        delBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.delTxt).setVisibility(View.VISIBLE);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbHelper.deleteProductFromStore(productBC);
                setResult(UPDATE_PRODUCT_DELETED);
                finish();
            }
        });

        ImageView saveBtn = (ImageView) findViewById(R.id.addTodbBtn);
        // Setting a listener here replaces whatever AddProduct attached to the same button, so
        // saving updates the row instead of adding one.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pname = pName.getText().toString();
                String pprice = pPrice.getText().toString();
                if (pname.equals("") || pprice.equals("")) {
                    Toast.makeText(context, R.string.rqrNameFields, Toast.LENGTH_LONG).show();
                } else {
                    Float price = parsePrice(pprice);
                    // A null means the text is not a usable price, such as "."; the screen stays
                    // open and nothing is written.
                    if (price == null) return;
                    dbHelper.updateStoreProduct(new Product(pname, price, productBC, ppicp));
                    setResult(UPDATE_PRODUCT_OK);
                    finish();
                }
            }
        });
    }

    private static final int UPDATE_PRODUCT_OK = 201;
    private static final int UPDATE_PRODUCT_DELETED = 202;
}

/*
 * Shows the cart as a bill: cartProductsToBill returns a string array whose first three elements
 * go to the names, prices and quantities views, and getTotalPrice fills the total. The only action
 * is the cancel button, which ends the screen with result code SHOW_BILL_OK.
 */
package com.example.mojahed.marketcart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Bill extends AppCompatActivity {
    ProductDAO dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        dbHelper= new ProductDAO(this,null,null,0);
        // Indexes 0, 1 and 2 hold names, prices and quantities; each string is shown unchanged in
        // its own column view.
        String[] billDetails = dbHelper.cartProductsToBill();
        /*** Show  products regarding keys **/
        TextView productNames = (TextView)findViewById(R.id.textProductNames);
        productNames.setText(billDetails[0]);
        TextView productPrices = (TextView) findViewById(R.id.textProductPrices);
        productPrices.setText(billDetails[1]);
        TextView productsQyn = (TextView) findViewById(R.id.textProductQyn);
        productsQyn.setText(billDetails[2]);
        /**** Show total price of the whole cart ******/
        TextView totalPriceText = (TextView) findViewById(R.id.totalPrice);
        // The total is shown through its toString, with no formatting applied here.
        totalPriceText.setText(dbHelper.getTotalPrice().toString());
        /****  get the cancel button from activity bill layout and listen for click on it  ****/
        ImageView cancelbtn = (ImageView)findViewById(R.id.cancelBtn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** Close the bill activity **/
                setResult(SHOW_BILL_OK);
                finish();
            }
        });
    }
    private static final int SHOW_BILL_OK = 401;
}

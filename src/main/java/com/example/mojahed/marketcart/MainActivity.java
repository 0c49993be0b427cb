/*
 * Shows the shopping cart stored through ProductDAO with its running total, and lets the user scan
 * barcodes to add or edit cart items. scanItem starts the barcode scanner. onActivityResult looks
 * the code up first in the store and then in the cart. It opens showItemDialog for an item already
 * in the cart, AddProductToCartDialog for a store item not yet in it, or offers the AddProduct
 * activity for an unknown code; a product created there comes back under ADD_PRODUCT_REQUEST and
 * opens the add dialog. Every change made through the DAO is followed by updateList, which rereads
 * the total and rebuilds the list. The field currQyn is shared by both item dialogs, and each
 * dialog resets it when it is built.
 */
package com.example.mojahed.marketcart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class MainActivity extends Activity {

    /**
     * Request code for the camera capture. No case in onActivityResult matches it, so its result
     * goes to the default branch.
     */
    final int CAM_CAPTURE_REQUEST = 0;

    /**
     * Created in onCreate before the first updateList, which reads the total and the cart rows
     * through it.
     */
    ProductDAO dbHelper;
    ListView myCartList;

    /**
     * Quantity being edited in whichever item dialog is open. The plus, minus and confirm buttons
     * of both dialogs read and write it. Each dialog sets it to its starting value when it is
     * built.
     */
    int currQyn;
    /**
     * A value of 0 means no limit: updateList then skips the colouring and the toasts.
     */
    private float totPriceLimit = 0;

    /* Add Product Activity Result Codes */
    private static final int ADD_PRODUCT_REQUEST = 10;
    /**
     * Only this result code from AddProduct opens the add-to-cart dialog for the new barcode.
     */
    private static final int ADD_PRODUCT_OK = 100;
    private static final int ADD_PRODUCT_CANCELED = 101;

    /* Store Activity Result Codes */
    private static final int STORE_LIST_REQUEST = 300;
    /**
     * Only this result from StoreList triggers a refresh of the cart view.
     */
    private static final int STORE_LIST_OK = 301;

    /* Show Bill Activity Result Codes */
    private static final int SHOW_BILL_REQUEST = 400;
    private static final int SHOW_BILL_OK = 401;


    /**
     * Holds the activity itself, so anonymous listeners can pass it where `this` would mean the
     * listener.
     */
    Context context = this;
    long pbarcode;
    String pname;
    String pprice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dbHelper = new ProductDAO(this, null, null, 0);
        myCartList = (ListView) findViewById(R.id.myCartList);
        // Must follow the myCartList lookup, because updateList also sets the list adapter.
        updateList();


        myCartList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent view from taking over the touch, so the list can scroll inside
                // a scrolling parent. Returning false still lets the list handle the event as
                // usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        /* Show bill view button */
        ImageView billViewBtn = (ImageView) findViewById(R.id.billBtn);
        billViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call View Bill Activity
                Intent intent = new Intent(context, Bill.class);
                startActivityForResult(intent, SHOW_BILL_REQUEST);
            }
        });


        /* Store view button */
        ImageView storeViewBtn = (ImageView) findViewById(R.id.storeBtn);
        storeViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call Store Activity
                Intent intent = new Intent(context, StoreList.class);
                startActivityForResult(intent, STORE_LIST_REQUEST);
            }
        });

        /* Total price limit button */
        ImageView totalLimitBtn = (ImageView) findViewById(R.id.priceBtn);
        totalLimitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Creating Dialog for choosing a maximum limit of the total price */
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.total_price_limit_dialog);
                dialog.setTitle(R.string.maxLimit);

                final EditText limitInput = (EditText) dialog.findViewById(R.id.txtTotPrice);
                // Pre-fills the current limit, for example "0.0" when none has been set.
                limitInput.setText(String.valueOf(totPriceLimit));
                limitInput.requestFocus();
                // Shows the keyboard at once, since the dialog exists only for typing a number.
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                Button updateLimitBtn = (Button) dialog.findViewById(R.id.updateBtn);
                updateLimitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or non-numeric limit is refused and the dialog stays open.
                        try {
                            // For example, "25.5" sets the limit to 25.5. Entering 0 turns the
                            // limit check off again.
                            totPriceLimit = Float.parseFloat(limitInput.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, R.string.invalidLimit, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Refreshes the view so its colour and toast are recomputed against the
                        // new limit.
                        updateList();
                        dialog.dismiss();
                    }
                });

                Button cancelBtn = (Button) dialog.findViewById(R.id.cnclBtn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        // Replaces the adapter that updateList already set at startup. Each later updateList call
        // replaces it again with a fresh snapshot of the cart.
        MyListAdapter adapter = new MyListAdapter(context, dbHelper.cartProductsToListItems());
        myCartList.setAdapter(adapter);
        myCartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List rows are ListViewItem objects carrying the barcode that the cart lookup
                // uses.
                ListViewItem item = (ListViewItem) myCartList.getItemAtPosition(position);
                showItemDialog(item.barcode);
            }
        });
    }


    /**
     * Opens the item layout for a product already in the cart, loaded by barcode. Confirming
     * writes only the barcode and the new quantity through updateCartItem; delete removes the row
     * without asking.
     */
    public void showItemDialog(final long pbc) {


        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.itemview);
        dialog.setTitle(R.string.productDet);

        // Null when the barcode has no cart row. A toast is shown and the fields keep their layout
        // defaults, but the dialog still opens.
        final Product selectedProduct = dbHelper.getProductFromCart(pbc);

        if (selectedProduct != null) {

            String namep = selectedProduct.get_productName();
            String picp = selectedProduct.get_productIcon();
            final float pricep = selectedProduct.get_price();
            final int qynp = selectedProduct.get_quantity();

            final TextView pName = (TextView) dialog.findViewById(R.id.itemName);
            pName.setText(namep);

            Bitmap bmp = BitmapFactory.decodeFile(picp);
            ImageView image = (ImageView) dialog.findViewById(R.id.itemIcon);
            if (bmp != null) {
                // Scaled to 300x300 without filtering. When the file cannot be decoded, the
                // layout's own image stays.
                image.setImageBitmap(Bitmap.createScaledBitmap(bmp, 300, 300, false));
            }

            TextView pPrice = (TextView) dialog.findViewById(R.id.iPrice);
            pPrice.setText(Float.toString(pricep));

            final TextView pQyn = (TextView) dialog.findViewById(R.id.ItemQyn);
            pQyn.setText(qynp + "");

            // Starts editing from the stored quantity, overwriting the value any earlier dialog
            // left.
            currQyn = qynp;

            ImageView incrQynBtn = (ImageView) dialog.findViewById(R.id.qynIncrBtn);
            incrQynBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currQyn += 1;
                    pQyn.setText(Integer.toString(currQyn));
                }
            });

            ImageView decrQynBtn = (ImageView) dialog.findViewById(R.id.qynDecrBtn);
            decrQynBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity is kept at least 1. Pressing minus at 1 shows the message with
                    // the current value appended, for example the text followed by "1".
                    if (currQyn > 1) {
                        currQyn -= 1;
                        pQyn.setText(Integer.toString(currQyn));
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.invalidQuantityEntry) + currQyn,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(this, R.string.noItem, Toast.LENGTH_LONG).show();
        }


        ImageView updateCartButtom = (ImageView) dialog.findViewById(R.id.addBtn);
        updateCartButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A partial product: only the barcode and quantity are set, and name, price and
                // icon keep their defaults. This is the data handed to updateCartItem.
                Product product = new Product();
                product.set_productBC(pbc);
                product.set_productQyn(currQyn);
                dbHelper.updateCartItem(product);
                updateList();
                dialog.dismiss();
            }
        });

        ImageView delFromCart = (ImageView) dialog.findViewById(R.id.delBtn);
        delFromCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbHelper.deleteProductFromCart(pbc);
                updateList();
                Toast.makeText(getApplicationContext(),
                        selectedProduct.get_productName() + getString(R.string.removedFromCart),
                        Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Reuses the item layout for a store product that is not yet in the cart. The quantity starts
     * at 1 and the icon can be tapped to choose a photo. The confirm button inserts a full product
     * row into the cart.
     */
    public void AddProductToCartDialog(long pbc) {

        final Dialog addToCartDialog = new Dialog(context);
        addToCartDialog.setContentView(R.layout.itemview);
        addToCartDialog.setTitle(R.string.addItemToCart);

        final Product selctedProduct = dbHelper.getProductFromStore(pbc);

        if (selctedProduct != null) {
            String namep = selctedProduct.get_productName();
            String picp = selctedProduct.get_productIcon();
            float pricep = selctedProduct.get_price();
            // A new cart entry always starts at quantity 1.
            int qynp = 1;

            final TextView pName = (TextView) addToCartDialog.findViewById(R.id.itemName);
            pName.setText(namep);

            Bitmap bmp = BitmapFactory.decodeFile(picp);
            ImageView image = (ImageView) addToCartDialog.findViewById(R.id.itemIcon);
            if (bmp != null) {
                image.setImageBitmap(bmp);
            } else {
                // Placeholder image when the product has no readable picture file.
                image.setImageResource(R.drawable.productimage);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            /* from gallery/camera invoked by icon in file 'itemview.xml' */

                    final Dialog pIconDialog = new Dialog(context);
                    pIconDialog.setContentView(R.layout.product_pic_dailog);
                    pIconDialog.setTitle(R.string.productPhoto);

                    /* from camera */
                    LinearLayout fromCamIcon = (LinearLayout) pIconDialog.findViewById(R.id.fromCamLayout);
                    fromCamIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the camera with request code 0. The gallery pick below uses
                            // 1. Neither code has its own case, so both end in the default branch
                            // of onActivityResult.
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //use standard intent to capture an image
                            startActivityForResult(takePicture, CAM_CAPTURE_REQUEST);
                        }
                    });

                    /* from gallery */
                    LinearLayout fromGallIcon = (LinearLayout) pIconDialog.findViewById(R.id.fromGallLayout);
                    fromGallIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Create an Intent with action as ACTION_PICK
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Launching the Intent
                            startActivityForResult(pickPhoto, 1);
                        }
                    });
                    pIconDialog.show();
                }
            });

            TextView pPrice = (TextView) addToCartDialog.findViewById(R.id.iPrice);
            pPrice.setText(Float.toString(pricep));

            final TextView pQyn = (TextView) addToCartDialog.findViewById(R.id.ItemQyn);
            pQyn.setText(qynp + "");

            // Resets the shared quantity to 1 for this dialog.
            currQyn = qynp;

            ImageView incrQynBtn = (ImageView) addToCartDialog.findViewById(R.id.qynIncrBtn);
            incrQynBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currQyn++;
                    pQyn.setText(Integer.toString(currQyn));
                }
            });

            ImageView decrQynBtn = (ImageView) addToCartDialog.findViewById(R.id.qynDecrBtn);
            decrQynBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the edit dialog, the quantity is kept at least 1.
                    if (currQyn > 1) {
                        currQyn--;
                        pQyn.setText(Integer.toString(currQyn));
                    } else {
                        Toast.makeText(context, getString(R.string.invalidQuantityEntry) + currQyn, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(this, R.string.noItem, Toast.LENGTH_LONG).show();
        }

        ImageView addToCartButton = (ImageView) addToCartDialog.findViewById(R.id.addBtn);
        // Swaps the button icon so the shared layout's confirm button shows an add symbol.
        addToCartButton.setImageResource(R.drawable.shoppingadd);
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies name, price and icon from the store row and adds the chosen quantity,
                // with the scanned barcode as its key.
                Product product = new Product(
                        selctedProduct.get_productName(),
                        selctedProduct.get_price(),
                        pbc,
                        currQyn,
                        selctedProduct.get_productIcon());
                dbHelper.addProductToCart(product);
                addToCartDialog.dismiss();
                updateList();
            }

        });


        ImageView delFromCart = (ImageView) addToCartDialog.findViewById(R.id.delBtn);
        delFromCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the edit dialog, this delete asks for confirmation first.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage(R.string.askToRmvFromCart);
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // Removes by barcode and then refreshes the list before the toast
                                // and the dismiss.
                                dbHelper.deleteProductFromCart(pbc);
                                updateList();
                                Toast.makeText(context,
                                        selctedProduct.get_productName()
                                                + getString(R.string.removedFromCart),
                                        Toast.LENGTH_LONG).show();
                                addToCartDialog.dismiss();
                            }
                        });

                builder1.setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });


        addToCartDialog.show();
    }


    /**
     * Takes a View so it can serve as a layout click handler. It launches the ZXing scanner, whose
     * result arrives in the default branch of onActivityResult.
     */
    public void scanItem(View v) {
        //respond to click for scan button
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.addExtra("PROMPT_MESSAGE", getString(R.string.scanMsg));
        // PRODUCT_MODE limits the scanner to retail product barcodes.
        scanIntegrator.addExtra("SCAN_MODE", "PRODUCT_MODE");

        // A wide, short scan window of 800 by 200 pixels suits one-dimensional barcodes.
        scanIntegrator.addExtra("SCAN_WIDTH", 800);
        scanIntegrator.addExtra("SCAN_HEIGHT", 200);
        // A long value: the scanned result stays on screen for 3000 ms, that is 3 seconds.
        scanIntegrator.addExtra("RESULT_DISPLAY_DURATION_MS", 3000L);

        scanIntegrator.initiateScan();
    }

    /**
     * Clears the whole cart only after the user confirms. updateList then shows the emptied list
     * and its new total.
     */
    public void clearList(View v) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(R.string.askToClearCart);
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dbHelper.clearCart();
                        updateList();
                        Toast.makeText(getApplicationContext(),
                                R.string.cartCleared,
                                Toast.LENGTH_LONG).show();
                    }
                });

        builder1.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /* Handles results of the started activities and of the barcode scanner. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The cases name only the request codes this activity starts explicitly; the scanner
        // result and the camera and gallery codes all fall to default, which hands them to
        // IntentIntegrator to parse; it gives null for any code but its own, which ends at the
        // no-barcode message.
        switch (requestCode) {

            // Nothing to do on return from the bill, and no refresh is made.
            case SHOW_BILL_REQUEST:
                break;

            case ADD_PRODUCT_REQUEST:
                // Case for returning from 'ADD_PRODUCT' activity.
                if (resultCode == ADD_PRODUCT_OK) {
                    // The barcode is read from the "addedBarcode" extra, which defaults to 0 when
                    // absent, and is then opened in the add dialog.
                    Toast.makeText(getApplicationContext(), R.string.productCreated, Toast.LENGTH_LONG).show();

                    /** Get Barcode value from 'ADD_PRODUCT' activity */
                    Long newProductBC = intent.getLongExtra("addedBarcode", 0);

                    /** Go to the Product view from Store after creating it */
                    AddProductToCartDialog(newProductBC);
                }
                break;

            case STORE_LIST_REQUEST:
                // Case for returning from 'STORE_LIST' activity.
                if (resultCode == STORE_LIST_OK) {
                    updateList();
                }
                break;

            default:
                // Returns an IntentResult whose contents hold the scanned text, or null contents
                // when the scan was cancelled.
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                //check for scanning result
                if (scanningResult != null && scanningResult.getContents() != null) {
                    // get the barcode value
                    final long bcp = Long.parseLong(scanningResult.getContents());
                    // The store lookup decides whether the product is known at all. The cart
                    // lookup below decides between editing and adding.
                    final Product selectItem = dbHelper.getProductFromStore(bcp);
                    // if (selectItem != null) Call available item view
                    if (selectItem != null) {
                        Product selectedItem = dbHelper.getProductFromCart(bcp);
                        /** check if item is already in the cart > edit product (show dialog) */
                        if (selectedItem != null) {
                            // An item already in the cart opens the quantity editor instead of
                            // being added a second time.
                            showItemDialog(bcp);
                        } else AddProductToCartDialog(bcp);
                    } else {

                        // Unknown barcode: the user is asked to create the product. On yes,
                        // AddProduct gets the code as the "barcode" extra, and its result returns
                        // under ADD_PRODUCT_REQUEST.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setMessage(R.string.askToAddNewProduct);
                        builder1.setCancelable(true);

                        builder1.setPositiveButton(
                                R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        Intent addProductIntent = new Intent(context, AddProduct.class);
                                        addProductIntent.putExtra("barcode", bcp);
                                        startActivityForResult(addProductIntent, ADD_PRODUCT_REQUEST);
                                    }
                                });

                        builder1.setNegativeButton(
                                R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                } else {
                    // Reached for a cancelled scan and for any result the scanner parser does not
                    // recognise.
                    Toast.makeText(getApplicationContext(),
                            R.string.noBC,
                            Toast.LENGTH_LONG).show();
                }
        }
    }


    /** Updating Total Quantity Price */
    public void updateList() {
        // The view with id totalQyn displays the cart's total price.
        TextView totalPrice = (TextView) findViewById(R.id.totalQyn);
        // The text set here is parsed back to a float below for the limit comparison.
        totalPrice.setText(dbHelper.getTotalPrice().toString());

        /** Warning if total price exceeds the set limit */
        if (totPriceLimit != 0) {
            // Compares the shown total with the limit. For example, with a limit of 50, a total of
            // 40.0 turns green with the under-limit toast, 50.0 turns blue, and 60.0 turns red
            // with the longer warning.
            if (Float.parseFloat(totalPrice.getText().toString()) < totPriceLimit) {
                totalPrice.setTextColor(Color.GREEN);
                Toast.makeText(getApplicationContext(), R.string.underLimit, Toast.LENGTH_SHORT).show();
            } else if (Float.parseFloat(totalPrice.getText().toString()) == totPriceLimit) {
                totalPrice.setTextColor(getResources().getColor(R.color.frame_blue1));
                Toast.makeText(getApplicationContext(), R.string.onLimit, Toast.LENGTH_SHORT).show();
            } else {
                totalPrice.setTextColor(Color.RED);
                Toast.makeText(getApplicationContext(), R.string.aboveLimit, Toast.LENGTH_LONG).show();
            }
        }

        // Builds a new adapter from a fresh snapshot of the cart rows on every refresh.
        myCartList.setAdapter(new MyListAdapter(context, dbHelper.cartProductsToListItems()));

    }

}

/*
 * Collects a name, price and optional picture for a product whose barcode arrives as the "barcode"
 * long extra, saves it through ProductDAO and hands the barcode back to the caller. onCreate wires
 * the buttons: tapping the picture opens productPicDialog, which launches a camera or gallery
 * activity, and onActivityResult turns the returned image into a media store file path kept in
 * ppicp. The save handler reads ppicp only when it runs, so whichever picture was picked last
 * decides which Product constructor is used. Cancel ends the screen with ADD_PRODUCT_CANCELED and
 * no data.
 */
package com.example.mojahed.marketcart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class AddProduct extends AppCompatActivity {
    Context context = this;

    /**
     * File path of the chosen picture; null until a successful camera or gallery result sets it,
     * and each later pick overwrites it.
     */
    String ppicp=null;

    ProductDAO dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        // The only use of this helper is the save handler, which adds the new product to the
        // store.
        dbHelper = new ProductDAO(this,null,null,0);
        Intent extra = getIntent();
        /****   Extract the scanned barcode from the intent extras   ****/
        final Long newProductBC = extra.getLongExtra("barcode",0);
        TextView barcodeTxtView = (TextView) findViewById(R.id.productBC);
        final EditText pName = (EditText) findViewById(R.id.productName);
        final EditText pPrice = (EditText) findViewById(R.id.productPrice);
        ImageView productImage = (ImageView)findViewById(R.id.productIcon);
        // A missing "barcode" extra gives 0, which is then shown here and saved as the product
        // barcode.
        barcodeTxtView.setText(newProductBC.toString());
        /** Defining a Dailog box for Take From Camera/Gallery**/
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productPicDialog();
            }
        });
        // The delete controls are hidden on this screen, which only adds products.
        ImageView delBtn = (ImageView)findViewById(R.id.delBtn);
        delBtn.setVisibility(View.GONE);
        TextView  delTxt = (TextView)findViewById(R.id.delTxt);
        delTxt.setVisibility(View.GONE);
        final ImageView addToDBButton = (ImageView)findViewById(R.id.addTodbBtn);
        addToDBButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pname = pName.getText().toString();
                String pprice = pPrice.getText().toString();

                // An empty field or a price that is not a number is rejected.
                if(pname.equals("")||pprice.equals("")){
                    Toast.makeText(context, R.string.rqrNameFields, Toast.LENGTH_LONG).show();
                }else{
                    // parsePrice shows its own toast on bad input, so a null here just returns and
                    // leaves the form open for correction; for example "12.5" gives 12.5 while
                    // "abc" gives null.
                    Float price = parsePrice(pprice);
                    if (price == null) return;
                    /** Defining the product object regarding the probable picture add **/
                    if(ppicp!=null) {

                        // With a picture chosen, its path is stored with the product; otherwise
                        // the three-argument constructor is used.
                        Product product = new Product(pname, price, newProductBC, ppicp);
                        dbHelper.addProductToStore(product);
                    }else{
                        Product product = new Product(pname, price, newProductBC);
                        dbHelper.addProductToStore(product);
                    }
                    /** Passing the intent extra to the first activity **/
                    Intent i = new Intent(context, AddProduct.class);
                    // The caller reads the new barcode under "addedBarcode" together with result
                    // code ADD_PRODUCT_OK (100).
                    i.putExtra("addedBarcode", newProductBC);
                    setResult(ADD_PRODUCT_OK, i);
                    // Exit  the activity
                    finish();
                }
            }
        });
        ImageView cancelBtn = (ImageView)findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent is attached, so the caller gets code 101 and null data.
                setResult(ADD_PRODUCT_CANCELED);
                // Exit  the activity
                finish();
            }
        });
    }


    /**
     * Each choice in the dialog starts its activity with its own request code and dismisses the
     * dialog; the picked image arrives later in onActivityResult.
     */
    public void productPicDialog(){
        final  Dialog pIconDialog;
        pIconDialog  = new Dialog(context);
        LinearLayout  fromCamIcon,fromGallIcon;

        pIconDialog.setContentView(R.layout.product_pic_dailog);
        pIconDialog.setTitle("");
        fromCamIcon = (LinearLayout)pIconDialog.findViewById(R.id.fromCamLayout);
        fromCamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**Start Camera Intent**/
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAM_CAPTURE_REQUEST);
                pIconDialog.dismiss();
            }
        });
        fromGallIcon = (LinearLayout)pIconDialog.findViewById(R.id.fromGallLayout);
        fromGallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** Start Gallery Intent **/
                Intent i = new Intent(Intent.ACTION_PICK,   MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALL_SELECT_REQUEST);
                pIconDialog.dismiss();
            }
        });
        /** Display Dialog**/
        pIconDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap photo;
        Uri imgPathURI;
        // Results whose resultCode is not RESULT_OK are ignored, so ppicp and the preview keep
        // their earlier values.
        switch (requestCode) {
            case CAM_CAPTURE_REQUEST:
                if (resultCode==RESULT_OK) {
                    // The camera returns a small bitmap in the "data" extra; it is written to the
                    // media store and the new entry's file path becomes ppicp.
                    photo = (Bitmap) intent.getExtras().get("data");
                    imgPathURI= getImageUri(context,photo);
                    ppicp = getRealPathFromURI(imgPathURI);
                    ImageView selectedPpic = (ImageView) findViewById(R.id.productIcon);
                    // The camera preview is scaled to 250x250 and the gallery preview to 100x100,
                    // both without filtering.
                    selectedPpic.setImageBitmap(Bitmap.createScaledBitmap(photo, 250, 250, false));
                }
                break;
            case GALL_SELECT_REQUEST:
                if (resultCode==RESULT_OK) {
                    // The picked URI is queried for its DATA column to get a file path, the file
                    // is decoded, and the bitmap is inserted into the media store again, so ppicp
                    // points to that new copy rather than the picked file.
                    Uri selectedImage = intent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
                    ImageView selectedPpic = (ImageView) findViewById(R.id.productIcon);
                    selectedPpic.setImageBitmap(Bitmap.createScaledBitmap(thumbnail, 100, 100, false));
                    imgPathURI = getImageUri(context, thumbnail);
                    ppicp = getRealPathFromURI(imgPathURI);
                }
                break;
            // Any other request code shows the noBC message.
            default:
                Toast.makeText(getApplicationContext(), R.string.noBC, Toast.LENGTH_LONG).show();
                break;
        }
    }
    /** The typed price, or null after refusing one that is not a number with rqrNameFields **/
    Float parsePrice(String pprice) {
        try {
            // Float.parseFloat also accepts forms such as "1e2" (100.0) and ignores surrounding
            // whitespace.
            return Float.parseFloat(pprice);
        } catch (NumberFormatException e) {
            Toast.makeText(context, R.string.rqrNameFields, Toast.LENGTH_LONG).show();
            return null;
        }
    }
    /** Stores the bitmap in the media store and returns its content URI **/
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // insertImage stores the bitmap under the title "Title" and returns the new entry's URI as
        // a string, which is parsed back into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Resolves a media store URI to its DATA column file path from the first row.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        // The DATA column holds the file path of the media store entry.
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }
    /**
     * Request codes 0 and 1 tell onActivityResult which activity returned; codes 100 and 101 are
     * the results this screen gives its caller.
     */
    private static final  int GALL_SELECT_REQUEST = 1;
    private static final int CAM_CAPTURE_REQUEST = 0;
    private final static int ADD_PRODUCT_OK = 100;
    private final static  int ADD_PRODUCT_CANCELED = 101;
}

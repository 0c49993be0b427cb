/*
 * Plain data holder for one product: id, name, price, barcode, quantity and icon file path.
 * Overloaded constructors build partial records, and fields a constructor leaves out keep Java
 * defaults, 0 or null. MainActivity builds full records for cart inserts and barcode-plus-quantity
 * records for updates.
 */
package com.example.mojahed.marketcart;

public class Product {

    // Private variables
    private int _productId;
    private String _productName;
    private float _productPrice;
    /**
     * The barcode is the key MainActivity uses for every store and cart lookup.
     */
    private long _productBarcode;
    /**
     * Stays 0 unless a constructor or setter sets it; MainActivity always supplies at least 1.
     */
    private int _productQuantity;
    /**
     * A file path that MainActivity decodes with BitmapFactory.decodeFile.
     */
    private String _productIcon;

    // Empty creation constructor
    Product(){
    }

    // Constructor with name, price and barcode
    public Product(String pName, float pPrice, long pbc) {
        this._productName = pName;
        this._productPrice = pPrice;
        this._productBarcode = pbc;
    }


    // Constructor with name, price, barcode and quantity
    public Product(String pnametxt, float pPricetxt, long pbarcodetxt, int pquantitytxt) {
        this._productName = pnametxt;
        this._productPrice = pPricetxt;
        this._productBarcode = pbarcodetxt;
        this._productQuantity = pquantitytxt;
    }

    // Constructor with name, price, barcode and photo adress
    public Product(String pnametxt, float pPricetxt, long pbarcodetxt, String pPicPath) {
        this._productName = pnametxt;
        this._productPrice = pPricetxt;
        this._productBarcode = pbarcodetxt;
        this._productIcon = pPicPath;
    }

    /**
     * The full constructor MainActivity uses when adding a store product to the cart.
     */
    public Product(String pnametxt, float pPricetxt, long pbarcodetxt, int pquantitytxt
            , String pPicPath) {
        this._productName = pnametxt;
        this._productPrice = pPricetxt;
        this._productBarcode = pbarcodetxt;
        this._productQuantity = pquantitytxt;
        this._productIcon = pPicPath;
    }


    // Setting methods
    public void set_productName(String _productName) {
        this._productName = _productName;
    }

    public void set_productId(int _productId) {this._productId = _productId;}

    public void set_productIcon(String _ProductIcon) {this._productIcon = _ProductIcon;}

    public void set_productPrice(float _ProductPrice) {
        this._productPrice = _ProductPrice;
    }

    /**
     * Writes the quantity field; this is the setter the cart-update path uses.
     */
    public void set_productQyn(int _ProductQyn) {
        this._productQuantity = _ProductQyn;
    }

    public void set_productBC(long _ProductBC) { this._productBarcode = _ProductBC;
    }


    // Getting methods
    public String get_productName() {
        return this._productName;
    }

    /**
     * Returns the price field.
     */
    public float get_price() {
        return this._productPrice;
    }

    public long get_barcode() {
        return this._productBarcode;
    }

    public int get_quantity() {
        return this._productQuantity;
    }

    public String get_productIcon() { return this._productIcon; }


}

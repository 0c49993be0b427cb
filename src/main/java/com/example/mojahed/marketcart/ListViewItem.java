package com.example.mojahed.marketcart;

/**
 * Plain data object used as list view data items
 */
public class ListViewItem {
    /**
     * All fields are final, so an item is never changed after construction.
     */
    final public String  icon;
    final public String title;
    final public String qyn;
    final public String price;
    final public long barcode;
    final public int id;

    /* Constructor to be used when creating a  list item that has quantity details */
    public ListViewItem(int id, long barcode, String icon, String title, String price, String qyn) {
        this.id = id;
        this.icon = icon;
        this.title =  title;
        this.price = price;
        this.qyn = qyn;
        this.barcode = barcode;
    }
    /* Constructor to be used when creating a Normal list item */
    public ListViewItem(int id,long barcode, String icon, String title, String price) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.price = price;
        this.qyn = null;
        this.barcode = barcode;
    }
}

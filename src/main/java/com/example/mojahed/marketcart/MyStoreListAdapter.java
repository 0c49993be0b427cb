package com.example.mojahed.marketcart;

import android.content.Context;

import java.util.List;

/**
 * Shows the store products in a list: the cart's rows without quantity, since store items have
 * none.
 */
public class MyStoreListAdapter extends MyListAdapter {

    /**
     * Only the null quantity of store items hides that column.
     */
    public MyStoreListAdapter(Context context, List<ListViewItem> items) {
        super(context, items);
    }
}

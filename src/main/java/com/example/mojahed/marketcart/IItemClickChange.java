package com.example.mojahed.marketcart;

/* A Custom Listener Interface
* */

public interface IItemClickChange {
    /**
     * This method will be called when a MyListItem is clicked
     *
     * @param position click position
     */
    void onMyListItemSelect(int position);
}

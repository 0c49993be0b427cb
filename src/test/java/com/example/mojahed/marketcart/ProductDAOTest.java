/*
 * Checks ProductDAO directly against its database: the quantity addProduct gives, renaming by
 * name, what an upgrade clears, and lookups of barcodes that are absent.
 */
package com.example.mojahed.marketcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ProductDAO's calls that no screen makes, and the rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProductDAOTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own dao.
     */
    ProductDAO dao = new ProductDAO(RuntimeEnvironment.getApplication(), null, null, 0);

    @Test
    public void addProductPutsOneInTheCartAndUpdateProductNameRenamesTheStore() {
        dao.addProduct(new Product("Milk", 1.5f, 111, 5));
        // addProduct starts the cart row at quantity 1 whatever quantity the product carries, so
        // the total is 1 × 1.5.
        assertEquals(1, dao.getProductFromCart(111).get_quantity());
        assertEquals(1.5f, dao.getTotalPrice(), 0);

        dao.addProductToStore(new Product("Milk", 1.5f, 111));
        dao.addProductToStore(new Product("Milk", 1.2f, 112));
        // Renaming goes by name, so both store rows change, while the cart row keeps "Milk".
        dao.updateProductName("Milk", "Oat milk");
        assertEquals("Oat milk", dao.getProductFromStore(111).get_productName());
        assertEquals("Oat milk", dao.getProductFromStore(112).get_productName());
        assertEquals("Milk", dao.getProductFromCart(111).get_productName());
    }

    @Test
    public void upgradeEmptiesTheCartAndKeepsTheStore() {
        dao.addProductToStore(new Product("Milk", 1.5f, 111));
        dao.addProductToCart(new Product("Milk", 1.5f, 111, 2, null));
        // Upgrading from version 1 to 2 empties the cart but keeps the store.
        dao.onUpgrade(dao.getWritableDatabase(), 1, 2);
        assertNull(dao.getProductFromCart(111));
        assertEquals("Milk", dao.getProductFromStore(111).get_productName());
    }

    @Test
    public void missingBarcodeGivesNull() {
        dao.addProductToStore(new Product("Milk", 1.5f, 111));
        assertNull(dao.getProductFromStore(999));
        // 111 is only in the store, so the cart lookup gives null.
        assertNull(dao.getProductFromCart(111));
    }
}

/*
 * Orders products by ascending integer quantity: comparing "100" with "500" returns -400, so 100
 * sorts first.
 */
package com.norretro.pay.view;

import java.util.Comparator;

class ProductQuantityComparator implements Comparator<ProductItem> {
    final ProductListAdapter adapter;

    ProductQuantityComparator(ProductListAdapter productListAdapter) {
        this.adapter = productListAdapter;
    }

    public int compare(ProductItem i1, ProductItem i2) {
        return Integer.parseInt(i1.quantity) - Integer.parseInt(i2.quantity);
    }
}

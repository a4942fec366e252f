/*
 * Plain holder for one purchasable product, with every field kept as a string read from a JSON
 * object.
 */
package com.norretro.pay.view;

import org.json.JSONObject;

public class ProductItem {
    public String amount;
    public String category;
    public String coinsQuantity;
    public String currencyCode;
    public String goldName;
    public String name;
    public String quantity;

    public ProductItem() {
    }

    /**
     * Returns null for null data; keys missing from data become empty strings through optString,
     * and category comes from the caller, not the JSON.
     */
    public static ProductItem fromJson(String category, JSONObject data) {
        if (data == null) {
            return null;
        }
        ProductItem product = new ProductItem();
        product.name = data.optString("name");
        product.amount = data.optString("amount");
        product.currencyCode = data.optString("currency_code");
        product.quantity = data.optString("quantity");
        product.goldName = data.optString("gold_name");
        product.coinsQuantity = data.optString("coins_quantity");
        product.category = category;
        return product;
    }
}

/*
 * Holds one purchasable amount parsed from JSON. Every field is a string read with optString, so a
 * missing key yields an empty string, and a null object yields null instead of a PayAmount.
 */
package com.norretro.pay.view;

import org.json.JSONObject;

class PayAmount {
    String amount;
    String coinsQuantity;
    String currency;
    String goldName;
    String name;
    String quantity;

    public static PayAmount fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PayAmount payAmount = new PayAmount();
        payAmount.name = json.optString("name");
        payAmount.amount = json.optString("amount");
        payAmount.currency = json.optString("currency_code");
        payAmount.quantity = json.optString("quantity");
        payAmount.goldName = json.optString("gold_name");
        payAmount.coinsQuantity = json.optString("coins_quantity");
        return payAmount;
    }
}

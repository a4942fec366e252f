/*
 * Holds a country's code and name, built from a JSON object by fromJson. Its package-visible
 * fields are set directly.
 */
package com.norretro.pay.view;

import org.json.JSONObject;

class PayCountry {
    String code;
    String name;

    PayCountry() {
    }

    /**
     * Missing keys read as empty strings through optString, so neither field is left null.
     */
    public static PayCountry fromJson(JSONObject data) {
        PayCountry country = new PayCountry();
        country.name = data.optString("name");
        country.code = data.optString("code");
        return country;
    }
}

/*
 * Receives loaded products, or null when the load fails or returns no data.
 */
package com.norretro.pay;

import com.bralaro.account.login.AccountRequest;

import java.util.List;

public interface ProductListCallback {

	void onProductsLoaded (AccountRequest request, List products);
}

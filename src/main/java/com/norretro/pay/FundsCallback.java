/*
 * Listener given the new coin balance after each successful funds refresh.
 */
package com.norretro.pay;

public interface FundsCallback {

	public void onFundsChanged (int funds);
}

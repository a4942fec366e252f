/*
 * Notified once after a successful rate refresh updates currency and exchange rate.
 */
package com.norretro.pay;

public interface RateCallback {

	public void onRateRefreshed ();
}

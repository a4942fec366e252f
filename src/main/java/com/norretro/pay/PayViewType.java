/*
 * Selects which first page PayDialog.onCreate builds.
 */
package com.norretro.pay;

public enum PayViewType {
	Product,
	SdkCoin, // sdk通道只能用金币支付
	Other,
	Recommend,
	CoinsTransaction,
	Campaign // 由id直接进入某一个活动
}

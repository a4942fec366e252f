package com.norretro.viewinterface;

/**
 * Marks the objects a payment page's WebView hands to its page script (addJavascriptInterface).
 */
public interface WebInterface {
}

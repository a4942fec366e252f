/*
 * Declares an empty public class with no members.
 */
package com.norretro.pay.view;

public class PayViewPlaceholder {
}

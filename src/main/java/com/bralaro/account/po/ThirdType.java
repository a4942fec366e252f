/*
 * Renaming a constant changes the value that goes out, because the enum's default toString is its
 * name.
 */
package com.bralaro.account.po;

/**
 * Third-party account kinds; toString() is sent as third_type.
 */
public enum ThirdType {
	facebook, google, instagram, twitter, rc
}

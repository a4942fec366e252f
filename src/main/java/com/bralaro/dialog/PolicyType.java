/*
 * Enum with three constants for the kinds of policy content.
 */
package com.bralaro.dialog;

public enum PolicyType {
  Policy, Facebook, Other
}

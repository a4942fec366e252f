/*
 * Single callback a scroll container calls after it has scrolled.
 */
package com.norretro.view;

/**
 * Told when a scroll container has scrolled, so what came into sight can be handled.
 */
public interface ScrollCallback {

	void onScroll();
}

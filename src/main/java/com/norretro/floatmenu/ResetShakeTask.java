/*
 * Clears FloatMenuManager's shake cooldown flag when run; onSensorChanged posts it 500 ms after
 * each strong accelerometer reading.
 */
package com.norretro.floatmenu;

class ResetShakeTask implements Runnable {

    final FloatMenuManager menu;

    ResetShakeTask(FloatMenuManager menu) {
        this.menu = menu;

    }

    public void run() {
        menu.shakeCooldown = false;
    }
}

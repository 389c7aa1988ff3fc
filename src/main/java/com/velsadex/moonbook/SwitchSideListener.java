/*
 * Saves a flipped notification switch to the matching CycleSettings flag and queues the page's
 * delayed refresh.
 */
package com.velsadex.moonbook;

import app.overlay.BooleanCallback;

public final class SwitchSideListener implements BooleanCallback {
    public final int mode; public final MePage page;
    public SwitchSideListener(final MePage page, final int mode){ this.mode = mode; this.page = page; }
    /**
     * Mode 0 is period, 1 anti-pregnancy, any other egg day; the stored flag is the inverse of
     * isB.
     */
    @Override public final void onToggled(final boolean isB){ switch(mode){ case 0: CycleSettings.setPeriodNotify(!isB); page.scheduleRefresh(); break; case 1: CycleSettings.setAntiPregNotify(!isB); page.scheduleRefresh(); break; default: CycleSettings.setEggDayNotify(!isB); page.scheduleRefresh(); } }
}

package pager;

import app.tabs.TabActivity;

/**
 * Posted by TabActivity while the pager is between pages: shows the swipe on the current tab of
 * the nav bar. The tab is restored when the page settles.
 */
public final class DelayedRunnable implements Runnable {
    public final TabActivity.PageChangeListener listener;
    public final float offset;

    public DelayedRunnable(TabActivity.PageChangeListener listener, float offset) {
        this.listener = listener;
        this.offset = offset;
    }

    @Override
    public final void run() {
        listener.animateCurrentTab(offset);
    }
}

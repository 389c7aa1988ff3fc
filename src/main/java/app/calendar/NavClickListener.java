/*
 * Handles the calendar's navigation buttons, with the action fixed at construction. Action 0 moves
 * the pager back one page with animation, but never below page 0 and never when there is no pager.
 * Action 1 calls CalendarView.scrollToNextPage, and any other value calls scrollToToday.
 */
package app.calendar;

import android.view.View;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final CalendarView owner;

    public NavClickListener(CalendarView owner, int monthView) {
        this.action = monthView;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        switch (action) {
            case 0: {
                if (this.owner.pager != null) {
                    int page = this.owner.pager.getCurrentItem();
                    if (page > 0) {
                        this.owner.pager.setCurrentItem(page - 1, true);
                    }
                    return;
                }
                return;
            }
            case 1: {
                CalendarView.scrollToNextPage(this.owner);
                return;
            }
            default: {
                this.owner.scrollToToday();
                return;
            }
        }
    }
}

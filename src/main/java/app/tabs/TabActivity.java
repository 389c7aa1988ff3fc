/*
 * Hosts a set of fragment pages in a ViewPager2 with a title bar, header buttons and a bottom nav
 * bar whose slots sit on both sides of a hidden center gap. onCreate asks the subclass for the tab
 * descriptors, builds the pager and nav, and holds back the first page selection until setup ends.
 * When a scroll settles on a new page, currentTab changes and the title, buttons and nav tabs are
 * redrawn. The nav-slot formula for a tab index appears in three places (onCreate, the scroll
 * listener and updateRedDot) and must stay the same in all of them.
 */
package app.tabs;

import pager.DelayedRunnable;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.dispatch.TaskAdapter;
import app.media.GalleryClickListener;
import app.net2.DisplayUtils;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.STextView;

import java.lang.ref.WeakReference;

public abstract class TabActivity extends SActivityBase {
    /**
     * Tab descriptors from createTabs(); their count sets the adapter's page count and how many
     * nav slots show.
     */
    public GuideLayoutValues[] tabs;

    public static final int INITIAL_TAB = 0;
    public boolean isRtl;
    public final boolean showNav = true;
    public final boolean showTitle = true;
    public boolean keepButtonSpace = false;
    public boolean useHeaderBgRes = false;

    public final int dotMarginDp = 18;
    /**
     * Tab index that updateRedDot marks in the nav bar; -1 means no nav tab is marked.
     */
    public int pendingNavIndex = -1;
    public final int pendingButtonIndex = -1;
    public final float dotOffsetXDp = -16f;
    public final float dotOffsetYDp = 9f;

    /**
     * Index of the tab the title, buttons and nav highlight are drawn for; changed only once a
     * scroll has settled on a new page.
     */
    public int currentTab = INITIAL_TAB;
    public ViewPager2 viewPager;
    /**
     * Page to select once setup is done, or -1 when nothing is waiting.
     */
    public int pendingTab = -1;
    /**
     * Stays false while onCreate wires the pager, so scroll callbacks fired by setAdapter are
     * ignored.
     */
    public boolean pagerReady = false;

    /**
     * Created lazily on the first settled page change and dropped in onPause.
     */
    public SMainHandler handler;

    @Override
    public final void onReady() {
        final View statusLay = findViewById(com.velsadex.moonbook.R.id.slib_avt_lay_title);
        if (statusLay != null) {
            // Keeps the title layout's side padding, sets its top padding to counter and clears
            // its bottom padding.
            statusLay.setPadding(statusLay.getPaddingLeft(), counter, statusLay.getPaddingRight(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenViewId = com.velsadex.moonbook.R.id.slib_avt_lay_password_protect;
        adNotifyBarId = com.velsadex.moonbook.R.id.slib_avt_anb_bar;

        isRtl = DisplayUtils.isRtl();

        // Tabs must exist before the adapter and nav bar are built, since both read tabs.length.
        tabs = createTabs();
        setContentViewInternal(com.velsadex.moonbook.R.layout.slib_activity_tab, com.velsadex.moonbook.R.id.slib_avt_lay_main, showTitle ? 1 : 0);

        TaskAdapter task = new TaskAdapter(this, 8);
        // The task is registered here and refreshed on every settled page change.
        resumeTasks.register(200, 196608, 0, task);

        currentTab = INITIAL_TAB;
        viewPager = findViewById(com.velsadex.moonbook.R.id.slib_avt_vp_cont);
        pagerReady = false;
        // The first page is queued rather than set now; it is applied after the nav bar is bound,
        // once pagerReady is true.
        pendingTab = currentTab;

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        viewPager.setAdapter(null);

        TabPagerAdapter adapter = new TabPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // The pager does not save its own state, so after recreation the page comes from the
        // queued pendingTab below.
        viewPager.setSaveEnabled(false);

        updateTitle();
        updateButtons();

        if (tabs != null && tabs.length != 0) {
            LinearLayout navLay = findViewById(com.velsadex.moonbook.R.id.slib_avt_lay_nav);
            LinearLayout underline = findViewById(com.velsadex.moonbook.R.id.slib_avt_lay_line);

            if (showNav) {
                if (navLay != null) {
                    navLay.setVisibility(View.VISIBLE);
                }
                if (underline != null) {
                    underline.setVisibility(View.VISIBLE);
                }

                ImageView centerBtn = findViewById(com.velsadex.moonbook.R.id.slib_avt_sib_center);
                // The center slot button is hidden but still gets a click listener with action 3.
                centerBtn.setVisibility(View.GONE);
                centerBtn.setOnClickListener(new GuideActionClickListener(this, 3));

                // Slot 3 is the gap of the center button; the tabs fill the slots on both sides of it.
                for (int i = 0; i < navLay.getChildCount(); i++) {
                    LinearLayout subLay = (LinearLayout) navLay.getChildAt(i);
                    int index = -1;
                    if (i == 3) {
                        (subLay).setVisibility(View.GONE);
                    }else {
                        boolean showIt;
                        if (i < 3) {
                            index = i;
                            // For the left half, n tabs fill slots 0 to (n-1)/2; with n = 4, slots
                            // 0 and 1 show tabs 0 and 1 and slot 2 is hidden.
                            showIt = i <= (tabs.length - 1) / 2;
                        } else {
                            showIt = i <= 3 + tabs.length / 2;
                            // Right slots start at 4 and continue from tab (n+1)/2; with n = 5,
                            // slots 4 and 5 show tabs 3 and 4, and slots above 3 + n/2 are hidden.
                            index = i - 4 + (tabs.length + 1) / 2;
                        }
                        if (showIt) {
                            bindTab((ImageView) subLay.getChildAt(0), (TextView) subLay.getChildAt(1), tabs[index], index);
                            (subLay).setVisibility(View.VISIBLE);
                            (subLay).setOnClickListener(new GalleryClickListener(index, 2, this));
                        } else {
                            (subLay).setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                navLay.setVisibility(View.GONE);
                if (underline != null) {
                    underline.setVisibility(View.GONE);
                }
            }
        }

        pagerReady = true;
        // The queued page is cleared before setCurrentItem, so the resulting callbacks cannot
        // apply it a second time.
        if (pendingTab >= 0 && tabs != null && pendingTab < tabs.length) {
            int target = pendingTab;
            pendingTab = -1;
            viewPager.setCurrentItem(target);
        }
    }

    public final PageChangeListener pageChangeListener = new PageChangeListener();

    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public final void onPageSelected(int position) {
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        /**
         * Shrinks and fades the current tab of the nav bar as the pager moves away from it.
         */
        public final void animateCurrentTab(float positionOffset) {
            LinearLayout navLay = findViewById(com.velsadex.moonbook.R.id.slib_avt_lay_nav);
            if (navLay == null || tabs == null || currentTab >= tabs.length) return;
            // Inverse of the slot mapping in onCreate: with 4 tabs, tab 3 maps to slot 3 + 4 - 2 =
            // 5, and tab 1 stays in slot 1.
            int slot = currentTab <= (tabs.length - 1) / 2 ? currentTab : currentTab + 4 - (tabs.length + 1) / 2;
            if (slot >= navLay.getChildCount()) return;
            LinearLayout subLay = (LinearLayout) navLay.getChildAt(slot);
            // An offset of 0.4 gives scale 0.96 and alpha 0.8; anything at or above 1 gives the
            // minimum of 0.9 scale and 0.5 alpha.
            float away = Math.min(Math.abs(positionOffset), 1.f);
            // The pivot at the bottom-left corner makes the slot shrink toward its bottom-left
            // edge.
            subLay.setPivotX(0);
            subLay.setPivotY(subLay.getHeight());
            subLay.setScaleX(1.f - 0.1f * away);
            subLay.setScaleY(1.f - 0.1f * away);
            subLay.getChildAt(0).setAlpha(1.f - 0.5f * away);
            subLay.getChildAt(1).setAlpha(1.f - 0.5f * away);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!pagerReady) return;

            // While the pager is between pages, only the offset is passed on, posted through a
            // fresh SMainHandler as a DelayedRunnable with this listener; the tab switch waits
            // until the offset is exactly 0.
            if (positionOffset != 0) {
                SMainHandler mainHandler = new SMainHandler();
                mainHandler.post(new DelayedRunnable(this, positionOffset));
                return;
            }

            // A settled scroll onto the page already shown changes nothing.
            if (position != currentTab) {
                if (tabs != null && position < tabs.length) {
                    resumeTasks.refresh();
                    currentTab = position;
                    updateTitle();
                    updateButtons();

                    if (showNav && tabs != null && tabs.length != 0) {
                        LinearLayout navLay = findViewById(com.velsadex.moonbook.R.id.slib_avt_lay_nav);
                        // Every slot's scale is reset to undo the shrink from animateCurrentTab,
                        // and visible slots are rebound so that bindTab moves the highlight to the
                        // new currentTab.
                        for (int i = 0; i < navLay.getChildCount(); i++) {
                            LinearLayout subLay = (LinearLayout) navLay.getChildAt(i);
                            subLay.setPivotX(0);
                            subLay.setPivotY(subLay.getHeight());
                            subLay.setScaleX(1.f);
                            subLay.setScaleY(1.f);

                            int index = -1;
                            if (i == 3) {
                                subLay.setVisibility(View.GONE);
                                continue;
                            }

                            boolean showIt;
                            if (i < 3) {
                                index = i;
                                showIt = i <= (tabs.length - 1) / 2;
                            } else {
                                showIt = i <= 3 + tabs.length / 2;
                                index = i - 4 + (tabs.length + 1) / 2;
                            }
                            if (showIt) {
                                bindTab((ImageView) subLay.getChildAt(0), (TextView) subLay.getChildAt(1), tabs[index], index);
                            }
                        }
                    }
                }

                if (handler == null) {
                    handler = new SMainHandler();
                }
                // The update runnable runs 30 ms after each tab switch; onPause removes it if it
                // is still waiting.
                handler.postDelayed(updateRunnable, 30);
            }
        }
    }

    /**
     * Runnable with step 1, posted after each settled tab switch.
     */
    public final GuideStepRunnable updateRunnable = new GuideStepRunnable(this, 1);

    public final void updateTitle() {
        final View statusLay = findViewById(com.velsadex.moonbook.R.id.slib_avt_lay_title);
        if (statusLay == null) return;
        if (!showTitle) {
            statusLay.setVisibility(View.GONE);
            return;
        }
        statusLay.setVisibility(View.VISIBLE);

        if (tabs == null || tabs.length == 0) return;

        // Clamps an out-of-range tab to the last one; for example, 7 with 5 tabs becomes 4.
        if (currentTab >= tabs.length) {
            currentTab = tabs.length - 1;
        }
        GuideLayoutValues values = tabs[currentTab];
        STextView title = findViewById(com.velsadex.moonbook.R.id.slib_avt_stv_title);
        // A titleRes of 0 gives an empty title instead of a resource lookup.
        String titleText = (values.titleRes != 0) ? getString(values.titleRes) : "";
        title.setBold(false);
        title.setText(titleText);
        title.setOnClickListener(new GuideActionClickListener(this, 0));

        final View leftButton = findViewById(com.velsadex.moonbook.R.id.slib_avt_sib_button_left);
        final View vGapLeft = findViewById(com.velsadex.moonbook.R.id.slib_avt_v_gap_left);
        if (leftButton != null) {
            // INVISIBLE keeps the left button's space and gap in the layout so the title stays in
            // place; GONE removes them.
            if (keepButtonSpace) {
                leftButton.setVisibility(View.INVISIBLE);
                vGapLeft.setVisibility(View.INVISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
                vGapLeft.setVisibility(View.GONE);
            }
        }
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Either a shared drawable or the current tab's own color becomes the header background.
        if (useHeaderBgRes) {
            statusLay.setBackgroundResource(com.velsadex.moonbook.R.drawable.xml_tab_header_bg);
        } else {
            statusLay.setBackgroundColor(getColor(values.colorRes));
        }
    }

    public final void updateButtons() {
        // The right button shows the current tab's buttonRes; when that is 0 the call returns null
        // and no listener is set.
        View button = setSIconButtonRes(com.velsadex.moonbook.R.id.slib_avt_sib_button, tabs[currentTab].buttonRes);
        if (button != null) {
            button.setOnClickListener(new GuideActionClickListener(this, 1));
        }

        // The left button always gets resource 0, so it is hidden and, since null comes back, gets
        // no listener.
        button = setSIconButtonRes(com.velsadex.moonbook.R.id.slib_avt_sib_button_left, 0);
        if (button != null) {
            button.setOnClickListener(new GuideActionClickListener(this, 2));
        }
    }

    public abstract GuideLayoutValues[] createTabs();

    public abstract GuideStep createFragment(int position);

    public class TabPagerAdapter extends FragmentStateAdapter {
        /**
         * Weak references by position, filled only when this adapter creates a fragment; they let
         * getCurrentFragment find pages without keeping them in memory.
         */
        public final SparseArray<WeakReference<GuideStep>> fragmentRefs = new SparseArray<>();

        public TabPagerAdapter(SActivityBase activity) {
            super(activity);
        }

        @Override
        public final Fragment createFragment(int position) {
            GuideStep fragment = TabActivity.this.createFragment(position);
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public final int getItemCount() {
            // Page count follows the tabs array, so it matches the nav slots bound in onCreate.
            return tabs.length;
        }

        @Override
        public final long getItemId(int position) {
            // The ids are 1000 + position. containsItem accepts exactly the ids of positions 0
            // to getItemCount()-1.
            return 1000 + position;
        }

        @Override
        public final boolean containsItem(long itemId) {
            // With 5 tabs, ids 1000 to 1004 are kept and 1005 is not.
            return itemId >= 1000 && itemId < 1000 + getItemCount();
        }
    }

    public final GuideStep getCurrentFragment() {
        if (viewPager == null) return null;

        // Pages the adapter never created, or fragments already collected, have no usable entry,
        // and the method returns null for them.
        int currentItem = viewPager.getCurrentItem();
        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            SparseArray<WeakReference<GuideStep>> refs = adapter.fragmentRefs;
            if (currentItem >= 0) {
                WeakReference<GuideStep> ref = refs.get(currentItem);
                if (ref != null) {
                    GuideStep fragment = ref.get();
                    // Only a fragment still attached to the activity is returned.
                    if (fragment != null && fragment.isAdded()) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            // Unregistering stops scroll callbacks from reaching this activity during teardown.
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);

            TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                SparseArray<WeakReference<GuideStep>> refs = adapter.fragmentRefs;
                for (int i = 0; i < refs.size(); i++) {
                    WeakReference<GuideStep> ref = refs.valueAt(i);
                    if (ref != null) {
                        GuideStep fragment = ref.get();
                    }
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When back presses are blocked the key is consumed; otherwise the result is whatever
            // the superclass returns.
            if (!backPressBlocked) {
                getCurrentFragment();
                if (!super.onKeyDown(keyCode, event)) {
                    return false;
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (handler != null) {
            // The pending update is removed and the handler dropped; the next settled tab switch
            // creates a new one.
            handler.removeCallbacks(updateRunnable);
            handler = null;
        }
    }

    public final ImageView setSIconButtonRes(int viewId, int resId) {
        ImageView button = findViewById(viewId);
        if (button != null) {
            // A nonzero resource shows the button as a centered 48 dp square with no margins and
            // returns it.
            if (resId != 0) {
                button.setVisibility(View.VISIBLE);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setImageResource(resId);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;
                params.rightMargin = 0;
                params.leftMargin = 0;
                params.width = DisplayUtils.dpToPx(48);
                params.height = DisplayUtils.dpToPx(48);
                button.setLayoutParams(params);
                return button;
            } else {
                // Resource 0 hides the button, INVISIBLE or GONE as with keepButtonSpace, clears
                // its listener and returns null so callers skip adding one.
                if (keepButtonSpace) {
                    button.setVisibility(View.INVISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                button.setOnClickListener(null);
                return null;
            }
        }
        // Reached only when the view is absent, so this returns null.
        return button;
    }

    public final void bindTab(ImageView icon, TextView text, GuideLayoutValues values, int index) {
        ViewGroup.MarginLayoutParams iconLp = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        if (index == currentTab) {
            // A selected or unselected resource of 0 hides the icon instead of showing an empty
            // image.
            if (values.selectedResource == 0) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(values.selectedResource);
            }

            int highlightColor = getColor(com.velsadex.moonbook.R.color.colorTabHighlight);
            // The highlight color is used unless it resolves to 0; then the tab's own colorRes is
            // used.
            text.setTextColor(highlightColor != 0 ? highlightColor : getColor(values.colorRes));
        } else {
            if (values.unselectedResource == 0) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(values.unselectedResource);
            }

            text.setTextColor(getColor(com.velsadex.moonbook.R.color.colorTabDimmed));
        }
        text.setText(getString(values.tabRes));
        // Full alpha undoes the fading that animateCurrentTab applies during a scroll.
        icon.setAlpha(1.0f);
        text.setAlpha(1.0f);
    }

    public final void updateRedDot(boolean show) {
        final View redDot = findViewById(com.velsadex.moonbook.R.id.slib_avt_iv_red_dot);
        if (redDot == null) return;

        // INVISIBLE rather than GONE keeps the dot's size, which the placement math below reads.
        if (!show) {
            redDot.setVisibility(View.INVISIBLE);
            return;
        }

        LinearLayout navLay = findViewById(com.velsadex.moonbook.R.id.slib_avt_lay_nav);
        int targetIndex = -1;
        if (showNav && pendingNavIndex >= 0) {
            targetIndex = pendingNavIndex;
            // Tabs of the second half sit behind the center gap in the nav bar.
            if (targetIndex > (tabs.length - 1) / 2) {
                // Same slot mapping as onCreate: with 5 tabs, tab 3 becomes 3 + 4 - 3 = slot 4.
                targetIndex += 4;
                targetIndex -= (tabs.length + 1) / 2;
            }
            if (targetIndex < 0 || targetIndex >= navLay.getChildCount()) {
                redDot.setVisibility(View.INVISIBLE);
                return;
            }
            LinearLayout layout = (LinearLayout) navLay.getChildAt(targetIndex);
            // Coordinates read before layout would be zero, so the dot stays hidden and a
            // GuideStepRunnable with step 2 is posted 10 ms later.
            if (navLay.getWidth() <= 0 || navLay.getHeight() <= 0) {
                // Not laid out yet, try again shortly.
                redDot.setVisibility(View.INVISIBLE);
                redDot.postDelayed(new GuideStepRunnable(this, 2), 10);
                return;
            }
            redDot.setVisibility(View.VISIBLE);

            // Slot and icon offsets are added to the nav bar's position to get the icon's place in
            // the parent.
            float targetX = navLay.getX() + layout.getX();
            float targetY = navLay.getY() + layout.getY();
            View targetView = layout.getChildAt(0);
            targetX += targetView.getX();
            if (isRtl) {
                // The dot's center ends up half of dotMarginDp from the icon's center: with a 72
                // px icon and 36 px margin, LTR gives (72 + 36) / 2 = 54, which is 18 px right of
                // center, and RTL gives 18 px left of center.
                targetX += (targetView.getWidth() - DisplayUtils.dpToPx(dotMarginDp)) / 2.f;
            } else {
                targetX += (targetView.getWidth() + DisplayUtils.dpToPx(dotMarginDp)) / 2.f;
            }
            targetX = targetX - redDot.getWidth() * 0.5f;

            targetY += targetView.getY();
            // The dot rises above the icon's top by 30% of its own height.
            targetY = targetY - redDot.getHeight() * 0.3f;

            redDot.setX(targetX);
            redDot.setY(targetY);
            return;
        }

        // Used only when no nav tab is marked: 0 picks the left header button, and any other
        // non-negative value picks the right one.
        targetIndex = pendingButtonIndex;
        if (targetIndex >= 0) {
            View button;
            if (navLay.getWidth() <= 0 || navLay.getHeight() <= 0) {
                // Not laid out yet, try again shortly.
                redDot.setVisibility(View.INVISIBLE);
                // Same wait as above, posted as step 3.
                redDot.postDelayed(new GuideStepRunnable(this, 3), 10);
                return;
            }

            redDot.setVisibility(View.VISIBLE);

            if (targetIndex == 0) {
                button = findViewById(com.velsadex.moonbook.R.id.slib_avt_sib_button_left);
            } else {
                button = findViewById(com.velsadex.moonbook.R.id.slib_avt_sib_button);
            }

            // The dot is placed at the button's right edge, then moved 16 dp left and 9 dp down.
            float targetX = navLay.getX() + button.getX() + button.getWidth();
            float targetY = navLay.getY() + button.getY();
            targetX += DisplayUtils.dpToPxFloat(dotOffsetXDp);
            targetY += DisplayUtils.dpToPxFloat(dotOffsetYDp);

            redDot.setX(targetX);
            redDot.setY(targetY);
            return;
        }

        // A negative button index also leaves the dot hidden.
        redDot.setVisibility(View.INVISIBLE);
    }
}

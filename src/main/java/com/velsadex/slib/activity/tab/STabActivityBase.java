/*
 * Shows a fixed set of tab pages in a ViewPager, with a title bar, per-page top buttons and a row
 * of tab items whose layout depends on tabStyle. A subclass supplies the page descriptions from
 * onFrameworkCreate, where it may also set the protected style fields, and builds each page
 * fragment in getSTabPage. onCreate then picks the layout, and init wires up the pager, header and
 * tab row. The current page is held in mCurPageIndex and changes only when the pager comes to rest
 * on another page; that triggers a refresh of header, buttons and tabs, an update call on that
 * page's fragment and, in the all-top style, a short pop-up animation of its tab. Back presses,
 * activity results and header button clicks are forwarded to the fragment of the current page once
 * it exists.
 */
package com.velsadex.slib.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.utils.SScreen;

import java.util.ArrayList;
import java.util.Collection;

public abstract class STabActivityBase extends SActivityBase {
    private static final String TAG = "STabActivityBase";
    private static final boolean DEBUG = false;

    /**
     * The slot loops of the top styles stop at TAB_PAGE_MAX, so those styles give a tab item to at
     * most six pages.
     */
    protected static final int TAB_PAGE_MIN = 2;
    protected static final int TAB_PAGE_MAX = 6;
    /**
     * Upper bound for the pager's offscreen page limit, applied in init.
     */
    private static final int BUFFERED_PAGE_MAX_SIZE = 2;
    private static final float SCROLL_BASE_ALPHA = 0.5f;
    private static final float OFFSET_BOUND_CHECK_POINT = 0.1f;
    private static final float OFFSET_SWITCH_CHECK_POINT = 0.5f;

    /**
     * Values for tabStyle. Any other value gets the normal layout in onCreate and goes through the
     * generic else branches of the nav code.
     */
    protected static final int TAB_STYLE_NORMAL = 0;
    protected static final int TAB_STYLE_ALL_TOP = 1;
    protected static final int TAB_STYLE_CENTER_TOP = 2;

    protected static final int TAB_STYLE_BOTTOM_TAB = TAB_STYLE_NORMAL;

    /**
     * These protected settings are read only after onFrameworkCreate returns, so a subclass can
     * set them there. A centerButtonResId of zero hides the center button, and homePageIndex is
     * the page shown first.
     */
    protected int tabStyle = TAB_STYLE_BOTTOM_TAB;
    protected boolean showTabIcons = true;
    protected boolean showHeader = true;
    protected boolean centerHeader = false;
    protected boolean gradientHeader = false;
    protected int centerButtonResId = 0;
    protected int homePageIndex = 0;

    private static final int NAV_ANIM_DURATION = 200;
    private static final float NAV_POP_UP_SCALE = 1.2f;

    private FragmentManager mFragmentManager;
    private Handler mHandler;
    private AnimatorSet mAnimatorSet;
    private ViewPager mViewPager;
    /**
     * Indexed by page. An entry stays null until the adapter creates or reattaches that page's
     * fragment, which is why every forwarding call checks it.
     */
    private STabFragmentBase[] mTabFragments;
    private STabPageInfo[] mTabPageInfoList;

    /**
     * The page whose header, buttons and tab item are shown as current. It moves only in
     * onScrolledAtPage, once the pager has settled on another page.
     */
    private int mCurPageIndex = 0;
    /**
     * A page asked for through selectPage before init has finished; -1 once it has been applied.
     */
    private int mToSelectPageIndex = -1;
    /**
     * False while init builds the pager, so the page-change callbacks ignore, and selectPage
     * defers, whatever happens during that time.
     */
    private boolean mUpdateFinished = false;
    /**
     * Set by tab clicks and selectPage so that the jump they start does not drive the
     * scroll-linked scaling. Cleared when a page settles and by scrollToPage.
     */
    private boolean mDoNotScroll = false;

    /**
     * Icon sizes in dp for the current tab and the other tabs in the all-top style, plus the top
     * margin given to the smaller icons.
     */
    private static final int TOP_ICON_MAJOR_SIZE_IN_DP = 36;
    private static final int TOP_ICON_MINOR_SIZE_IN_DP = 24;
    private static final int TOP_ICON_MARGIN_SIZE_IN_DP = 6;

    /**
     * Smallest scale the current all-top tab item reaches while the pager is dragged away from it.
     */
    private static final float ALL_TOP_BASE_SCALE = 0.7f;
    /**
     * Posted 30 ms after a new page settles. onPause removes it so the pop-up does not start while
     * the activity is paused.
     */
    private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            navPopUp();
        }
    };
    private float mPrevOffset = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        passwordProtectLayResId = R.id.slib_avt_lay_password_protect;
        super.onCreate(savedInstanceState);
        log("onCreate");

        // The subclass returns the page list here and may also change tabStyle and the other
        // protected settings, which are read only from this point on.
        mTabPageInfoList = onFrameworkCreate(savedInstanceState);

        log("tabStyle " + tabStyle);
        switch (tabStyle) {
            case TAB_STYLE_ALL_TOP:
                setContentView(R.layout.slib_activity_tab_all_top);
                break;

            case TAB_STYLE_CENTER_TOP:
                setContentView(R.layout.slib_activity_tab_center_top);
                break;

            case TAB_STYLE_NORMAL:
            default:
                setContentView(R.layout.slib_activity_tab);
                break;
        }

        // One slot per page. The page list is assigned only here, so its length fixes the page
        // count for the life of the activity.
        mTabFragments = new STabFragmentBase[mTabPageInfoList.length];

        mFragmentManager = getSupportFragmentManager();
        // homePageIndex is not range-checked here. updateTitle later clamps mCurPageIndex to the
        // last page, but only when the header is shown and the layout has a title bar.
        mCurPageIndex = homePageIndex;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupSystemBars(this, R.id.slib_avt_lay_status_bar,  R.id.slib_avt_lay_navigation_bar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageScrolled recreates the handler on demand, so removing the runnable and dropping
        // the handler is enough to stop a pending pop-up.
        if (mHandler != null) {
            mHandler.removeCallbacks(mAnimRunnable);
            mHandler = null;
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment of the current page, and only once that fragment has
        // been created.
        if (mTabFragments[mCurPageIndex] != null) {
            mTabFragments[mCurPageIndex].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, disableBackKey from the base class swallows the key. Otherwise the current
        // fragment may consume it by returning true from onBackPressed; only if it does not does
        // the base class handle the key, and its result becomes the return value.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (disableBackKey) {
                return true;
            }
            boolean ret = true;
            if (mTabFragments[mCurPageIndex] != null) {
                if (mTabFragments[mCurPageIndex].onBackPressed()) {
                    ret = false;
                }
            }
            if (!ret) {
                return true;
            }

            if (super.onKeyDown(keyCode, event)) {
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called once from onCreate before any layout is set, and its result sets the page count.
     * updateTopButton indexes the array at mCurPageIndex without a length check, so the array
     * needs at least one entry.
     */
    protected abstract STabPageInfo[] onFrameworkCreate(Bundle savedInstanceState);
    /**
     * Called by the pager adapter's getItem only for a position whose fragment does not exist yet;
     * position runs from 0 to the page count minus one.
     */
    protected abstract STabFragmentBase getSTabPage(int position);

    private void init () {
        log("init");
        mUpdateFinished = false;
        // The home page becomes the pending selection, which the last step of init applies.
        mToSelectPageIndex = mCurPageIndex;

        mViewPager = (ViewPager) findViewById(R.id.slib_avt_vp_cont);
        // Keeps up to two pages on each side alive. With 5 pages the limit is 4, capped to 2; with
        // 2 pages it is 1.
        int offscreenPageLimit = mTabPageInfoList.length - 1;
        if (offscreenPageLimit > BUFFERED_PAGE_MAX_SIZE) {
            offscreenPageLimit = BUFFERED_PAGE_MAX_SIZE;
        }
        mViewPager.setOffscreenPageLimit(offscreenPageLimit);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                log("onPageScrolled: " + position + "," + positionOffset + "," + positionOffsetPixels);
                // Ignores scroll events fired while the adapter is being attached in init.
                if (!mUpdateFinished) {
                    return;
                }
                // A nonzero offset means the pager is between position and position + 1. An offset
                // of zero on a page other than the current one means the pager has settled there,
                // and that is the only place the current page changes.
                if (positionOffset != 0) {
                    if (!mDoNotScroll) {
                        scrollPage(position, positionOffset);
                    }
                } else if (position != mCurPageIndex) {
                    log("onScrolledAtPage at " + position);
                    onScrolledAtPage(position);
                    // onPause drops the handler, so it is created again on demand. navPopUp then
                    // runs 30 ms later, after updateNav in onScrolledAtPage has reset the tab
                    // scales and pivots.
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(mAnimRunnable, 30);
                }
            }

            // Selection alone does not change the current page; that waits for the settled scroll
            // in onPageScrolled.
            @Override
            public void onPageSelected(int position) {
                log("onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                log("onPageScrollStateChanged: " + state);
                if (!mUpdateFinished) {
                    return;
                }
                // Only idle needs action, and it just resets mPrevOffset through scrollPageReset.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        scrollPageReset();
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        // Attached while mUpdateFinished is still false, so scroll callbacks fired during
        // attachment are ignored.
        mViewPager.setAdapter(new TabPagerAdapter(mFragmentManager));

        // Header, top buttons and tabs are built for mCurPageIndex. updateTitle runs first because
        // it may clamp that index before the others read it.
        updateTitle();
        updateTopButton();
        setupNav();
        scrollPageReset();
        // From here on selectPage acts at once. The pending home page is applied with mDoNotScroll
        // set, so the jump does not scale any tabs.
        mUpdateFinished = true;
        selectPage(mToSelectPageIndex);
    }

    /**
     * Builds the tab row once. It fills each visible slot through setupTabItems, hides unused
     * slots and attaches click listeners that move the pager to the slot's page. It returns
     * without touching the views when there are no pages.
     */
    private void setupNav () {
        if (mTabPageInfoList == null || mTabPageInfoList.length == 0) {
            return;
        }
        LinearLayout navLay = (LinearLayout) findViewById(R.id.slib_avt_lay_nav);
        LinearLayout lineLay = (LinearLayout) findViewById(R.id.slib_avt_lay_line);

        // With showTabIcons off, the row and its line view are hidden instead; lineLay is
        // null-checked, so a layout without that view is accepted.
        if (showTabIcons) {
            navLay.setVisibility(View.VISIBLE);
            if (lineLay != null) {
                lineLay.setVisibility(View.VISIBLE);
            }
            boolean visible;
            // In the normal style the center button is shown only for a nonzero centerButtonResId,
            // and it reports clicks together with the current page.
            if (tabStyle == TAB_STYLE_NORMAL) {
                ImageView centerButton = (ImageView) findViewById(R.id.slib_avt_sib_center);
                if (centerButtonResId == 0) {
                    centerButton.setVisibility(View.GONE);
                } else {
                    centerButton.setImageResource(centerButtonResId);
                    centerButton.setVisibility(View.VISIBLE);
                }
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCenterButtonClicked(mCurPageIndex);
                    }
                });
            }

            int minusCount;
            int itemIndexStart;
            int uiItemCount;
            // In the center-top style the nav children are two leading views followed by groups of
            // three (background, icon, label), so 20 children give (20 - 2) / 3 = 6 slots. The
            // other styles use one child per slot.
            if (tabStyle == TAB_STYLE_CENTER_TOP) {
                minusCount = 2;
                itemIndexStart = 2;
                uiItemCount = 3;
            } else {
                minusCount = 0;
                itemIndexStart = 0;
                uiItemCount = 1;
            }

            for (int i = 0; i < (navLay.getChildCount() - minusCount) / uiItemCount; i++) {
                int index;
                if (tabStyle == TAB_STYLE_NORMAL) {
                    // Child 3 is the center slot. It follows the center button's visibility and
                    // shows no page.
                    if (i == 3) {
                        if (centerButtonResId == 0) {
                            navLay.getChildAt(i).setVisibility(View.GONE);
                        } else {
                            navLay.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                        continue;
                    }
                    // The first ceil(n/2) pages go to children 0 to 2, and the rest to children 4
                    // onward. For n = 5, children 0 to 2 show pages 0 to 2; (5 + 1) / 2 = 3 maps
                    // child 4 to page 3 and child 5 to page 4; child 6 exceeds 3 + 5 / 2 = 5 and
                    // is hidden. For n = 4, child 2 is hidden and children 4 and 5 show pages 2
                    // and 3.
                    if (i >= 3) {
                        if (i > 3 + mTabPageInfoList.length / 2) {
                            index = i;
                            visible = false;
                        } else {
                            index = i + (mTabPageInfoList.length + 1) / 2 - 4;
                            visible = true;
                        }
                    } else if (i > (mTabPageInfoList.length - 1)/2) {
                        index = i;
                        visible = false;
                    } else {
                        index = i;
                        visible = true;
                    }
                } else if (tabStyle == TAB_STYLE_CENTER_TOP || tabStyle == TAB_STYLE_ALL_TOP) {
                    // Returning ends the whole loop, so slots from TAB_PAGE_MAX onward are left as
                    // the layout defines them.
                    if (i >= TAB_PAGE_MAX) {
                        return;
                    }
                    index = i;
                    if (i >= mTabPageInfoList.length) {
                        visible = false;
                    } else {
                        visible = true;
                    }
                } else {
                    index = i;
                    if (i >= mTabPageInfoList.length) {
                        visible = false;
                    } else {
                        visible = true;
                    }
                }
                log("== i " + i);
                log("== index " + index);
                log("== visible " + visible);

                // Passes the slot number as the page, which equals index in this style.
                if (tabStyle == TAB_STYLE_CENTER_TOP) {
                    int j = i * uiItemCount + itemIndexStart;
                    View tabBkgLay = navLay.getChildAt(j + 0);
                    ImageView icon = (ImageView) navLay.getChildAt(j + 1);
                    TextView label = (TextView) navLay.getChildAt(j + 2);
                    if (visible) {
                        setupTabItems(icon, label, mTabPageInfoList[index], i);
                        tabBkgLay.setVisibility(View.VISIBLE);
                        icon.setVisibility(View.VISIBLE);
                        label.setVisibility(View.VISIBLE);

                        final int pageIndex = i;
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Setting mDoNotScroll keeps this jump from driving scrollPage.
                                mDoNotScroll = true;
                                mViewPager.setCurrentItem(pageIndex);
                            }
                        });
                        label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDoNotScroll = true;
                                mViewPager.setCurrentItem(pageIndex);
                            }
                        });
                    } else {
                        tabBkgLay.setVisibility(View.GONE);
                        icon.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout navItem = (LinearLayout) navLay.getChildAt(i);
                    if (visible) {
                        // In the normal style index can differ from i. setupTabItems compares
                        // index with mCurPageIndex to choose the highlighted look, so the page
                        // index is passed here.
                        setupTabItems((ImageView) navItem.getChildAt(0), (TextView) navItem.getChildAt(1),
                                mTabPageInfoList[index], index);
                        navItem.setVisibility(View.VISIBLE);

                        final int pageIndex = index;
                        navItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDoNotScroll = true;
                                mViewPager.setCurrentItem(pageIndex);
                            }
                        });
                    } else {
                        navItem.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            navLay.setVisibility(View.GONE);
            if (lineLay != null) {
                lineLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the title bar and fills it from the current page's info: text, click
     * forwarding, alignment, side drawables and background. Does nothing if the layout has no
     * title bar.
     */
    private void updateTitle () {
        log("updateTitle: " + mCurPageIndex);
        View topLay = findViewById(R.id.slib_avt_lay_title);
        if (topLay == null) {
            return;
        }
        if (showHeader) {
            topLay.setVisibility(View.VISIBLE);
            if (mTabPageInfoList == null || mTabPageInfoList.length == 0) {
                return;
            }
            // Clamps an out-of-range current page to the last one; for example, index 7 with 4
            // pages becomes 3. This changes mCurPageIndex itself.
            if (mCurPageIndex >= mTabPageInfoList.length) {
                mCurPageIndex = mTabPageInfoList.length - 1;
            }

            STabPageInfo pageInfo = mTabPageInfoList[mCurPageIndex];
            TextView title = (TextView) findViewById(R.id.slib_avt_tv_title);
            // An explicit title string wins over titleResId; with neither, the title is empty.
            title.setText(pageInfo.title != null ? pageInfo.title :
                    (pageInfo.titleResId != 0 ? this.getString(pageInfo.titleResId) : ""));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabFragments == null) {
                        return;
                    }
                    if (mCurPageIndex < 0 || mCurPageIndex >= mTabFragments.length) {
                        return;
                    }
                    if (mTabFragments[mCurPageIndex] != null) {
                        mTabFragments[mCurPageIndex].onTitleBtnClick();
                    }
                }
            });
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title.getLayoutParams();
            if (centerHeader) {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            title.setLayoutParams(lp);
            // A zero ID on one side leaves that side empty, and both zero clears the drawables.
            if (pageInfo.titleDrawableLeftResId != 0 || pageInfo.titleDrawableRightResId != 0) {
                title.setCompoundDrawablesWithIntrinsicBounds(pageInfo.titleDrawableLeftResId, 0,
                        pageInfo.titleDrawableRightResId, 0);
            } else {
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            View statusBar = findViewById(R.id.slib_avt_lay_status_bar);
            // The status bar and title bar share one background: either the gradient drawable or
            // the page's titleColorResId as a color.
            if (gradientHeader) {
                statusBar.setBackgroundResource(R.drawable.xml_tab_header_bg);
                topLay.setBackgroundResource(R.drawable.xml_tab_header_bg);
            } else {
                int color = ContextCompat.getColor(this, pageInfo.titleColorResId);
                statusBar.setBackgroundColor(color);
                topLay.setBackgroundColor(color);
            }
        } else {
            topLay.setVisibility(View.GONE);
        }
    }

    /**
     * The string is stored in the page info, so updateTitle uses it whenever the page becomes
     * current; the view changes at once only for the current page. A null string falls back to
     * titleResId. Ignored when the header is hidden or the index is out of range.
     */
    public void setTitle (int pageIndex, String titleString) {
        if (!showHeader || pageIndex < 0) {
            return;
        }
        if (pageIndex >= mTabPageInfoList.length) {
            return;
        }
        mTabPageInfoList[pageIndex].title = titleString;
        TextView title = (TextView) findViewById(R.id.slib_avt_tv_title);
        if (title != null && pageIndex == mCurPageIndex) {
            title.setText(mTabPageInfoList[pageIndex].title != null ?
                    mTabPageInfoList[pageIndex].title :
                    (mTabPageInfoList[pageIndex].titleResId != 0 ?
                            this.getString(mTabPageInfoList[pageIndex].titleResId) : ""));
        }
    }
    /**
     * Sets the right header button, and the left one where the layout has it, from the current
     * page's IDs. A zero ID hides a button: as INVISIBLE in the center-top style, so it keeps its
     * space, and as GONE otherwise. The listeners forward clicks to the fragment that is current
     * at click time.
     */
    private void updateTopButton () {
        final ImageView btn = (ImageView) findViewById(R.id.slib_avt_sib_button);
        // Reads the page list at mCurPageIndex without a bounds check, so the current page must be
        // valid here.
        STabPageInfo pageInfo = mTabPageInfoList[mCurPageIndex];
        if (pageInfo.pageTopBtnResId != 0) {
            btn.setImageResource(pageInfo.pageTopBtnResId);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabFragments == null) {
                        return;
                    }
                    if (mCurPageIndex < 0 || mCurPageIndex >= mTabFragments.length) {
                        return;
                    }
                    if (mTabFragments[mCurPageIndex] != null) {
                        mTabFragments[mCurPageIndex].onTopBtnClick();
                    }
                }
            });
        } else {
            if (tabStyle == TAB_STYLE_CENTER_TOP) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
        }

        ImageView btnLeft = (ImageView) findViewById(R.id.slib_avt_sib_button_left);
        if (btnLeft != null) {
            if (pageInfo.pageTopBtnLeftResId != 0) {
                btnLeft.setImageResource(pageInfo.pageTopBtnLeftResId);
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabFragments == null) {
                            return;
                        }
                        if (mCurPageIndex < 0 || mCurPageIndex >= mTabFragments.length) {
                            return;
                        }
                        if (mTabFragments[mCurPageIndex] != null) {
                            mTabFragments[mCurPageIndex].onTopBtnLeftClick();
                        }
                    }
                });
            } else {
                if (tabStyle == TAB_STYLE_CENTER_TOP) {
                    btnLeft.setVisibility(View.INVISIBLE);
                } else {
                    btnLeft.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the right button image for a page and refreshes the buttons only when that page is
     * current; a resId of 0 hides the button.
     */
    public void setTopButton (int pageIndex, int resId) {
        if (pageIndex < 0 || pageIndex >= mTabPageInfoList.length) {
            return;
        }
        mTabPageInfoList[pageIndex].pageTopBtnResId = resId;
        if (pageIndex == mCurPageIndex) {
            updateTopButton();
        }
    }

    /**
     * Repaints the tab row after the current page has changed, using the same slot-to-page mapping
     * as setupNav. It leaves the click listeners alone, since setupNav attached them once.
     */
    private void updateNav () {
        if (!showTabIcons) {
            return;
        }
        if (mTabPageInfoList == null || mTabPageInfoList.length == 0) {
            return;
        }
        log("updateNav: " + mCurPageIndex);
        LinearLayout navLay = (LinearLayout) findViewById(R.id.slib_avt_lay_nav);

        int minusCount;
        int itemIndexStart;
        int uiItemCount;
        if (tabStyle == TAB_STYLE_CENTER_TOP) {
            minusCount = 2;
            itemIndexStart = 2;
            uiItemCount = 3;
        } else {
            minusCount = 0;
            itemIndexStart = 0;
            uiItemCount = 1;
        }

        for (int i = 0; i < (navLay.getChildCount() - minusCount) / uiItemCount; i++) {
            int index;
            boolean visible;
            if (tabStyle == TAB_STYLE_CENTER_TOP) {
                if (i >= TAB_PAGE_MAX) {
                    return;
                }
                index = i;
                if (i >= mTabPageInfoList.length) {
                    visible = false;
                } else {
                    visible = true;
                }
                int j = i * uiItemCount + itemIndexStart;
                View tabBkgLay = navLay.getChildAt(j + 0);
                ImageView icon = (ImageView) navLay.getChildAt(j + 1);
                TextView label = (TextView) navLay.getChildAt(j + 2);
                if (visible) {
                    tabBkgLay.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);
                    label.setVisibility(View.VISIBLE);
                    setupTabItems(icon, label, mTabPageInfoList[index], index);
                } else {
                    tabBkgLay.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    label.setVisibility(View.GONE);
                }
            } else {
                LinearLayout navItem = (LinearLayout) navLay.getChildAt(i);
                // Putting the pivot at the bottom-left corner and the scale back to 1 undoes any
                // scaling from scrollPage or a pop-up, and makes the next pop-up grow from that
                // corner.
                navItem.setPivotX(0);
                navItem.setPivotY(navItem.getHeight());
                navItem.setScaleX(1.0f);
                navItem.setScaleY(1.0f);
                if (tabStyle == TAB_STYLE_NORMAL) {
                    if (i == 3) {
                        if (centerButtonResId == 0) {
                            navItem.setVisibility(View.GONE);
                        } else {
                            navItem.setVisibility(View.VISIBLE);
                        }
                        continue;
                    }
                    if (i >= 3) {
                        if (i > 3 + mTabPageInfoList.length / 2) {
                            index = i;
                            visible = false;
                        } else {
                            index = i + (mTabPageInfoList.length + 1) / 2 - 4;
                            visible = true;
                        }
                    } else if (i > (mTabPageInfoList.length - 1)/2) {
                        index = i;
                        visible = false;
                    } else {
                        index = i;
                        visible = true;
                    }
                } else if (tabStyle == TAB_STYLE_ALL_TOP) {
                    // Same limit as in setupNav; returning ends the loop.
                    if (i >= TAB_PAGE_MAX) {
                        return;
                    }
                    index = i;
                    if (i >= mTabPageInfoList.length) {
                        visible = false;
                    } else {
                        visible = true;
                    }
                } else {
                    index = i;
                    if (i >= mTabPageInfoList.length) {
                        visible = false;
                    } else {
                        visible = true;
                    }
                }
                if (visible) {
                    setupTabItems((ImageView) navItem.getChildAt(0), (TextView) navItem.getChildAt(1),
                            mTabPageInfoList[index], index);
                }
            }
            log("-- i " + i);
            log("-- index " + index);
            log("-- visible " + visible);
        }
    }

    /**
     * Styles one tab as current when pageIndex equals mCurPageIndex and as dimmed otherwise, so
     * callers must pass the page index, not the slot number.
     */
    private void setupTabItems (ImageView iv, TextView tv, STabPageInfo pageInfo, int pageIndex) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();

        log("mCurPageIndex " + mCurPageIndex);
        log("mCurPageIndex i " + pageIndex);
        if (pageIndex == mCurPageIndex) {
            // All-top: the current tab gets a 36 dp icon with no top margin and a visible label.
            // Center-top: the current tab gets an 18 dp label.
            if (tabStyle == TAB_STYLE_ALL_TOP) {
                lp.width = SScreen.dp2Px(TOP_ICON_MAJOR_SIZE_IN_DP);
                lp.height = SScreen.dp2Px(TOP_ICON_MAJOR_SIZE_IN_DP);
                lp.topMargin = SScreen.dp2Px(0);
                tv.setVisibility(View.VISIBLE);
            } else if (tabStyle == TAB_STYLE_CENTER_TOP) {
                tv.setVisibility(View.VISIBLE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            // An icon ID of zero hides the icon rather than showing an empty image.
            if (pageInfo.pageHiIconResId == 0) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(pageInfo.pageHiIconResId);
            }
            tv.setTextColor(ContextCompat.getColor(this, pageInfo.titleColorResId));
        } else {
            // All-top: the other tabs get a 24 dp icon with a 6 dp top margin and no label.
            // Center-top: they get a 15 dp label.
            if (tabStyle == TAB_STYLE_ALL_TOP) {
                lp.width = SScreen.dp2Px(TOP_ICON_MINOR_SIZE_IN_DP);
                lp.height = SScreen.dp2Px(TOP_ICON_MINOR_SIZE_IN_DP);
                lp.topMargin = SScreen.dp2Px(TOP_ICON_MARGIN_SIZE_IN_DP);
                tv.setVisibility(View.GONE);
            } else if (tabStyle == TAB_STYLE_CENTER_TOP) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setVisibility(View.VISIBLE);
            }
            if (pageInfo.pageBgIconResId == 0) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(pageInfo.pageBgIconResId);
            }
            tv.setTextColor(ContextCompat.getColor(this, R.color.colorTabDimmed));
        }

        // Only the all-top style changed the layout params, so only that style writes them back.
        if (tabStyle == TAB_STYLE_ALL_TOP) {
            iv.setLayoutParams(lp);
        }
        tv.setText(this.getString(pageInfo.tabNameResId));
        // Alpha is reset to fully opaque on every refresh.
        iv.setAlpha(1.0f);
        tv.setAlpha(1.0f);
    }

    /**
     * Hook for the normal style's center button. It receives the current page index and only logs
     * here.
     */
    protected void onCenterButtonClicked (int pageIndex) {
        log("onCenterButtonClicked " + pageIndex);
    }

    /**
     * Stores the left and right title drawables for a page and applies them at once when that page
     * is current; both zero clears them. Ignored when the header is hidden or the index is out of
     * range.
     */
    public void setTitleDrawables (int pageIndex, int leftResId, int rightResId) {
        if (!showHeader || pageIndex < 0 || pageIndex >= mTabPageInfoList.length) {
            return;
        }
        STabPageInfo pageInfo = mTabPageInfoList[pageIndex];
        pageInfo.titleDrawableLeftResId = leftResId;
        pageInfo.titleDrawableRightResId = rightResId;

        if (pageIndex == mCurPageIndex) {
            TextView title = (TextView) findViewById(R.id.slib_avt_tv_title);
            if (pageInfo.titleDrawableLeftResId != 0 || pageInfo.titleDrawableRightResId != 0) {
                title.setCompoundDrawablesWithIntrinsicBounds(pageInfo.titleDrawableLeftResId, 0,
                        pageInfo.titleDrawableRightResId, 0);
            } else {
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    public void setBgColor (int color) {
        findViewById(R.id.slib_avt_lay_body).setBackgroundColor(color);
    }

    /**
     * Moves the pager with mDoNotScroll cleared, so, unlike selectPage, the transition drives
     * scrollPage and the tab scaling runs. The current page changes later, when the pager settles.
     */
    public void scrollToPage (int index) {
        if (mTabPageInfoList == null || index >= mTabPageInfoList.length) {
            return;
        }
        mDoNotScroll = false;
        mViewPager.setCurrentItem(index);
    }

    /**
     * Jumps to a page without scroll-linked scaling and ignores indexes outside the page list.
     * Before init finishes the request is only stored, and init applies it as its last step.
     */
    public void selectPage (int index) {
        if (mTabPageInfoList == null || index < 0 || index >= mTabPageInfoList.length) {
            return;
        }
        log("selectPage out " + index);
        if (!mUpdateFinished) {
            mToSelectPageIndex = index;
            return;
        }
        mToSelectPageIndex = -1;
        log("selectPage in " + index);
        mDoNotScroll = true;
        mViewPager.setCurrentItem(index);
    }

    /**
     * Makes index the current page, refreshes the UI for it, then asks its fragment to update if
     * the fragment exists. mCurPageIndex is set first because every refresh reads it. updateTitle
     * runs again only in the normal style; the top styles keep the title set up in init unless
     * setTitle changes it.
     */
    private void onScrolledAtPage (final int index) {
        if (mTabPageInfoList == null || index >= mTabPageInfoList.length) {
            return;
        }
        log("onScrolledAtPage");
        mDoNotScroll = false;
        mCurPageIndex = index;
        if (tabStyle == TAB_STYLE_NORMAL) {
            updateTitle();
        }
        updateTopButton();
        updateNav();
        if (mTabFragments[mCurPageIndex] != null) {
            mTabFragments[mCurPageIndex].update();
        }
    }

    public int getCurPageIndex() {
        return mCurPageIndex;
    }

    /**
     * All-top only: scales the current page's tab between 0.7 and 1.0 while dragging. index is the
     * left page of the pair, and offset is the fraction toward the right one. When the current
     * page is on the left the offset is flipped: 0.25 becomes 0.75, giving 0.7 + 0.3 * 0.75 =
     * 0.925, so the tab shrinks as its page leaves. When the current page is on the right, an
     * offset of 0.25 gives 0.775. The child at mCurPageIndex is the current tab because this style
     * maps slot i to page i.
     */
    private void scrollPage (int index, float offset) {
        if (tabStyle == TAB_STYLE_ALL_TOP) {
            LinearLayout navLay = (LinearLayout) findViewById(R.id.slib_avt_lay_nav);
            if (mCurPageIndex < 0 || mCurPageIndex >= navLay.getChildCount()) {
                return;
            }
            LinearLayout navItem = (LinearLayout) navLay.getChildAt(mCurPageIndex);

            if (index == mCurPageIndex) {
                offset = 1.0f - offset;
            }
            float scale = ALL_TOP_BASE_SCALE + (1.0f - ALL_TOP_BASE_SCALE) * offset;
            navItem.setScaleX(scale);
            navItem.setScaleY(scale);
        }
    }

    /**
     * All-top only: grows the current tab from scale 1.0 to 1.2 over 200 ms, and the set's end
     * listener calls navResume to shrink it back.
     */
    private void navPopUp() {
        if (tabStyle == TAB_STYLE_ALL_TOP) {
            LinearLayout navLay = (LinearLayout) findViewById(R.id.slib_avt_lay_nav);
            if (mCurPageIndex < 0 || mCurPageIndex >= navLay.getChildCount()) {
                return;
            }
            LinearLayout navItem = (LinearLayout) navLay.getChildAt(mCurPageIndex);

            if (mAnimatorSet != null) {
                // The field is cleared before cancelling because cancel also fires the old set's
                // end listener; with the field null, navResume skips instead of starting a shrink
                // for the old set.
                AnimatorSet running = mAnimatorSet;
                mAnimatorSet = null;
                running.cancel();
            }
            mAnimatorSet = new AnimatorSet();

            {
                Collection<Animator> collection = new ArrayList<>();

                {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator.setTarget(navItem);
                    animator.setPropertyName("scaleX");
                    animator.setFloatValues(1.0f, NAV_POP_UP_SCALE);
                    collection.add(animator);
                }
                {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator.setTarget(navItem);
                    animator.setPropertyName("scaleY");
                    animator.setFloatValues(1.0f, NAV_POP_UP_SCALE);
                    collection.add(animator);
                }

                mAnimatorSet.setInterpolator(new LinearInterpolator());
                mAnimatorSet.setDuration(NAV_ANIM_DURATION);
                mAnimatorSet.removeAllListeners();
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        navResume();
                    }
                });
                mAnimatorSet.playTogether(collection);
                mAnimatorSet.start();
            }
        }
    }

    /**
     * Skips when mAnimatorSet has been cleared, as navPopUp does before cancelling. Otherwise it
     * shrinks the tab from 1.2 back to 1.0 in 100 ms.
     */
    private void navResume() {
        if (mAnimatorSet != null && tabStyle == TAB_STYLE_ALL_TOP) {
            LinearLayout navLay = (LinearLayout) findViewById(R.id.slib_avt_lay_nav);
            if (mCurPageIndex < 0 || mCurPageIndex >= navLay.getChildCount()) {
                return;
            }
            LinearLayout navItem = (LinearLayout) navLay.getChildAt(mCurPageIndex);

            mAnimatorSet = new AnimatorSet();

            {
                Collection<Animator> collection = new ArrayList<>();

                {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator.setTarget(navItem);
                    animator.setPropertyName("scaleX");
                    animator.setFloatValues(NAV_POP_UP_SCALE, 1.0f);
                    collection.add(animator);
                }
                {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator.setTarget(navItem);
                    animator.setPropertyName("scaleY");
                    animator.setFloatValues(NAV_POP_UP_SCALE, 1.0f);
                    collection.add(animator);
                }

                mAnimatorSet.setInterpolator(new LinearInterpolator());
                mAnimatorSet.setDuration(NAV_ANIM_DURATION /2);
                mAnimatorSet.removeAllListeners();
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Clearing the field records that no animation is running, so the next
                        // navPopUp has nothing to cancel.
                        mAnimatorSet = null;
                    }
                });
                mAnimatorSet.playTogether(collection);
                mAnimatorSet.start();
            }
        }
    }

    private void scrollPageAlpha (int index, float offset) {}

    private void scrollPageReset () { mPrevOffset = 0; }

    /**
     * Lets a subclass ask the current page's fragment to refresh; does nothing before that
     * fragment exists.
     */
    protected void updateCurrentPage() {
        if (mTabFragments[mCurPageIndex] != null) {
            mTabFragments[mCurPageIndex].update();
        }
    }

    /**
     * Adapter over the page list. It creates fragments through getSTabPage and keeps mTabFragments
     * in step with what the pager shows.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            log("getItem position " + position);
            // Positions outside the page list get no fragment.
            if (position < 0 || position >= mTabPageInfoList.length) {
                return null;
            }
            // The fragment is recorded here so the activity can forward results, Back and button
            // clicks to it. FragmentPagerAdapter calls getItem only for pages it has no fragment
            // for yet, so an entry stays null until then. After a recreation, the reattached
            // fragments never pass through here, so instantiateItem records them as well.
            mTabFragments[position] = getSTabPage(position);
            return mTabFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already held by the fragment manager or, failing
            // that, the one from getItem, and the array records it either way. Items that are not
            // STabFragmentBase, or whose position falls outside the array, are not recorded.
            Object item = super.instantiateItem(container, position);
            if (item instanceof STabFragmentBase && position >= 0 && position < mTabFragments.length) {
                mTabFragments[position] = (STabFragmentBase) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            log("getCount");
            return mTabPageInfoList.length;
        }
    }

    private static void log (final String log) {}
}

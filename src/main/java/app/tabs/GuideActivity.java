package app.tabs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.net2.DisplayUtils;
import app.settings.PrefsStore;

import com.velsadex.moonbook.GuideCallback;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityTag;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.STextButton;

/**
 * Abstract guide (onboarding) activity that displays a sequence of steps using {@link ViewPager2}.
 * <p>
 * Subclasses implement {@link #setupSteps()} to configure the guide and {@link #createStep(int)}
 * to supply the {@link GuideStep} fragments. When the guide is finished or skipped, the step count
 * is persisted to {@link PrefsStore}.
 */
public abstract class GuideActivity extends SActivityBase implements ActivityTag {
    public int backgroundRes = 0;
    public boolean headerVisible = true;
    public boolean buttonsVisible = true;
    public float footerHeight = 0.0f;
    public static final int DEFAULT_VALUE = 0;
    public GuideStep[] steps;
    public ViewPager2 viewPager;
    /** Notified when the user completes the last step. */
    public GuideCallback finishCallback;
    public int currentIndex = 0;
    public int pendingIndex = -1;
    public boolean pagerReady = false;

    /**
     * Called at the start of {@link #onCreate(Bundle)} to configure the guide.
     */
    public abstract void setupSteps();

    /**
     * Called to create a {@link GuideStep} fragment at the given step position.
     *
     * @param i The zero-based step index.
     * @return A {@link GuideStep} instance for the given index.
     */
    public abstract GuideStep createStep(int i);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        immersiveMode = true;
        hiddenViewId = R.id.slib_atg_lay_password_protect;
        adNotifyBarId = R.id.slib_atg_anb_bar;
        // Runs before the layout is applied, because the fields it may set (backgroundRes,
        // headerVisible, buttonsVisible, footerHeight) are read below.
        setupSteps();
        SActivityBase.overrideExitAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_tab_guide, 0, 0);
        View root = findViewById(R.id.slib_activity_tab_guide);
        if (this.backgroundRes != 0) {
            root.setBackgroundResource(this.backgroundRes);
        }
        // Three slots, filled lazily as the adapter creates pages. The adapter's item count, the
        // last-step check and the value stored by finishGuide all follow steps.length.
        this.steps = new GuideStep[3];
        this.currentIndex = 0;
        // While pagerReady is false, showPage only records pendingIndex. The first page shown is
        // index 0 unless a later request replaces it.
        this.pagerReady = false;
        pendingIndex = 0;
        View lHeader = findViewById(R.id.slib_atg_lay_header);
        if (this.headerVisible) {
            lHeader.setVisibility(View.VISIBLE);
        } else {
            lHeader.setVisibility(View.GONE);
        }
        View lFooter = findViewById(R.id.slib_atg_lay_footer);
        // The footer appears only for a positive height. The value is in dp and is converted to
        // pixels before being applied.
        if (this.footerHeight > 0.0f) {
            lFooter.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = lFooter.getLayoutParams();
            lp.height = DisplayUtils.dpToPx(this.footerHeight);
            lFooter.setLayoutParams(lp);
        } else {
            lFooter.setVisibility(View.GONE);
        }
        viewPager = findViewById(R.id.slib_atg_vp_cont);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registered before the adapter is set so the first settle is seen. onDestroy removes the
        // same instance.
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        STextButton tbSkip = findViewById(R.id.slib_atg_stb_skip);
        STextButton tbButton = findViewById(R.id.slib_atg_stb_button);
        if (this.buttonsVisible) {
            tbSkip.setVisibility(View.VISIBLE);
            tbButton.setVisibility(View.VISIBLE);
        } else {
            tbSkip.setVisibility(View.GONE);
            tbButton.setVisibility(View.GONE);
        }
        tbSkip.setOnClickListener(new GuideButtonClickListener(this, 0));
        tbButton.setOnClickListener(new GuideButtonClickListener(this, 1));
        // Only now may showPage move the pager; the page recorded while setting up is applied
        // next.
        this.pagerReady = true;
        showPage(pendingIndex);
    }

    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public final void onPageSelected(int i) {
            int i2 = DEFAULT_VALUE;
        }

        @Override
        public final void onPageScrollStateChanged(int i) {
            int i2 = DEFAULT_VALUE;
        }

        @Override
        public final void onPageScrolled(int i, float offset, int offsetPixels) {
            int i2 = DEFAULT_VALUE;
            // Reacts only once a page has fully settled (offset 0) and the index is in range.
            // Mid-swipe positions are ignored.
            if (pagerReady && offset == 0.0f && steps != null && i < steps.length) {
                currentIndex = i;
                ((TextView) findViewById(R.id.slib_atg_stb_button)).setText(i == steps.length - 1 ? getString(R.string.slib_start_now) : getString(R.string.slib_next_step));

                // The slot is null until the adapter has created that page, so the refresh is
                // skipped then.
                GuideStep guideStep = steps[currentIndex];
                if (guideStep != null) {
                    guideStep.refreshData();
                }
            }
        }
    };

    public class GuidePagerAdapter extends FragmentStateAdapter {
        public GuidePagerAdapter(SActivityBase activityBase) {
            super(activityBase);
        }

        @Override
        public final int getItemCount() {
            int i = DEFAULT_VALUE;
            return steps.length;
        }

        @Override
        public final Fragment createFragment(int i) {
            int i2 = DEFAULT_VALUE;
            // Created steps are cached so that page callbacks and setTitle or setSubTitle can
            // compare against them. Out-of-range indexes are returned but not cached.
            GuideStep createStep = createStep(i);
            if (i >= 0) {
                GuideStep[] guideStepArr = steps;
                if (i < guideStepArr.length) {
                    guideStepArr[i] = createStep;
                }
            }
            return createStep;
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate, so the listener does not outlive the activity.
        viewPager.unregisterOnPageChangeCallback(this.pageChangeListener);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK. While backPressBlocked is set, Back is consumed (true); otherwise the
        // base class result is returned.
        if (i == 4) {
            if (!backPressBlocked) {
                GuideStep guideStep = steps[currentIndex];
                if (!super.onKeyDown(i, keyEvent)) {
                    return false;
                }
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume. Extras without EXTRA_PAGE_NUM jump to page 0, and
        // out-of-range numbers are ignored by showPage.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showPage(bundle.getInt("EXTRA_PAGE_NUM", 0));
        }
    }

    /**
     * Advances to the next guide step, or finishes the guide if the user is on the last step.
     * <p>
     * On the last step, notifies {@code finishCallback}, persists the step count to
     * {@link PrefsStore} and finishes the activity.
     */
    public final void goToNextStep() {
        // Because currentIndex stays within range, the else-if branch is exactly the last step.
        // With three steps, index 2 finishes instead of advancing.
        if (this.currentIndex < this.steps.length - 1) {
            int i = this.currentIndex + 1;
            this.currentIndex = i;
            showPage(i);
        } else if (this.currentIndex == this.steps.length - 1) {
            if (finishCallback != null) {
                finishCallback.saveInitialRecord();
            }
            finishGuide();
        }
    }

    /**
     * Navigates to the specified guide step position, or remembers it until the pager is ready.
     *
     * @param i The zero-based step position to display.
     */
    public final void showPage(int i) {
        // Out-of-range requests are dropped silently. Before the pager is ready, only the latest
        // valid request is kept.
        if (this.steps == null || i < 0 || i >= this.steps.length) {
            return;
        }
        if (!this.pagerReady) {
            pendingIndex = i;
            return;
        }
        // -1 means nothing is pending.
        pendingIndex = -1;
        this.viewPager.setCurrentItem(i);
    }

    /**
     * Sets the sub-title text on the guide page if the given step is the currently active step.
     *
     * @param guideStep The guide step requesting the update; if this does not match the current
     *                  step, the update is silently ignored.
     * @param str       The sub-title text to display.
     */
    public final void setSubTitle(GuideStep guideStep, String str) {
        // With no steps array the text is always set. A null guideStep matches a slot whose page
        // has not been created yet.
        if (this.steps == null || guideStep == this.steps[this.currentIndex]) {
            TextView textView = findViewById(R.id.slib_atg_tv_sub_title);
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    /**
     * Sets the title text on the guide page if the given step is the currently active step.
     *
     * @param guideStep The guide step requesting the update; if this does not match the current
     *                  step, the update is silently ignored.
     * @param str       The title text to display.
     */
    public final void setTitle(GuideStep guideStep, String str) {
        // Same rule as setSubTitle: only the step at currentIndex, or any caller when steps is
        // null, changes the title.
        if (this.steps == null || guideStep == this.steps[this.currentIndex]) {
            TextView textView = findViewById(R.id.slib_atg_tv_title);
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    /**
     * Stores the total number of steps to {@link PrefsStore} and finishes the activity.
     */
    public final void finishGuide() {
        // Stores the step count (3 here), not the index reached, so skipping and finishing write
        // the same value. apply() writes asynchronously.
        int length = this.steps.length;
        SharedPreferences.Editor edit = PrefsStore.prefs.edit();
        edit.putInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), length);
        edit.apply();
        super.finish();
    }
}

/*
 * Handles clicks for several screens by action code: 0 toggles the effects on the review
 * fragment's confirm and cancel buttons, 1 closes the privacy settings screen with result 2, 2 to
 * 6 dismiss one of five dialogs, and any other code flips an image switcher between its two
 * images. The target is cast to the type each code expects, so a mismatched pairing fails when
 * clicked.
 */
package app.gallery.listener;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialog.AdsPermissionDialog;
import app.dialog.BrowserDialog;
import app.dialog.DonateDialog;
import app.dialog.JoinMemberDlg;
import app.dialog.PaymentResultDialog;
import app.overlay.BooleanCallback;
import app.overlay.SlideDirection;

import com.velsadex.slib.activity.SPrivacySetActivity;
import com.velsadex.slib.activity.gallery.GalleryReviewFragment;
import com.velsadex.slib.widget.SImageSwitcher;

public final class ToggleClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ToggleClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        switch (i) {
            case 0:
                GalleryReviewFragment galleryReviewFragment = (GalleryReviewFragment) this.target;
                // previewLoaded is the on/off state: when on, a click resets both buttons'
                // effects; when off, it adds effect listeners with END for confirm and START for
                // cancel.
                if (galleryReviewFragment.previewLoaded) {
                    galleryReviewFragment.previewLoaded = false;
                    galleryReviewFragment.sibConfirm.resetEffect();
                    galleryReviewFragment.sibCancel.resetEffect();
                } else {
                    galleryReviewFragment.previewLoaded = true;
                    galleryReviewFragment.sibConfirm.addEffectListener(SlideDirection.END);
                    galleryReviewFragment.sibCancel.addEffectListener(SlideDirection.START);
                }
                break;
            case 1:
                SPrivacySetActivity sPrivacySetActivity = (SPrivacySetActivity) this.target;
                // setResult comes before finish so that result code 2 reaches the caller.
                sPrivacySetActivity.setResult(2);
                sPrivacySetActivity.finish();
                break;
            case 2:
                ((AdsPermissionDialog) this.target).dismiss();
                break;
            case 3:
                ((BrowserDialog) this.target).dismiss();
                break;
            case 4:
                DialogFragment dialogFragment = (DonateDialog) this.target;
                dialogFragment.dismiss();
                break;
            case 5:
                ((JoinMemberDlg) this.target).dismiss();
                break;
            case 6:
                ((PaymentResultDialog) this.target).dismiss();
                break;
            default:
                SImageSwitcher sImageSwitcher = (SImageSwitcher) this.target;
                // Example: while showing side A, a click sets showingSideA to false and shows
                // srcSideB; the next click goes back to srcSideA.
                if (sImageSwitcher.showingSideA) {
                    sImageSwitcher.showingSideA = false;
                    sImageSwitcher.setImageResource(sImageSwitcher.srcSideB);
                } else {
                    sImageSwitcher.showingSideA = true;
                    sImageSwitcher.setImageResource(sImageSwitcher.srcSideA);
                }
                // The side listener is told the new state before the forwarded click runs, and
                // either listener may be null.
                BooleanCallback booleanCallback = sImageSwitcher.sideChangedListener;
                if (booleanCallback != null) {
                    booleanCallback.onToggled(sImageSwitcher.showingSideA);
                }
                View.OnClickListener onClickListener = sImageSwitcher.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                break;
        }
    }
}

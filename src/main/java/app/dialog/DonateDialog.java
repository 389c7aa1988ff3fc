/*
 * Runs a donation dialog with two price cards. On creation it resets its order items, enters state
 * 1 and fetches the "donates" items. onDialogShown draws the cards and the pay area from state,
 * selectedIndex and PaymentManager's state, and when the payment manager reports finished it
 * schedules retryTask one second later. Dismissal cancels that task and reports purchased to
 * donateListener. State 1 shows the loading message and state 3 the load-failed retry message.
 * State 2, together with a PaymentManager state of 0, gives the ready-to-pay view.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import app.gallery.listener.ToggleClickListener;
import app.util.DelayedRunnable;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.business.SPayButton;
import com.velsadex.slib.widget.business.SPriceView;
import shop.payment.AdSplashController;
import shop.payment.OrderItem;
import shop.payment.PaymentManager;
import shop.payment.ShopItemsManager;

public class DonateDialog extends BaseDonateDialog {
    /**
     * Holds one set of view ids per card; items is sized from this array, so adding a card here
     * also adds an item slot.
     */
    public static final PayCardIds[] cards = new PayCardIds[]{
            new PayCardIds(R.id.slib_dlg_dnt_v_card1_sel, R.id.slib_dlg_dnt_iv_sel1, R.id.slib_dlg_dnt_v_card1, R.id.slib_dlg_dnt_bpv_price1),
            new PayCardIds(R.id.slib_dlg_dnt_v_card2_sel, R.id.slib_dlg_dnt_iv_sel2, R.id.slib_dlg_dnt_v_card2, R.id.slib_dlg_dnt_bpv_price2),
    };

    public final OrderItem[] items = new OrderItem[cards.length];
    /**
     * -1 means no card is selected. updateCards then highlights no card, and updatePayUi leaves
     * the pay button's item unchanged.
     */
    public int selectedIndex = -1;
    public int state;

    public boolean purchased;
    public DonateCallback donateListener;

    public SMainHandler delayHandler;
    public final DelayedRunnable retryTask = new DelayedRunnable(this, 16);

    @Override
    public final boolean hasFullScreenLayout() {
        return PaymentManager.getInstance().isActive();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_donate;
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        state = 0;
        purchased = false;
        final View backView = dialog.findViewById(R.id.slib_dlg_dnt_sib_back);
        backView.setOnClickListener(new ToggleClickListener(this, 4));
        final View payButton = dialog.findViewById(R.id.slib_dlg_dnt_bpb_pay_now);
        payButton.setOnClickListener(new DonateClickListener(this, dialog, 1));
        for (int i = 0; i < items.length; i++)
            items[i] = new OrderItem();
        selectedIndex = -1;
        // State 1 makes updatePayUi show the loading message. Both fetchItems callbacks are
        // DonatePriceListener instances bound to this dialog.
        state = 1;
        ShopItemsManager.getInstance().fetchItems("donates",
                new DonatePriceListener(this, dialog),
                new DonatePriceListener(this, dialog));
    }

    @Override
    public final void onDialogShown(Dialog dialog) {
        updateCards(dialog);
        updatePayUi(dialog);
        // The old handler's pending task is removed before a new handler is made, so at most one
        // retryTask is queued per dialog.
        if (PaymentManager.getInstance().isFinished()) {
            if (delayHandler != null) {
                delayHandler.removeCallbacks(retryTask);
                delayHandler = null;
            }
            delayHandler = new SMainHandler();
            delayHandler.postDelayed(retryTask, 1000L);
        }
    }

    @Override
    public final void onDialogDismissed() {
        AdSplashController.getInstance();
        if (delayHandler != null) {
            delayHandler.removeCallbacks(retryTask);
            delayHandler = null;
        }
        // Reports the purchase flag, which onDialogCreated resets to false, to the caller.
        if (donateListener != null)
            donateListener.onResult(purchased);
    }

    /**
     * True only in the ready-to-pay state: this dialog's state is 2 and PaymentManager's state is
     * 0.
     */
    public final boolean isPaying() {
        return state == 2 && PaymentManager.getInstance().state == 0;
    }

    /**
     * Picks one of three layouts: ready to pay, a payment in progress (back and note hidden,
     * paying layout shown), or a message line. For the message, state 1 gives loading text in the
     * major colour. Otherwise it uses the failure colour, with retry text for state 3, cancelled
     * text when PaymentManager's state is 7, and payment-failed text in any other case. Example:
     * state 2, manager state 7 and no active payment show the cancelled message.
     */
    public final void updatePayUi(Dialog dialog) {
        final View backView = dialog.findViewById(R.id.slib_dlg_dnt_sib_back);
        final TextView tvNote = dialog.findViewById(R.id.slib_dlg_dnt_tv_note);
        final TextView tvPayMsg = dialog.findViewById(R.id.slib_dlg_dnt_tv_pay_msg);
        final View layPaying = dialog.findViewById(R.id.slib_dlg_dnt_lay_paying);
        final SPayButton payButton = dialog.findViewById(R.id.slib_dlg_dnt_bpb_pay_now);
        if (isPaying()) {
            backView.setVisibility(View.VISIBLE);
            tvNote.setVisibility(View.VISIBLE);
            tvPayMsg.setVisibility(View.GONE);
            layPaying.setVisibility(View.GONE);
            // The range check keeps a selectedIndex of -1 from indexing the array.
            if (selectedIndex >= 0 && selectedIndex < items.length)
                payButton.setItem(items[selectedIndex]);
            payButton.setVisibility(View.VISIBLE);
        } else if (PaymentManager.getInstance().isActive()) {
            backView.setVisibility(View.INVISIBLE);
            tvNote.setVisibility(View.INVISIBLE);
            tvPayMsg.setVisibility(View.GONE);
            layPaying.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            // Back is shown on the load-failure message only, not while loading or after a failed
            // payment.
            if (state == 3)
                backView.setVisibility(View.VISIBLE);
            else
                backView.setVisibility(View.INVISIBLE);
            tvNote.setVisibility(View.INVISIBLE);
            tvPayMsg.setVisibility(View.VISIBLE);
            layPaying.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            final int textColorId;
            final int msgId;
            if (state == 1) {
                textColorId = R.color.colorPmtMajorText;
                msgId = R.string.slib_loading;
            } else {
                textColorId = R.color.colorPmtFailedText;
                if (state == 3)
                    msgId = R.string.slib_load_fail_retry;
                else if (PaymentManager.getInstance().state == 7)
                    msgId = R.string.slib_pay_payment_cancelled;
                else
                    msgId = R.string.slib_pay_payment_failed;
            }
            final int textColor = dialog.getContext().getColor(textColorId);
            final String msg = dialog.getContext().getString(msgId);
            tvPayMsg.setTextColor(textColor);
            tvPayMsg.setText(msg);
            // Taps on the message go to DonateClickListener action 0, set afresh on each redraw.
            tvPayMsg.setOnClickListener(new DonateClickListener(this, dialog, 0));
        }
    }

    /**
     * Redraws every card. The selected card gets the highlight background and both selection
     * markers. The others get the normal background when PaymentManager's state is 0 and the
     * disabled one otherwise. Cards are enabled only in that state, and a card gets a ButtonClick
     * for its index only when its item is valid, so a card without a valid item does nothing when
     * tapped.
     */
    public final void updateCards(Dialog dialog) {
        final boolean purchasable = PaymentManager.getInstance().state == 0;
        for (int i = 0; i < cards.length; i++) {
            final PayCardIds ids = cards[i];
            final OrderItem item = items[i];
            final View vSel = dialog.findViewById(ids.selectedId);
            final View ivSel = dialog.findViewById(ids.selectedIconId);
            int cardBgRes;
            if (i == selectedIndex) {
                if (vSel != null)
                    vSel.setVisibility(View.VISIBLE);
                if (ivSel != null)
                    ivSel.setVisibility(View.VISIBLE);
                cardBgRes = R.drawable.xml_pay_card_bg_h;
            } else {
                if (purchasable)
                    cardBgRes = R.drawable.xml_pay_card_bg;
                else
                    cardBgRes = R.drawable.xml_pay_card_bg_d;
                if (vSel != null)
                    vSel.setVisibility(View.INVISIBLE);
                if (ivSel != null)
                    ivSel.setVisibility(View.INVISIBLE);
            }
            final View payCard = dialog.findViewById(ids.cardId);
            if (payCard != null) {
                payCard.setBackgroundResource(cardBgRes);
                payCard.setEnabled(purchasable);
                if (item != null && !item.isInvalid())
                    payCard.setOnClickListener(new ButtonClick(this, dialog, i, 1));
                else
                    payCard.setOnClickListener(null);
            }
            final SPriceView priceView = dialog.findViewById(ids.priceId);
            // Unlike the selection views, the price view is not null-checked, so each priceId must
            // exist in the layout.
            priceView.setItem(item);
        }
    }

    /**
     * View ids for one price card: the selection overlay, the selection icon, the tappable card
     * and its price view.
     */
    public static final class PayCardIds {
        public final int selectedId;
        public final int selectedIconId;
        public final int cardId;
        public final int priceId;

        public PayCardIds(int selectedId, int selectedIconId, int cardId, int priceId) {
            this.selectedId = selectedId;
            this.selectedIconId = selectedIconId;
            this.cardId = cardId;
            this.priceId = priceId;
        }
    }
}

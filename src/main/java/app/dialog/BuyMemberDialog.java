/*
 * Presents a membership purchase dialog with two product cards, a pay button and status messages,
 * driven by two states: this dialog's state for product loading and PaymentManager's state for
 * payment. onDialogCreated decides whether products must be fetched. onDialogShown draws cards and
 * buttons through refreshCards and updatePayButtons, and may schedule refreshTask.
 * onDialogDismissed cancels that task and reports paying to callback. Clicks are delegated to
 * BuyMemberClick, MemberClick and ButtonClick objects that hold this dialog, and syncProducts
 * replaces the product slots from a fetched list.
 */
package app.dialog;

import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import app.settings.AppInfoUtils;
import app.util.DelayedRunnable;
import text.IntegerText;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.STermsOfUseActivity;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.business.SPayButton;
import com.velsadex.slib.widget.business.SPriceView;
import shop.payment.AdSplashController;
import shop.payment.OrderItem;
import shop.payment.PaymentManager;
import shop.payment.ShopItemsManager;

public class BuyMemberDialog extends BaseDonateDialog {
    /**
     * Resource ids of one card's selection frame, check icon, card background, name label and
     * price view.
     */
    public static final class CardViewIds {
        public final int selectId;
        public final int iconId;
        public final int cardId;
        public final int nameId;
        public final int priceId;

        public CardViewIds(int selectId, int iconId, int cardId, int nameId, int priceId) {
            this.selectId = selectId;
            this.iconId = iconId;
            this.cardId = cardId;
            this.nameId = nameId;
            this.priceId = priceId;
        }
    }

    /**
     * Array order fixes the card index: productList[i], selectedIndex and the index given to
     * ButtonClick all refer to cardViews[i].
     */
    public static final CardViewIds[] cardViews = new CardViewIds[] {
            new CardViewIds(R.id.slib_dlg_bm_v_card1_sel, R.id.slib_dlg_bm_iv_sel1, R.id.slib_dlg_bm_v_card1, R.id.slib_dlg_bm_tv_name1, R.id.slib_dlg_bm_bpv_price1),
            new CardViewIds(R.id.slib_dlg_bm_v_card2_sel, R.id.slib_dlg_bm_iv_sel2, R.id.slib_dlg_bm_v_card2, R.id.slib_dlg_bm_tv_name2, R.id.slib_dlg_bm_bpv_price2),
    };
    /**
     * Same length as cardViews; slots start null, and onDialogCreated fills them with empty
     * OrderItems before anything reads them.
     */
    public final OrderItem[] productList = new OrderItem[cardViews.length];
    // 0: initial, 1: querying items, 2: items ready, 3: query failed
    public int state;

    public ConfirmListener callback;
    /**
     * Set false when the dialog is created and passed to callback.onConfirm on dismissal.
     */
    public boolean paying;
    /**
     * A value of -1 highlights no card, leaves the description with only the second note, and
     * leaves the pay button's item untouched.
     */
    public int selectedIndex = -1;
    public SMainHandler handler;
    /**
     * Posted one second after showing when PaymentManager reports finished; it is removed on
     * dismissal or before a repost.
     */
    public final DelayedRunnable refreshTask = new DelayedRunnable(this, 15);

    public BuyMemberDialog() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_buy_member;
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    @Override
    public final boolean hasFullScreenLayout() {
        // True while a payment is active, which makes BackKeyListener consume the Back key.
        return PaymentManager.getInstance().isActive();
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        state = 0;
        paying = false;

        dialog.findViewById(R.id.slib_dlg_bm_sib_back).setOnClickListener(new BuyMemberClick(this, 0));
        dialog.findViewById(R.id.slib_dlg_bm_sib_support_authors).setOnClickListener(new MemberClick(this, dialog, 0));
        dialog.findViewById(R.id.slib_dlg_bm_bpb_pay_now).setOnClickListener(new MemberClick(this, dialog, 1));
        // A slot needs a query if it was never filled or holds an invalid item. A null slot first
        // gets an empty OrderItem so later code can call methods on it.
        boolean needQuery = false;
        for (int i = 0; i < productList.length; i++) {
            if (productList[i] == null) {
                productList[i] = new OrderItem();
                needQuery = true;
            } else if (productList[i].isInvalid()) {
                needQuery = true;
            }
        }

        if (needQuery) {
            selectedIndex = -1;
            // State 1 makes updatePayButtons show the loading message with Back hidden until the
            // fetch result arrives through a BuyCallback.
            state = 1;
            ShopItemsManager.getInstance().fetchItems("members", new BuyCallback(this, dialog), new BuyCallback(this, dialog));
        } else {
            // With cached valid items, the second card (index 1) is preselected, and state 2
            // allows paying once PaymentManager.state is 0.
            selectedIndex = 1;
            state = 2;
        }
    }

    @Override
    public final void onDialogShown(Dialog dialog) {
        refreshCards(dialog);
        updatePayButtons(dialog);

        TextView tvServiceNote = dialog.findViewById(R.id.slib_dlg_bm_tv_service_note);
        TextView tvServiceGoCheck = dialog.findViewById(R.id.slib_dlg_bm_tv_service_go_check);
        // On the Play channel the terms note is emptied and the go-check link hidden. Elsewhere
        // they trigger BuyMemberClick actions 1 and 2.
        if (AppInfoUtils.getMetaDataString(dialog.getContext(), "CHANNEL").equals("Play")) {
            tvServiceNote.setText("");
            tvServiceGoCheck.setVisibility(View.GONE);
        } else {
            tvServiceNote.setText(dialog.getContext().getString(R.string.slib_user_terms_notify));
            tvServiceNote.setOnClickListener(new BuyMemberClick(this, 1));
            tvServiceGoCheck.setVisibility(View.VISIBLE);

            String check = dialog.getContext().getString(R.string.slib_go_check);
            SpannableString spanString = new SpannableString(check);
            UnderlineSpan span = new UnderlineSpan();
            // Underlines the whole string, from index 0 to its length, with no span flags.
            spanString.setSpan(span, 0, check.length(), 0);
            tvServiceGoCheck.setText(spanString);
            tvServiceGoCheck.setOnClickListener(new BuyMemberClick(this, 2));
        }

        // Any pending refresh is cancelled before a new handler posts refreshTask after 1000 ms,
        // so at most one refresh is queued from here.
        if (PaymentManager.getInstance().isFinished()) {
            if (handler != null) {
                handler.removeCallbacks(refreshTask);
                handler = null;
            }
            handler = new SMainHandler();
            handler.postDelayed(refreshTask, 1000);
        }
    }

    @Override
    public final void onDialogDismissed() {
        AdSplashController.getInstance();
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }

        // The listener learns whether paying was set at the moment of dismissal.
        if (callback != null) {
            callback.onConfirm(paying);
        }
    }

    public final void showTerms() {
        SActivityBase act = (SActivityBase) getActivity();
        if (act == null) {
            return;
        }

        String title = act.getString(R.string.slib_user_terms);
        // The URL is the server base plus the terms page path, followed by the parameters from
        // STermsOfUseActivity.buildInfoParams.
        String url = IntegerText.buildUrl(AppInfoUtils.getServerUrl(act), "groups/web?page=tos").append(STermsOfUseActivity.buildInfoParams(act)).toString();
        showFragment(act, new BrowserFactory(title, url, () -> {
        }));
    }

    public final boolean isPayable() {
        // Needs both loaded products (state 2) and an idle PaymentManager (state 0); either alone
        // is not enough.
        return (state == 2 && PaymentManager.getInstance().state == 0);
    }

    /**
     * Returns true and blanks every slot if items is null, shorter than productList, or contains
     * any invalid entry, even past the copied range. Otherwise it copies the first
     * productList.length items into fresh OrderItems and returns false. Three valid items fill
     * both cards from the first two. Three items with an invalid third leave both cards empty.
     */
    public final boolean syncProducts(OrderItem[] items) {
        boolean hasOwned = true;
        if (items != null && items.length >= productList.length) {
            hasOwned = false;
            for (OrderItem item : items) {
                if (item.isInvalid()) {
                    hasOwned = true;
                    break;
                }
            }
        }
        for (int i = 0; i < productList.length; i++) {
            productList[i] = new OrderItem();
            if (!hasOwned) {
                productList[i].copyFrom(items[i]);
            }
        }
        return hasOwned;
    }

    public final void refreshCards(Dialog dialog) {
        int resId;
        TextView tvName;
        View vSel, vIcon, vCard;
        SPriceView priceView;
        String productName = "";
        // Cards are enabled only while PaymentManager is idle (state 0); otherwise unselected
        // cards use the disabled background.
        boolean payable = (PaymentManager.getInstance().state == 0);

        for (int i = 0; i < cardViews.length; i++) {
            CardViewIds cardView = cardViews[i];
            OrderItem item = productList[i];

            String name = "";
            vSel = dialog.findViewById(cardView.selectId);
            vIcon = dialog.findViewById(cardView.iconId);
            // Only the selected card gets the highlighted background and visible marks, and its
            // description feeds the note built below.
            if (i == selectedIndex) {
                resId = R.drawable.xml_pay_card_bg_h;
                if (vSel != null) {
                    vSel.setVisibility(View.VISIBLE);
                }
                if (vIcon != null) {
                    vIcon.setVisibility(View.VISIBLE);
                }
                productName = item.getDescription(dialog.getContext());
            } else {
                resId = payable ? R.drawable.xml_pay_card_bg : R.drawable.xml_pay_card_bg_d;
                if (vSel != null) {
                    vSel.setVisibility(View.INVISIBLE);
                }
                if (vIcon != null) {
                    vIcon.setVisibility(View.INVISIBLE);
                }
            }
            vCard = dialog.findViewById(cardView.cardId);
            if (vCard != null) {
                vCard.setBackgroundResource(resId);
                vCard.setEnabled(payable);
                // A missing or invalid item gets no click handler, so its card cannot be selected.
                if (item != null && !item.isInvalid()) {
                    vCard.setOnClickListener(new ButtonClick(this, dialog, i, 0));
                } else {
                    vCard.setOnClickListener(null);
                }
            }
            tvName = dialog.findViewById(cardView.nameId);
            if (tvName != null) {
                name = item != null && !item.isInvalid() ? item.getName(dialog.getContext()) : "";
                // An empty or unavailable product name falls back to the generic VIP member label.
                if (name.isEmpty()) {
                    name = dialog.getContext().getString(R.string.slib_pay_vip_member);
                }
                tvName.setText(name);
            }
            priceView = dialog.findViewById(cardView.priceId);
            priceView.setItem(item);
        }

        TextView tvDesc = dialog.findViewById(R.id.slib_dlg_bm_tv_desc);
        String desc = "";
        // With a selected product, note1 is formatted with its description. An extra Chinese
        // clause is added only for the Global channel with the zh-cn language, and a newline
        // separates it from note2. Without a product the text is only note2.
        if (productName != null && !productName.isEmpty()) {
            String s = dialog.getContext().getString(R.string.slib_pay_item_note1, productName);
            s = IntegerText.appendSuffix(AppInfoUtils.getMetaDataString(dialog.getContext(), "CHANNEL").equals("Global") && AppInfoUtils.getLanguageTag().equals("zh-cn") ? IntegerText.appendSuffix(s, "，免除广告干扰。") : s, "\n");
            desc = s;
        }
        desc = IntegerText.startBuilder(desc).append(dialog.getContext().getString(R.string.slib_pay_item_note2)).toString();
        tvDesc.setText(desc);
    }

    public final void updatePayButtons(Dialog dialog) {
        View vBack = dialog.findViewById(R.id.slib_dlg_bm_sib_back);
        TextView tvMsg = dialog.findViewById(R.id.slib_dlg_bm_tv_pay_msg);
        View vLayPaying = dialog.findViewById(R.id.slib_dlg_bm_lay_paying);
        View vSupport = dialog.findViewById(R.id.slib_dlg_bm_sib_support_authors);
        SPayButton payButton = dialog.findViewById(R.id.slib_dlg_bm_bpb_pay_now);

        // Three layouts: an active payment shows only the paying panel, a non-payable state shows
        // a status message, and a payable state shows Back, support and the pay button.
        if (!isPayable()) {
            if (PaymentManager.getInstance().isActive()) { //Paying now
                vBack.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.GONE);
                vLayPaying.setVisibility(View.VISIBLE);
                vSupport.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
            } else { //Payment component is available but cannot buy now, the reason may be
                //1. Querying payment products.
                //2. Payment is not done or failed
                //3. Loading failed, clicking on the message box to query again.
                tvMsg.setVisibility(View.VISIBLE);
                vLayPaying.setVisibility(View.GONE);
                vSupport.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                String msg;
                int colorId;
                // Messages are checked in order: loading, load failure, PaymentManager.state 7 as
                // cancelled, then any other state as failed. Only loading hides Back.
                if (state == 1) {
                    vBack.setVisibility(View.INVISIBLE);
                    colorId = R.color.colorPmtMajorText;
                    msg = dialog.getContext().getString(R.string.slib_loading);
                } else if (state == 3){ //failed, click msg for refresh
                    vBack.setVisibility(View.VISIBLE);
                    colorId = R.color.colorPmtFailedText;
                    msg = dialog.getContext().getString(R.string.slib_load_fail_retry);
                } else if (PaymentManager.getInstance().state == 7) {
                    vBack.setVisibility(View.VISIBLE);
                    colorId = R.color.colorPmtFailedText;
                    msg = dialog.getContext().getString(R.string.slib_pay_payment_cancelled);
                } else {
                    vBack.setVisibility(View.VISIBLE);
                    colorId = R.color.colorPmtFailedText;
                    msg = dialog.getContext().getString(R.string.slib_pay_payment_failed);
                }
                int color = dialog.getContext().getColor(colorId);
                tvMsg.setTextColor(color);
                tvMsg.setText(msg);
                // Tapping the message runs MemberClick action 2 whatever the message says.
                tvMsg.setOnClickListener(new MemberClick(this, dialog, 2));
            }
        } else { //Now we can pay with any selected product
            vBack.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
            vLayPaying.setVisibility(View.GONE);
            vSupport.setVisibility(View.VISIBLE);
            // An out-of-range selectedIndex such as -1 leaves the pay button's previous item in
            // place.
            if (selectedIndex >= 0 && selectedIndex < productList.length) {
                payButton.setItem(productList[selectedIndex]);
            }
            payButton.setVisibility(View.VISIBLE);
        }
    }
}

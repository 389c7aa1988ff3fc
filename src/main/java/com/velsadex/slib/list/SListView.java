/*
 * A RecyclerView that installs its own ListAdapter and layout manager and turns a flat list of
 * typed ListItem wrappers into rows. itemTypes gives each type its layout, the onBindItem hook
 * fills ordinary rows, and an empty data set becomes one placeholder row styled by ItemStyle.
 * setData and setItems replace the adapter's list, and then updateLayoutManager picks a linear or
 * grid manager from getColumnCount and the subclass. Selection lives in the adapter's
 * selectedPositions and in each item's selected flag, capped by getMaxSelectCount. Each selection
 * change reaches its row as a "selChanged" payload.
 */
package com.velsadex.slib.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.SLinearLayoutManager;

import app.core.ActionQueue;
import app.core.FontSizes;
import app.net2.DisplayUtils;
import app.gallery.listener.GalleryTouchListener;
import app.ui.listener.ItemClickListener;
import app.ui.listener.ListDataObserver;
import app.ui.listener.ScrollPositionCallback;
import app.ui.listener.ScrollStateCallback;
import app.ui.listener.SizeChangedCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class SListView extends RecyclerView {
    // View-type codes stored in ListItem.type and used as keys of itemTypes. 0 is an ordinary data
    // row, TYPE_EMPTY is the placeholder for an empty data set, and TYPE_TAIL_MARGIN is an
    // optional extra row appended after the data.
    public static final int TYPE_NONE = 0;
    private static final int TYPE_EMPTY = -100;
    private static final int TYPE_TAIL_MARGIN = -1;

    // Look of the placeholder row: an image resource, plus a message with its colour and its size
    // in pixels. The static defaults are copied into each new style when it is built, so later
    // changes to them leave existing styles alone. emptyStyle and loadingStyle are shared by every
    // list in the process.
    public static class ItemStyle {
        public final int imageRes;
        public int textColor;
        public String text;
        public float textSize;

        public static float defaultTextSize = DisplayUtils.dpToPxFloat(14);
        public static int defaultTextColor = 0xff666666;

        public static ItemStyle emptyStyle = null;
        public static ItemStyle loadingStyle = null;

        public ItemStyle(int imageRes, String text) {
            this.imageRes = imageRes;
            this.text = text;
            textColor = defaultTextColor;
            textSize = defaultTextSize;
        }
    }

    // Pairs any data object with a view type and a selection flag. The adapter finds an item with
    // indexOf, which compares references because equals is not overridden, so the same instance
    // must be passed back to select it.
    public static class ListItem {
        public final int type;
        public final Object data;
        public boolean selected;

        public ListItem(Object data) {
            type = 0;
            this.data = data;
        }

        public ListItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        /**
         * Returns data cast to clazz, or null when data is null or of another type, so callers
         * never get a ClassCastException.
         */
        public final <T> T getDataAs(Class<T> clazz) {
            return clazz.isInstance(data) ? clazz.cast(data) : null;
        }
    }

    // Plain holder; the adapter casts every holder it binds to this type.
    public static final class ListViewHolder extends ViewHolder {
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    // Keeps the item list and the selection for its host list. It holds the host only weakly, so
    // each method first checks that the host still exists, and once the host is gone it does
    // nothing, or fails in onCreateViewHolder.
    public static class ListAdapter extends Adapter<ViewHolder> {
        public final WeakReference<SListView> hostRef;
        public final ArrayList<ListItem> items = new ArrayList<>();
        /**
         * Positions into items, in the order they were selected. toggleSelect and
         * setSelectedPositions change this list together with the items' selected flags through
         * setItemSelected.
         */
        public final ArrayList<Integer> selectedPositions = new ArrayList<>();
        /**
         * Highest position that has already played the enter animation, or -1 before any has. Rows
         * at or below it are bound without animation, so scrolling back does not replay it.
         */
        public int lastAnimatedPos = -1;

        public ListAdapter(SListView rv) {
            this.hostRef = new WeakReference<>(rv);
        }

        @NonNull
        @Override
        public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int lId = TYPE_NONE;

            SListView rv = hostRef.get();
            if (rv != null) {
                if (viewType == SListView.TYPE_EMPTY) {
                    lId = R.layout.lay_item_empty;
                } else {
                    lId = rv.itemTypes.get(viewType);
                }
            }

            // A zero resource means the host was gone or viewType had no entry in itemTypes, since
            // SparseIntArray.get returns 0 for a missing key. After this check rv is therefore
            // non-null.
            if (lId == 0) {
                throw new IllegalArgumentException("[onCreateViewHolder] UNKNOWN viewType. (" + viewType + ").");
            }

            View v = LayoutInflater.from(parent.getContext()).inflate(lId, parent, false);
            // Rows whose layout declares a zero size along the scroll axis are sized to one
            // column. In ordinary lists the height becomes width / columns, e.g. 1080 / 3 = 360
            // px, which gives square cells; the chart list sets the width from its height instead.
            // A column count of 0 or less counts as one.
            if (viewType != SListView.TYPE_EMPTY) {
                ViewGroup.LayoutParams p = v.getLayoutParams();
                int cc = rv.getColumnCount();
                if (cc <= 0) {
                    cc = 1;
                }
                if (!(rv instanceof SLineChartListView)) {
                    if (p.height == 0) {
                        p.height = rv.getWidth() / cc;
                        v.setLayoutParams(p);
                    }
                } else {
                    if (p.width == 0) {
                        p.width = rv.getHeight() / cc;
                        v.setLayoutParams(p);
                    }
                }
            }
            return new ListViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindHolder((ListViewHolder) holder, position);
        }

        /**
         * An empty payload list means a full rebind. Otherwise each non-empty String payload, such
         * as "selChanged" from setItemSelected, is handed to bindItem as extra so the row can
         * refresh only that aspect.
         */
        @Override
        public final void onBindViewHolder(@NonNull ViewHolder holder, int position,
                                     @NonNull List<Object> payloads) {
            final ListViewHolder lvh = (ListViewHolder) holder;
            if (payloads.isEmpty()) {
                bindHolder(lvh, position);
                return;
            }

            SListView rv = hostRef.get();
            final View v = lvh.itemView;
            if (rv != null) {
                // The position is read from the holder rather than from the argument, and it is
                // used only while the holder is bound to the host's current adapter. Otherwise it
                // stays -1 and every payload is skipped.
                int curPos = -1;
                if (lvh.getBindingAdapter() != null) {
                    Adapter<?> adapter = rv.getAdapter();
                    if (adapter != null) {
                        curPos = lvh.getBindingAdapterPosition();
                        if (curPos == NO_POSITION || lvh.getBindingAdapter() != adapter) {
                            curPos = -1;
                        }
                    }
                }

                for (Object p : payloads) {
                    String sp = p instanceof String ? (String) p : null;
                    if (sp == null || sp.isEmpty() || curPos < 0 || curPos >= items.size()) {
                        continue;
                    }
                    SListView.bindItem(rv, v, items.get(curPos), sp);
                }
            }
        }

        /**
         * Returns the item's own type code, or 0 for a position out of range or a null entry.
         */
        @Override
        public final int getItemViewType(final int position) {
            if (position < 0 || position >= items.size()) {
                return 0;
            }
            ListItem item = items.get(position);
            return item != null ? item.type : 0;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * With no items, this binds a synthetic TYPE_EMPTY item. Otherwise it sets touch and click
         * listeners for the current item on the recycled view, binds the item through bindItem
         * with an empty extra, and may play the enter animation.
         */
        @SuppressLint("ClickableViewAccessibility")
        public final void bindHolder(final ListViewHolder holder, final int position) {
            final SListView rv = hostRef.get();
            final View v = holder.itemView;
            if (rv != null) {
                ListItem li = null;
                if (items.isEmpty()) {
                    li = new ListItem(SListView.TYPE_EMPTY, null);
                    SListView.bindItem(rv, v, li, "");
                } else if (position >= 0 && position < items.size()) {
                    li = items.get(position);
                    v.setOnTouchListener(new GalleryTouchListener(rv, 1));
                    SListView.bindItem(rv, v, li, "");
                    v.setOnClickListener(new ItemClickListener(this, rv, li));

                    SListView rv1 = hostRef.get();
                    if (rv1 != null) {
                        // A row animates only when its position is beyond lastAnimatedPos. An
                        // enterAnim value other than 1 or 2 plays nothing and leaves
                        // lastAnimatedPos unchanged.
                        if (rv1.enterAnim != 0 && position > lastAnimatedPos) {
                            switch (rv1.enterAnim) {
                                case 1: {
                                    // slide in from the bottom
                                    v.startAnimation(AnimationUtils.loadAnimation(rv1.getContext(),
                                            R.anim.anim_slide_in_bottom));
                                    lastAnimatedPos = position;
                                    break;
                                }
                                case 2: {
                                    // fade in
                                    v.startAnimation(AnimationUtils.loadAnimation(rv1.getContext(),
                                            R.anim.anim_fade_in));
                                    lastAnimatedPos = position;
                                    break;
                                }
                            }
                        }
                    }
                }

                FontSizes.getFontSizeOffset();
                ArrayList<ActionQueue.ActionQueueItem> list = ActionQueue.getInstance().pending;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i);
                }
            }
        }

        /**
         * Applies the getMaxSelectCount rule to a tapped item and then reports the tap to
         * itemClickCallback. Items not in the list are ignored. Tail-margin items, and every item
         * when the limit is 0 or less, skip selection and are reported directly. The callback is
         * skipped only when the selection logic reports no update.
         */
        public final void toggleSelect(SListView rv, ListItem li) {
            if (rv == null || li == null) {
                return;
            }

            int pos = items.indexOf(li);
            if (pos < 0) {
                return;
            }
            if (li.type != TYPE_TAIL_MARGIN) {
                SListView rv1 = hostRef.get();
                if (rv1 == null) {
                    return;
                }
                boolean update = true;
                if (rv1.getMaxSelectCount() > 0) {
                    final int msc = rv1.getMaxSelectCount();
                    Integer posObj = pos;
                    // In single selection the tapped position replaces the current one. In
                    // SImagePickerListView, tapping the item that is already selected passes an
                    // empty list instead, which clears the selection. Example: with selection [3],
                    // tapping 3 clears it in the picker, while other lists keep [3].
                    if (msc == 1) {
                        ArrayList<Integer> list = new ArrayList<>();
                        if (!(rv1 instanceof SImagePickerListView) || selectedPositions.isEmpty()
                                || selectedPositions.get(0) != pos) {
                            list.add(posObj);
                        }
                        update = setSelectedPositions(list);
                    } else {
                        // In multi selection, entries beyond the limit are dropped first, and then
                        // the tapped position is toggled. Adding is refused when the list is full,
                        // which suppresses the callback. Example: with msc 2 and selection [1, 4],
                        // tapping 6 is refused, and tapping 4 leaves [1].
                        for (int i = selectedPositions.size() - 1; i >= msc; i--) {
                            Integer posObj1 = selectedPositions.get(i);
                            selectedPositions.remove(posObj1);
                        }
                        boolean selected = false;
                        if (selectedPositions.contains(posObj)) {
                            selectedPositions.remove(posObj);
                        } else {
                            if (selectedPositions.size() >= msc) {
                                update = false;
                            } else {
                                selectedPositions.add(posObj);
                                selected = true;
                            }
                        }
                        // The tapped row is redrawn with its new flag, and the remaining selected
                        // rows are flagged as selected again.
                        if (update) {
                            setItemSelected(pos, selected);
                            for (Integer p1 : selectedPositions) {
                                if (p1 != pos) {
                                    setItemSelected(p1, true);
                                }
                            }
                        }
                    }
                }

                if (!update) {
                    return;
                }
            }

            if (rv.itemClickCallback != null) {
                rv.itemClickCallback.onItemClick(pos, li);
            }
        }

        /**
         * Replaces the selection with posArr and returns whether it was applied. It returns false
         * without changes when the host is gone or selection is off (max count 0 or less).
         */
        public final boolean setSelectedPositions(List<Integer> posArr) {
            SListView rv = hostRef.get();
            if (rv == null || rv.getMaxSelectCount() <= 0) {
                return false;
            }

            final int msc = rv.getMaxSelectCount();
            if (msc != 1) {
                // old starts as a copy of the prior selection. Each position reached in posArr is
                // removed from it, and whatever remains is unflagged at the end. oldSelections
                // collects the positions newly added in this call, which are then flagged.
                ArrayList<Integer> old = new ArrayList<>(selectedPositions);
                for (int i = selectedPositions.size() - 1; i >= msc; i--) {
                    Integer posObj = selectedPositions.get(i);
                    selectedPositions.remove(posObj);
                }
                ArrayList<Integer> oldSelections = new ArrayList<>();
                // Out-of-range positions are skipped. Positions are added only while the list
                // holds fewer than msc entries, and entries kept from before count toward that
                // limit.
                for (Integer p : posArr) {
                    if (p < 0 || p >= items.size()) {
                        continue;
                    }
                    if (selectedPositions.size() >= msc) {
                        break;
                    }
                    if (!selectedPositions.contains(p)) {
                        selectedPositions.add(p);
                        oldSelections.add(p);
                    }
                    old.remove(p);
                }
                for (Integer o : oldSelections) {
                    setItemSelected(o, true);
                }
                for (Integer o : old) {
                    setItemSelected(o, false);
                }
                return true;
            } else {
                int pos;
                // lastPos is the current single selection, or -1. setItemSelected ignores -1, so
                // unflagging it below does nothing when nothing was selected.
                final int lastPos = selectedPositions.isEmpty() ? -1 : selectedPositions.get(0);
                if (posArr == null || posArr.isEmpty()) {
                    pos = -1;
                } else {
                    pos = posArr.get(0);
                }
                // An out-of-range target clears a valid previous selection only in
                // SImagePickerListView, which returns true. Otherwise a negative target unflags
                // the old item and clears the selection, and the result is false.
                if (pos < 0 || pos >= items.size()) {
                    if ((rv instanceof SImagePickerListView) && lastPos >= 0 && lastPos < items.size()) {
                        setItemSelected(lastPos, false);
                        selectedPositions.clear();
                        return true;
                    }
                    if (pos < 0) {
                        setItemSelected(lastPos, false);
                        selectedPositions.clear();
                    }
                    return false;
                }

                // Example: with selection [2] and posArr [5], row 2 is unflagged, the selection
                // becomes [5], row 5 is flagged, and the result is true. Choosing the current
                // position again changes nothing and still returns true.
                if (pos != lastPos) {
                    setItemSelected(lastPos, false);
                    if (selectedPositions.isEmpty()) {
                        selectedPositions.add(pos);
                    } else {
                        selectedPositions.set(0, pos);
                    }
                    setItemSelected(pos, true);
                    return true;
                } else {
                    return true;
                }
            }
        }

        /**
         * Sets the flag and notifies with the "selChanged" payload, which the partial
         * onBindViewHolder passes on to bindItem and onBindItem as extra. Out-of-range positions,
         * -1 included, and null entries are ignored.
         */
        public final void setItemSelected(int pos, boolean b) {
            if (pos >= 0 && pos < items.size()) {
                ListItem li = items.get(pos);
                if (li != null) {
                    li.selected = b;
                    notifyItemChanged(pos, "selChanged");
                }
            }
        }
    }

    // Enter animation for newly bound rows: 0 for none, 1 to slide in from the bottom, 2 to fade
    // in.
    public int enterAnim;
    // Code of the installed layout manager, compared by updateLayoutManager so an equal manager is
    // not replaced. It is -1 before the first call, 0 for linear with no data, 1 for linear and 2
    // for grid, plus 10 when vertical.
    public int layoutType = -1;
    public ItemClickCallback itemClickCallback;
    // Maps a ListItem type code to the layout resource inflated for it; setDefaultItemType and
    // setTailMarginItemType fill it. The placeholder row does not use it.
    public final SparseIntArray itemTypes = new SparseIntArray();
    public final SparseArray<? extends ViewHolder> typeHolders = new SparseArray<>();
    public float lastScrollPosX;
    public float lastScrollPosY;
    // When false, touch events bypass the child rows and the gesture detector and go only to
    // touchListener.
    public boolean scrollEnabled = true;
    // Set by setOnTouchListener. It is kept here rather than registered with the view, so it runs
    // only while scrolling is disabled.
    public OnTouchListener touchListener;
    // Reports taps that reach the list's own onTouchEvent to blankClickListener. Returning true
    // marks the tap as handled, so super.onTouchEvent is not called for that event.
    public final GestureDetector gestureDetector
            = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if (blankClickListener != null) {
                blankClickListener.onClick(SListView.this);
            }
            return true;
        }
    });
    public OnClickListener blankClickListener;

    // Binds one row according to its type. The placeholder gets the list's ItemStyle or the shared
    // emptyStyle. Ordinary rows go to onBindItem with extra, which is "" on a full bind and the
    // payload string on a partial one. Tail-margin rows get nothing.
    public static void bindItem(SListView rv, View v, ListItem li, String extra) {
        if (li != null) {
            if (li.type == TYPE_EMPTY) {
                ItemStyle style = rv.getItemStyle();
                if (style == null) {
                    if (ItemStyle.emptyStyle == null) {
                        ItemStyle.emptyStyle = new ItemStyle(0, "");
                    }
                    style = ItemStyle.emptyStyle;
                }
                final ImageView iv = v.findViewById(R.id.iv_item_img);
                final TextView tv = v.findViewById(R.id.iv_item_msg);
                if (iv != null) {
                    iv.setImageResource(style.imageRes);
                }
                if (tv != null) {
                    tv.setText(style.text);
                    tv.setTextColor(style.textColor);
                    // pixel size divided by the screen density
                    float density = DisplayUtils.density;
                    // Example: 42 px at density 3 gives 14, which setTextSize(float) reads as sp;
                    // a non-positive density yields -1.
                    tv.setTextSize(density <= 0.0F ? -1.0F : style.textSize / density);
                }
            } else if (li.type == 0) {
                rv.onBindItem(v, li, extra);
            } else if (li.type != TYPE_TAIL_MARGIN && rv.typeHolders.get(li.type) != null) {
                throw new ClassCastException();
            }
        }
    }

    // Walks up the parents until it finds a ViewPager2 or reaches a parent that is not a View.
    // Only SLineChartListView looks; every other list gets null.
    private ViewPager2 getParentViewPager() {
        if (!(this instanceof SLineChartListView)) {
            return null;
        }

        View v = this;
        while (v.getParent() != null) {
            if (v.getParent() instanceof ViewPager2) {
                return (ViewPager2) v.getParent();
            }
            if (v.getParent() != null && v.getParent() instanceof View) {
                v = (View) v.getParent();
            } else {
                break;
            }
        }
        return null;
    }

    public SListView(Context context) {
        this(context, null);
    }

    public SListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Every construction refreshes the static ItemStyle defaults and the shared placeholder texts
    // from this context's resources. Shared styles that already exist keep their colour and size;
    // only their text is rewritten.
    public SListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ItemStyle.defaultTextColor = context.getColor(R.color.colorListViewEmptyText);
        ItemStyle.defaultTextSize = context.getResources().getDimension(R.dimen.list_view_empty_font_size);
        if (ItemStyle.emptyStyle == null) {
            ItemStyle.emptyStyle = new ItemStyle(0, "");
        }
        ItemStyle.emptyStyle.text = context.getString(R.string.slib_list_empty_phrase);
        if (ItemStyle.loadingStyle == null) {
            ItemStyle.loadingStyle = new ItemStyle(0, "");
        }
        ItemStyle.loadingStyle.text = context.getString(R.string.slib_loading);

        // init runs inside this constructor, before a subclass's own field initializers have run,
        // so an override cannot rely on those fields.
        init();
        // No adapter is set yet, so this installs a linear manager and sets layoutType to 0.
        updateLayoutManager();
        // Existing child-attach and scroll listeners are removed, which leaves ListDataObserver as
        // the only scroll listener at this point.
        clearOnChildAttachStateChangeListeners();
        clearOnScrollListeners();
        final ListDataObserver odo = new ListDataObserver(this);
        this.addOnScrollListener(odo);
        setAdapter(new ListAdapter(this));
    }

    // Clears animations on rows that are laid out, in non-chart lists; positions with no attached
    // view are skipped.
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!(this instanceof SLineChartListView)) {
            final LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
            if (llm != null) {
                Adapter<?> adapter = getAdapter();
                int count = adapter != null ? adapter.getItemCount() : 0;
                for (int i = 0; i < count; i++) {
                    View child = llm.findViewByPosition(i);
                    if (child != null) child.clearAnimation();
                }
            }
        }
    }

    // With scrolling on, the gesture detector sees each event first, and a handled tap skips
    // RecyclerView's own handling. With scrolling off only touchListener decides, and false is
    // returned when there is none.
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if (scrollEnabled) {
            handled = gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        } else {
            handled = touchListener != null && touchListener.onTouch(this, event);
        }
        return handled;
    }

    // A disabled list consumes every event, so neither the list nor its rows react. With scrolling
    // off, events go straight to onTouchEvent. Inside a ViewPager2, the pager's swiping and
    // interception stay blocked for the whole gesture and are restored on ACTION_UP or
    // ACTION_CANCEL.
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        if (!scrollEnabled) {
            return onTouchEvent(event);
        }
        final ViewPager2 vp2 = getParentViewPager();
        if (vp2 == null) {
            return super.dispatchTouchEvent(event);
        }
        boolean needResetScrollFlags = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                needResetScrollFlags = true;
        }
        if (needResetScrollFlags) {
            vp2.setUserInputEnabled(true);
            vp2.requestDisallowInterceptTouchEvent(false);
        } else {
            vp2.setUserInputEnabled(false);
            vp2.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    // Hook for subclasses. The constructor calls it once, before the layout manager and adapter
    // are installed.
    public void init() {
    }

    // Calls from outside have no effect; only updateLayoutManager installs a manager, through
    // super.setLayoutManager.
    @Override
    public final void setLayoutManager(LayoutManager lm) {}

    // Registers the layout for ordinary type-0 rows; without it, onCreateViewHolder throws for
    // them.
    public void setDefaultItemType(int type) {
        itemTypes.put(TYPE_NONE, type);
    }

    // Registers the layout for the extra row that setItems appends after non-empty data; 0 means
    // no tail row.
    public void setTailMarginItemType(int type) {
        itemTypes.put(TYPE_TAIL_MARGIN, type);
    }

    // The passed list itself is modified. A tail item is appended when a tail layout exists and
    // there is data, and an empty list becomes one TYPE_EMPTY item, so the adapter is never left
    // empty. The selection is cleared and the layout manager is re-checked. A null list changes
    // nothing.
    public void setItems(List<ListItem> items) {
        if (items == null) {
            return;
        }
        if (itemTypes.get(TYPE_TAIL_MARGIN) != 0 && !items.isEmpty()) {
            items.add(new ListItem(TYPE_TAIL_MARGIN, null));
        }

        if (items.isEmpty()) {
            items.add(new ListItem(TYPE_EMPTY, null));
        }
        final ListAdapter adapter = (ListAdapter) getAdapter();
        if (adapter != null) {
            ArrayList<ListItem> old = adapter.items;
            if (items.size() > 0) {
                old.clear();
                adapter.selectedPositions.clear();
                old.addAll(items);
                adapter.notifyDataSetChanged();
            }
            updateLayoutManager();
        }
    }

    // Wraps each element as a type-0 ListItem; null or empty data yields the placeholder row.
    public <T> void setData(List<T> data) {
        ArrayList<ListItem> items = new ArrayList<>();
        if (data != null) {
            for (T t : data) {
                items.add(new ListItem(t));
            }
        }
        setItems(items);
    }

    public void setSelected(int item) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(item);
        setSelected(list);
    }

    public void setSelected(List<Integer> items) {
        final ListAdapter adapter = (ListAdapter) getAdapter();
        if (adapter != null) {
            adapter.setSelectedPositions(items);
        }
    }

    // Runs the same selection toggle and callback as a tap; li must be the very instance the
    // adapter holds.
    public final void selectItem(ListItem li) {
        final ListAdapter adapter = (ListAdapter) getAdapter();
        if (adapter == null || li == null) {
            return;
        }
        adapter.toggleSelect(this, li);
    }

    // Selection limit read by the adapter. 1 means single selection, larger values allow that
    // many, and 0 or less turns selection tracking off.
    public int getMaxSelectCount() {
        return 1;
    }

    // Returns a new list of the selected items in selection order, skipping positions that are out
    // of range.
    public List<ListItem> getSelItems() {
        final ArrayList<ListItem> list = new ArrayList<>();
        final ListAdapter adapter = (ListAdapter) getAdapter();
        if (adapter != null) {
            ArrayList<ListItem> items = adapter.items;
            ArrayList<Integer> posArr = adapter.selectedPositions;
            ArrayList<ListItem> selItems = new ArrayList<>();
            for (int i = 0; i < posArr.size(); i++) {
                int pos = posArr.get(i);
                if (pos >= 0 && pos < items.size()) {
                    selItems.add(items.get(pos));
                }
            }
            return selItems;
        }
        return list;
    }

    // Returns NO_POSITION (-1) when there is no layout manager or when nothing is laid out.
    public int getFirstPosition() {
        final LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        int tmp = llm != null ? llm.findFirstVisibleItemPosition() : NO_POSITION;
        return tmp != NO_POSITION ? tmp : NO_POSITION;
    }

    // Counts the child views the layout manager holds, placeholder and tail rows included.
    public int getVisibleCount() {
        final LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        return llm != null ? llm.getChildCount() : 0;
    }

    // Counts the synthetic rows too, so an empty data set reports 1, and n items with a tail row
    // report n + 1.
    public int getItemListSize() {
        final ListAdapter adapter = (ListAdapter) getAdapter();
        if (adapter != null) {
            return adapter.items.size();
        }
        return 0;
    }

    // 0 gives a linear layout and counts as one column when sizing rows; a value above 1 selects a
    // grid.
    public int getColumnCount() {
        return 0;
    }

    // Subclass hook that fills an ordinary row. extra is "" on a full bind, or a payload such as
    // "selChanged" on a partial one.
    public void onBindItem(View v, ListItem li, String extra) {}

    // An empty list, or one holding only the placeholder, gets a linear manager with code 0.
    // Otherwise the list gets a grid for more than one column or a linear manager, vertical for
    // ordinary lists and horizontal for the chart list. Example: 3 columns in a non-chart list
    // give a grid with code 2 + 10 = 12. The manager is replaced only when the code changes.
    public final void updateLayoutManager() {
        LinearLayoutManager llm = null;
        int type = 0;
        final ListAdapter adapter = (ListAdapter) getAdapter();
        if (adapter == null) {
            llm = new SLinearLayoutManager(getContext());
        } else {
            ArrayList<ListItem> items = adapter.items;
            boolean onlyEmpty = true;
            for (ListItem li : items) {
                if (li.type != TYPE_EMPTY) {
                    onlyEmpty = false;
                    break;
                }
            }
            if (onlyEmpty) {
                llm = new SLinearLayoutManager(getContext());
            } else {
                final int columnCount = getColumnCount();
                if (columnCount > 1) {
                    llm = new GridLayoutManager(getContext(), columnCount);
                    type = 2;
                } else {
                    llm = new SLinearLayoutManager(getContext());
                    type = 1;
                }

                if (!(this instanceof SLineChartListView)) {
                    llm.setOrientation(RecyclerView.VERTICAL);
                    type += 10;
                } else {
                    llm.setOrientation(RecyclerView.HORIZONTAL);
                }
            }
        }

        if (layoutType != type) {
            layoutType = type;
            super.setLayoutManager(llm);
        }
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setItemLongClickCallback(ItemLongClickCallback itemLongClickCallback) {}

    public void setSizeChangedCallback(SizeChangedCallback callback) {
    }

    // Placeholder style for this list; null makes bindItem use the shared ItemStyle.emptyStyle.
    public ItemStyle getItemStyle() {
        return null;
    }

    public void setScrollStateCallback(ScrollStateCallback callback) {
    }

    public void setScrollPositionCallback(ScrollPositionCallback callback) {
    }

    public float getLastScrollPosX() {
        return lastScrollPosX;
    }

    public float getLastScrollPosY() {
        return lastScrollPosY;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    // Called by the gesture detector on a single tap that reaches the list itself.
    public void setOnBlankClickListener(OnClickListener listener) {
        blankClickListener = listener;
    }
}

/*
 * Models one day's entry, with JSON keys fixed by the @Json names. type holds 0 for a plain day, 1
 * for a period and 2 for spotting, so a day is never both. pragProt is stored either as a
 * single-choice value 2–4 or as the flag bits 0x10, 0x20 and 0x40; pragProtFlags turns both forms
 * into flags, and bindPragProtIcons and the protection dialog read only that form. isEmpty decides
 * whether an entry carries any data.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.core.BaseModel;
import com.squareup.moshi.Json;

public class MlRecord extends BaseModel {
    @Json(name = "depoch") int depoch = -16777216;
    @Json(name = "type") int type;
    @Json(name = "isMLDay") boolean isMLDay;
    @Json(name = "note") String note;
    @Json(name = "mood") int mood;
    @Json(name = "pragProt") int pragProt;
    @Json(name = "quantity") int quantity;
    @Json(name = "color") int color;
    @Json(name = "symptom") long symptom;
    @Json(name = "status") int status;

    public static int pragProtFlags(int pragProt) {
        // Single-choice values 2..4 map to flag bits; values with any low bit set map to 0
        if (pragProt == 2) return 0x10;
        if (pragProt == 3) return 0x20;
        if (pragProt == 4) return 0x40;
        return (pragProt & 0xf) == 0 ? pragProt : 0;
    }

    /**
     * A fresh day passes isEmpty: type 0, no note, color 0 and symptom 0. Mood -1 and quantity 1
     * are the defaults, and status keeps its zero default.
     */
    public MlRecord(int depoch) {
        this.depoch = depoch;
        this.type = 0;
        this.isMLDay = false;
        this.note = "";
        this.mood = -1;
        this.pragProt = 0;
        this.quantity = 1;
        this.color = 0;
        this.symptom = 0;
    }

    /**
     * Copies every field of the source, status included.
     */
    public MlRecord(MlRecord src) {
        super(src);
        depoch = src.depoch;
        type = src.type;
        isMLDay = src.isMLDay;
        note = src.note;
        mood = src.mood;
        pragProt = src.pragProt;
        quantity = src.quantity;
        color = src.color;
        symptom = src.symptom;
        status = src.status;
    }

    public final boolean isPeriod() {
        return type == 1;
    }

    public final boolean isSpotting() {
        return type == 2;
    }

    /**
     * Setting true replaces spotting, since type holds one value. Clearing works only when the day
     * is a period, and it puts quantity and color back to the constructor defaults, 1 and 0.
     * setPeriod(false) on a spotting day does nothing.
     */
    public final void setPeriod(boolean z) {
        if (z) {
            type = 1;
        } else if (isPeriod()) {
            type = 0;
            quantity = 1;
            color = 0;
        }
    }

    /**
     * Clearing spotting leaves quantity and color as they are.
     */
    public final void setSpotting(boolean z) {
        if (z) {
            type = 2;
        } else if (isSpotting()) {
            type = 0;
        }
    }

    /**
     * Quantity belongs to a period, so it does not count on its own. Only the low 22 symptom bits
     * count, and mood and pragProt are ignored.
     */
    public final boolean isEmpty() {
        // Example: a record whose only data is symptom 1L << 22 still counts as empty.
        return !isMLDay && !isPeriod() && !isSpotting() && color <= 0 && note.isEmpty() && (symptom & 0x3FFFFF) == 0;
    }

    /**
     * Codes 1 to 4 map to brown, dark red, red and pink. Any other code gives "". Unless whatever
     * is true, a non-period day gives "" even when it has a color.
     */
    public final String describeColor(Context context, boolean whatever) {
        if (isPeriod() || whatever) {
            int resId;
            switch (color) {
                case 3:
                    resId = R.string.color_red;
                    break;
                case 2:
                    resId = R.string.color_dark_red;
                    break;
                case 4:
                    resId = R.string.color_pink;
                    break;
                case 1:
                    resId = R.string.color_brown;
                    break;
                default:
                    return "";
            }
            return context.getString(resId);
        }
        return "";
    }

    /**
     * Nothing changes unless all three views are non-null.
     */
    public final void bindPragProtIcons(ImageView safe, ImageView pill, ImageView other) {
        if (safe != null && pill != null && other != null) {
            int flags = pragProtFlags(pragProt);
            // With no flags, the first view is reused for the unsafe image and the other two are
            // hidden.
            if (flags == 0) {
                safe.setImageResource(R.drawable.img_mlr_unsafe);
                safe.setVisibility(View.VISIBLE);
                pill.setVisibility(View.GONE);
                other.setVisibility(View.GONE);
            } else {
                // The first view's image is set back to safe, because an earlier call may have
                // left the unsafe image there. Example: pragProt 3 gives 0x20, so only the pill
                // icon shows.
                safe.setImageResource(R.drawable.img_mlr_safe);
                pill.setImageResource(R.drawable.img_mlr_pill);
                other.setImageResource(R.drawable.img_mlr_other);
                if ((flags & 0x10) != 0) {
                    safe.setVisibility(View.VISIBLE);
                } else {
                    safe.setVisibility(View.GONE);
                }
                if ((flags & 0x20) != 0) {
                    pill.setVisibility(View.VISIBLE);
                } else {
                    pill.setVisibility(View.GONE);
                }
                if ((flags & 0x40) != 0) {
                    other.setVisibility(View.VISIBLE);
                } else {
                    other.setVisibility(View.GONE);
                }
            }
        }
    }
}

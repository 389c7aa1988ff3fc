/*
 * Provides a RatingBar that, after normal measurement, can widen itself to fit a bitmap repeated
 * once per star. The shorter constructors chain to the three-argument one, with ratingBarStyle as
 * the default style. That constructor passes the context and the bar to l1_2.a, then builds y_2
 * around the bar and has it read the attributes.
 */
package k;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.velsadex.moonbook.R;

public class a0_2 extends RatingBar {
    public final y_2 c;

    public a0_2(Context context) {
        this(context, null);
    }

    public a0_2(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ratingBarStyle);
    }

    public a0_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        l1_2.a(getContext(), this);

        c = new y_2(this);
        c.a(attrs, defStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 24-pixel-wide bitmap with 5 stars asks for 120 pixels, resolved against the
        // width spec while the measured height is kept; when c.b is null, the default measurement
        // stands.
        Bitmap bitmap = c.b;
        if (bitmap != null) {
            setMeasuredDimension(
                    View.resolveSizeAndState(bitmap.getWidth() * getNumStars(), widthMeasureSpec,
                            0), getMeasuredHeight());
        }
    }
}

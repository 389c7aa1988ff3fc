package color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * Paints the colour bar's indicator: the background shape filled with the colour, the overlay
 * drawn over it as it is.
 */
public final class ColorBitmapRenderer {
    public final Context context;
    public final Canvas canvas = new Canvas();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorBitmapRenderer(Context context) {
        this.context = context;
    }

    public void draw(Canvas canvas, BitmapDrawable background, int color, BitmapDrawable overlay) {
        if (background != null) {
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(background.getBitmap(), 0, 0, paint);
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay.getBitmap(), 0, 0, null);
        }
    }
}

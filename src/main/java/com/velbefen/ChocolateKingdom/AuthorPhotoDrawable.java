/*
 * Draws a bitmap clipped to a circle. The constructor puts a clamped BitmapShader on one shared
 * anti-aliased Paint. onBoundsChange stretches that shader to the current bounds, and draw paints
 * a circle with the same paint. Bounds must be set before draw for the image to line up, because
 * the shader's local matrix starts as the identity.
 */
package com.velbefen.ChocolateKingdom;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

// Draws a recipe photo as a circle that fills the drawable's bounds.
public class AuthorPhotoDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AuthorPhotoDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        // X and y are scaled independently, so a non-square bitmap is stretched rather than
        // cropped; for example, a 160x120 bitmap in 80x80 bounds gets a scale of 0.5 by about
        // 0.667.
        matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        // The translation comes after the scale so the image starts at the bounds' top-left
        // corner, not at the canvas origin.
        matrix.postTranslate(bounds.left, bounds.top);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so in 100x60 bounds the circle is 60 across and
        // centred, and the rest of the stretched image is not drawn.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the pixels outside the circle are left untouched.
        return PixelFormat.TRANSLUCENT;
    }
}

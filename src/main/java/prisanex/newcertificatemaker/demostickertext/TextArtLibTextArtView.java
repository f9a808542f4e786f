package prisanex.newcertificatemaker.demostickertext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that can bend its text along a circular arc. The curving angle (-360..360) is the
 * arc's sweep in degrees: 0 draws straight text, a positive angle bends the ends down (text on top
 * of a circle), a negative one bends them up. The arc is drawn with the view's own paint, so
 * colour, texture, shadow, letter spacing and alpha still apply.
 */
public class TextArtLibTextArtView extends AppCompatTextView {
    private int curvingAngle = 0;

    public TextArtLibTextArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurvingAngle(int curvingAngle) {
        // Values outside -360..360 are clamped. Both measure and draw depend on the angle, so the
        // view is laid out and drawn again.
        this.curvingAngle = Math.max(-360, Math.min(360, curvingAngle));
        requestLayout();
        invalidate();
    }

    /**
     * The radius is chosen so the arc's length equals the text width. For example, width 314 at
     * 180° gives r = 314/π ≈ 100. Callers never pass an angle of 0.
     */
    private float radiusFor(float textWidth) {
        return (float) (textWidth / Math.toRadians(Math.abs(this.curvingAngle)));
    }

    /** How far the arc drops from its middle to its ends (its bounding height). */
    private float arcHeight(float radius) {
        return (float) (radius * (1 - Math.cos(Math.toRadians(Math.abs(this.curvingAngle)) / 2)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float textWidth = getPaint().measureText(getText().toString());
        // Straight or empty text keeps the size TextView measured.
        if (this.curvingAngle == 0 || textWidth <= 0) {
            return;
        }
        float radius = radiusFor(textWidth);
        int sweep = Math.abs(this.curvingAngle);
        // From 180° up the arc spans the full diameter; below that it spans the chord
        // 2r·sin(sweep/2). For example, 60° gives a chord equal to r.
        float arcWidth = sweep >= 180 ? 2 * radius : (float) (2 * radius * Math.sin(Math.toRadians(sweep) / 2));
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        // One text height is added on each side so glyphs standing off the arc are not clipped.
        int width = (int) Math.ceil(arcWidth + 2 * textHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(arcHeight(radius) + 2 * textHeight) + getPaddingTop() + getPaddingBottom();
        // The size never drops below what TextView measured for straight text.
        setMeasuredDimension(resolveSize(Math.max(width, getMeasuredWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getMeasuredHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        TextPaint paint = getPaint();
        float textWidth = paint.measureText(text);
        if (this.curvingAngle == 0 || textWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        // TextView sets the colour and state in its own onDraw, which is bypassed here, so they
        // are set on the paint by hand.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float sweep = Math.abs(this.curvingAngle);
        float radius = radiusFor(textWidth);
        float arcHeight = arcHeight(radius);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float centerX = getWidth() / 2f;
        Path path = new Path();
        if (this.curvingAngle > 0) {
            // Left to right over the top of the circle; the glyphs stand outside it.
            float top = (getHeight() - arcHeight - metrics.ascent - metrics.descent) / 2f;
            // In Android arc angles 270° is straight up, so the arc is centred on the top of the
            // circle and sweeps clockwise.
            path.addArc(new RectF(centerX - radius, top, centerX + radius, top + 2 * radius), 270 - sweep / 2, sweep);
        } else {
            // Left to right under the bottom of the circle; the glyphs stand inside it.
            float bottom = (getHeight() + arcHeight - metrics.ascent - metrics.descent) / 2f;
            // Starting at 90° + sweep/2 and sweeping negatively runs from lower left to lower
            // right, centred on the bottom.
            path.addArc(new RectF(centerX - radius, bottom - 2 * radius, centerX + radius, bottom), 90 + sweep / 2, -sweep);
        }
        canvas.drawTextOnPath(text, path, 0, 0, paint);
    }
}

/*
 * Builds one-colour rectangles or circles with text centred in them: Builder collects colour,
 * font, size and border, and build hands the builder and its current shape to the drawable, which
 * rereads border width, font size and intrinsic size from that builder whenever asked.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * Stand-in for the TextDrawable library (com.amulyakhare:textdrawable, not served by any registry):
 * a rectangle or circle of one colour with a letter or short text drawn in its middle. Only the
 * builder members the app calls are here.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The real drawable copies the builder's settings when built, but here later changes to a
     * shared builder reach drawables already built.
     */
    private final Builder builder;

    private TextDrawable(Builder builder, Shape shape, String text, int color) {
        super(shape);
        this.builder = builder;
        this.text = builder.toUpperCase ? text.toUpperCase() : text;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(builder.borderThickness);
        borderPaint.setColor(Color.rgb(Color.red(color) * 9 / 10, Color.green(color) * 9 / 10, Color.blue(color) * 9 / 10));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (builder.borderThickness > 0) {
            if (getShape() instanceof OvalShape) canvas.drawOval(r.left, r.top, r.right, r.bottom, borderPaint);
            else canvas.drawRect(r, borderPaint);
        }
        textPaint.setTextSize(builder.fontSize < 0 ? Math.min(r.width(), r.height()) / 2f : builder.fontSize);
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return builder.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return builder.height;
    }

    /** Collects the look of the drawable, then builds it as a rectangle or a circle. */
    public static class Builder {
        private int textColor = Color.WHITE;
        private Typeface font = Typeface.DEFAULT;
        private int fontSize = -1;
        private int width = -1;
        private int height = -1;
        private int borderThickness;
        private boolean toUpperCase;
        private boolean bold;
        private Shape shape = new RectShape();

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder withBorder(int thickness) {
            borderThickness = thickness;
            return this;
        }

        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder rect() {
            shape = new RectShape();
            return this;
        }

        public Builder round() {
            shape = new OvalShape();
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(this, shape, text, color);
        }

        public TextDrawable buildRect(String text, int color) {
            return rect().build(text, color);
        }

        public TextDrawable buildRound(String text, int color) {
            return round().build(text, color);
        }
    }
}

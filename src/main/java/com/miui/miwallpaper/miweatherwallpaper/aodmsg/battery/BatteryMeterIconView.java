/*
 * setForThirdPart and update only store state and ask for a redraw. onDraw derives every size from
 * the current view bounds on each pass, so the icon scales with its layout. It draws the outline,
 * the nub, the level fill, and then the charging mark on top.
 */
package com.miui.miwallpaper.miweatherwallpaper.aodmsg.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The AOD battery icon: an outline filled to the level, with a charging mark while charging:
 * green, or orange for a quick charge.
 */
public class BatteryMeterIconView extends View {
    public static final int QUICK_CHARGE_COLOR = 0xFFFF8C00;
    /**
     * Paint, rect and path are created once and overwritten or reset in onDraw, so drawing
     * allocates nothing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mBolt = new Path();
    private boolean mForThirdPart;
    private int mLevel;
    private boolean mCharging;
    private boolean mQuickCharging;

    public BatteryMeterIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drawn for another app's surface (the AOD), in white; otherwise in black.
     */
    public void setForThirdPart(boolean forThirdPart) {
        mForThirdPart = forThirdPart;
        invalidate();
    }

    /**
     * The power-save flags are not drawn by this icon.
     */
    public void update(int level, boolean powerSave, boolean extremePowerSave, boolean quickCharging,
                       boolean charging, boolean forceUpdate) {
        // Stored as given; onDraw clamps it to 0 to 100, so -5 draws empty and 150 draws full.
        mLevel = level;
        mCharging = charging;
        mQuickCharging = quickCharging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float stroke = h / 10f;
        float nub = w / 12f;
        // Set again on every pass because a previous charging mark leaves the paint green or
        // orange.
        int color = mForThirdPart ? Color.WHITE : Color.BLACK;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // With stroke h/10 and nub w/12, a 120 x 60 view gets (3, 3, 107, 57): inset by half a
        // stroke so the line stays inside the view and stops before the nub.
        mRect.set(stroke / 2, stroke / 2, w - nub - stroke / 2, h - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - nub, h / 3, w, h * 2 / 3, mPaint);
        float inner = stroke * 2;
        // The fill sits two strokes in and scales with the clamped level: at 120 x 60 and level
        // 50, 86 x 0.5 puts the right edge at 12 + 43 = 55.
        mRect.set(inner, inner, inner + (w - nub - inner * 2) * Math.max(0, Math.min(mLevel, 100)) / 100f, h - inner);
        canvas.drawRect(mRect, mPaint);
        if (mCharging) {
            float cx = (w - nub) / 2;
            mBolt.reset();
            mBolt.moveTo(cx + h * 0.1f, h * 0.1f);
            mBolt.lineTo(cx - h * 0.25f, h * 0.55f);
            mBolt.lineTo(cx, h * 0.55f);
            mBolt.lineTo(cx - h * 0.1f, h * 0.9f);
            mBolt.lineTo(cx + h * 0.25f, h * 0.45f);
            mBolt.lineTo(cx, h * 0.45f);
            mBolt.close();
            mPaint.setColor(mQuickCharging ? QUICK_CHARGE_COLOR : Color.GREEN);
            canvas.drawPath(mBolt, mPaint);
        }
    }
}

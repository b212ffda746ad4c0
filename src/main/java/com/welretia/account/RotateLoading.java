/*
 * Draws a spinner of two opposite quarter arcs that turns only while started. start and stop just
 * set the flag and request a redraw, and onDraw keeps the animation going by scheduling its own
 * next frame.
 */
package com.welretia.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 登陆等待时的旋转进度条：start 后两段圆弧不停旋转，stop 后不再绘制
 */
public class RotateLoading extends View {
    private static final int ROTATE_SPEED = 10;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mDegree = 0;
    private boolean isStart = false;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 100 by 200 view the stroke is 10 wide and the arc box is inset 10 on every side,
        // which keeps the wide stroke inside the view.
        float width = Math.min(w, h) / 10f;
        mPaint.setStrokeWidth(width);
        mRect.set(width, width, w - width, h - width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        canvas.drawArc(mRect, mDegree, 90, false, mPaint);
        canvas.drawArc(mRect, mDegree + 180, 90, false, mPaint);
        // Advances 10 degrees a frame and wraps at 360, so a full turn takes 36 frames; once
        // stopped, the early return above ends the frame loop.
        mDegree = (mDegree + ROTATE_SPEED) % 360;
        postInvalidateOnAnimation();
    }

    public void start() {
        isStart = true;
        invalidate();
    }

    public void stop() {
        isStart = false;
        invalidate();
    }

    public boolean isStart() {
        return isStart;
    }
}

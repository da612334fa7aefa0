/*
 * Attaches a draggable view to an activity's decor view. The Builder fills in the fields and build
 * returns the window. create adds the view hidden at the idle alpha and makes this object its
 * touch listener, and setVisible shows it. onTouch remembers where the touch began, moves the view
 * only once the finger passes the touch slop, and on release either snaps the view to a side or
 * treats the touch as a click.
 */
package com.ixtalor.sdk.core.window;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view floating over the activity's window that the player can drag. On release it settles at a
 * side as the side pattern says (0 where it is, 1 left, 2 right, 3 the nearer side); a touch that
 * does not move is a click.
 */
public class FloatWindow implements IFloatWindowProvider, View.OnTouchListener {
    /**
     * create casts this to Activity, so it must be an activity's context.
     */
    private final Context context;
    private View contentView;
    private int sidePattern;
    private int gravity;
    private float activeAlpha = 1f;
    private float idleAlpha = 1f;
    /**
     * The finger's screen position and the view's position at ACTION_DOWN; every move is an offset
     * from these.
     */
    private float downX, downY, startX, startY;
    /**
     * Set once a move passes the touch slop, and kept until the next down.
     */
    private boolean dragging;

    private FloatWindow(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final FloatWindow window;

        public Builder(Context context) {
            window = new FloatWindow(context);
        }

        public Builder setContentView(View view) {
            window.contentView = view;
            return this;
        }

        public Builder setSidePattern(int sidePattern) {
            window.sidePattern = sidePattern;
            return this;
        }

        public Builder setGravity(int gravity) {
            window.gravity = gravity;
            return this;
        }

        /**
         * The view's alpha while it is touched, and otherwise.
         */
        public Builder setAlpha(float activeAlpha, float idleAlpha) {
            window.activeAlpha = activeAlpha;
            window.idleAlpha = idleAlpha;
            return this;
        }

        public IFloatWindowProvider build() {
            return window;
        }
    }

    @Override
    public IFloatWindowProvider create() {
        // contentView must be set through the Builder before create, or this fails.
        ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        contentView.setVisibility(View.GONE);
        contentView.setAlpha(idleAlpha);
        contentView.setOnTouchListener(this);
        // The gravity in these layout params decides where the view first sits inside the decor
        // view.
        root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return this;
    }

    @Override
    public void setVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowing() {
        return contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, which would shift
                // coordinates measured relative to it.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                dragging = false;
                view.setAlpha(activeAlpha);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // With a slop of 8 px, a move of dx 6 and dy 6 is about 8.49, so dragging starts;
                // |= keeps it true through later small moves.
                dragging |= Math.hypot(dx, dy) > ViewConfiguration.get(context).getScaledTouchSlop();
                if (dragging) {
                    // The new position is the view's start position plus the finger's offset.
                    view.setX(startX + dx);
                    view.setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(idleAlpha);
                // A cancel after a drag still settles the view, but a cancel without a drag does
                // not click.
                if (dragging) {
                    settle(view);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                break;
        }
        // Returning true consumes every event, so the view's click listener runs only through
        // performClick here.
        return true;
    }

    private void settle(View view) {
        // The largest x that keeps the view inside its parent. For example, a parent 1080 wide and
        // a view 120 wide give 960, so pattern 3 at x 400 goes left because 400 < 480.
        int right = ((View) view.getParent()).getWidth() - view.getWidth();
        boolean left = sidePattern == 1 || (sidePattern == 3 && view.getX() < right / 2f);
        // Pattern 0 leaves the view where it was dropped, and any pattern other than 0, 1 or 3
        // snaps it right; y is never changed.
        if (sidePattern != 0) {
            view.setX(left ? 0 : right);
        }
    }
}

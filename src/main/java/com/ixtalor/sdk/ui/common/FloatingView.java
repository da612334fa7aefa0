/*
 * Draws the menu float ball as a text view over an oval background: a blue fill, a white rim and a
 * white centred label, sized in density-independent units.
 */
package com.ixtalor.sdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The float ball: a plain blue disc with a white rim and the word 菜单.
 */
public class FloatingView extends TextView {

    public FloatingView(Context context) {
        super(context);
        // Sizes are scaled by density; on a density 3 screen the rim is 6 pixels and the ball is
        // at least 144 pixels across.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(0xFF1E6FD9);
        ball.setStroke((int) (2 * density), Color.WHITE);
        setBackground(ball);
        setText("菜单");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (48 * density));
        setMinHeight((int) (48 * density));
    }
}

/*
 * Each call applies one blended colour to the text and tints it onto every compound drawable, so
 * icon and label always match. The constructor applies alpha 0, so a tab starts in the normal
 * colour before any swipe.
 */
package com.eldaro.joyshow.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab indicator: its text and icon (android:text, android:drawableTop) go from grey to the
 * selected colour as setIconAlpha goes from 0 to 1, so two tabs cross-fade during a swipe.
 */
public class ChangeColorIconWithTextView extends TextView {
    private static final int NORMAL_COLOR = 0xff999999;
    private static final int SELECTED_COLOR = 0xff31c37c;

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconAlpha(0);
    }

    public void setIconAlpha(float alpha) {
        int color = blend(NORMAL_COLOR, SELECTED_COLOR, alpha);
        setTextColor(color);
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate gives the drawable its own state, so tinting this tab's icon does not
                // recolour other views that share the same drawable resource.
                drawable.mutate().setTint(color);
            }
        }
    }

    private static int blend(int from, int to, float ratio) {
        // Linear per channel and truncated toward zero. At ratio 0.5, red goes 153 + (49 − 153) ×
        // 0.5 = 101 and blue 153 + (124 − 153) × 0.5 = 138.5, which becomes 138. Color.rgb always
        // sets full alpha.
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }
}

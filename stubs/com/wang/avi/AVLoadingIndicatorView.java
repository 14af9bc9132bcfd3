// Stand-in for the AVLoadingIndicatorView library (not served by any registry): a plain view that
// keeps the indicator name and colour the app sets and shows that colour while it is visible.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private String indicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(String indicatorName) {
        indicator = indicatorName;
    }

    public void setIndicatorColor(int color) {
        setBackgroundColor(color);
    }
}

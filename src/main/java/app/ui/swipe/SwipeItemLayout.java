/*
 * Stacks a front view over a back view in one RelativeLayout row, both aligned to the bottom, with
 * clipping off so children can draw outside the row's bounds. The row takes the back view's
 * height; either view may be null.
 */
package app.ui.swipe;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class SwipeItemLayout extends RelativeLayout {

    public View frontView;
    public View backView;


    public SwipeItemLayout(View front, View back, Context context) {
        super(context);
        frontView = front;
        backView = back;

        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setClipToPadding(false);
        setClipChildren(false);

        if (backView != null) {
            // Added before the front view so the front draws on top. addView gives the child
            // RelativeLayout params when it has none or another type, which the cast below depends
            // on.
            addView(backView);
            RelativeLayout.LayoutParams backViewlp = (LayoutParams) backView.getLayoutParams();

            backViewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            backView.setLayoutParams(backViewlp);

            // Copies the back view's height setting, which may be an exact size or a
            // MATCH_PARENT/WRAP_CONTENT constant; without a back view the row stays WRAP_CONTENT.
            lp.height = backViewlp.height;

        }

        if (frontView != null) {
            addView(frontView);
            RelativeLayout.LayoutParams frontViewlp = (LayoutParams) frontView.getLayoutParams();

            frontViewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            frontView.setLayoutParams(frontViewlp);

        }


        setLayoutParams(lp);

    }

    public View getBackView() {
        return backView;
    }

    public View getFrontView() {
        return frontView;
    }

}

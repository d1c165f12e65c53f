/*
 * Collects dialog settings in public fields and turns them into a DialogPlus through build, which
 * supplies a white background and a list holder when none is set. Unset margins stay -1 and are
 * resolved per gravity by DialogPlus; padding and outer margin default to 0.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.Arrays;

public class DialogBuilder {

    /**
     * Must be an Activity, because DialogPlus casts it to reach the window's content view.
     */
    public Context context;

    /**
     * 0 : left;
     * 1 : top;
     * 2 : right;
     * 3 : bottom;
     */
    public final int[] margin = new int[4];

    /**
     * 0 : left;
     * 1 : top;
     * 2 : right;
     * 3 : bottom;
     */
    public final int[] padding = new int[4];

    public final int[] outerMargin = new int[4];

    /**
     * Positions the content container inside the outer frame; its gravity follows gravity only
     * when setGravity is used.
     */
    public final FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    public int gravity = Gravity.BOTTOM;

    public boolean cancelable = true;

    /**
     * -1 means unset; otherwise a color resource id.
     */
    public int backgroundColor = -1;

    /**
     * -1 means no header; otherwise a layout resource inflated and handed to the holder.
     */
    public int headerLayoutId = -1;

    public int footerLayoutId = -1;

    public DialogClickListener listener;

    public DialogViewHolder holder;

    public DialogBuilder(Context context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;

        // Marks every side as unset so DialogPlus can substitute a default.
        Arrays.fill(margin, -1);
    }

    /**
     * Fills defaults and pushes the background color into the holder before constructing the
     * dialog; calling it again reuses the same holder.
     */
    public DialogPlus build() {
        if (backgroundColor == -1) {
            backgroundColor = android.R.color.white;
        }

        if (holder == null) {
            holder = new ListDialogHolder();
        }
        holder.setBackgroundColor(backgroundColor);

        return new DialogPlus(this);
    }

    /**
     * Use this rather than writing gravity directly, so the content layout params take the same
     * gravity.
     */
    public DialogBuilder setGravity(int gravity){
        this.gravity = gravity;
        contentLayoutParams.gravity = gravity;
        return this;
    }
}

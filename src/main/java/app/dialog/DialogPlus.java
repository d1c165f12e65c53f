/*
 * Shows a dialog as an overlay inside an Activity's content view rather than as a separate window.
 * The constructor builds the whole tree from a DialogBuilder: it inflates an outer container,
 * places the holder's content there with resolved margins and padding, adds optional header and
 * footer views, and wires click and outside-touch listeners. show attaches the tree and installs
 * the back-key listener; dismiss removes it on a later pass of the UI message queue, with the
 * dismissing flag blocking repeated calls.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.allanor.merchant.R;

public class DialogPlus {
    public final DialogClickListener clickListener;
    public final ViewGroup contentContainer;
    public final ViewGroup rootParent;
    public final ViewGroup outmostContainer;
    public final DialogViewHolder holder;
    public final boolean cancelable;
    /**
     * True between dismiss and the posted removal.
     */
    public boolean dismissing;
    /**
     * Returns false so the touch keeps dispatching after dismissal is queued.
     */
    public final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    public DialogPlus(DialogBuilder builder) {
        LayoutInflater inflater = LayoutInflater.from(builder.context);
        // Throws ClassCastException if the builder's context is not an Activity.
        Activity activity = (Activity) builder.context;

        // Covers builders passed in without build(), which normally sets this default.
        if (builder.holder == null) {
            builder.holder = new ListDialogHolder();
        }
        holder = builder.holder;

        clickListener = builder.listener;
        cancelable = builder.cancelable;

        // The activity's content frame; the dialog is layered over its existing children.
        rootParent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        outmostContainer = (ViewGroup) inflater.inflate(R.layout.base_container, rootParent, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(builder.outerMargin[0], builder.outerMargin[1], builder.outerMargin[2], builder.outerMargin[3]);
        outmostContainer.setLayoutParams(params);
        contentContainer = (ViewGroup) outmostContainer.findViewById(R.id.content_container);
        contentContainer.setLayoutParams(builder.contentLayoutParams);



        View headerView = null;
        if (builder.headerLayoutId != -1) {
            // Inflated without a parent; the holder decides where it goes.
            headerView = inflater.inflate(builder.headerLayoutId, null);
        }
        View footerView = null;
        if (builder.footerLayoutId != -1) {
            footerView = inflater.inflate(builder.footerLayoutId, null);
        }
        int[] padding = builder.padding;
        int defaultMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.default_center_margin);
        int[] margin = builder.margin;

        // Unset margins (-1) fall back to the default center margin or to 0
        for (int i = 0; i < margin.length; i++) {
            int gravity = builder.gravity;
            int currentMargin = margin[i];
            // For example, with CENTER gravity, margin {-1, 20, -1, -1} and a default of 48px this
            // yields {48, 20, 48, 48}; any other gravity yields {0, 20, 0, 0}. Results are written
            // back into the builder's array.
            switch (gravity) {
                case Gravity.CENTER:
                    if (currentMargin != -1) {
                        margin[i] = currentMargin;
                    } else {
                        margin[i] = defaultMargin;
                    }
                    break;
                default:
                    if (currentMargin != -1) {
                        margin[i] = currentMargin;
                    } else {
                        margin[i] = 0;
                    }
            }
        }

        // Header and footer can only be added after the holder has built its tree here.
        View contentView = holder.createView(inflater, (ViewGroup) outmostContainer);

        // List content gets item clicks from its adapter instead; custom content has each
        // id-bearing view wired to the click listener.
        if (holder instanceof CustomViewHolder) {
            attachClickListeners(contentView);
        }
        // Listeners are attached before the views reach the holder, which only adds them.
        attachClickListeners(headerView);
        holder.addHeader(headerView);
        attachClickListeners(footerView);
        holder.addFooter(footerView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(margin[0], margin[1], margin[2], margin[3]);
        contentView.setLayoutParams(lp);

        // Padding goes on the inner content view, margins on the holder's root.
        holder.getContentView().setPadding(padding[0], padding[1], padding[2], padding[3]);

        contentContainer.addView(contentView);

        // Non-cancelable dialogs ignore outside touches; the back key is handled separately by
        // DialogKeyListener.
        if (cancelable) {
            outmostContainer.findViewById(R.id.outmost_container).setOnTouchListener(outsideTouchListener);
        }
    }

    /**
     * Walks the subtree depth-first, last child first, setting a DialogViewClickListener on each
     * view that has an id, replacing any click listener it had. AdapterViews are skipped because
     * AdapterView rejects setOnClickListener with an exception. Null is ignored, so optional
     * headers and footers can be passed directly.
     */
    public final void attachClickListeners(View headerView) {
        if (headerView == null) return;

        if (headerView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) headerView;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                attachClickListeners(child);
            }
        }

        if (headerView.getId() != View.NO_ID && !(headerView instanceof AdapterView)) {
            headerView.setOnClickListener(new DialogViewClickListener(this));
        }
    }

    public void show() {
        // Any view with this id already in the content frame, from this or another DialogPlus,
        // makes show a no-op.
        if (rootParent.findViewById(R.id.outmost_container) != null) {
            return;
        }

        rootParent.addView(outmostContainer);
        // Runs after addView, since a view outside the hierarchy cannot take focus.
        contentContainer.requestFocus();
        // Installed on each show; the holder's key relay throws if a key event arrives before
        // this.
        holder.setOnKeyListener(new DialogKeyListener(this));
    }

    public void dismiss() {
        if (dismissing) {
            return;
        }
        // Removal is posted, so it runs after the current touch or key dispatch finishes.
        rootParent.post(new Runnable() {
            @Override
            public void run() {
                rootParent.removeView(outmostContainer);
                dismissing = false;
            }
        });
        // Set after posting; both run on the UI thread, so the runnable cannot reset it first.
        dismissing = true;
    }
}

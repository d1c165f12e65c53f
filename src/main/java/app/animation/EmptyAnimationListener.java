package app.animation;

import android.view.animation.Animation;

// Animation listener with empty start and repeat callbacks.

public abstract class EmptyAnimationListener implements Animation.AnimationListener {

    /**
     * Subclasses need to implement only onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}

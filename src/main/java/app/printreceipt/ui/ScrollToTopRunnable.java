/*
 * When run, scrolls the given nested scroll view to its top-left position; as a Runnable it can be
 * posted to run later.
 */
package app.printreceipt.ui;

import androidx.core.widget.NestedScrollView;

public final class ScrollToTopRunnable implements Runnable {
  public final NestedScrollView scrollView;

  public ScrollToTopRunnable(NestedScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override public final void run() {
    scrollView.scrollTo(0, 0);
  }
}

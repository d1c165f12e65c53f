/*
 * Reports the end of a print job: with no error it shows a "Printing Done." alert, otherwise the
 * error's localized message, each with a single positive button. The nested DialogButtonListener
 * supplies that button's handler; its two shared instances differ only in kind, and both just
 * dismiss the dialog on the positive button.
 */
package app.printreceipt.ui;

import android.view.View;

import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.resources.MessageCatalog;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.PrintReceiptActivity;

public final class PrintResultRunnable implements Runnable {
  public final Exception error;
  public final PrintReceiptActivity.CapturePrintTask listener;

  public PrintResultRunnable(PrintReceiptActivity.CapturePrintTask listener, Exception error) {
    this.listener = listener;
    this.error = error;
  }

  @Override public final void run() {
    AppUtils.showAlertWithPositive(this.listener.activity, MessageCatalog.getMessage(160), error == null? "Printing Done.":error.getLocalizedMessage(), MessageCatalog.getMessage(3), error == null? DialogButtonListener.SUCCESS:DialogButtonListener.ERROR);
  }

  public static final class DialogButtonListener implements DialogClickListener {
    public static final DialogButtonListener SUCCESS = new DialogButtonListener(0);
    public static final DialogButtonListener ERROR = new DialogButtonListener(1);

    public final int kind;

    @Override public final void onClick(DialogPlus dialogPlus, View view) {
      switch (this.kind) {
        case 0: 
          if (view.getId() == R.id.positive_btn) {
            dialogPlus.dismiss();
          }
          return;
        case 1: 
          if (view.getId() == R.id.positive_btn) {
            dialogPlus.dismiss();
          }
          return;
      }
      
      // Reached only for a kind other than 0 or 1; throwing null raises a NullPointerException.
      throw null;
    }

    public DialogButtonListener(int kind) {
      this.kind = kind;
    }
  }
}

/*
 * Help desk screen that rotates promotional texts in a TextSwitcher, animates a top banner, lists
 * FAQs parsed from the bundled faqs.json asset, and offers dial and mail dialogs built from stored
 * help desk contacts. onCreate fills the emails and phones lists. When no phone contacts come
 * back, it first inserts two default contact rows into the database. callDialog and emailDialog
 * read those lists whenever they are invoked. A Handler re-posts the refresh Runnable every 2500
 * ms to advance the slides, and onDestroy removes it so it stops firing; the banner animation runs
 * between onResume and onPause.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.ui.adapter.FaqAdapter;
import app.wallet.remote.ActivateActions;
import app.data.HelpDeskTable;
import app.log.AppLog;
import app.crypto.error.WalletException;
import app.common.AppUtils;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.FAQsModel;
import com.allanor.merchant.model.MasterData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HelpDeskActivity extends BaseActivity {

    /**
     * Addresses shown by emailDialog; onCreate replaces this list with the one read by
     * getHelpDeskContacts(true).
     */
    public List<String> emails = new ArrayList<String>();
    /**
     * Numbers shown by callDialog; onCreate reassigns this list after the default rows may have
     * been inserted.
     */
    public List<String> phones = new ArrayList<String>();
    public TextSwitcher textSwitcher;
    /**
     * Texts cycled by refresh; the index wraps at slides.length, so adding or removing entries
     * needs no other change.
     */
    public String[] slides = new String[]{"Now you can send & receive money across South Sudan. QuickPay is fast, easy & safe." +
            "", "Pay for goods and services with QuickPay and make bulk payments.", "Our own QuickPay. South Sudan's" +
            " first mobile money service."};
    /**
     * Index into slides of the text currently shown; only refresh advances it after the first
     * display.
     */
    public int currentPosition = 0;
    public Handler handler;
    /**
     * Re-posts itself through handler, so the single post in onCreate keeps it running until
     * removeCallbacks in onDestroy.
     */
    public Runnable refresh;
    public AnimationDrawable animationDrawable;

    /**
     * Builds a single-choice dialog over phones. On Call it hands the checked number to the dialer
     * with ACTION_DIAL, which shows the number without placing the call.
     */
    public void callDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Call on:");

        CharSequence[] charSequencePhone = phones.toArray(new CharSequence[]{});
        // The second entry (index 1), or the only one, starts checked, so pressing Call without
        // touching the list dials that entry.
        alertDialogBuilder.setSingleChoiceItems(charSequencePhone, Math.min(1, charSequencePhone.length - 1), null);

        alertDialogBuilder.setPositiveButton("Call",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        ListView lv = alertDialog.getListView();
                        // The checked row is read from the dialog's own list at click time,
                        // because the choice listener passed to setSingleChoiceItems is null and
                        // nothing else records the selection.
                        Object checkedItem = lv.getAdapter().getItem(lv.getCheckedItemPosition());
                        // A stored entry such as 900000002 becomes the URI tel:900000002.
                        Uri number = Uri.fromParts("tel", checkedItem.toString(), null);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                        return;
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.create().show();
    }

    /**
     * Builds a multi-choice dialog over emails and tracks the ticked addresses in selected. On
     * Compose it opens a chooser for an ACTION_SENDTO mailto intent addressed to them.
     */
    public void emailDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Starts empty because no item is pre-checked (the checked array passed below is null);
        // entries are added and removed in the order they are ticked.
        final List<String> selected = new ArrayList<String>();
        alertDialogBuilder.setTitle("Mail to:");
        CharSequence[] items = emails.toArray(new CharSequence[]{});
        alertDialogBuilder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    selected.add(emails.get(which));
                } else {
                    // Removes the first equal string, so entries are matched by value, not by
                    // position.
                    selected.remove(emails.get(which));
                }
            }
        });

        alertDialogBuilder.setPositiveButton("Compose",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                        // List.toString gives "[a, b]"; stripping the brackets leaves "a, b" as
                        // the recipient part, followed by an empty cc, subject and body. With
                        // nothing ticked, the address part is empty.
                        emailIntent.setData(Uri.parse("mailto:".concat(selected.toString().replaceAll("\\[", "").replaceAll("\\]", ""))
                                .concat("?cc=&subject=").concat(Uri.encode("")).concat("&body=")
                                .concat(Uri.encode(""))));
                        startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        return;
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Help Desk");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageView imageView = findViewById(R.id.iv_top_banner);
        textSwitcher = findViewById(R.id.text_switcher);
        // The background is set first so that getBackground() returns the drawable built from
        // spin_animation; the cast to AnimationDrawable depends on that resource being an
        // animation list.
        imageView.setBackgroundResource(R.drawable.spin_animation);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        // 300 ms fades smooth the change between animation frames.
        animationDrawable.setEnterFadeDuration(300);
        animationDrawable.setExitFadeDuration(300);
        animationDrawable.start();

        RecyclerView recyclerView = findViewById(R.id.rv_faqs);
        FaqAdapter faqAdapter = new FaqAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        FAQsModel faqsModel = new FAQsModel();
        try {
            InputStream is = getAssets().open("faqs.json");
            // The buffer is sized from available() and filled by one read. The bytes are then
            // decoded as UTF-8 and parsed by Gson into FAQsModel.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            faqsModel = new Gson().fromJson(json, FAQsModel.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        faqAdapter.items = faqsModel.getFaqs();
        // Items are assigned before the adapter is attached, so the first layout already shows
        // them.
        faqAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(faqAdapter);

        textSwitcher.setInAnimation(this, android.R.anim.slide_in_left);
        textSwitcher.setOutAnimation(this, android.R.anim.slide_out_right);
        // This read only decides whether seeding is needed; an empty result means no phone
        // contacts are stored.
        phones = AppUtils.getHelpDeskContacts(false);
        if (phones.isEmpty()) {
            // Two default entries, ids 1 and 2, each with an address and a number, become rows of
            // HelpDeskTable with the columns help_desk_id, help_desk_email and help_desk_mobile.
            List<MasterData.HelpDeskItem> helpDeskItems = new ArrayList<MasterData.HelpDeskItem>();
            MasterData.HelpDeskItem item1 = new MasterData().new HelpDeskItem();
            item1.setEmailId("customercare@wallet.example");
            item1.setId(1);
            item1.setMobileNumber("900000001");
            helpDeskItems.add(item1);
            MasterData.HelpDeskItem item2 = new MasterData().new HelpDeskItem();
            item2.setEmailId("ceo@wallet.example");
            item2.setId(2);
            item2.setMobileNumber("900000002");
            helpDeskItems.add(item2);
            for (MasterData.HelpDeskItem helpDeskItem :
                    helpDeskItems) {
                // A WalletException while storing one row is printed, and the loop goes on to the
                // next row.
                try {
                    EotWalletApplication.instance.getResources();
                    String tag = ActivateActions.class.getName();
                    if (helpDeskItem == null) {
                        AppLog.debug(tag, "storeHelpDeskItemsInDb is null");
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    String tableName = "HelpDeskTable";
                    values.put("help_desk_id", Integer.valueOf(helpDeskItem.getId()));
                    values.put("help_desk_email", helpDeskItem.getEmailId());
                    values.put("help_desk_mobile", helpDeskItem.getMobileNumber());
                    EotWalletApplication.database.insert("HelpDeskTable", null, values);
                } catch (WalletException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both lists are read again after the optional seeding so that they include any inserted
        // rows.
        emails = AppUtils.getHelpDeskContacts(true);
        phones = AppUtils.getHelpDeskContacts(false);

        handler = new Handler();
        refresh = new Runnable() {
            public void run() {
                // Wraps to 0 after the last slide; with three slides the index runs 0, 1, 2, 0.
                currentPosition = currentPosition == slides.length - 1 ? 0 : currentPosition + 1;
                textSwitcher.setText(slides[currentPosition]);
                handler.postDelayed(refresh, 2500);
            }
        };
        // Slide 0 is shown at once, and the first change comes 2500 ms later.
        textSwitcher.setText(slides[currentPosition]);
        handler.postDelayed(refresh, 2500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no application id held, the application-wide logged-in flag is cleared on every
        // resume.
        if (EotWalletApplication.instance.getApplicationId() == null) {
            EotWalletApplication.alreadyLogged = false;
        }
        // Restarts the banner animation that onPause stopped.
        animationDrawable.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(refresh);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts as Back; every item, including this one, is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner animation while the screen is not in the foreground; onResume starts it
        // again.
        animationDrawable.stop();
    }
}

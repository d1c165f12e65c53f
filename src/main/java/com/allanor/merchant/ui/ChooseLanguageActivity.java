/*
 * Lets the user pick the app language from a list of English and Portuguese. The list index is the
 * stored value: the adapter is seeded with the index saved under the my_prefs "language" key. When
 * the adapter reports a selection, the new index is written back and the default locale and the
 * application resources' configuration are switched to match.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.LanguageListAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;

import java.util.ArrayList;
import java.util.Locale;

import android.content.res.Configuration;

public class ChooseLanguageActivity extends AppCompatActivity implements LanguageListAdapter.LanguageSelectionListener {

    public LanguageListAdapter languageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_choose_language);
        toolbar.setTitle(getString(R.string.change_language_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if(actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        final RecyclerView view = (RecyclerView)findViewById(R.id.rv_language);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(layoutManager);

        final ArrayList<String> list = new ArrayList<>();
        // Positions are stored and read back as indexes, so English must stay at 0 and Portuguese
        // at 1.
        list.add("English");
        list.add("Portuguese");

        // With nothing saved, the default 0 marks English as the selected entry.
        languageAdapter = new LanguageListAdapter(list, getSharedPreferences("my_prefs", MODE_PRIVATE).getInt("language", 0), this);
        view.setAdapter(languageAdapter);
    }

    /** Saves the picked language (my_prefs "language": 0 English, 1 Portuguese) and applies it. */
    public void onLanguageSelected(int position) {
        getSharedPreferences("my_prefs", MODE_PRIVATE).edit().putInt("language", position).apply();
        // Any position other than 1 falls back to English.
        Locale locale = new Locale(position == 1 ? "pt" : "en");
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        // Updating the application context's resources makes later lookups through it use the new
        // locale. Views already shown on this screen are not reloaded by this method.
        getApplicationContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so after going back the call still reaches the superclass
                // handler, whose result is returned.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

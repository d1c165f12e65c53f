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
        list.add("English");
        list.add("Portuguese");

        languageAdapter = new LanguageListAdapter(list, 0, this);
        view.setAdapter(languageAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

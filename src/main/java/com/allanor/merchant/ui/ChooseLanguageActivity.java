package com.allanor.merchant.ui;

import app.printreceipt.ui.LanguageListAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;

import d.a.c.a_2;
import d.a.c.m_2;

import java.util.ArrayList;

public class ChooseLanguageActivity extends m_2 implements LanguageListAdapter.LanguageSelectionListener {

    public LanguageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_choose_language);
        toolbar.setTitle(getString(R.string.change_language_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        u(toolbar);
        a_2 actionbar = q();
        if(actionbar != null) {
            actionbar.m(true);
        }

        final RecyclerView view = (RecyclerView)findViewById(R.id.rv_language);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(layoutManager);

        final ArrayList<String> list = new ArrayList<>();
        list.add("English");
        list.add("Portuguese");

        adapter = new LanguageListAdapter(list, 0, this);
        view.setAdapter(adapter);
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

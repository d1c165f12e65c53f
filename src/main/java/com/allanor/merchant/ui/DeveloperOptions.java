/*
 * Developer screen for pointing the app at another server address. It shows the current
 * serverAddress for editing. When the save button is clicked with a non-empty address, it checks
 * the typed password against a fixed string. A match stores m_i_dev as true and the address under
 * my_map in my_prefs, then returns RESULT_OK; a mismatch stores m_i_dev as false and returns
 * RESULT_CANCELED. Either way the screen then closes.
 */
package com.allanor.merchant.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;

import androidx.appcompat.app.AppCompatActivity;

public class DeveloperOptions extends AppCompatActivity implements View.OnClickListener{

    public EditText ipAddressInput, passwordInput;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_options);

        ipAddressInput = (EditText) findViewById(R.id.tv_ip_address);
        ipAddressInput.setText(EotWalletApplication.instance.serverAddress);

        passwordInput = (EditText) findViewById(R.id.et_password);

        // This is the same my_prefs file that the dashboard writes re_login to.
        preferences = getSharedPreferences("my_prefs", MODE_PRIVATE);

    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_save) {
            // An empty address keeps the screen open with a toast and changes no preference or
            // result.
            if(TextUtils.isEmpty(ipAddressInput.getText())) {
                Toast.makeText(this, "Enter IP Address", Toast.LENGTH_SHORT).show();
            } else {
                String password = passwordInput.getText().toString();

                if(!password.equals("<developer-options-password>")) {
                    Toast.makeText(this, "Nope", Toast.LENGTH_SHORT).show();
                    preferences.edit().putBoolean("m_i_dev", false).apply();
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("m_i_dev", true);
                    editor.putString("my_map", ipAddressInput.getText().toString());

                    editor.apply();

                    setResult(Activity.RESULT_OK);

                }

                finish();
            }
        }
    }
}

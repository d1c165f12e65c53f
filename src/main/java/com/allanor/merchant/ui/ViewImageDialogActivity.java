/*
 * Shows an image from a Volley ImageRequest in a dialog-style screen. The activity is both
 * listeners: success puts the bitmap into iv_image, and an error shows a toast and closes the
 * screen.
 */
package com.allanor.merchant.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.allanor.merchant.R;

import androidx.appcompat.app.AppCompatActivity;

public class ViewImageDialogActivity extends AppCompatActivity implements Response.Listener, Response.ErrorListener {
    public ImageView imageView;

    @Override
    public void onResponse(Object response) {
        // ImageRequest delivers a Bitmap, so the raw Listener's Object is cast back to Bitmap.
        Bitmap bitmap = (Bitmap)response;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image_dilaog);
        imageView = (ImageView)findViewById(R.id.iv_image);
        // Decoding is capped at 10000 by 10000 pixels, scaled with FIT_CENTER and decoded as
        // ARGB_8888.
        new ImageRequest(
                "", this ,10000, 10000, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888,
                this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Unable to load image at the moment", Toast.LENGTH_SHORT).show();
        // Closes the screen so it does not stay open with no image.
        finish();
    }
}

package com.melsaro.learn.turkish.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

/**
 * Lets the user pick the lists' background image. The picked URI is stored as "backgroundUri" in
 * "appSettings" and the list tabs are told through "REFRESH_BACKGROUND_IMAGE".
 */
public class SettingsActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button chooseButton = new Button(this);
        chooseButton.setText(R.string.choose_background);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        setContentView(chooseButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back with nothing picked keeps the stored image.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            getSharedPreferences("appSettings", MODE_PRIVATE).edit()
                    .putString("backgroundUri", data.getData().toString()).commit();
            sendBroadcast(new Intent("REFRESH_BACKGROUND_IMAGE"));
        }
    }
}

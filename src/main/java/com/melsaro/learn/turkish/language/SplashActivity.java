package com.melsaro.learn.turkish.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's and the home-screen shortcut's entry: opens Main and leaves the back stack.
 */
public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Main.class));
        finish();
    }
}

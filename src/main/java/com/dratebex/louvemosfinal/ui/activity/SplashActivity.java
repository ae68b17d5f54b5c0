package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.repository.WebserverAtualizar;

/**
 * Launcher screen. It starts the update check, which goes on to the license check and Home; the
 * start-up flow finishes this screen when it hands over.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This screen only shows its layout while the update check runs. Nothing else starts from
        // here.
        new WebserverAtualizar(this).Verifica_att(true);
    }
}

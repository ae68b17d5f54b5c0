/*
 * Shows a vertical RecyclerView of the songs that DaoMusicas.carregaMusicasComVideos returns, with
 * its rows built by MusicasComVideosAdapter. The action bar is titled with the video submenu name,
 * and its back arrow closes the screen.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.ui.adapter.MusicasComVideosAdapter;

/**
 * Lists the songs that have a video; tapping a row opens its link.
 */
public class MusicasComVideos extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicas_com_videos);

        RecyclerView lista_videos = findViewById(R.id.musicas_videos_lista);
        lista_videos.setLayoutManager(new LinearLayoutManager(this));
        // The list is read once here, so songs added while this screen is open appear only after
        // the screen is created again.
        lista_videos.setAdapter(new MusicasComVideosAdapter(this, new DaoMusicas(this).carregaMusicasComVideos()));

        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(getResources().getString(R.string.submenu_video));
        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
        findViewById(R.id.action_bar_fragment_titulo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that closing uses the right-in and right-out
                // animations instead of the default one.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
    }
}

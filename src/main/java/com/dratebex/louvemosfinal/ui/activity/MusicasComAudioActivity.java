package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.MontagemMusica;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.io.IOException;

/**
 * The audio list for devices below API 17: the songs that have audio, played with MediaPlayer
 * from the base audio link plus the song id and ".mp3".
 */
public class MusicasComAudioActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener {

    /**
     * Null whenever no song is loaded. Release_player sets it back to null, and Play_pause reads
     * null as "build a new player".
     */
    private Classes.View_musicas_com_audio view_musica;
    private MediaPlayer media_player;
    private MontagemMusica monta_musica;
    /**
     * Created with the activity on the main thread, so atualiza runs where it may touch the views.
     */
    private Handler handler = new Handler();//Trabalha com a thread do player de audio
    /**
     * Each entry reads "id - name", as DaoMusicas.Musicas_com_audio builds it.
     */
    private String[] musicas;
    /**
     * Index of the chosen song in musicas, -1 before any choice.
     */
    private int posicao = -1;
    /**
     * Length of the song in ms, 0 until the player is prepared.
     */
    private int duracao_musica;

    /**
     * Kept in one field so removeCallbacks can cancel the pending update by identity.
     */
    private final Runnable atualiza = new Runnable() {
        @Override
        public void run() {
            Atualiza_barra();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicas_com_audio);
        view_musica = new Classes.View_musicas_com_audio(this);
        view_musica.linear_mediaplayer.setVisibility(View.VISIBLE);
        // A barra indicadora do tempo de duração da música fica inativa
        view_musica.barra_progresso.setEnabled(false);
        monta_musica = new MontagemMusica();

        musicas = new DaoMusicas(this).Musicas_com_audio();

        view_musica.lista_musicas.setAdapter(new ArrayAdapter<>(this,
                R.layout.adapter_spinner_simples, R.id.spinner_simples_titulo, musicas));

        view_musica.lista_musicas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old player is released first, so two songs never play at once.
                posicao = position;
                Release_player();
                view_musica.textview_nome_musica.setText(musicas[posicao]);
                Play_pause();
            }
        });

        view_musica.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //só toca se alguma música já foi escolhida
                if (posicao > -1) {
                    Play_pause();
                }
            }
        });

        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
        findViewById(R.id.action_bar_fragment_titulo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Release_player();
    }

    /**
     * MediaPlayer gives i as the percent of the stream buffered, the same 0 to 100 scale
     * Atualiza_barra uses for the main progress.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int i) {
        view_musica.barra_progresso.setSecondaryProgress(i);
    }

    /**
     * Every branch needs a connection, pausing too. Without one, only the toast appears and the
     * player is left as it is.
     */
    private void Play_pause() {
        if (NetworkUtils.hasConnection(this, false)) {
            if (media_player == null) {
                Reproduz_musica();
            } else if (media_player.isPlaying()) {
                media_player.pause();
            } else {
                media_player.start();
            }
            // Right after Reproduz_musica, duracao_musica is still 0, so this call does nothing.
            // onPrepared starts the updates once the player is ready.
            Atualiza_barra();
        } else {
            ScreenUtils.showToast(this, getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Runs whether or not a player exists, so onDestroy and the list click can call it freely. The
     * pending update is cancelled first so atualiza never reads a released player.
     */
    private void Release_player() {
        handler.removeCallbacks(atualiza);
        if (media_player != null) {
            media_player.release();
            media_player = null;
        }
        // Back to 0 so Atualiza_barra stops posting until the next player is prepared.
        duracao_musica = 0;
        view_musica.progressBar.setVisibility(View.GONE);
        view_musica.btn_play.setImageResource(R.drawable.ic_play);
    }

    //Reproduz a musica com o MediaPlayer
    private void Reproduz_musica() {
        view_musica.barra_progresso.setProgress(0);
        view_musica.progressBar.setVisibility(View.VISIBLE);
        media_player = new MediaPlayer();
        media_player.setOnBufferingUpdateListener(this);
        // At the end the player is released, so the next play tap starts the song again.
        media_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaplayer) {
                Release_player();
            }
        });
        //Executado quando ocorrer erro ao executar a musica
        media_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Erro_musica();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        //Inicializa a música
        media_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                view_musica.progressBar.setVisibility(View.GONE);
                duracao_musica = mp.getDuration();
                // Duracao_total_musica takes seconds, so 180,000 ms is passed as 180.
                view_musica.textview_duracao_total.setText(monta_musica.Duracao_total_musica(duracao_musica / 1000));
                mp.start();
                Atualiza_barra();
            }
        });
        try {
            // The id is the text before " - ", for example "12 - Song title" gives base + "12.mp3".
            String id_musica = musicas[posicao].substring(0, musicas[posicao].indexOf(" - "));
            media_player.setDataSource(new DaoGeral(this).Carrega_link(getResources().getString(R.string.link_audio)) + id_musica + ".mp3");
            // Prepares in the background. Either onPrepared or onError reports the result later.
            media_player.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Erro_musica();
        }
    }

    /**
     * Releases before showing the alert, so the next play tap builds a new player.
     */
    private void Erro_musica() {
        Release_player();
        ScreenUtils.showAlertMessage(this, getResources().getString(R.string.erro_executar_musica),
                getResources().getString(R.string.erro_executar_musica_mensagem));
    }

    //Atualiza a barra de progresso do player
    private void Atualiza_barra() {
        // The pending post is removed first, so calls from Play_pause and from atualiza itself
        // never leave two update chains running.
        handler.removeCallbacks(atualiza);
        // Position and time are read only once the player is prepared.
        if (media_player != null && duracao_musica > 0) {
            view_musica.btn_play.setImageResource(media_player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
            // Progress in percent of duracao_musica. Example: 45,000 ms out of 180,000 gives 25.
            view_musica.barra_progresso.setProgress((int) (((float) media_player.getCurrentPosition() / duracao_musica) * 100));
            view_musica.textview_duracao_atual.setText(monta_musica.Duracao_total_musica(media_player.getCurrentPosition() / 1000));
            // Posts itself again every second while the player is prepared.
            handler.postDelayed(atualiza, 1000);
        }
    }
}

/*
 * Shows one song from the shared selection list in a WebView, with chords transposed and fonts,
 * colors, columns, auto-scroll, notes and audio controlled from a slide-in options menu. onCreate
 * reads the position and list id from the Intent. Seleciona_musica then finds the song and its
 * settings, and Configuracao_inicial sets up the controls. Troca_tom converts the chords, and
 * Montagem_musica renders HTML into the WebView. The fields musica, configuracao and base_musica
 * are shared state that the option handlers edit before rendering again, while carregou_dados
 * keeps listeners from rendering before the first load. Audio plays either through a MediaPlayer
 * started from the play button or through an ExoPlayer opened from the audio menu on Jelly Bean
 * MR1 and later, both fetching an .mp3 address built from a stored link and the song id.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.repository.Webserver;
import com.dratebex.louvemosfinal.repository.WebserverRemover;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.utils.AppUtils;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.ColorPicker;
import com.dratebex.louvemosfinal.utils.DeviceUtils;
import com.dratebex.louvemosfinal.utils.ImageUtils;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MontagemMusica;
import com.dratebex.louvemosfinal.utils.MusicUtils;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.Locale;

/**
 * Implements the MediaPlayer buffering callback to feed the secondary progress of the song bar;
 * its own onCompletion is empty because Reproduz_musica registers a separate completion listener.
 */
public class ExibeMusicaActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    //Variaveis
    int colunas = 1;//Numero de colunas da música na tela
    /**
     * Set true only at the end of a successful Configuracao_inicial; the seek bar and checkbox
     * listeners and Montagem_musica do nothing while it is false, so setting initial control
     * values does not render a half-loaded song.
     */
    private boolean carregou_dados = false;//Verifica se ja carregou os dados completos da musica
    /**
     * editou is set when the editor is opened and cleared in onResume, which then reloads the
     * edited copy if the database reports one.
     */
    private boolean editada = false, editou = false;//Exibe música editada quando () true ou original quando () false, e se o usuario abriu a edição da música
    /**
     * timer drives auto-scroll and restarts itself; many handlers call timer.cancel() directly and
     * rely on Configuracao_inicial having created one. timer_botao hides the next/previous buttons
     * after 2 seconds and is nulled on a WebView touch so Timer_botao can build a new one.
     */
    private CountDownTimer timer = null, timer_botao = null;
    /**
     * Atualiza_barra reposts itself on this handler once a second.
     */
    private Handler handler = new Handler();//Trabalha com a thread do player de audio
    /**
     * musica_selecionada indexes lista_musicas_selecionadas; max_fonte is the ceiling from Fonte;
     * id_lista is 0 when not opened from a list; duracao_musica is the divisor for the progress
     * bar; item_do_menu_selecionado is the view id of the open menu item, 0 or -1 when none.
     */
    private int musica_selecionada, max_fonte, id_lista, largura_tela = 0, duracao_musica, item_do_menu_selecionado;
    /**
     * Address fed to ExoPlayer; onPlayerError compares the .mp3 address against it to decide
     * whether to retry.
     */
    private String link_audio = "";

    //Objetos
    private DaoGeral db_geral;
    private DaoMusicas db_musicas;
    private MontagemMusica monta_musica;
    private Classes.Anotacao anotacao;
    /**
     * Per-song display settings loaded by Seleciona_musica, edited in place by the handlers and
     * handed to the Application by Adiciona_musica_na_lista.
     */
    private Classes.Configuracao_musica configuracao;
    private Classes.Max_fonte limite_fonte;
    /**
     * Parsed song parts; Troca_tom rewrites its letra_normal and letra_repeticao, and
     * Montagem_musica renders from it.
     */
    private Classes.Montagem_base base_musica;
    private Classes.Musica musica;
    private Classes.View_exibe_musica view_musica;
    private Tracker rastreador;
    private WebserverSincronizar wb_sincronizar;
    private WebserverRemover wb_remover;
    private LouvemosApplication louvemosApplication;
    private CaixaDialogo caixa_mensagem;

    //Player de audio
    private SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;
    private MediaPlayer media_player;
    /**
     * Panel currently open from the options menu, or null; Acao_botao_menu hides it before opening
     * another.
     */
    private LinearLayout linear_opcao_ativa_do_menu;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_exibe_musica);
        // Views, DAOs and listeners must exist before Seleciona_musica, which reads view_musica
        // and the DAOs.
        Instancia_objetos();
        try {
            //Verifica se existe música para exibir
            if (louvemosApplication.lista_musicas_selecionadas != null) {
                // The position defaults to 0 when the Intent has no extra; a position past the end
                // of the list throws and reaches the catch below.
                musica_selecionada = getIntent().getIntExtra("posicao", 0);
                editada = louvemosApplication.lista_musicas_selecionadas.get(musica_selecionada).editada;//Carrega status original/editada
                // 0 means the screen was not opened from a list, so Seleciona_musica keeps the
                // song's original key and Anotacao stores notes under list 0.
                id_lista = getIntent().getIntExtra(getResources().getString(R.string.campo_id_lista), 0);
                Seleciona_musica();
                Timer_botao();//Exibe os botões para passar as músicas
                Exibe_menu_opcoes(false);//Fecha o menu de opções
                view_musica.btn_troca_musica.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches between the edited and original copies; the scroll timer is
                        // cancelled first because Seleciona_musica, through Configuracao_inicial,
                        // creates a new one.
                        editada = !editada;
                        timer.cancel();
                        Seleciona_musica();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is emailed with the stack trace, where each "at " is turned into an HTML
            // line break, and a toast is shown.
            new Webserver(this).Email("Erro ao abrir música:", "Usuario: " + louvemosApplication.configuracao_app.nome + "<br>Email:" + louvemosApplication.configuracao_app.email + "<br>Versão: " + AppUtils.versionName(this) + "<br/><br/>" + Log.getStackTraceString(e).replace("at ", "<br>at "), false);
            ScreenUtils.showToast(this, getResources().getString(R.string.erro_ao_abrir_fragmento));
        }
    }

    //Configura a tela de acordo com a música selecionada
    private void Configuracao_inicial() {
        try {
            // A missing song or id 0 stops setup before any control is touched; carregou_dados
            // stays false, so the listeners keep ignoring input.
            if (musica == null || musica.id_musica == 0) {
                if (NetworkUtils.hasConnection(this, false)) new Webserver(this).Email("Música nula", "Uma música do usuario " + louvemosApplication.configuracao_app.nome + " está incorreta", false);
                ScreenUtils.showToast(this, "Erro ao carregar música");
                return;
            }

            // The label names the copy a press would switch to: a song showing its original text
            // gets the "editada" label.
            view_musica.btn_troca_musica.setText(!musica.editada ? R.string.editada : R.string.original);
            // Shown only when an edited copy exists and the id is below 99999; for example id
            // 100123 hides it.
            view_musica.btn_troca_musica.setVisibility(db_musicas.Verifica_se_musica_foi_editada(musica.id_musica) && musica.id_musica < 99999 ? View.VISIBLE : View.GONE);
            // Color.parseColor throws on a malformed stored color, which falls into the catch that
            // reloads default settings and finishes the activity.
            view_musica.btn_cor_acorde.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(configuracao.cor_acorde)));
            view_musica.btn_cor_fundo.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(configuracao.cor_fundo)));
            view_musica.btn_cor_letra.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(configuracao.cor_letra)));

            base_musica = monta_musica.Monta_base(musica);
            //Exibe a opção de refrão apenas se a música tiver refrão e estrofes normais
            view_musica.cb_refrao.setVisibility(base_musica.repeticao.size() == 0 || base_musica.normal.size() == 0 ? View.GONE : View.VISIBLE);
            // The font ceiling is computed from the normal stanzas, or from the repeated ones when
            // the song has only those.
            limite_fonte = monta_musica.Limite_fonte(this, base_musica.normal.size() > 0 ? base_musica.normal : base_musica.repeticao);

            // Notes are loaded per song and list id and parsed as HTML for the edit field.
            view_musica.editext_anotacao.setText(Html.fromHtml(db_musicas.Carrega_anotacao(musica.id_musica, id_lista)));
            // modelo_rolagem and modelo_fonte choose between seek bars and buttons: true hides the
            // bar and shows the radio group or the font buttons set below.
            view_musica.barra_rolagem.setVisibility(louvemosApplication.configuracao_app.modelo_rolagem ? View.GONE : View.VISIBLE);
            // The bar's range matches the speed table, so its progress is used directly as an
            // index into velocidade_roalagem.
            view_musica.barra_rolagem.setMax(getResources().getIntArray(R.array.velocidade_roalagem).length - 1);
            view_musica.barra_fonte.setVisibility(louvemosApplication.configuracao_app.modelo_fonte ? View.GONE : View.VISIBLE);
            // Keys 0 to 11 index tom_primario; keys 12 and up index tom_secundario after
            // subtracting 12, so key 14 reads index 2.
            view_musica.btn_tom_original.setText("Tom original: " + (musica.tom_original > 11 ? getResources().getStringArray(R.array.tom_secundario)[musica.tom_original - 12] : getResources().getStringArray(R.array.tom_primario)[musica.tom_original]));
            view_musica.btn_fonte_mais.setVisibility(louvemosApplication.configuracao_app.modelo_fonte ? View.VISIBLE : View.GONE);
            view_musica.btn_fonte_menos.setVisibility(louvemosApplication.configuracao_app.modelo_fonte ? View.VISIBLE : View.GONE);
            view_musica.radio_group_rolagem.setVisibility(louvemosApplication.configuracao_app.modelo_rolagem ? View.VISIBLE : View.GONE);
            // Ids above 100000 get no number prefix; others show as the id, a dash, then the name.
            view_musica.titulo.setText(Html.fromHtml(musica.id_musica > 100000 ? musica.nome_musica : String.valueOf(musica.id_musica) + " - " + musica.nome_musica));
            if (configuracao.rolagem_automatica) Rolagem(getResources().getIntArray(R.array.velocidade_roalagem)[configuracao.rolagem]);//Inicia a rolagem automatica de acordo com a configuração
            else {
                // Even without auto-scroll a timer is created with delay 100 and cancelled at
                // once, so the timer.cancel() calls elsewhere have an object to act on.
                Rolagem(100);
                timer.cancel();//Para o cronometro da rolagem
                configuracao.rolagem_automatica = false;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) view_musica.barra_musica.setEnabled(false);// A barra indicadora do tempo de duração da música fica inativa
            // cdLink returning "#" means there is no purchase link, which hides the buy button.
            view_musica.btn_comprar_cd.setVisibility(MusicUtils.cdLink(this, musica.cd, true).matches("#") ? View.GONE : View.VISIBLE);
            // Fonte needs limite_fonte, set above, to compute the ceiling.
            Fonte();

            //Verifica se houve contato com a tela, e se existe algum timer em andamento é cancelado, para reinicia-lo novamente
            view_musica.webview_musica.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (timer_botao != null) {
                        timer_botao.cancel();
                        timer_botao = null;
                    }
                    Timer_botao();
                    // Returning false lets the WebView still handle the touch for scrolling and
                    // zoom.
                    return false;
                }
            });
            Construtor_rolagem(configuracao.rolagem);
            // The onCheck listeners fired by these setChecked calls are ignored because
            // carregou_dados is still false.
            Construtor_checkboxes();
            carregou_dados = true;
            // Troca_tom converts the chords and performs the first Montagem_musica, which renders
            // now that carregou_dados is true.
            Troca_tom();
        } catch (Exception e) {
            if (NetworkUtils.hasConnection(this, false)) {
                // When online, settings are reset to the defaults for list 0 and song 0 and the
                // error is emailed before the activity finishes.
                configuracao = db_geral.Carrega_configuracao_musica(0, 0);
                new Webserver(this).Email("Erro na música " + musica.id_musica, "Nome: " + louvemosApplication.configuracao_app.nome + "<br/>Email: " + louvemosApplication.configuracao_app.email + "<br/>Versão: " + AppUtils.versionName(this) + "<br/><br/>" + Log.getStackTraceString(e).replace("at ", "<br>at "), false);
            }
            ScreenUtils.showToast(this, "Erro ao carregar música");
            e.printStackTrace();
            finish();
        }
    }

    //Instancia todos os objetos usados no activity
    private void Instancia_objetos() {
        // The Application object holds the shared song lists, the song copy passed between screens
        // and the app settings.
        louvemosApplication = (LouvemosApplication) getApplicationContext();
        view_musica = new Classes.View_exibe_musica(this);
        rastreador = louvemosApplication.getDefaultTracker();
        caixa_mensagem = new CaixaDialogo(this);
        db_geral = new DaoGeral(this);
        db_musicas = new DaoMusicas(this);
        monta_musica = new MontagemMusica();
        wb_sincronizar = new WebserverSincronizar(this);
        wb_remover = new WebserverRemover(this);
        anotacao = new Classes.Anotacao();
        view_musica.titulo.setSelected(true);//Begin the text_custom flowing horizontally
        //bloqueia a ação de selecionar a webview
        view_musica.webview_musica.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        view_musica.radio_group_rolagem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                try {
                    // The checked radio's index in the group becomes the speed level, so the
                    // layout's child order has to follow velocidade_roalagem.
                    View radio = group.findViewById(group.getCheckedRadioButtonId());
                    configuracao.rolagem = group.indexOfChild(radio);
                    Construtor_rolagem(configuracao.rolagem);
                    view_musica.barra_rolagem.setProgress(configuracao.rolagem);
                    timer.cancel();
                    // A delay of 0 only cancels the timer; a nonzero delay starts a fresh one.
                    Rolagem(configuracao.rolagem_automatica ? getResources().getIntArray(R.array.velocidade_roalagem)[configuracao.rolagem] : 0);
                } catch (Exception e) {
                    new Webserver(ExibeMusicaActivity.this).Email(getResources().getString(R.string.algo_deu_errado_na_musica), String.format(Locale.getDefault(), "%s - %s - %s -> Rolagem radioButton: %s", configuracao.id_musica, louvemosApplication.configuracao_app.nome, louvemosApplication.configuracao_app.email, e.getMessage()), false);
                    ScreenUtils.showAlertMessage(ExibeMusicaActivity.this, getResources().getString(R.string.erro_ao_abrir_fragmento), null);
                }
            }
        });
        // Each checkbox listener is keyed by its view id, which onCheck switches on to pick the
        // setting to change.
        view_musica.cb_acordes.setOnCheckedChangeListener(new onCheck(R.id.em_cb_esconde_acorde));
        view_musica.cb_contraste.setOnCheckedChangeListener(new onCheck(R.id.em_cb_contraste));
        view_musica.cb_refrao.setOnCheckedChangeListener(new onCheck(R.id.em_cb_esconde_refrao));
        view_musica.cb_sublinhado.setOnCheckedChangeListener(new onCheck(R.id.em_cb_esconde_sublinhado));
        //Inicializa ouvintes para todas as barras seekBar
        view_musica.barra_fonte.setOnSeekBarChangeListener(new Acao_barra(0));//0= barra fonte
        view_musica.barra_rolagem.setOnSeekBarChangeListener(new Acao_barra(1));//1= barra rolagem
        view_musica.barra_coluna.setOnSeekBarChangeListener(new Acao_barra(2));//2= barra colunas
        // Progress 0 to 5 becomes 1 to 6 columns in Acao_barra.
        view_musica.barra_coluna.setMax(5);//Configura o numero maximo de colunas que será exibido
        // The screen width feeds Montagem_musica and sets the slide distance in Exibe_menu_opcoes.
        largura_tela = DeviceUtils.screenWidth(this).x;//Carrega largura da tela para o webview
        if (getResources().getDisplayMetrics().widthPixels < 600 || getResources().getDisplayMetrics().heightPixels < 600) {
            //Reduz o tamanho do botao, quando as resoluções forem muito pequenas
            view_musica.btn_musica_proxima.setPadding(10, 10, 10, 10);
            view_musica.btn_musica_anterior.setPadding(10, 10, 10, 10);
        }
        //Versões até o lollipop: registra os cliques dos botões do menu por código
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // Each menu button gets its own Click, which only forwards to Acao_botao_menu.
            findViewById(R.id.em_menu_btn_acordes).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_anotacao).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_audio).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_colunas).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_cores).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_editar_musica).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_fonte).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_info).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_lista).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_opcoes).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_rolagem).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_tom).setOnClickListener(new Click());
            findViewById(R.id.em_menu_btn_video).setOnClickListener(new Click());

            findViewById(R.id.em_btn_musica_proximo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Acao_botao(view);
                }
            });
            findViewById(R.id.em_btn_musica_anterior).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Acao_botao(view);
                }
            });
            findViewById(R.id.em_menu_btn_colunas).setVisibility(View.GONE);
        }
        //Inicia objetos para executar a musica online
        playerView = (SimpleExoPlayerView) findViewById(R.id.em_menu_audio_exoplayer);
        // A zero timeout keeps the player controls visible instead of hiding them after a delay.
        playerView.setControllerShowTimeoutMs(0);
    }

    //Contem a ação de todos os botões da activity
    public void Acao_botao(View view) {
        // Dispatches the screen's buttons by view id, including the next/previous buttons wired in
        // Instancia_objetos.
        switch (view.getId()) {
            case R.id.em_btn_aumenta_fonte:
                // At the ceiling the size stays put and a toast is shown; the label shows size
                // plus 10, so size 4 reads "Fonte: 14".
                if (configuracao.tamanho_fonte == max_fonte) {
                    configuracao.tamanho_fonte = max_fonte;
                    ScreenUtils.showToast(this, getResources().getString(R.string.fonte_maxima));
                } else configuracao.tamanho_fonte++;
                view_musica.barra_fonte.setProgress(configuracao.tamanho_fonte);
                view_musica.label_fonte.setText("Fonte: " + (configuracao.tamanho_fonte + 10));
                Montagem_musica();
                break;
            case R.id.em_btn_cor_acorde:
                ColorPicker acorde = new ColorPicker(this, Color.parseColor(configuracao.cor_acorde), new ColorPicker.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        view_musica.btn_cor_acorde.setImageBitmap(ImageUtils.imagemFromColor(color));
                        // Only the RGB bits are kept, so 0xFF336699 becomes "#336699", a form
                        // Color.parseColor reads back next time.
                        configuracao.cor_acorde = String.format("#%06X", (0xFFFFFF & color));
                        Montagem_musica();
                    }
                });
                acorde.setTitle(getResources().getString(R.string.cor_acorde));
                acorde.show();
                break;
            case R.id.em_btn_cor_fundo:
                ColorPicker fundo = new ColorPicker(this, Color.parseColor(configuracao.cor_fundo), new ColorPicker.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        view_musica.btn_cor_fundo.setImageBitmap(ImageUtils.imagemFromColor(color));
                        // Same RGB-only format as the chord color.
                        configuracao.cor_fundo = String.format("#%06X", (0xFFFFFF & color));
                        Montagem_musica();
                    }
                });
                fundo.setTitle(getResources().getString(R.string.cor_fundo));
                fundo.show();
                break;
            case R.id.em_btn_cor_letra:
                ColorPicker letra = new ColorPicker(this, Color.parseColor(configuracao.cor_letra), new ColorPicker.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        view_musica.btn_cor_letra.setImageBitmap(ImageUtils.imagemFromColor(color));
                        // Same RGB-only format as the chord color.
                        configuracao.cor_letra = String.format("#%06X", (0xFFFFFF & color));
                        Montagem_musica();
                    }
                });
                letra.setTitle(getResources().getString(R.string.cor_letra));
                letra.show();
                break;
            case R.id.em_btn_tom_abaixo:
                // The key offset wraps within 0 to 11: one step down from 0 gives 11.
                musica.tom_alterado = musica.tom_alterado == 0 ? 11 : musica.tom_alterado - 1;
                Troca_tom();
                break;
            case R.id.em_btn_tom_acima:
                // One step up from 11 wraps back to 0, the original key.
                musica.tom_alterado = musica.tom_alterado == 11 ? 0 : musica.tom_alterado + 1;
                Troca_tom();
                break;
            case R.id.em_btn_tom_original:
                // Offset 0 is the original key, since tom_alterado holds a distance from
                // tom_original.
                musica.tom_alterado = 0;
                Troca_tom();
                break;
            case R.id.em_imgbtn_play_rolagem:
                // Toggles auto-scroll; the timer is cancelled in every case and rebuilt only when
                // auto-scroll is now on.
                configuracao.rolagem_automatica = !configuracao.rolagem_automatica;
                Construtor_rolagem(configuracao.rolagem);
                view_musica.barra_rolagem.setProgress(configuracao.rolagem);
                timer.cancel();
                Rolagem(configuracao.rolagem_automatica ? getResources().getIntArray(R.array.velocidade_roalagem)[configuracao.rolagem] : 0);
                break;
            case R.id.em_btn_diminui_fonte:
                // Decrements first, then clamps at 0 with a toast.
                configuracao.tamanho_fonte--;
                if (configuracao.tamanho_fonte < 0) {
                    configuracao.tamanho_fonte = 0;
                    ScreenUtils.showToast(this, getResources().getString(R.string.fonte_minima));
                }
                view_musica.barra_fonte.setProgress(configuracao.tamanho_fonte);
                view_musica.label_fonte.setText("Fonte: " + (configuracao.tamanho_fonte + 10));
                Montagem_musica();
                break;
            case R.id.action_bar_exibe_musica_btn_voltar:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.em_imgbtn_play_audio:
                // MediaPlayer path: a null player is built and prepared, otherwise the button
                // toggles pause and start; each branch restarts the progress loop.
                if (NetworkUtils.hasConnection(this, false)) {
                    if (media_player == null) {
                        Reproduz_musica();
                        Atualiza_barra();
                    } else if (media_player.isPlaying()) {
                        media_player.pause();
                        Atualiza_barra();
                    } else {
                        media_player.start();
                        Atualiza_barra();
                    }
                } else ScreenUtils.showToast(this, getResources().getString(R.string.necessario_conexao));
                break;
            case R.id.em_comprar_cd:
                IntentUtils.openLink(this, MusicUtils.cdLink(this, musica.cd, true));
                break;
            case R.id.action_bar_exibe_musica_btn_opcoes_direita:
                Exibe_menu_opcoes(true);
                break;
            case R.id.em_btn_fechar_anotacao:
                // Closes the open panel; -1 matches no menu item, so the next menu press opens its
                // panel.
                if (linear_opcao_ativa_do_menu != null) {
                    linear_opcao_ativa_do_menu.setVisibility(View.GONE);
                    linear_opcao_ativa_do_menu = null;
                    item_do_menu_selecionado = -1;
                }
                break;
            case R.id.em_button_fechar_menu:
                Exibe_menu_opcoes(true);
                break;
            case R.id.em_btn_musica_proximo:
                // Next wraps to 0 after the last entry: with 3 songs, position 2 goes to 0.
                musica_selecionada = musica_selecionada == louvemosApplication.lista_musicas_selecionadas.size() - 1 ? 0 : musica_selecionada + 1;
                editada = louvemosApplication.lista_musicas_selecionadas.get(musica_selecionada).editada;//Exibe música editada quando () true ou original quando () false
                timer.cancel();
                Seleciona_musica();
                break;
            case R.id.em_btn_musica_anterior:
                // Previous wraps to the last entry: with 3 songs, position 0 gives (3) - 1 = 2 and
                // position 1 gives 0.
                musica_selecionada = (musica_selecionada > 0 ? musica_selecionada : louvemosApplication.lista_musicas_selecionadas.size()) - 1;
                editada = louvemosApplication.lista_musicas_selecionadas.get(musica_selecionada).editada;//Exibe música editada quando () true ou original quando () false
                timer.cancel();
                Seleciona_musica();
                break;
            case R.id.em_anotacao_btn_salvar:
                // true saves the note text, false deletes the stored note.
                Anotacao(true);
                break;
            case R.id.em_anotacao_btn_deletar:
                Anotacao(false);
                break;
            default:
                break;
        }
    }

    //Executa ação para os botões do menu
    public void Acao_botao_menu(View view) {
        // A different button opens its panel; pressing the same button again falls to the else
        // branch, which closes it.
        if (item_do_menu_selecionado != view.getId()) {
            item_do_menu_selecionado = view.getId();
            if (linear_opcao_ativa_do_menu != null) {
                linear_opcao_ativa_do_menu.setVisibility(View.GONE);
                linear_opcao_ativa_do_menu = null;
            }
            switch (item_do_menu_selecionado) {
                case R.id.em_menu_btn_video:
                    // The video link is loaded for this song id and handled by abreVideoSeExistir.
                    abreVideoSeExistir(db_geral.Carrega_video(musica.id_musica));
                    break;
                case R.id.em_menu_btn_acordes:
                    Intent acorde = new Intent(this, ExibeOpcoesActivity.class);
                    acorde.putExtra(getResources().getString(R.string.param_tipo), R.string.acordes);
                    acorde.putExtra(getResources().getString(R.string.campo_titulo), "Acordes da música \"" + musica.nome_musica + "\"");
                    // The chord list uses the normal stanzas unless there are none or the first
                    // normal entry is "0", in which case the repeated part is used.
                    if (musica.montagem_normal.size() > 0 && !musica.montagem_normal.get(0).equals("0"))
                        acorde.putExtra(getResources().getString(R.string.campo_acordes), monta_musica.troca_acorde(base_musica.letra_normal, base_musica.sequencia_normal));
                    else acorde.putExtra(getResources().getString(R.string.campo_acordes), monta_musica.troca_acorde(base_musica.letra_repeticao, base_musica.sequencia_repeticao));
                    acorde.putExtra(getResources().getString(R.string.campo_id_musica), musica.id_musica);
                    IntentUtils.openActivity(this, acorde, false);
                    Exibe_menu_opcoes(true);
                    break;
                case R.id.em_menu_btn_anotacao:
                    // A demo song not yet saved gets the save prompt instead of the notes panel.
                    if (musica.demonstracao && !db_musicas.Verifica_se_musica_ja_foi_adicionada(musica.id_musica)) {
                        Caixa_mensagem();
                    } else linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_anotacao));
                    Exibe_menu_opcoes(true);
                    break;
                case R.id.em_menu_btn_audio:
                    if (musica.audio > 0) {
                        // Below Jelly Bean MR1 the MediaPlayer panel is shown; later versions use
                        // the ExoPlayer panel and build the player only the first time.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            view_musica.menu_audio_40.setVisibility(View.VISIBLE);
                        } else {
                            view_musica.menu_audio_50.setVisibility(View.VISIBLE);
                            if (player == null) {
                                // The address is the stored audio link followed by the song id and
                                // ".mp3".
                                link_audio = new DaoGeral(this).Carrega_link(getResources().getString(R.string.link_audio)) + musica.id_musica + ".mp3";
                                Inicia_player();
                            }
                        }
                        linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_ouvir_musica));
                    } else {
                        Exibe_menu_opcoes(true);
                        // A song whose audio field is 0 or less has no audio: the menu closes and
                        // a notice is shown.
                        caixa_mensagem.Audio_indisponivel();
                    }
                    break;
                case R.id.em_menu_btn_colunas:
                    linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_colunas));
                    break;
                case R.id.em_menu_btn_cores:
                    linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_cores));
                    break;
                case R.id.em_menu_btn_editar_musica:
                    if (louvemosApplication.Chave().equals("0")) {
                        ScreenUtils.showToast(this, getResources().getString(R.string.disponivel_versao_completa));
                        return;
                    }
                    // Marks that the editor was opened so onResume reloads the edited copy on
                    // return.
                    editou = true;
                    Intent editar_musica = new Intent(this, EditaMusicaActivity.class);
                    // The editor receives a copy of the song through the Application.
                    louvemosApplication.musica_em_aberto = louvemosApplication.Copia_musica(musica);
                    IntentUtils.openActivity(this, editar_musica, false);
                    break;
                case R.id.em_menu_btn_fonte:
                    linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_fonte));
                    break;
                case R.id.em_menu_btn_info:
                    Informacoes_musica();
                    Exibe_menu_opcoes(true);
                    break;
                case R.id.em_menu_btn_lista:
                    if (!musica.demonstracao) {//Não é uma música demonstrativa
                        Adiciona_musica_na_lista();
                    } else {//É uma música demonstrativa
                        if (db_musicas.Verifica_se_musica_ja_foi_adicionada(musica.id_musica)) {//Verifica se a música já foi adicionado ao banco
                            Adiciona_musica_na_lista();
                        } else Caixa_mensagem();//Exibe mensagem informativa
                    }
                    Exibe_menu_opcoes(true);
                    break;
                case R.id.em_menu_btn_opcoes:
                    linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_opcoes));
                    break;
                case R.id.em_menu_btn_rolagem:
                    linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_rolagem));
                    break;
                case R.id.em_menu_btn_tom:
                    linear_opcao_ativa_do_menu = ((LinearLayout) findViewById(R.id.em_menu_linear_tom));
                    break;
                case R.id.action_bar_exibe_musica_btn_opcoes_esquerda:
                    // Flips the edited flag on the current song object and rebuilds the screen
                    // from it without reloading from the database.
                    musica.editada = !musica.editada;
                    timer.cancel();
                    Configuracao_inicial();
                    break;
                default:
                    break;
            }
            // Cases that chose a panel show it here; dialog and activity cases leave the field
            // null.
            if (linear_opcao_ativa_do_menu != null) linear_opcao_ativa_do_menu.setVisibility(View.VISIBLE);
        } else {
            if (linear_opcao_ativa_do_menu != null) linear_opcao_ativa_do_menu.setVisibility(View.GONE);
            // Closing the notes panel also slides the options menu, since opening it toggled the
            // menu.
            if (view_musica.menu_opcoes.getVisibility() == View.VISIBLE && item_do_menu_selecionado == R.id.em_menu_btn_anotacao)
                Exibe_menu_opcoes(true);
            // 0 clears the selection, so any next press, including this same button, opens a
            // panel.
            item_do_menu_selecionado = 0;
        }
    }

    //Inicia o player do exo
    private void Prepara_musica() {
        // Builds an HTTP source from link_audio and starts playback as soon as the player is
        // ready.
        MediaSource mediaSource = buildMediaSource(Uri.parse(link_audio));
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // The listener only drives the buffering indicator and error handling; the other callbacks
        // are required by the interface and left empty.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Buffering shows the progress row and ready hides it; other states leave it as it
                // is.
                if (playbackState == Player.STATE_BUFFERING) {
                    findViewById(R.id.em_linear_audio_progresso).setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_READY) {
                    findViewById(R.id.em_linear_audio_progresso).setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A source error retries once as .mp3: the failing player is released and a new
                // one prepares that address. A failing .mp3 shows the alert.
                String link_mp3 = new DaoGeral(ExibeMusicaActivity.this).Carrega_link(getResources().getString(R.string.link_audio)) + musica.id_musica + ".mp3";
                if (error.type == ExoPlaybackException.TYPE_SOURCE && !link_mp3.equals(link_audio)) {
                    link_audio = link_mp3;
                    player.release();
                    Inicia_player();
                } else {
                    ScreenUtils.showAlertMessage(ExibeMusicaActivity.this, getResources().getString(R.string.erro_executar_musica), getResources().getString(R.string.erro_executar_musica_mensagem));
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Uses 30-second connect and read timeouts, no transfer listener and no cross-protocol
        // redirects.
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "LouvemosFinal"), null, 30000, 30000, false)).createMediaSource(uri);
    }

    private void Inicia_player() {
        // A new player is built on each call; onPlayerError releases the failing one before
        // calling this again.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
        // Attaching the player to the view lets its controls drive playback.
        playerView.setPlayer(player);
        Prepara_musica();
    }

    //Abre ou fecha a barra de menu das opções
    private void Exibe_menu_opcoes(boolean animacao) {
        // The menu's x position decides the direction: past the screen width means closed, so it
        // slides to 0; otherwise it slides to screen width plus its own width. With width 1080 and
        // a 400-wide menu at x 0, the target is 1480.
        int valor_menu = view_musica.menu_opcoes.getX() > largura_tela ? 0 : largura_tela + view_musica.menu_opcoes.getWidth();
        int valor_fecha = view_musica.btn_fecha_menu.getX() > largura_tela ? 0 : largura_tela + view_musica.btn_fecha_menu.getWidth();
        if (animacao) {
            view_musica.menu_opcoes.animate().translationX(valor_menu);
            view_musica.scrollView_opcoes.animate().translationX(valor_menu);
            view_musica.btn_fecha_menu.animate().translationX(valor_fecha);
        } else {
            // Without animation the views move straight to the target plus one pixel; onCreate
            // calls it this way to put the menu off screen.
            view_musica.menu_opcoes.animate().translationX(valor_menu + 1);
            view_musica.scrollView_opcoes.setX(valor_menu + 1);
            view_musica.btn_fecha_menu.setX(valor_fecha + 1);
        }
    }

    //Evento executado quando a configuração do dispositivo muda, como ao rotacionar a tela
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the font ceiling for the new orientation and clamps the current size to it.
        Fonte();
    }

    @Override
    public void onDestroy() {
        // Both players and the scroll timer are stopped so none keeps running after the views are
        // removed.
        super.onDestroy();
        ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
        // Drops the song copy shared with the editor and list screens.
        louvemosApplication.musica_em_aberto = null;
        if (media_player != null) {
            media_player.stop();
            media_player.release();
            media_player = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        // The scroll timer restarts itself in onFinish, so it runs until cancelled here.
        if (timer != null) timer.cancel();
        // Clearing the shared selection means a later onCreate finds an empty list; a selection
        // that was null (onCreate then showed nothing) stays null.
        if (louvemosApplication.lista_musicas_selecionadas != null) louvemosApplication.lista_musicas_selecionadas.clear();
        view_musica.webview_musica.clearCache(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after returning from the editor: if the database now marks the song as edited, the
        // edited copy is loaded and shown.
        if (editou) {
            editou = false;
            if (db_musicas.Verifica_se_musica_foi_editada(musica.id_musica)) {
                editada = true;
                timer.cancel();
                Seleciona_musica();
            }
        }
        // Each resume is reported to Analytics as a screen view.
        rastreador.setScreenName("Exibe música");
        rastreador.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int i) {
        // i is the buffered percentage, shown behind the play progress on a bar whose max is 100.
        view_musica.barra_musica.setSecondaryProgress(i);
    }

    private void Adiciona_musica_na_lista() {
        // The list screen reads the song and settings from the Application; the copy's key is
        // replaced by Corrige_tom of the offset and original key instead of the raw offset.
        louvemosApplication.musica_em_aberto = louvemosApplication.Copia_musica(musica);
        louvemosApplication.musica_em_aberto.tom_alterado = monta_musica.Corrige_tom(musica.tom_alterado, musica.tom_original);
        louvemosApplication.configuracao_musica = configuracao;
        IntentUtils.openActivity(this, new Intent(this, AddMusicaListaActivity.class), false);
    }

    private void Anotacao(boolean acao) {
        // Notes are keyed by song id and list id.
        anotacao.id_musica = musica.id_musica;
        anotacao.id_lista = id_lista;
        //true = adicionar, false = remover
        if (acao) {
            anotacao.anotacao = view_musica.editext_anotacao.getText().toString();
            // Saved locally first; when online the sync call follows, and when offline a toast
            // confirms the local save.
            if (db_musicas.Salva_anotacao(anotacao)) {
                if (NetworkUtils.hasConnection(this, true)) wb_sincronizar.Sincronizar_anotacao(anotacao);
                else ScreenUtils.showToast(this, getResources().getString(R.string.anotacao_salva));
            } else ScreenUtils.showToast(this, getResources().getString(R.string.falha_ao_salva_anotacao));
        } else if (db_musicas.Remove_anotacao(musica.id_musica, id_lista)) {
            // The field is cleared only after a successful delete.
            view_musica.editext_anotacao.setText("");
            if (NetworkUtils.hasConnection(this, true)) wb_remover.Remove_anotacao(anotacao);
            else ScreenUtils.showToast(this, getResources().getString(R.string.anotacao_removida));
        } else ScreenUtils.showToast(this, getResources().getString(R.string.falha_ao_remover_anotacao));
    }

    //Atualiza a barra de progresso do player
    public void Atualiza_barra() {
        // Runs only while a MediaPlayer exists; once the completion listener nulls it, the next
        // scheduled run ends the loop.
        if (media_player != null) {
            view_musica.btn_inicia_musica.setImageResource(media_player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
            // Progress is position over duracao_musica times 100, so 30000 ms of 120000 gives 25.
            view_musica.barra_musica.setProgress((int) (((float) media_player.getCurrentPosition() / duracao_musica) * 100));
            view_musica.textview_tempo_total.setText(monta_musica.Duracao_total_musica(musica.audio));
            // Milliseconds become whole seconds for the elapsed-time label.
            int media_atual = media_player.getCurrentPosition() / 1000;
            view_musica.textview_tempo_atual.setText(monta_musica.Duracao_total_musica(media_atual));
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Atualiza_barra();
                }
            };
            // Schedules the next refresh one second later.
            handler.postDelayed(r, 1000);
        }
    }

    private void Caixa_mensagem() {

        // Prompt offering to save a demo song: the first button saves it locally and syncs when
        // online, the second only dismisses.
        final Classes.View_dialog dialogo = new Classes.View_dialog(this, false, false);
        dialogo.btn1.setVisibility(View.VISIBLE);
        dialogo.btn2.setVisibility(View.VISIBLE);
        dialogo.titulo.setText(getResources().getString(R.string.adicionar_musica));
        dialogo.mensagem.setText(getResources().getString(R.string.musica_demonstrativa));
        dialogo.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (db_musicas.Salva_nova_musica(musica)) {
                    if (NetworkUtils.hasConnection(ExibeMusicaActivity.this, true)) wb_sincronizar.Sincronizar_musica(musica);
                    else ScreenUtils.showToast(ExibeMusicaActivity.this, getResources().getString(R.string.musica_salva));
                } else ScreenUtils.showToast(ExibeMusicaActivity.this, getResources().getString(R.string.falha_ao_salvar_musica));
                dialogo.caixa.dismiss();
            }
        });
        dialogo.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogo.caixa.dismiss();
            }
        });
        dialogo.caixa.show();
    }

    //Configura o estado inicial das checkbox
    private void Construtor_checkboxes() {
        // Copies configuracao into the checkboxes; when called from onCheck it sets the values
        // they already have, which does not fire the listeners again.
        view_musica.cb_acordes.setChecked(configuracao.acordes_visiveis);
        view_musica.cb_refrao.setChecked(configuracao.repetir_refrao);
        view_musica.cb_sublinhado.setChecked(configuracao.sublinhado);
        view_musica.cb_contraste.setChecked(configuracao.contraste);
    }

    //Configura o estado inicial do Radiogroup para a Rolagem
    private void Construtor_rolagem(int rolagem) {
        // Speed levels 0 to 5 map to the six radio buttons; any other value leaves the group
        // unchanged.
        switch (rolagem) {
            case 0:
                view_musica.radio_group_rolagem.check(R.id.em_radio_rolagem1);
                break;
            case 1:
                view_musica.radio_group_rolagem.check(R.id.em_radio_rolagem2);
                break;
            case 2:
                view_musica.radio_group_rolagem.check(R.id.em_radio_rolagem3);
                break;
            case 3:
                view_musica.radio_group_rolagem.check(R.id.em_radio_rolagem4);
                break;
            case 4:
                view_musica.radio_group_rolagem.check(R.id.em_radio_rolagem5);
                break;
            case 5:
                view_musica.radio_group_rolagem.check(R.id.em_radio_rolagem6);
                break;
        }
    }

    //Configura a fonte
    private void Fonte() {
        // Portrait uses the width-based ceiling, landscape the height-based one; a stored size
        // above it is clamped, so size 20 with ceiling 14 becomes 14.
        max_fonte = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? limite_fonte.largura : limite_fonte.altura;
        if (configuracao.tamanho_fonte > max_fonte) configuracao.tamanho_fonte = max_fonte;
        view_musica.barra_fonte.setMax(max_fonte);
        view_musica.barra_fonte.setProgress(configuracao.tamanho_fonte);
        view_musica.label_fonte.setText("Fonte: " + (configuracao.tamanho_fonte + 10));
    }

    //Monta a música por colunas
    private void Montagem_musica() {
        if (carregou_dados) {
            // Renders HTML from the parsed song, the settings, the screen width and the column
            // count; does nothing until carregou_dados is true.
            String montagem = monta_musica.Musica(base_musica, configuracao, largura_tela, colunas);
            // With a null base URL the HTML is loaded as inline data.
            view_musica.webview_musica.loadDataWithBaseURL(null, montagem, "text/html", "utf-8", null);
        }
    }

    private void Seleciona_musica() {
        try {
            // Reset so a failed lookup leaves musica null, which Configuracao_inicial rejects with
            // a toast.
            musica = null;
            // Non-demo songs are looked up by id in the edited or original catalog; demo songs are
            // copied straight from the selection list.
            if (!louvemosApplication.lista_musicas_selecionadas.get(musica_selecionada).demonstracao) {
                //Busca a música na lista de músicas editadas ou na lista de músicas originais
                for (Classes.Musica musica : editada ? louvemosApplication.lista_musicas_adicionadas : louvemosApplication.lista_musicas_louvemos) {
                    if (musica.id_musica == louvemosApplication.lista_musicas_selecionadas.get(musica_selecionada).id_musica) {
                        this.musica = musica;
                        break;
                    }
                }

                // Once found, content, list key and settings are loaded, and the key becomes an
                // upward offset: original 3 with list key 1 gives 12 - (3 - 1) = 10, list key 5
                // gives 2, equal keys give 0.
                if (musica != null && musica.id_musica != 0) {
                    //Busca a letra e sequencia da música
                    musica = db_musicas.Carrega_conteudo_da_musica(musica.id_musica, musica.editada, musica);
                    musica.tom_alterado = id_lista != 0 ? new DaoLista(this).Carrega_tom_de_uma_musica_da_lista(id_lista, musica.id_musica, musica.tom_original) : musica.tom_original;//Carrega o tom especifico da lista se não for nenhum carrega o tom original da música
                    //Pega a diferença entre o tom original e o tom alterado
                    musica.tom_alterado = musica.tom_alterado != musica.tom_original ? (musica.tom_alterado > musica.tom_original ? musica.tom_alterado - musica.tom_original : 12 - (musica.tom_original - musica.tom_alterado)) : 0;
                    //Carrega configurações da musica
                    configuracao = db_geral.Carrega_configuracao_musica(id_lista, musica.id_musica);
                }
            } else {//É uma música demonstrativa
                //Música será carregada a partir da lista de músicas selecionadas
                musica = louvemosApplication.Copia_musica(louvemosApplication.lista_musicas_selecionadas.get(musica_selecionada));
                // Same offset rule, so original 7 with stored 2 gives 12 - 5 = 7; demo songs use
                // the default settings for list 0 and song 0.
                musica.tom_alterado = musica.tom_alterado == musica.tom_original ? 0 : (musica.tom_alterado > musica.tom_original ? musica.tom_alterado - musica.tom_original : 12 - (musica.tom_original - musica.tom_alterado));
                configuracao = db_geral.Carrega_configuracao_musica(0, 0);
            }

            // Runs even when no song was found, since Configuracao_inicial handles the null case.
            Configuracao_inicial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Reproduz a musica com o MediaPlayer
    public void Reproduz_musica() {
        // Progress is a percentage, matching the computation in Atualiza_barra.
        view_musica.barra_musica.setMax(100);
        // Duration derived from the song's audio field, later used as the divisor in
        // Atualiza_barra.
        duracao_musica = monta_musica.Duracao_musica(musica.audio);
        media_player = new MediaPlayer();
        media_player.setOnBufferingUpdateListener(this);
        media_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaplayer) {
                // After playback the player is released and nulled, so the next play tap builds a
                // new one.
                media_player.stop();
                media_player.release();
                media_player = null;
            }
        });
        //Executado quando ocorrer erro ao executar a musica
        media_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                return false;
            }
        });
        //Inicializa a música
        media_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the asynchronous preparation completes.
                mp.start();
            }
        });
        try {
            String link = db_geral.Carrega_link(getResources().getString(R.string.link_audio)) + musica.id_musica + ".mp3";
            media_player.setDataSource(link);
            media_player.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // The unprepared player is dropped, so the next play tap starts over.
            media_player.release();
            media_player = null;
            ScreenUtils.showAlertMessage(this, getResources().getString(R.string.erro_executar_musica), getResources().getString(R.string.erro_executar_musica_mensagem));
        }
    }

    //Produz a rolagem automatica da tela
    private void Rolagem(int delay) {
        // The icon shows pause while auto-scroll is on and play while it is off.
        view_musica.btn_inicia_rolagem.setImageResource(configuracao.rolagem_automatica ? R.drawable.ic_pause : R.drawable.ic_play);
        // Delay 0 only cancels; otherwise a new timer ticks every delay milliseconds.
        if (delay == 0) {
            timer.cancel();
        } else {
            // 4,000,000 ms in total, with onFinish restarting it, so scrolling goes on until the
            // timer is cancelled.
            timer = new CountDownTimer(4000000, delay) {
                @Override
                public void onTick(long restante) {
                    // Integer step from the remaining time: with 3,800,000 ms left the step is 1
                    // pixel per tick.
                    int y = (int) (restante / 3500000);
                    view_musica.webview_musica.scrollBy(0, y);
                }

                @Override
                public void onFinish() {
                    timer.start();
                }
            };
            timer.start();
        }
    }

    //Timer que fica exibindo os botões para passar a musica por 2 segundos depois oculta-os, e caso o usuario entre em contato com a webview antes do tempo acabar, ele automaticamente reinicia
    private void Timer_botao() {
        // Shows the buttons for 2 seconds only when no timer is pending and more than one song is
        // selected; every other case hides them at once.
        if (timer_botao == null && louvemosApplication.lista_musicas_selecionadas != null) {
            if (louvemosApplication.lista_musicas_selecionadas.size() > 1) {//Verifica se a quantidade de música selecionada é maior que 1
                view_musica.btn_musica_anterior.setVisibility(View.VISIBLE);
                view_musica.btn_musica_proxima.setVisibility(View.VISIBLE);
                // A single-shot 2000 ms timer where only onFinish does work.
                timer_botao = new CountDownTimer(2000, 2000) {
                    @Override
                    public void onTick(long restante) {
                    }

                    @Override
                    public void onFinish() {
                        view_musica.btn_musica_anterior.setVisibility(View.GONE);
                        view_musica.btn_musica_proxima.setVisibility(View.GONE);
                    }
                }.start();
                return;
            }
        }
        view_musica.btn_musica_anterior.setVisibility(View.GONE);
        view_musica.btn_musica_proxima.setVisibility(View.GONE);
    }

    //Efetua a troca da cifra de acordo com o tom alterado
    private void Troca_tom() {
        // Both stanza groups are converted using the offset and the original key, then the song is
        // rendered again.
        base_musica.letra_normal = monta_musica.converte_acordes(musica.tom_alterado, base_musica.normal, base_musica.sequencia_normal, musica.tom_original);
        base_musica.letra_repeticao = monta_musica.converte_acordes(musica.tom_alterado, base_musica.repeticao, base_musica.sequencia_repeticao, musica.tom_original);
        // The key name table is chosen by the original key as in Configuracao_inicial, indexed by
        // Corrige_tom of the offset and original key.
        view_musica.label_tom.setText(getResources().getString(R.string.tom) + ": " + (musica.tom_original > 11 ? getResources().getStringArray(R.array.tom_secundario)[monta_musica.Corrige_tom(musica.tom_alterado, musica.tom_original)] : getResources().getStringArray(R.array.tom_primario)[monta_musica.Corrige_tom(musica.tom_alterado, musica.tom_original)]));
        Montagem_musica();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    //Classe que trata a ação dos seekBar das opções
    private class Acao_barra implements SeekBar.OnSeekBarChangeListener {
        int tipo;//0= barra fonte, 1= barra rolagem, 2= barra colunas

        private Acao_barra(int t) {
            tipo = t;
        }

        @Override
        public void onProgressChanged(SeekBar seek_bar, int progresso, boolean byUser) {
            // Ignored before the first load, when Fonte and Configuracao_inicial set progress
            // values in code.
            if (carregou_dados) {
                if (tipo == 0) {//Ação barra fonte
                    // Progress is the raw size; the label adds 10.
                    configuracao.tamanho_fonte = progresso;
                    Montagem_musica();
                    view_musica.label_fonte.setText("Fonte: " + (configuracao.tamanho_fonte + 10));
                } else if (tipo == 1) {//Ação barra rolagem
                    // Progress indexes velocidade_roalagem, and the radio group is kept in sync
                    // with it.
                    configuracao.rolagem = progresso;
                    Construtor_rolagem(configuracao.rolagem);
                    timer.cancel();
                    Rolagem(configuracao.rolagem_automatica ? getResources().getIntArray(R.array.velocidade_roalagem)[configuracao.rolagem] : 0);
                } else if (tipo == 2) {//Ação barra colunas
                    // Progress 0 to 5 gives 1 to 6 columns.
                    colunas = progresso + 1;
                    ((TextView) findViewById(R.id.em_label_coluna)).setText(String.valueOf(colunas));
                    // Zoom is switched off while the columns are rendered again and switched back
                    // on afterwards.
                    view_musica.webview_musica.getSettings().setSupportZoom(false);
                    view_musica.webview_musica.getSettings().setBuiltInZoomControls(false);
                    Montagem_musica();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                        view_musica.webview_musica.zoomBy(.5f);//Método utilizado para drecrementar o auto-zoom que a webview faz após a renderização
                    view_musica.webview_musica.getSettings().setSupportZoom(true);
                    view_musica.webview_musica.getSettings().setBuiltInZoomControls(true);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seek_bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seek_bar) {
        }
    }

    //Evento dos checkboxes
    private class onCheck implements CompoundButton.OnCheckedChangeListener {
        private int tipo;

        private onCheck(int t) {
            tipo = t;
        }

        @Override
        public void onCheckedChanged(CompoundButton compound_button, boolean checked) {
            // Ignored during setup, when Construtor_checkboxes sets the initial states.
            if (carregou_dados) {
                switch (tipo) {
                    case R.id.em_cb_contraste:
                        configuracao.contraste = checked;
                        break;
                    case R.id.em_cb_esconde_acorde:
                        configuracao.acordes_visiveis = checked;
                        break;
                    case R.id.em_cb_esconde_refrao:
                        configuracao.repetir_refrao = checked;
                        break;
                    case R.id.em_cb_esconde_sublinhado:
                        configuracao.sublinhado = checked;
                        break;
                }
                Construtor_checkboxes();
                Montagem_musica();
            }
        }
    }

    /**
     * Forwards menu clicks to Acao_botao_menu for the versions where Instancia_objetos wires the
     * menu in code.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Acao_botao_menu(view);
        }
    }

    private void Informacoes_musica() {
        final Classes.View_dialog_musica_info caixa_info_musica = new Classes.View_dialog_musica_info(this);
        caixa_info_musica.caixa.setTitle(getResources().getString(R.string.informacoes_da_musica));
        // Ids below 99999 get a number prefix in the title.
        caixa_info_musica.textview_nome.setText(Html.fromHtml("<b>Musica: </b><br/>" + (musica.id_musica < 99999 ? musica.id_musica + " - " : "") + musica.nome_musica));
        caixa_info_musica.textview_autor.setText(Html.fromHtml("<b>Artista: </b><br/>" + musica.artista));
        if (musica.trofeu != 0) {
            caixa_info_musica.textview_trofeu.setVisibility(View.VISIBLE);
            // trofeu 1 means nominated; any other nonzero value means winner; both show the year.
            caixa_info_musica.textview_trofeu.setText(Html.fromHtml(musica.trofeu == 1 ? "Música indicada ao troféu Louvemos o Senhor em " + musica.ano_trofeu : "Música ganhadora do troféu Louvemos o Senhor em " + musica.ano_trofeu));
        }
        // "[0]" marks no CD, which hides the field.
        if (!musica.cd.equals("[0]")) {
            String cd = MusicUtils.cdLink(this, musica.cd, false);
            // When cdLink returns only the header, the list is closed with "Indisponível".
            caixa_info_musica.textview_cd.setText(Html.fromHtml(cd.matches("<b>CD:</b><ul>") ? cd + " Indisponível</li></ul>" : cd + "</ul>"));
        } else caixa_info_musica.textview_cd.setVisibility(View.GONE);
        // A first category of a single space means none; blank entries are skipped and brackets
        // are stripped before matching.
        if (musica.categoria.size() > 0 && !musica.categoria.get(0).equals(" ")) {
            // The label is singular for one category and plural for more.
            caixa_info_musica.textview_categoria.setText(musica.categoria.size() < 2 ? "Categoria: " : "Categorias: ");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 0, 0);
            for (String sub_categorias : musica.categoria) {
                if (!sub_categorias.trim().equals("")) {
                    caixa_info_musica.linear_categoria.setVisibility(View.VISIBLE);
                    String valor = sub_categorias.replace("[", "").replace("]", "");
                    for (Classes.Sub_categoria sub : louvemosApplication.lista_subcategorias) {
                        try {
                            // The value is either the subcategory's id or its abbreviation.
                            if ((String.valueOf(sub.id).equals(valor) || sub.abreviacao.matches(valor)) && !sub.abreviacao.matches("0")) {
                                // One styled label per matched subcategory; break stops at the
                                // first match, and abbreviation "0" is never shown.
                                TextView cat = new TextView(this);
                                cat.setLayoutParams(params);
                                cat.setGravity(Gravity.CENTER);
                                cat.setText(sub.abreviacao);
                                cat.setTextColor(Color.WHITE);
                                cat.setTextSize(12);
                                cat.setTypeface(cat.getTypeface(), Typeface.BOLD);
                                cat.setBackgroundResource(R.drawable.border_bottom_categoria);
                                caixa_info_musica.linear_categoria.addView(cat);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            caixa_info_musica.linear_categoria.setVisibility(View.GONE);
        }
        caixa_info_musica.btn_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa_info_musica.caixa.dismiss();
            }
        });

        caixa_info_musica.caixa.show();
    }

    private void abreVideoSeExistir(String link_video) {
        Exibe_menu_opcoes(true);
        // "#" means no video is stored, so a notice dialog is shown; otherwise the link is passed
        // to IntentUtils.openLink.
        if (link_video.equals("#"))
            caixa_mensagem.caixaVideos();
        else {
            IntentUtils.openLink(this, link_video);
            Exibe_menu_opcoes(true);
        }
    }

}

/*
 * Lets the user preview a chosen video, pick a speed, output height, frame rate and smoothing
 * strength, and then starts ExportActivity with an ffmpeg argument array built from those choices.
 * onCreate reads the video path and name from the launching Intent, clears the saved
 * "newVideoName" preference, and wires the VideoView, both SeekBars, the spinners and the radio
 * buttons; the listeners write into fields that export later reads. While playback runs, a Handler
 * reposts progressUpdater every 250 ms, and onPause removes it and stores the position that
 * onResume seeks back to. export checks the name length and free space, picks an output name that
 * no file in the output folder already has, and saves the name field to shared preferences.
 */
package com.telmerex.videovelocity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.c.d_2;
import b.b.c.g;

import com.videoapp.editor.NoSmoothCheckedListener;
import com.videoapp.editor.SmoothCheckedListener;
import com.videoapp.editor.DialogOkListener;
import com.videoapp.editor.VideoCompletionListener;
import com.videoapp.editor.VideoErrorListener;
import com.videoapp.editor.VideoPreparedListener;
import com.videoapp.editor.util.ByteFormatter;

import com.google.android.gms.ads.AdView;

import java.io.File;

public class EditorActivity extends g {
    public ConstraintLayout optionsLayout;
    /**
     * Forwarded unchanged to ExportActivity under the key "videoDuration".
     */
    public int videoDuration;
    public AdView adView;
    /**
     * Stays null until the second load callback in onCreate stores an ad; options checks for null
     * before using it.
     */
    public c.d.b.b.a.w.a_2 interstitialAd;
    public Toast toast;
    public ImageView playPauseButton;//Ícone (Play/Pause)
    public SeekBar seekVideo, seekSpeed;//SeekBars do Vídeo e do Controle de velocidade
    public TextView positionText, speedText;//onde se exibe a posição do vídeo e a velocidade que vc está escolhendo
    /**
     * resolution is the output height in pixels and fps the output frame rate, both following the
     * spinners; videoSize comes from the "videoSize" preference, where DEFAULT_ZERO means unset
     * and export then measures the file itself.
     */
    public int resolution, fps; public static final int DEFAULT_ZERO = 0; public int videoSize; //A resolução e a taxar de quadros padrão que serão usadas
    public String extension, videoName,    //nome (videoName) e extensão (extension) do vídeo
            outputVideoName;              //Nome vídeo criado com a resolução e a velociade escolhida.
    public EditText editVideoName;
    public RadioButton suavizado, noSuavizado;//Botões de suavização
    public TextView chosenMode;//Texto indicando qual modo foi escolhido
    public LinearLayout rseLayout, othersLayout;    //controle de RSE, Resolução e taxa de quadros
    public TextView editRse; //Campo de RSE
    public int rse;
    /**
     * export adds minterpolate only when this is 1, speed is at most 1 and rse is non-zero.
     */
    public int smoothingMode = 1; //Modo de suavização: 1 usa minterpolate
    public ConstraintLayout speedLayout; //layout do controle de velocidade
    public ImageView othersImage;
    public Activity activity;//Activity atual para chamar os anúncios
    /**
     * options shows the interstitial only while this is 0 and then increments it, so it shows at
     * most once per activity instance.
     */
    public int interstitialShowCount = 0;
    public Uri videoUri;//URI (endereço Uri do vídeo
    public VideoView videoView; //VideoView do vídeo escolhido
    /**
     * Built on the thread that creates the activity, so progressUpdater's view updates run on the
     * UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * Written in onPause and read back in onResume.
     */
    public long savedPosition;
    public MediaPlayer mediaPlayer;
    /**
     * Free space in MiB, set in onStart and compared in export.
     */
    public long freeSpaceMb=0;

    /**
     * Turns the playback position into an h:mm:ss label and mirrors it on seekVideo. For example,
     * 3725000 ms gives 3725 s, horas 1, minutos 3725/60 - 60 = 2 and segundos 3725 - 3600 - 120 =
     * 5, shown as "1:02:05". seekVideo's progress is in milliseconds, the same unit the seek
     * listener passes to seekTo.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            int segundos = position/1000;

            int horas = segundos / 3600;
            int minutos = segundos / 60 - horas*60;
            segundos = segundos -horas*3600 - minutos*60;
            @SuppressLint("DefaultLocale") String formatTimer = String.format("%d:%02d:%02d",horas,minutos,segundos);
            positionText.setText(formatTimer);
            seekVideo.setProgress(position);
            // Reposts itself, so it keeps running until playPause or onPause removes it.
            handler.postDelayed(this,250);
        }
    };

    /**
     * Holds the dialog built in onCreate when no video URI arrived.
     */
    public d_2 errorDialog; //Aviso de erro


    /**
     * Multiplier used by export in setpts=PTS/speed and atempo; 1 keeps the original speed, and 2
     * halves every timestamp.
     */
    public float speed = 1;

    /**
     * Time of the last back press that showed the toast; 0 lets the first press always show it.
     */
    public long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {
        // The name field is saved on every back press, including one that only closes the options
        // panel.
        saveVideoName();//salva o nome do arquivo
        if (optionsLayout.getVisibility()==View.VISIBLE){
            optionsLayout.setVisibility(View.GONE);
        }//for option aberto, fecha.
        //Se option fechado, o botão voltar precisa ser apertado duas vezes
        else { //Intervalo de 1,5 segundo para apertar o botão "Voltar" novamente
            // A second press within 1500 ms exits. A first press at t=10000 stores 10000; a press
            // at 11000 tests 10000 < 9500, which is false, so the app exits, while a press at
            // 12000 tests 10000 < 10500 and shows the toast again.
            if (lastBackPressTime < System.currentTimeMillis() - 1500) {
                toast = Toast.makeText(this, "Pressione o Botão Voltar Novamente",Toast.LENGTH_SHORT);
                toast.show();
                lastBackPressTime=System.currentTimeMillis();
            } // Caso o botão "voltar" seja apertado novamente nesse intervalo, fecha o app.
            else{if (toast!=null) {
                toast.cancel();
            }
                AppExiter.exit();
            }
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        //Carregando anúncios
        adView = (AdView) findViewById(R.id.adView);
        final c.d.b.b.a.e adRequest = new c.d.b.b.a.e(new c.d.b.b.a.e.a_2());
        adView.b(adRequest);
              // Kept so the anonymous ad callbacks and options can pass this instance.
              activity=this;
        c.d.b.b.a.w.a_2.a(this, "YOUR_AD_UNIT_ID_1", adRequest,
                new c.d.b.b.a.w.b_2() {
                    @Override
                    public void b(c.d.b.b.a.w.a_2 interstitialAd) {
                        interstitialAd.d(activity);
                    }
                });

            c.d.b.b.a.w.a_2.a(this, "YOUR_AD_UNIT_ID_2", adRequest, new c.d.b.b.a.w.b_2() {
            @Override
            public void b(c.d.b.b.a.w.a_2 ad) {
                interstitialAd = ad;
                Log.i("AdMob", "onAdLoaded");
            }
        });

        //Carregando o endereço do vídeo
        Bundle b = getIntent().getExtras(); //Dados recebidos pela Intent
        // A missing "videoPath" extra leaves videoUri null, which leads to the error dialog below.
        String videoPath = b.getString("videoPath", null);//videoParth conterá o endereço selecionado
        if (videoPath != null) {videoUri = Uri.parse(videoPath);}//Se videoPath não for nulo ele será o URI

        //Removendo o nome definido anteriormente
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        // Clearing the key makes export fall back to videoName until saveVideoName writes the name
        // field.
        editor.putString("newVideoName", null);
        editor.apply();

        videoName = b.getString("videoName");//Carregando o nome do vídeo
        positionText = findViewById(R.id.positionTxt);//Texto da posição atual do vídeo
        videoView = findViewById(R.id.videoView);   //Instaciando o videoView
        playPauseButton=findViewById(R.id.playPause);//instaciando o ícone de play/pause
        seekVideo=findViewById(R.id.seekVideo);//SeekBar do vídeo
        seekSpeed=findViewById(R.id.seekSpeed);//SeekBar do controle de velocidade
        speedText =findViewById(R.id.speedTxt);//TextView onde a velocidade será exibida
        othersLayout = findViewById(R.id.othersLayout);//layou dos outros
        rseLayout= findViewById(R.id.rseLayout);//layout do RSE
        speedLayout =findViewById(R.id.speedLayout);//Instaciando o layout do controle de velocidade
        othersImage = findViewById(R.id.othersImage);//Setinha (cima/baixo)
        editRse = findViewById(R.id.editSuavização);//EditText de RSE


        //Sem URI do vídeo: exibe um aviso de erro
        if (videoUri == null) {
            d_2.a_2 errorDialogBuilder = new d_2.a_2(this);
            errorDialogBuilder.a.d = "Erro inesperado";
            errorDialogBuilder.a.f = "Se isso aconteceu, mande um email para suporte@app.example";
            errorDialogBuilder.a.g = "Ok";
            errorDialogBuilder.a.h = new DialogOkListener(this);
            errorDialog = errorDialogBuilder.a();
            errorDialog.show();
        }

        //velocidade inicial a partir da posição do SeekBar
        float position = (float) (seekSpeed.getProgress() + 2);
        if (String.valueOf(speed).length() == 3) {
            speedText.setText(String.valueOf(position / 20).replace(".", ",") + "0x");
        } else {
            speedText.setText(String.valueOf(position / 20).replace(".", ",") + "x");
        }

        //set Video URI to video view
        videoView.setVideoURI(videoUri);//Definindo o videoView
        videoView.setOnPreparedListener(new VideoPreparedListener(this));

        //Listener de erro do vídeo
        d_2.a_2 errorDialogBuilder = new d_2.a_2(this);
        videoView.setOnErrorListener(new VideoErrorListener(this,errorDialogBuilder));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        //Ação do SeekBar do vídeo
        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //mudar a posição quando o usuário arrasta
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(final SeekBar seekBar, int position, boolean z) {
                // Only drags by the user seek, so the setProgress calls from progressUpdater do
                // not feed back into seekTo.
                if (z) {videoView.seekTo(position);}
            }
            //Inicializa o AtualizadorDeProgresso e pausa o vídeo
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starts updating the label during the drag and pauses playback so seeking is not
                // fought by the running video.
                handler.postDelayed(progressUpdater,250);
                if (videoView.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.ic_play);
                    videoView.pause();
                }
            }
            //Ao parar de "arrastar", ele retorna a reproduzir
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback starts on release even if the video was paused before the drag began.
                if (!(videoView.isPlaying())) {
                    playPauseButton.setImageResource(R.drawable.ic_pause);
                    videoView.start();
                }
            }
        });

        optionsLayout = findViewById(R.id.optionsLayout);   //layout Options
        editVideoName = findViewById(R.id.editVideoName);   //nome do vídeo
        TextView txtExtensão=findViewById(R.id.txtExtensão);  //extensão do vídeo
        suavizado=findViewById(R.id.suavizado);
        noSuavizado = findViewById(R.id.noSuavizado);
        chosenMode=findViewById(R.id.selectedMode);
        // These match spinner index 0 of both spinners, so the fields hold valid values before any
        // selection arrives.
        resolution =360;
        fps =30;
        videoSize=settings.getInt("videoSize", DEFAULT_ZERO);

        // The extension is the text after the last dot; a name without a dot is taken whole.
        // "clip.mp4" gives "mp4", and the field below then shows "clip." with its dot kept, which
        // getOutputFileName needs for its dot replacement.
        extension = videoName;
        extension = extension.substring(extension.lastIndexOf('.') + 1);
        txtExtensão.setText(extension); //Exibindo a extensão
        editVideoName.setText(videoName.substring(0, videoName.length() - extension.length()));  //Exibindo o nome do vídeo

        Spinner spinnerFps = findViewById(R.id.spinnerFps);
        Spinner spinnerResolution = findViewById(R.id.spinnerResolution);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.resolutionArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerResolution.setAdapter(adapter);
        spinnerResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes 0 to 3 map to 360, 540, 720 and 1080; any other index leaves resolution
                // as it was.
                switch (position) {
                    case 0:
                        resolution = 360;
                        break;
                    case 1:
                        resolution = 540;
                        break;
                    case 2:
                        resolution = 720;
                        break;
                    case 3:
                        resolution = 1080;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.fpsArray, android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFps.setAdapter(adapter3);
        spinnerFps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes 0 to 2 map to 30, 60 and 90 frames per second; any other index leaves
                // fps unchanged.
                switch (position) {
                    case 0:
                        fps =30;
                        break;
                    case 1:
                        fps=60;
                        break;
                    case 2:
                        fps=90;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        suavizado.setOnCheckedChangeListener (new SmoothCheckedListener(this));
        noSuavizado.setOnCheckedChangeListener(new NoSmoothCheckedListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.removeAllViews();
            adView.a();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.c();
        }
        // The position is read before pausing, and the updater is removed so it stops touching
        // views while the activity is not in the foreground.
        savedPosition = videoView.getCurrentPosition();
        handler.removeCallbacks(progressUpdater);
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
        // savedPosition came from an int, so converting it back cannot overflow; the play icon is
        // shown because onPause left the video paused.
        int position = Integer.parseInt(String.valueOf(savedPosition));
        videoView.seekTo(position);
        playPauseButton.setImageResource(R.drawable.ic_play);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStart() {
        // Free bytes are available blocks times block size, divided by 1048576 for MiB; 262144
        // blocks of 4096 bytes give 1073741824 bytes, stored as 1024.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long tamanhoBloco;
        long blocosDisponiveis;

            tamanhoBloco = statFs.getBlockSizeLong();
            blocosDisponiveis = statFs.getAvailableBlocksLong();

            freeSpaceMb=( blocosDisponiveis* tamanhoBloco ) / 1048576;
        TextView txtFreeSpace = findViewById(R.id.txtFreeSpace);
        String freeSpace="Error";
        try {
            // If formatting throws, the label keeps the text "Error".
            freeSpace = ByteFormatter.format(blocosDisponiveis* tamanhoBloco );
        }catch (Exception e){ }
        txtFreeSpace.setText(getResources().getString(R.string.espaçoLivre) +" "+freeSpace);
        super.onStart();
    }

    public void options(View v){
        try {
            // Any text that does not parse as an int shows the toast and leaves the panel
            // unchanged.
            rse =Integer.parseInt(editRse.getText().toString());
        } catch (Exception e){
            Toast.makeText(getApplicationContext(), "RSE invalido!", Toast.LENGTH_SHORT).show();
            return;}
        // rse must be 100 to 700 inclusive before the options panel toggles. A value that fails to
        // parse stops here after the toast.
        if (rse >=100&& rse <=700){
            // The interstitial is tried only on the first valid press; while interstitialAd is
            // still null the counter stays 0, so a later press can try again.
            if (interstitialShowCount == 0) {
                if (interstitialAd != null) {
                    interstitialAd.d(activity);
                    interstitialShowCount++;
                }}
            if(optionsLayout.getVisibility() == View.GONE){
                optionsLayout.setVisibility(View.VISIBLE);}
            else{optionsLayout.setVisibility(View.GONE);}
        } else {
            String resultado ="RSE Invalido!";
            // 50 adds the minimum hint, 900 adds the maximum hint, and 0 or a negative number gets
            // only the first line.
            if (rse >0 && rse <100){resultado=resultado +"\nO minino permitido é 100";
            }else if (rse >700){resultado=resultado +"\nO maximo permitido é 700";}
            Toast.makeText(getApplicationContext(), resultado, Toast.LENGTH_LONG).show();}}

    public void playPause (View v){
        if (videoView.isPlaying()){
            // Removing before posting keeps a single copy of progressUpdater queued, so repeated
            // presses do not speed up the label updates.
            handler.removeCallbacks(progressUpdater);
            playPauseButton.setImageResource(R.drawable.ic_play);
            videoView.pause();
        } else {
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 250);
            playPauseButton.setImageResource(R.drawable.ic_pause);
            videoView.start();

        }
    }

    public void rseConfig(View view) {
        // othersLayout and speedLayout are always switched to opposite states, and the arrow icon
        // follows othersLayout.
        if(othersLayout.getVisibility() !=  View.VISIBLE) {
            othersLayout.setVisibility(View.VISIBLE); speedLayout.setVisibility(View.GONE);
            othersImage.setImageResource(R.drawable.ic_seta_cima);
        } else {
            othersLayout.setVisibility(View.GONE); speedLayout.setVisibility(View.VISIBLE);
            othersImage.setImageResource(R.drawable.ic_seta_baixo);
        }
    }
    public void voltar (View v){ finish(); }

    @SuppressLint("SetTextI18n")
    public void export (View v){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // With no saved name, videoName is used and written back so later reads find a value.
        String newNAme= settings.getString("newVideoName",null);
        if (newNAme==null){newNAme= videoName;}

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("newVideoName",newNAme);
        editor.apply();

            int size = videoSize;
            if (size ==DEFAULT_ZERO){
                // File.length is in bytes, so size is in KiB; a path that does not exist gives
                // length 0 and size 0.
                size = Integer.parseInt(String.valueOf((new File(videoUri.getPath()).length()/1024)));}

        if (editVideoName.getText().toString().isEmpty() || editRse.toString() ==null){
            // "a." still gives getOutputFileName a dot to replace.
            editVideoName.setText("a.");}

            // Export needs a name of at most 100 characters and size × 3.5 below freeSpaceMb ×
            // 1000; a 200000 KiB file needs 700000 < freeSpaceMb × 1000, so more than 700 MiB
            // free.
            if (editVideoName.getText().toString().length()<= 100 && size *3.5 < freeSpaceMb * 1000) {
                Intent exportExample = new Intent(EditorActivity.this, ExportActivity.class);

                // The ffmpeg input is the file named videoName inside this .tempfiles folder, not
                // the path in videoUri.
                File mediaStorageDir = new File(getExternalFilesDir(null), ".tempfiles");
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdir()) {
                        if (!mediaStorageDir.mkdirs()) {
                            String toastMsg = "Falha ao criar diretório .tempfiles";
                            Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                String stringMediaStorageDir = mediaStorageDir.getAbsolutePath();
                File pasta = new File(stringMediaStorageDir, videoName);
                stringMediaStorageDir = pasta.getAbsolutePath();

                // In ffmpeg, -2 as the width keeps the aspect ratio while rounding the width to an
                // even number.
                String scale = "scale=-2:" + resolution + ",";
                String[] comando;

                //comandos de conversão
                if (speed > 1 && speed <= 2) {
                    // A short silent input gives atempo audio when the source has none.
                    comando = new String[]{"-i", stringMediaStorageDir, "-f", "lavfi", "-t", "0.1", "-i", "anullsrc", "-filter_complex",
                            "[0:v]" + scale + "setpts=PTS/" + speed + "[v];" + "atempo=" + speed + "[a]",
                            "-map", "[v]", "-map", "[a]",
                            "-r", String.valueOf(fps), getOutputDirPath() + getOutputFileName()};
                } else if (speed > 2) {
                    // Above 2x, audio is dropped with -an and only the video timestamps are
                    // scaled.
                    String setPts = "setpts=PTS/" + speed;
                    comando = new String[]{"-i", stringMediaStorageDir, "-filter:v",
                            scale + setPts, "-an", "-r", String.valueOf(fps),
                            getOutputDirPath() + getOutputFileName()};
                } else {
                    if (smoothingMode == 1) {
                        // With rse 300, resolution 720, speed 0.5 and fps 60 the filter reads
                        // "scale=-2:720,framerate=30,minterpolate=300:search_param=32,setpts=PTS/0.5,framerate=60";
                        // rse 0 leaves out the minterpolate part.
                        String rse1 = "framerate=30,minterpolate=" + rse + ":" + "search_param=32,";
                        comando = new String[]{"-i", stringMediaStorageDir, "-filter:v",
                                scale + (this.rse == 0 ? "" : rse1) + "setpts=PTS/" + speed + "," + "framerate=" + fps,
                                "-an", "-c:a", "copy", "-c:v", "libx264",
                                "-movflags", "faststart", "-crf", "15",
                                "-strict", "-2", getOutputDirPath() + getOutputFileName()};
                    } else {
                        // Without smoothing, speed 1 and fps 30 at 360p give
                        // "scale=-2:360,setpts=PTS/1.0,fps=30", since a float prints with its
                        // decimal part.
                        String stringFps = "fps=".concat(String.valueOf(fps));
                        String stringSpeed = "setpts=PTS/".concat(String.valueOf(speed));
                        stringSpeed = scale.concat(stringSpeed);
                        comando = new String[]{"-i", stringMediaStorageDir, "-filter:v",
                                stringSpeed.concat(",").concat(stringFps), "-an", "-c:a", "copy",
                                "-c:v", "libx264", "-movflags", "faststart", "-crf", "15",
                                "-strict", "-2", getOutputDirPath() + getOutputFileName()};
                    }
                }

                exportExample.putExtra("comando", comando);

                exportExample.putExtra("videoPath", videoUri.toString());
                exportExample.putExtra("newVideoPath", getOutputDirPath());

                // outputVideoName is set as a side effect of the getOutputFileName call inside
                // comando, so this line must stay after the command is built.
                exportExample.putExtra("videoName", outputVideoName);
                exportExample.putExtra("extensão", extension);
                exportExample.putExtra("videoDuration", videoDuration);
                exportExample.putExtra("speed", speed);
                exportExample.putExtra("atualVideoName", videoName);
                // setFlags replaces every flag on the Intent with this single one.
                exportExample.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(exportExample);
                // Saving here lets the name field survive the return from ExportActivity.
                saveVideoName(); //salva o nome do arquivo
                optionsLayout.setVisibility(View.GONE);
            } else {
                String toastMsg;
                int toastType;
                if (editVideoName.getText().toString().length()>= 100 ){
                    toastMsg = getResources().getString(R.string.nomeArquivo)+" "+editVideoName.getText().toString().length() +"/100";toastType=Toast.LENGTH_LONG;
                }else if (size*3.5> freeSpaceMb*1000){
                    toastMsg=getResources().getString(R.string.semEspaço); toastType=Toast.LENGTH_LONG;
                } else { return; }
                Toast.makeText(getApplicationContext(), toastMsg, toastType).show();
            }
    }
    /**
     * Creates the VideoVelocity folder under the app's external files directory when needed,
     * trying mkdir and then mkdirs, and ends the path with a slash so callers can append a file
     * name; each call repeats the check.
     */
    public String getOutputDirPath(){
        File mediaStorageDir = new File(getExternalFilesDir(null), "VideoVelocity");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdir()){
                if (!mediaStorageDir.mkdirs()){
                    String toastMsg = "Falha ao criar diretório VideoVelocity";
                    Toast.makeText(getApplicationContext(),toastMsg,Toast.LENGTH_LONG).show();}}}
        return mediaStorageDir.getAbsolutePath()+"/";
    }
    public void saveVideoName() { //salva o nome do arquivo
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("newVideoName",editVideoName.getText().toString());
        editor.apply();
    }
    /**
     * Builds the output name and numbers it until no file of that name exists. Field "clip." plus
     * "mp4" gives "clip.mp4", then "clip (720p 30FPS).mp4", stored on disk as
     * "clip_(720p_30FPS).mp4". replace acts on every dot, so a name field that contains its own
     * dots gets the tag after each one.
     */
    public String getOutputFileName(){ //Retorna o nome do vídeo que já deve conter a extensão
        String outPutName = editVideoName.getText().toString()+extension;
        outPutName = outPutName.replace(".", " (" + resolution + "p " +
                fps +  "FPS).");
        File videoFile = new File(getOutputDirPath()+ outPutName.replaceAll(" ", "_"));
        int i=0;
            // The first collision inserts " (1)" before each dot; later ones rewrite "(1)" to
            // "(2)", "(2)" to "(3)" and so on, and each candidate is checked with spaces turned
            // into underscores.
            while(videoFile.exists()){
                i++;
                if (i > 1) {
                    outPutName = outPutName.replace("(" + (i - 1) + ")", "(" + i + ")");
                } else {
                    outPutName = outPutName.replace(".", " (" + i + ").");}
                videoFile= new File(getOutputDirPath()+ outPutName.replaceAll(" ", "_"));}
        // Stores the final underscored name for export to forward as "videoName".
        outputVideoName= outPutName.replaceAll(" ", "_");
        return outPutName.replaceAll(" ", "_");}}

/*
 * Runs an FFmpeg command that arrives in the intent extras in the background, shows a per-second
 * elapsed-time counter while it runs, and then offers play, share, save-to-gallery and delete
 * actions on the output file. onCreate reads the output path, name, extension, duration, speed and
 * argument array, then joins the arguments into one command string. It starts FFmpegKit with
 * completion, log and statistics callbacks that are each handed this activity, so the public
 * fields here are the state those callbacks can reach. The timer Runnable reposts itself on the
 * shared Handler until onDestroy removes it, and exportFinished decides whether back asks for
 * confirmation and whether the share item shows.
 */
package com.telmerex.videovelocity.activity;

import app.adapters.LogHandler;
import app.callbacks.CompleteHandler;
import app.callbacks2.StatisticsHandler;

import app.listeners.CheckedListener;

import app.logging.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.telmerex.videovelocity.R;
import com.telriro.premiumhelper.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.base.BaseActivity;
import app.base.ConfirmListener;
import app.base.DismissListener;

public class ExportActivity extends BaseActivity {

    /**
     * Value the timer shows next; onCreate posts the first tick one second after start, and that
     * tick displays 0 before adding 1000, so the counter reads 00:00:00 at one second and 00:00:01
     * at two, one second behind real time.
     */
    public int elapsedMillis = 0;
    public ConstraintLayout resultLayout;
    /**
     * Set to false in onCreate before FFmpeg starts; handleBackPressed and onPrepareOptionsMenu
     * both read it.
     */
    public boolean exportFinished = true;
    public ProgressBar progressBar;
    public TextView timerText;
    public TextView speedText;
    public TextView statusText;
    public TextView sizeText;
    public TextView infoText;
    public ConstraintLayout processingLayout;
    public ConstraintLayout doneLayout;
    public VideoView videoView;
    /**
     * Set false in onPause and true in onResume, so it tells whether the activity is in the
     * foreground.
     */
    public boolean resumed = true;
    public String[] command;
    public String outputPath;
    public String videoName;
    public String extension;
    public float speed;
    public int videoDuration;
    public double progress;
    /**
     * When true, each onResume moves the VideoView to 1 ms; onCreate resets it to false.
     */
    public boolean needsSeek = false;
    /**
     * Built with the no-argument constructor while the activity is being created, so it posts to
     * that thread's looper and the timer may update views directly.
     */
    public final Handler handler = new Handler();
    public boolean running = true;
    /**
     * Self-rescheduling tick: each run posts itself again 1000 ms later, so it keeps going until
     * removeCallbacks in onDestroy.
     */
    public final Runnable timer = new Runnable() {
        @Override
        public void run() {
            timerText.setText(formatTime(elapsedMillis));
            elapsedMillis += 1000;
            handler.postDelayed(this, 1000);
        }
    };
    public AlertDialog dialog;
    public ExecutorService executor;
    public TextView titleText;
    public SwitchMaterial toggleSwitch;

    /**
     * Takes whole hours, then the minutes left after removing those hours, then the seconds left
     * after removing whole minutes; for 3,725,000 ms that gives 1 h, 62 - 60 = 2 min and 3725 -
     * 3720 = 5 s, i.e. "01:02:05". Any fraction of a millisecond is dropped by the long cast, and
     * hours are not capped, so 100 hours prints three digits.
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(double millis) {
        long hours = TimeUnit.MILLISECONDS.toHours((long) millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes((long) millis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) millis));
        long seconds = TimeUnit.MILLISECONDS.toSeconds((long) millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) millis));
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * While the export is still running, back opens a quit/cancel dialog instead of closing; the
     * dialog is kept in the dialog field. Once exportFinished is true, back closes the activity at
     * once.
     */
    @Override
    public void handleBackPressed() {
        if (!exportFinished) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.process_running);
            dialogBuilder.setMessage(R.string.process_running_description);

            dialogBuilder.setPositiveButton(R.string.title_quit, new ConfirmListener(this));
            dialogBuilder.setNegativeButton(R.string.button_cancel, new DismissListener());

            dialog = dialogBuilder.create();

            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Deletes videoName from the "VideoVelocity" folder under the app's external Movies dir, where
     * the export writes; the toast appears only if a file was really removed.
     */
    public void deleteVideo(boolean showToast) {
        File file = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File fileDir = new File(file, "VideoVelocity");
        // File.delete returns false when the file is already gone, so a second call shows no
        // toast.
        boolean deleted = new File(fileDir, videoName).delete();
        if (showToast && deleted) {
            Toast.makeText(getApplicationContext(), R.string.video_deleted, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks one of two ways by API level: on Android Q and later it inserts a pending MediaStore
     * row, copies the bytes of the app-specific file into it and then clears the pending flag; on
     * older versions it only inserts a row whose DATA column points at outputPath + videoName,
     * with no bytes copied.
     */
    public void saveToGallery(Activity currentActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // PEGAR DADOS DA CONTENTURI
                ContentResolver resolver = this.getContentResolver();

                ContentValues valuesCv = new ContentValues();
                //armazenar a localizacao
                valuesCv.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/" + "VideoVelocity");
                //dados do video
                valuesCv.put(MediaStore.MediaColumns.TITLE, videoName);
                valuesCv.put(MediaStore.MediaColumns.DISPLAY_NAME, videoName);
                // The MIME subtype is the last three characters of the extension, so ".mp4" gives
                // "video/mp4"; an extension shorter than three characters throws, and the outer
                // catch logs it.
                valuesCv.put(MediaStore.MediaColumns.MIME_TYPE, "video/" + extension.substring(extension.length() - 3));
                //inserir data e hora
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                valuesCv.put(MediaStore.Video.Media.DATE_ADDED, currentTimeMillis);
                valuesCv.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                // While IS_PENDING is 1 the new item is kept hidden from other apps, until it is
                // cleared to 0 after the copy.
                valuesCv.put(MediaStore.Video.Media.IS_PENDING, 1);

                Uri collection = resolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), valuesCv);

                // A failure while opening or copying is only printed here; the code still goes on
                // to reset the pending flag below.
                try {
                    ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(collection, "w");
                    FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                    File newVideo = new File(this.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VideoVelocity");
                    File newVideoFile = new File(newVideo, videoName);
                    FileInputStream in = new FileInputStream(newVideoFile);
                    byte[] buf = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read returns -1 at end of file.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                    pfd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //TERMINOU DE SALVAR OS DADOS - AVISAR O ANDROID, IS_PENDING=0
                valuesCv.clear();
                // Audio.Media.IS_PENDING is the same shared MediaColumns column as the Video one
                // set above, so this clears the flag on the video row.
                valuesCv.put(MediaStore.Audio.Media.IS_PENDING, 0);
                getContentResolver().update(collection, valuesCv, null, null);

            } else {
                ContentValues valuesCv = new ContentValues();
                //info do video para salvar na galeria
                valuesCv.put(MediaStore.Video.Media.TITLE, videoName);
                valuesCv.put(MediaStore.Video.Media.DESCRIPTION, "video");
                // The path is plain concatenation, so outputPath must end with a separator; "/x/"
                // plus "a.mp4" gives "/x/a.mp4".
                valuesCv.put(MediaStore.Video.Media.DATA, outputPath + videoName);
                valuesCv.put(MediaStore.Video.Media.MIME_TYPE, "video/" + extension.substring(extension.length() - 3));
                //inserir data e hora
                valuesCv.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                //informaçoes do album
                valuesCv.put(MediaStore.Video.Media.BUCKET_ID, outputPath + videoName.toLowerCase(Locale.US).hashCode());
                valuesCv.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, videoName.toLowerCase(Locale.US));
                // Same key and value as the earlier DATA put, so it just overwrites it.
                valuesCv.put(MediaStore.Video.Media.DATA, outputPath + videoName);
                // Uses the resolver of the activity passed in rather than this one.
                currentActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, valuesCv);

            }


        } catch (Exception e) {
            // Any exception from either branch ends up here and is only logged; the caller gets no
            // result either way.
            Logger.log(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);

        //Obter toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //define o icone de voltar
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close);
        //esconde o botão de voltar no aplicativo
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);

        //inicializar executor
        executor = Executors.newSingleThreadExecutor();

        //Achar os ultimos elementos na activity post-export
        resultLayout = findViewById(R.id.resultLayout);
        processingLayout = findViewById(R.id.processingLayout);
        doneLayout = findViewById(R.id.doneLayout);
        progressBar = findViewById(R.id.progressBar);
        titleText = findViewById(R.id.titleText);
        timerText = findViewById(R.id.timerText);
        speedText = findViewById(R.id.speedText);
        statusText = findViewById(R.id.statusText);
        sizeText = findViewById(R.id.sizeText);
        videoView = findViewById(R.id.videoView);
        infoText = findViewById(R.id.infoText);
        toggleSwitch = findViewById(R.id.toggleSwitch);

        //Obter argumentos passados
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // These keys, including "extensão" and "comando", must match the ones the launching
            // code put in the intent exactly.
            outputPath = extras.getString("newVideoPath");
            videoName = extras.getString("videoName");
            extension = extras.getString("extensão");
            videoDuration = extras.getInt("videoDuration");
            speed = extras.getFloat("speed");
            command = extras.getStringArray("comando");
        } else {
            Logger.INSTANCE.warn("No extras passed to ExportActivity");
            finish();
        }


        //Configurar listener do interruptor
        toggleSwitch.setOnCheckedChangeListener(new CheckedListener(this, 2));


        resultLayout.setVisibility(View.VISIBLE);

        // Marks the export as running before it starts, so back asks for confirmation and the
        // share item stays hidden.
        exportFinished = false;
        needsSeek = false;

        // The first tick runs one second from now; later ticks are scheduled by the Runnable
        // itself.
        handler.postDelayed(timer, 1000);

        //Juntar o comando para o ffmpeg
        String joinedCommand = TextUtils.join(" ", command);
        Log.d("FFmpeg", "Command:" + joinedCommand);

        //Executando ffmpeg de forma assincrona
        FFmpegSessionCompleteCallback completeCallback = new CompleteHandler(this, 15);
        LogCallback logCallback = new LogHandler(this, 12);
        StatisticsCallback statisticsCallback = new StatisticsHandler(this, 11);

        // Returns at once; the encode runs in the background and reports through the three
        // callbacks built just above.
        FFmpegKit.executeAsync(joinedCommand, completeCallback, logCallback, statisticsCallback);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer; without this the Handler would keep ticking and writing
        // to timerText after the activity is gone.
        handler.removeCallbacks(timer);
        if (null != executor) {
            // shutdown lets already submitted tasks finish; the field is nulled so the null check
            // skips it on a later pass.
            executor.shutdown();
            executor = null;
        }

        List<FFmpegSession> sessions = FFmpegKit.listSessions();
        // FFmpegKit lists every session it ran, so unless the export has succeeded, all sessions
        // are cancelled and the output file is deleted without a toast.
        if (!sessions.isEmpty() && doneLayout.getVisibility() != View.VISIBLE) {
            FFmpegKit.cancel();
            deleteVideo(false);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_share) {
            // The share target is outputPath + videoName; FileProvider.getUriForFile throws
            // IllegalArgumentException if that file lies outside the paths the provider with this
            // authority exposes.
            File mFile = new File(outputPath + videoName);

            //Criar intent para compartilhar o video
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    this,
                    "com.telmerex.videovelocity.provider",
                    mFile));


            startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
            e_2.a_2.a().f();
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (needsSeek) {
            // The VideoView is moved to 1 ms each time the activity comes back while needsSeek is
            // set.
            videoView.seekTo(1);
        }
    }


    /**
     * Starts the full-screen player with the output file's full path in the "videoPath" extra;
     * FPlayerActivity shows a toast and closes if that extra is empty.
     */
    public void videoStart(View view) {
        Intent intent = new Intent(getApplicationContext(), FPlayerActivity.class);
        intent.putExtra("videoPath", outputPath + videoName);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar o menu. Isso adiciona itens à barra de ação, se estiver presente.
        getMenuInflater().inflate(R.menu.menu_result, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // onPrepareOptionsMenu runs when the menu is prepared or invalidated, so a later change to
        // exportFinished only shows here after invalidateOptionsMenu.
        shareItem.setVisible(exportFinished);
        return super.onPrepareOptionsMenu(menu);
    }
}

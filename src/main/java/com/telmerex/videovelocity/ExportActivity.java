/*
 * Copies a video picked by content URI into a private temporary folder, then runs a prepared
 * FFmpeg argument list in the background and shows its progress until the export ends. onCreate
 * reads the paths, duration, speed and arguments from the intent extras and calls copyUriToFile.
 * Only after a full copy does startExport launch the task, start the five-second elapsed-time
 * timer and register the log and statistics listeners. The flags canExit, isDone and isResumed
 * link the export state to the back button and lifecycle methods. onDestroy stops the timer and,
 * while b_2.a() is non-empty, cancels FFmpeg and deletes the partial output.
 */
package com.telmerex.videovelocity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertController;
import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.c.d_2;
import b.b.c.g;

import c.d.b.b.a.e;
import app.export.listeners.util.ByteFormatter;
import app.export.listeners.CheckedChangeListener;
import app.export.listeners.DialogNegative;
import app.export.listeners.DialogPositive;
import app.export.listeners.ExecutionCallback;
import app.export.listeners.FinishRunnable;
import app.export.listeners.LogListener;
import app.export.listeners.StatisticsListener;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.gms.ads.AdView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import c.b.a.a_2;
import c.b.a.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ExportActivity extends g {

    public static final int DEFAULT_CODE = 0x00;

    public TextView renderedText,
            percentText,
            errorText,
            remainingTimeText,
            elapsedTimeText,
            finishedInText;

    /**
     * Speed factor from the intent; videoDuration divided by it gives the expected output length
     * that updateProgress uses as the progress bar maximum.
     */
    public float speed;
    /**
     * All three are treated as milliseconds by formatTime; elapsedTime grows by 5000 on each timer
     * tick.
     */
    public int videoDuration, progress, elapsedTime = 0;
    public String[] command;
    public Activity activity;
    public boolean isResumed = true, canExit = true, isDone = false;
    public String newVideoPath, videoName, extension;

    public ImageView backgroundImage;
    public SwitchMaterial screenSwitch;
    public VideoView videoView;

    public d_2 dialog;

    public ByteFormatter videoProcessor;

    public ProgressBar progressBar;
    public ConstraintLayout progressLayout,
            successLayout,
            failedLayout;

    public AdView adView;
    public e adRequest;

    public final Handler handler = new Handler();
    public boolean isRunning = false;
    /**
     * Reposts itself every 5 s until onDestroy removes it. It shows elapsedTime before adding to
     * it, so the first tick, 5 s after startExport, still reads 00:00:00, and the next reads
     * 00:00:05.
     */
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // isRunning is only ever set to true here, never back to false.
            if (b_2.a().size() != 0) {
                isRunning = true;
            }

            elapsedTimeText.setText(formatTime(elapsedTime));

            elapsedTime = elapsedTime + 5000;

            handler.postDelayed(this, 5000);
        }
    };


    @SuppressLint("SetTextI18n")
    public void updateProgress(String consoleLog) {
        // Expected output length in ms, for example 60,000 ms of source at speed 2 gives 30,000.
        final float estimateTime = (float) videoDuration / speed;

        long duration = (int) estimateTime;
        String estimateTimeText;

        // Needs at least one character between the last "=" and the last "x", so a fragment such
        // as "speed=1.5x" yields "1.5".
        if (consoleLog.contains("speed") && consoleLog.lastIndexOf("x") > consoleLog.lastIndexOf("=") + 1) {
            long currentTime = progress;

            // Extrai a velocidade do log (texto entre o último "=" e o último "x")
            String speedStr = consoleLog.substring(consoleLog.lastIndexOf("=") + 1, consoleLog.lastIndexOf("x"));

            // Calcula o tempo restante em milissegundos
            long remainingMilliseconds = Math.round((Math.round(duration) - currentTime) / Float.parseFloat(speedStr));

            // Formatar o tempo restante em horas, minutos e segundos
            long hours = TimeUnit.MILLISECONDS.toHours(remainingMilliseconds);
            // Minutes and seconds are remainders after the larger units, for example 3,725,000 ms
            // gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMilliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingMilliseconds));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMilliseconds));

            // Hours appear only when non-zero, so 9,000 ms prints as "00:09" and 3,725,000 ms
            // prints as "01:02:05".
            if (hours > 0) {
                estimateTimeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                estimateTimeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            }

            Log.d("getRemainingTime", "EstimateTime -> " + estimateTimeText);
        } else {
            estimateTimeText = getString(R.string.calculando);
        }

        // The starting message replaces the estimate when it equals that fixed text, or when the
        // percentage still reads "0%" and no speed could be parsed.
        if (estimateTimeText.equals("596:31:23") || (percentText.getText().equals("0%") && estimateTimeText.equals(getString(R.string.calculando)))) {
            remainingTimeText.setText(getString(R.string.iniciando));
        } else {
            // Perto do fim da renderização, mostra como concluído
            if (!(progress > estimateTime - 150))
                remainingTimeText.setText(estimateTimeText);
            else {
                // Reached once progress is within 150 ms of the expected length, for example
                // 29,900 of 30,000.
                remainingTimeText.setText("00:00");
                percentText.setText("100%");
                progressBar.setProgress((int) estimateTime);
            }
        }

        // The maximum is reset on every call because it depends on videoDuration and speed.
        progressBar.setMax((int) estimateTime);
        progressBar.setProgress(progress);

        final double percent = (progress / estimateTime) * 100;

        // Truncated rather than rounded, so 12,000 of 30,000 ms shows "40%".
        percentText.setText(((int) percent) + "%");
        renderedText.setText(formatTime(progress) + "/" + formatTime((int) estimateTime));
    }

    @Override
    public void onBackPressed() {
        // startExport clears canExit, so during an export the back button opens a confirmation
        // dialog instead of closing the screen.
        if (!canExit) {
            d_2.a_2 builder = new d_2.a_2(this);
            AlertController.b_2 params = builder.a;
            params.d = params.a.getText(R.string.temCerteza);
            builder.b(R.string.temCerteza2);
            params.g = params.a.getText(R.string.voltar);
            params.h = DialogPositive.instance;
            params.i = params.a.getText(R.string.cancelar);
            params.j = DialogNegative.instance;
            dialog = builder.a();
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_export);

        adView = findViewById(R.id.adView);

        final e adRequest = new e(new e.a_2());

        this.adRequest = adRequest;

        adView.b(adRequest);

        if (adView != null)
            adView.c();

        activity = this;

        progressLayout = findViewById(R.id.progressoLayout);
        successLayout = findViewById(R.id.sucessoLayout);
        failedLayout = findViewById(R.id.falhouLayout);
        progressBar = findViewById(R.id.barProgresso);
        remainingTimeText = findViewById(R.id.tempoRestante);
        elapsedTimeText = findViewById(R.id.tempoDecorrido);
        renderedText = findViewById(R.id.renderizado);
        percentText = findViewById(R.id.porcentagem);
        errorText = findViewById(R.id.erroTxt);
        videoView = findViewById(R.id.videoView);
        backgroundImage = findViewById(R.id.background);
        finishedInText = findViewById(R.id.terminouem);
        screenSwitch = findViewById(R.id.tela);

        // The extras must carry videoPath, newVideoPath, videoName, extensão, videoDuration,
        // speed, comando and atualVideoName, under keys spelled exactly as here.
        Intent i = getIntent();
        Bundle extra = i.getExtras();
        Uri videoPath = Uri.parse(extra.getString("videoPath"));
        newVideoPath = extra.getString("newVideoPath");
        videoName = extra.getString("videoName");
        extension = extra.getString("extensão");
        videoDuration = extra.getInt("videoDuration");
        speed = extra.getFloat("speed");
        command = extra.getStringArray("comando");
        final String actualVideoPath = extra.getString("atualVideoName");

        try {
            // Copia URI para o diretório privado.

            StringBuilder sb2 = new StringBuilder();
            // The temp folder sits under the app's external files directory. If both mkdir and
            // mkdirs fail, only a toast is shown, and the copy below then throws.
            File f = new File(getExternalFilesDir(null), ".tempfiles");

            if (!f.exists()) {
                if (!f.mkdir())
                    if (!f.mkdirs()) {
                        Toast.makeText(getApplicationContext(), "Falha ao criar diretório .tempfiles", Toast.LENGTH_LONG).show();
                    }
            }

            // The copy lands at the temp folder path, then "/", then the name from atualVideoName.
            sb2.append(f.getAbsolutePath()).append("/").append(actualVideoPath);

            final String actualFilePath = sb2.toString();


            copyUriToFile(videoPath, new File(actualFilePath));
        } catch (IOException e) {
            e.printStackTrace();
            // startExport never ran on this path, so the progress layout stays hidden and only the
            // failed layout is visible.
            failedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always prints hours, minutes and seconds, with hours not wrapped at 24; for example 90,500
     * ms gives "00:01:30".
     */
    public String formatTime(int trackDuration) {

        final long seconds = TimeUnit.MILLISECONDS.toSeconds(trackDuration)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(trackDuration));


        final long minutes = TimeUnit.MILLISECONDS.toMinutes(trackDuration)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(trackDuration));


        final long hours = TimeUnit.MILLISECONDS.toHours(trackDuration);


        String stopwatch = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        return stopwatch;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed first so the timer cannot post again after the views are gone.
        handler.removeCallbacks(timerRunnable);

        // Cancela execução do comando
        if (b_2.a().size() != 0) {
            // Cancels the native FFmpeg run, then deletes the partial output without a toast,
            // since the status is false.
            Config.nativeFFmpegCancel(0);
            cancelExport(false);


            ByteFormatter.cleanup(this);
            finish();
        }

        if (adView != null) {
            adView.removeAllViews();
            adView.a();
        }
    }

    @SuppressLint("SetTextI18n")
    public void startExport() {
        screenSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));

        backgroundImage.setImageResource(R.drawable.background);

        progressLayout.setVisibility(View.VISIBLE);

        // isDone is cleared so onResume does not touch the preview while the export is still
        // running.
        canExit = false;
        isDone = false;

        // Iniciar o cronômetro
        handler.postDelayed(timerRunnable, 5000);


        final String[] argumentos = command;

        // The argument array goes to a_2 with a fresh id from b_2.a.incrementAndGet() and a
        // callback bound to this activity. It runs on AsyncTask's shared thread pool, off the UI
        // thread.
        new a_2(b_2.a.incrementAndGet(), argumentos, new ExecutionCallback(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Config.c(5);
        // The listeners are registered after the task is queued, and each receives this activity.
        Config.a = new LogListener(this);
        Config.c_4 = new StatisticsListener(this);
    }

    public void onExportFinished() {
        // May be called from a background thread; runOnUiThread ensures that FinishRunnable
        // touches views only on the UI thread.
        final Runnable finish = new FinishRunnable(this);
        runOnUiThread(finish);
    }

    /*
    ---------------------------------------------- Todos os Cliques Abaixo ----------------------------------------------
    */

    public void back(View v) {
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        // isResumed records whether the activity is currently in the foreground.
        isResumed = false;

        if (adView != null)
            adView.c();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        if (isDone) {
            videoView.seekTo(1);
        }

        if (adView != null)
            adView.d();
    }

    public void videoStart(View v) {
        Intent i = new Intent(getApplicationContext(), FPlayerActivity.class);
        // The two strings are joined with no separator, so newVideoPath must end with "/".
        i.putExtra("videoPath", (newVideoPath + videoName));
        startActivity(i);
    }

    public void voltar(View v) {
        finish();
    }

    public void cancelExport(boolean status) {
        // Removes the output file VideoVelocity/videoName under the external files directory.
        // File.delete returns false if the file is missing, and then no toast is shown.
        File picturesDirectory = new File(getExternalFilesDir(null), "VideoVelocity");

        File file = new File(picturesDirectory, videoName);

        boolean deleted = file.delete();

        if (status) {
            if (deleted) {
                Toast.makeText(getApplicationContext(), R.string.cancelado, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void copyUriToFile(Uri uri, File file) throws IOException {
        // Try-with-resources closes the descriptor and both streams even when a read or write
        // fails. FileOutputStream truncates any existing file at the destination.
        try (ParcelFileDescriptor pfd = getApplicationContext().getContentResolver().openFileDescriptor(uri, "r");
             InputStream in = new FileInputStream(pfd.getFileDescriptor());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KiB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        // The export starts only after a whole copy; a failed open or copy reaches onCreate, which
        // shows the failed layout.
        videoProcessor = new ByteFormatter(this);
        startExport();
    }
}

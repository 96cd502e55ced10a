package app.transmit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.commands.MessageCommands;
import app.util.AppUtils;

import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.model.Track;
import com.fenmelor.axservice.services.HttpRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Sends the stored events and tracks to the GPS server (urls[0], urls[2] as the fallback address)
 * and the log files to the log server (urls[1]); an empty url skips its part. Tracks go in batches
 * of "canttrackstanda" when "enviodeatandas" is on, else at most 500 in one post. Sent tracks are
 * deleted; a refused or failed post keeps them and counts the error in "contadorerrores".
 * While one task sends, the "sending batches" flag (enviandotandas) is set and another task sends nothing.
 * Returns the number of tracks left.
 */
public class TrackSenderTask extends AsyncTask<String, Integer, Integer> {
    public String logTag;
    public int errorCount;
    public int pendingCount;
    public Context context;
    public MessageCommands commands;
    public ProgressBar progressBar;
    public TextView statusView;
    public TextView countView;
    private boolean failed;

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setMax(pendingCount);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Integer doInBackground(String... urls) {
        String gpsUrl = urls[0], logUrl = urls[1], ipUrl = urls[2];
        synchronized (TrackSenderTask.class) {
            if (context.getSharedPreferences("enviandotandas", Context.MODE_PRIVATE).getBoolean("status", false)) {
                return Track.getTrackList().size();
            }
            AppUtils.saveSingleBatchFlag(context, true);
        }
        try {
            if (!gpsUrl.isEmpty()) {
                sendEvents(gpsUrl.replace("cmd=cargarPunto", "cmd=cargarEvento"), ipUrl.replace("cmd=cargarPunto", "cmd=cargarEvento"));
                sendTracks(gpsUrl, ipUrl);
            }
            if (!logUrl.isEmpty()) sendLogs(logUrl);
        } catch (Exception e) {
            countError("Error de conexión: " + e);
        } finally {
            AppUtils.saveSingleBatchFlag(context, false);
        }
        return Track.getTrackList().size();
    }

    private void sendEvents(String url, String fallbackUrl) {
        String eventos = Evento.getAllEventos();
        if (eventos.isEmpty()) return;
        if (commands.isAccepted(post(url, fallbackUrl, eventos))) Evento.deleteDb();
        else countError("Eventos rechazados por el servidor");
    }

    private void sendTracks(String url, String fallbackUrl) {
        boolean tandas = context.getSharedPreferences("enviodeatandas", Context.MODE_PRIVATE).getBoolean("status", true);
        int tanda = tandas ? Math.max(1, context.getSharedPreferences("canttrackstanda", Context.MODE_PRIVATE).getInt("value", 110)) : 500;
        List<Track> tracks = tandas ? Track.getTrackList() : Track.getTrackListWithLimit(500);
        int total = tracks.size();
        for (int pos = 0; pos < total && !isCancelled(); pos += tanda) {
            int end = Math.min(pos + tanda, total);
            List<Track> chunk = Track.getTracksForSendByLimit(tracks, pos, tanda, end);
            if (!commands.isAccepted(post(url, fallbackUrl, Track.serializeTracks(chunk)))) {
                countError("Coordenadas rechazadas por el servidor");
                return;
            }
            // The chunk's copies carry no id, so the ids come from the stored tracks it copied.
            Track.deleteDbWithLimit(Track.getIdsToString(Track.getIdsEnviados(tracks.subList(pos, end))));
            publishProgress(end, total);
        }
    }

    private void sendLogs(String url) throws Exception {
        File[] files = new File(MyApp.getLogsDirectory()).listFiles((dir, name) -> name.endsWith(".log"));
        if (files == null) return;
        for (File file : files) {
            HttpRequest reply = HttpRequest.post(url, Files.readAllBytes(file.toPath()), "text/plain; charset=UTF-8",
                    Collections.singletonMap("Nombre-Archivo", file.getName()));
            if (!commands.isAccepted(reply)) countError("Log rechazado: " + file.getName());
        }
    }

    /** Posts to url; when that address can't be reached, to the fallback address. */
    private HttpRequest post(String url, String fallbackUrl, String text) {
        try {
            return HttpRequest.postText(url, text, null);
        } catch (HttpRequest.HttpRequestException e) {
            if (fallbackUrl.isEmpty()) throw e;
            Log.w(logTag, "Servidor no disponible, se usa la dirección alternativa", e);
            return HttpRequest.postText(fallbackUrl, text, null);
        }
    }

    private void countError(String message) {
        failed = true;
        errorCount++;
        context.getSharedPreferences("value", Context.MODE_PRIVATE).edit().putInt("contadorerrores", errorCount).apply();
        Log.e(logTag, message + " (errores: " + errorCount + ")");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressBar != null) progressBar.setProgress(values[0]);
        if (statusView != null) statusView.setText(commands.progressText(values[0], values[1]));
        if (countView != null) countView.setText(commands.remainingText(values[1] - values[0]));
    }

    @Override
    protected void onPostExecute(Integer remaining) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (statusView != null) statusView.setText(commands.countText(remaining));
        if (countView != null) countView.setText(commands.remainingText(remaining) + " - " + commands.resultText(failed));
    }
}

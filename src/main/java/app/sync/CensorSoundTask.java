/*
 * Runs a background loop that, while the service's alarmEnabled field stays true, waits two
 * seconds, reloads the censor raw resource into the service's shared MediaPlayer and prepares it,
 * attaching a VolumeOnPreparedListener that carries the requested volume. When the loop ends,
 * onPostExecute runs on the main thread and stops the service's alarmPlayer if one is set.
 */
package app.sync;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.services.MyFirebaseMessagingService;

public final class CensorSoundTask extends AsyncTask<Integer, Float, Integer> {
    public final MyFirebaseMessagingService service;

    public CensorSoundTask(MyFirebaseMessagingService myFirebaseMessagingService) {
        this.service = myFirebaseMessagingService;
    }

    @Override
    public final void onPreExecute() {
    }

    // Replays the censor sound every two seconds while the alarm stays enabled.
    @Override
    public final Integer doInBackground(Integer[] numArr) {
        int volume = numArr[0].intValue();
        // alarmEnabled is read again on every pass, so the loop ends only once other code clears
        // it.
        while (this.service.alarmEnabled) {
            try {
                // The pause comes before each load, so the first sound starts after two seconds;
                // an interrupt is only logged and the loop goes on.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AssetFileDescriptor openRawResourceFd = this.service.getBaseContext().getResources().openRawResourceFd(R.raw.censor);
            MediaPlayer mediaPlayer = this.service.mediaPlayer;
            try {
                // The player is reused on every pass, and reset is needed before a new data source
                // can be set on a player that already has one.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getDeclaredLength());
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(new VolumeOnPreparedListener(this, volume));
            } catch (Exception ignored) {
            } finally {
                try {
                    // The descriptor is closed in finally on every pass, even when loading fails,
                    // so descriptors do not pile up during the loop.
                    openRawResourceFd.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 1;
    }

    @Override
    public final void onProgressUpdate(Float[] fArr) {
    }

    @Override
    public final void onPostExecute(Integer num) {
        MyFirebaseMessagingService myFirebaseMessagingService = this.service;
        MediaPlayer mediaPlayer = myFirebaseMessagingService.alarmPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
}

/*
 * Once prepared, rewinds the service's media player to the start, starts playback and sets the
 * music stream to the stored volume with flags 0, so no volume UI is shown.
 */
package app.sync;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public final class VolumeOnPreparedListener implements MediaPlayer.OnPreparedListener {
    public final CensorSoundTask task;
    public final int volume;

    public VolumeOnPreparedListener(CensorSoundTask censorSoundTask, int volume) {
        this.task = censorSoundTask;
        this.volume = volume;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.task.service.mediaPlayer.seekTo(0);
        this.task.service.mediaPlayer.start();
        ((AudioManager) this.task.service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, 0);
    }
}

package com.fenmelor.axservice.services;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import app.sync.CensorSoundThread;

import com.fenmelor.axservice.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Mensajes push. Con data "alarma" = "1" suena raw/censor (al volumen "volumen", o al máximo) y
 * se repite cada dos segundos (CensorSoundTask) hasta que llega "alarma" = "0".
 * The alarm state is static: each message may reach a new instance of the service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "TAG_FIREBASE_MESSAGING";

    public static volatile boolean alarmEnabled;
    public static MediaPlayer mediaPlayer;
    public static MediaPlayer alarmPlayer;
    public static AsyncTask<Integer, Float, Integer> asyncTask;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.i(TAG, "Mensaje recibido de " + remoteMessage.getFrom() + ": " + data.keySet());
        String alarma = data.get("alarma");
        if ("1".equals(alarma)) {
            startAlarm(data.get("volumen"));
        } else if ("0".equals(alarma)) {
            alarmEnabled = false;
        }
    }

    private void startAlarm(String volumen) {
        if (alarmEnabled) return;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {
            if (volumen != null) volume = Math.min(volume, Integer.parseInt(volumen.trim()));
        } catch (NumberFormatException e) {
            Log.w(TAG, "Volumen inválido: " + volumen);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        alarmEnabled = true;
        alarmPlayer = MediaPlayer.create(this, R.raw.censor);
        if (alarmPlayer != null) alarmPlayer.start();
        mediaPlayer = new MediaPlayer();
        new CensorSoundThread(this, volume).start();
    }

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "Nuevo token de mensajería");
    }
}

/*
 * Starts the censor sound loop: run builds a CensorSoundTask, records it in the service's
 * asyncTask field and executes it with the stored volume.
 */
package app.sync;

import com.fenmelor.axservice.services.MyFirebaseMessagingService;

public final class CensorSoundThread extends Thread {
    public final MyFirebaseMessagingService service;
    public final int volume;

    public CensorSoundThread(MyFirebaseMessagingService myFirebaseMessagingService, int volume) {
        this.service = myFirebaseMessagingService;
        this.volume = volume;
    }

    @Override
    public final void run() {
        MyFirebaseMessagingService myFirebaseMessagingService = this.service;
        try {
            CensorSoundTask task = new CensorSoundTask(myFirebaseMessagingService);
            myFirebaseMessagingService.asyncTask = task;
            // The volume is boxed as the single argument that doInBackground reads as numArr[0];
            // any failure is only logged.
            task.execute(Integer.valueOf(this.volume));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

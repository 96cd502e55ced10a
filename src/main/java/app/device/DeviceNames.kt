package app.device

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.ForegroundInfo
import com.fenmelor.axservice.model.MyApp

/** What kind of device this is, and the notification the workers run in the foreground with. */
object DeviceNames {
    @JvmStatic
    fun isLowEndDevice(): Boolean =
        (MyApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    /** Android 14 (API 34) or later. */
    @JvmStatic
    fun isAndroid14(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /**
     * The ongoing notification of a worker, on a low-importance channel named [channelName].
     * [serviceType] is the foreground service type (1 data sync, 8 location).
     */
    @JvmStatic
    fun createForegroundInfo(
        context: Context,
        text: String,
        serviceType: Int,
        notificationId: Int,
        channelName: String
    ): ForegroundInfo {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_LOW)
        )
        val notification = Notification.Builder(context, channelName)
            .setContentTitle(channelName)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setOngoing(true)
            .build()
        return ForegroundInfo(notificationId, notification, serviceType)
    }
}

package notification

import android.content.Context
import androidx.work.ForegroundInfo
import app.device.DeviceNames

/** The foreground notification of a worker (see [DeviceNames.createForegroundInfo]). */
fun createNotification(
    context: Context,
    text: String,
    serviceType: Int,
    notificationId: Int,
    channelName: String
): ForegroundInfo = DeviceNames.createForegroundInfo(context, text, serviceType, notificationId, channelName)

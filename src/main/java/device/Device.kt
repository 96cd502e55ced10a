package device

import android.content.Context
import app.device.DeviceInfo

// The device functions that PhoneStateWorker imports; they read app.device.DeviceInfo.

fun getDeviceId(context: Context): String? = DeviceInfo.getDeviceId(context)

fun getDeviceModel(context: Context): String = DeviceInfo.getDeviceModel(context)

fun getDeviceSerial(context: Context): String = DeviceInfo.getDeviceSerial(context)

// Stand-in for the Datadog SDK's context classes (served only as an AAR); only the members this app calls.
package com.datadog.android.api.context

import com.datadog.android.DatadogSite
import com.datadog.android.privacy.TrackingConsent

data class DatadogContext(
    val site: DatadogSite, val clientToken: String, val service: String, val env: String, val version: String,
    val variant: String, val source: String, val sdkVersion: String, val time: TimeInfo, val processInfo: ProcessInfo,
    val networkInfo: NetworkInfo, val deviceInfo: DeviceInfo, val userInfo: UserInfo,
    val trackingConsent: TrackingConsent, val appBuildId: String?, val featuresContext: Map<String, Map<String, Any?>>
)

data class TimeInfo(val deviceTimeNs: Long, val serverTimeNs: Long, val serverTimeOffsetNs: Long, val serverTimeOffsetMs: Long)

data class ProcessInfo(val isMainProcess: Boolean)

data class DeviceInfo(
    val deviceName: String, val deviceBrand: String, val deviceModel: String, val deviceType: DeviceType,
    val deviceBuildId: String, val osName: String, val osMajorVersion: String, val osVersion: String,
    val architecture: String, val numberOfDisplays: Int?, val localeInfo: LocaleInfo
)

data class LocaleInfo(val currentLocale: String, val timeZone: String, val supportedLocales: List<String>)

data class UserInfo(val anonymousId: String?, val id: String?, val name: String?, val email: String?, val additionalProperties: Map<String, Any?>)

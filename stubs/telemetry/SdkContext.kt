// Stand-in for the Datadog SDK's context classes (served only as an AAR); only the members this app calls.
package telemetry

import com.datadog.android.DatadogSite
import com.datadog.android.api.context.DeviceType
import com.datadog.android.api.context.NetworkInfo
import com.datadog.android.privacy.TrackingConsent

data class SdkContext(
    val site: DatadogSite, val clientToken: String, val service: String, val env: String, val version: String,
    val variant: String, val source: String, val sdkVersion: String, val time: TimeInfo, val processInfo: ProcessInfo,
    val networkInfo: NetworkState, val deviceInfo: DeviceDetails, val userInfo: UserDetails,
    val trackingConsent: TrackingConsent, val appBuildId: String?, val featuresContext: Map<String, Map<String, Any?>>
)

data class TimeInfo(val deviceTimeNs: Long, val serverTimeNs: Long, val serverTimeOffsetNs: Long, val serverTimeOffsetMs: Long)

data class ProcessInfo(val isMainProcess: Boolean)

data class NetworkState(
    val connectivity: NetworkInfo.Connectivity, val carrierName: String?, val carrierId: Long?, val upKbps: Long?,
    val downKbps: Long?, val strength: Long?, val cellularTechnology: String?
)

data class DeviceDetails(
    val deviceName: String, val deviceBrand: String, val deviceModel: String, val deviceType: DeviceType,
    val deviceBuildId: String, val osName: String, val osMajorVersion: String, val osVersion: String,
    val architecture: String, val numberOfDisplays: Int?, val attributes: DeviceAttributes
)

data class DeviceAttributes(val currentLocale: String, val timeZone: String, val supportedLocales: List<String>)

data class UserDetails(val anonymousId: String?, val id: String?, val name: String?, val email: String?, val additionalProperties: Map<String, Any?>)

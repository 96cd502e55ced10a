package app.commands

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.fenmelor.axservice.model.MyApp
import com.fenmelor.axservice.util.NetworkStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NetworkStateMonitor(app: MyApp) {
    val statusFlow: MutableStateFlow<NetworkStatus>
    val statusHolder: StateFlow<NetworkStatus>

    init {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Seeds the state from whatever network is active at construction, before any callback has
        // fired.
        val initial = if (cm.activeNetwork != null) NetworkStatus.Available else NetworkStatus.Unavailable
        statusFlow = MutableStateFlow(initial)
        statusHolder = statusFlow.asStateFlow()
        val callback = object : ConnectivityManager.NetworkCallback() {
            // The networks that are up; Unavailable is reported only when the last one is lost.
            private val networks = mutableSetOf<Network>()
            override fun onAvailable(network: Network) { networks += network; statusFlow.value = NetworkStatus.Available }
            override fun onLost(network: Network) {
                networks -= network
                if (networks.isEmpty()) statusFlow.value = NetworkStatus.Unavailable
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // The callback is registered here and never unregistered, so it lives as long as the
        // process.
        cm.registerNetworkCallback(request, callback)
    }
}

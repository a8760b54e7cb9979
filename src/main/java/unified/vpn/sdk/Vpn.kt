/*
 * Declares the VPN state, error and session types, the suspend interface to a remote VPN service,
 * and helpers that turn a start request into the string bundle that service accepts.
 * SwitcherParametersReader builds an ordered request map from the session config, credentials and
 * client info, and VpnCredentialsSerializer converts its values to strings. UnifiedSdkConfigSource
 * keeps the manual-connect timestamp and the latest started session.
 */
package unified.vpn.sdk

enum class VpnState { IDLE, CONNECTED, ERROR }

class WrongStateException(message: String) : Exception(message)

data class SessionConfig(val virtualLocation: String)

data class ClientInfo(val carrierId: String)

/**
 * Every bundle is a string map whose values may be null.
 */
internal interface RemoteVpnSuspend {
    suspend fun getState(): VpnState
    suspend fun getStartVpnTimestamp(): Long
    suspend fun startVpn(bundle: Map<String, String?>)
    suspend fun restartVpn(bundle: Map<String, String?>)
    suspend fun updateConfig(bundle: Map<String, String?>)
    suspend fun stop(reason: String)
    suspend fun startPerformanceTest(ip: String, config: String)
    suspend fun abortPerformanceTest()
}

internal object Logger { fun create(tag: String) = java.util.logging.Logger.getLogger(tag) }

internal class CredentialsRepository(private val credentials: String?) { fun credentials() = credentials }

internal class UnifiedSdkConfigSource {
    var manualConnectTs = 0L
        private set
    /**
     * Stays null until the first saveLastStart; each call overwrites it, so only the latest start
     * is kept.
     */
    var lastStart: Pair<SessionConfig, ClientInfo>? = null
        private set
    fun updateManualConnectTs(ts: Long) { manualConnectTs = ts }
    fun saveLastStart(sessionConfig: SessionConfig, clientInfo: ClientInfo) { lastStart = sessionConfig to clientInfo }
}

internal class SwitcherParametersReader {
    /**
     * mapOf keeps insertion order, so the bundle's values come out as location, credentials,
     * carrierId, sdkVersion, transport, reason, fast, update.
     */
    fun createVpnSessionRequest(
        sessionConfig: SessionConfig, credentials: String?, clientInfo: ClientInfo, sdkVersion: String,
        transport: String?, reason: String?, fast: Boolean, update: Boolean,
    ) = mapOf(
        "location" to sessionConfig.virtualLocation, "credentials" to credentials,
        "carrierId" to clientInfo.carrierId, "sdkVersion" to sdkVersion, "transport" to transport,
        "reason" to reason, "fast" to fast, "update" to update,
    )
}

internal class VpnCredentialsSerializer {
    /**
     * Null stays null instead of becoming "null", and booleans become text, so fast=false gives
     * "false".
     */
    fun sessionToBundle(request: Map<String, Any?>) = request.mapValues { it.value?.toString() }
}

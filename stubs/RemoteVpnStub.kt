// Stand-in for the remote VPN service.
package unified.vpn.sdk

internal class RemoteVpnStub : RemoteVpnSuspend {
    var state = VpnState.IDLE
    var bundle = emptyMap<String, String?>()
    var startTs = 0L
    var performanceTest: String? = null
    override suspend fun getState() = state
    override suspend fun getStartVpnTimestamp() = startTs
    override suspend fun startVpn(bundle: Map<String, String?>) {
        restartVpn(bundle)
        state = VpnState.CONNECTED
        startTs = System.currentTimeMillis()
    }
    override suspend fun restartVpn(bundle: Map<String, String?>) { this.bundle = bundle }
    override suspend fun updateConfig(bundle: Map<String, String?>) = restartVpn(bundle)
    override suspend fun stop(reason: String) { state = VpnState.IDLE }
    override suspend fun startPerformanceTest(ip: String, config: String) { performanceTest = "$ip $config" }
    override suspend fun abortPerformanceTest() { performanceTest = null }
}

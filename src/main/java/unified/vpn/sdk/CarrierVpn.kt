/*
 * Drives a remote VPN service through suspend calls, turning a session config plus client info
 * into a session request and serializing it to a bundle before each start, restart or config
 * update. Start and restart first reset the manual connect timestamp to 0, then check the remote
 * state, so the reset happens even when that check throws. Stop, config updates and performance
 * tests skip the state check.
 */
package unified.vpn.sdk

internal class CarrierVpn(
    private val hydraVPN: RemoteVpnSuspend,
    private val credentialsRepository: CredentialsRepository,
    private val clientInfo: ClientInfo,
    private val configSource: UnifiedSdkConfigSource,
    private val switcherParametersReader: SwitcherParametersReader,
    private val vpnCredentialsSerializer: VpnCredentialsSerializer,
) {

    /**
     * Reads the current state from the remote service and throws WrongStateException when it is
     * not one of the allowed states, before any request is built or sent.
     */
    private suspend fun filterState(allowedStates: Array<out VpnState>) {
        val state = hydraVPN.getState()
        if (!allowedStates.contains(state)) {
            throw WrongStateException("Wrong state to call start")
        }
    }

    suspend fun start(sessionConfig: SessionConfig) {
        configSource.updateManualConnectTs(0L)
        // Starting is allowed only from IDLE or ERROR.
        filterState(arrayOf(VpnState.IDLE, VpnState.ERROR))
        performStart(sessionConfig)
    }

    private suspend fun performStart(sessionConfig: SessionConfig) {
        // Passes null credentials and false as the last flag, unlike updateConfig.
        val params = switcherParametersReader.createVpnSessionRequest(
            sessionConfig, null, clientInfo, "6.0.0-RC14",
            null, null, false, false
        )
        // The last start is saved before the VPN is started, so it stays saved even if startVpn
        // then fails.
        configSource.saveLastStart(sessionConfig, clientInfo)
        val credentials = vpnCredentialsSerializer.sessionToBundle(params)
        hydraVPN.startVpn(credentials)
    }

    suspend fun getStartTimestamp(): Long {
        return hydraVPN.getStartVpnTimestamp()
    }

    fun clear() {
    }

    suspend fun restart(sessionConfig: SessionConfig) {
        configSource.updateManualConnectTs(0L)
        // Restart is allowed only while CONNECTED, and unlike start it does not save the last
        // start.
        filterState(arrayOf(VpnState.CONNECTED))
        val params = switcherParametersReader.createVpnSessionRequest(
            sessionConfig, null, clientInfo, "6.0.0-RC14",
            null, null, false, false
        )
        val credentials = vpnCredentialsSerializer.sessionToBundle(params)
        hydraVPN.restartVpn(credentials)
    }

    suspend fun stop(reason: String) {
        configSource.updateManualConnectTs(0L)
        hydraVPN.stop(reason)
    }

    suspend fun updateConfig(sessionConfig: SessionConfig) {
        val credentials = credentialsRepository.credentials()
        // Uses the stored credentials and true as the last flag.
        val params = switcherParametersReader.createVpnSessionRequest(
            sessionConfig, credentials, clientInfo, "6.0.0-RC14",
            null, null, false, true
        )
        hydraVPN.updateConfig(vpnCredentialsSerializer.sessionToBundle(params))
    }

    suspend fun startPerformanceTest(ip: String, config: String) {
        hydraVPN.startPerformanceTest(ip, config)
    }

    suspend fun abortPerformanceTest() {
        hydraVPN.abortPerformanceTest()
    }

    companion object {
        private val LOGGER = Logger.create("CarrierVPN")
    }
}

/*
 * Drives CarrierVpn against RemoteVpnStub through the Example fixture, checking the bundle, the
 * stored state and the timestamps after each call. JUnit builds a fresh instance for each test, so
 * no state carries over between tests.
 */
package unified.vpn.sdk

import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

internal class CarrierVpnTest : Example() {
    val de = SessionConfig("de")

    @Test
    fun start() = runBlocking {
        configSource.updateManualConnectTs(5)
        service.state = VpnState.ERROR
        vpn.start(de)
        // The assertion below expects the bundle still to carry "de", so this "fr" call must not
        // reach startVpn.
        try { vpn.start(SessionConfig("fr")) } catch (e: WrongStateException) {}
        // Expects the values in request-map order, with null credentials, and manualConnectTs
        // going from 5 to 0.
        assertEquals("[de, null, carrier, 6.0.0-RC14, null, null, false, false] 0", "${service.bundle.values} ${configSource.manualConnectTs}")
        assertEquals(de to ClientInfo("carrier"), configSource.lastStart)
    }

    @Test
    fun connectedJobs() = runBlocking {
        // The stub is still IDLE here, so restart must throw.
        try { vpn.restart(de); fail() } catch (e: WrongStateException) {}
        vpn.start(de)
        vpn.restart(SessionConfig("fr"))
        vpn.startPerformanceTest("127.0.0.1", "config")
        assertEquals("fr 127.0.0.1 config ${service.startTs}", "${service.bundle["location"]} ${service.performanceTest} ${vpn.getStartTimestamp()}")
        vpn.updateConfig(de)
        vpn.abortPerformanceTest()
        vpn.stop("test")
        // updateConfig must send update=true, and stop must return the stub to IDLE.
        assertEquals("token true null IDLE", "${service.bundle["credentials"]} ${service.bundle["update"]} ${service.performanceTest} ${service.state}")
    }
}

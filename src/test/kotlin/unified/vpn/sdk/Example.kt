/*
 * Wires CarrierVpn to a stub service, a fresh config source, the credentials "token" and the
 * client "carrier". main runs the full call sequence.
 */
package unified.vpn.sdk

internal open class Example {
    val service = RemoteVpnStub()
    val configSource = UnifiedSdkConfigSource()
    val vpn = CarrierVpn(
        service, CredentialsRepository("token"), ClientInfo("carrier"), configSource,
        SwitcherParametersReader(), VpnCredentialsSerializer(),
    )
}

/**
 * Needs a location in args[0]. After stop, the final restart is expected to throw, and its
 * exception is printed.
 */
suspend fun main(args: Array<String>) = with(Example()) {
    val config = SessionConfig(args[0])
    vpn.start(config)
    println("${service.state} ${vpn.getStartTimestamp()} ${service.bundle}")
    vpn.updateConfig(config)
    vpn.restart(config)
    vpn.startPerformanceTest("127.0.0.1", "config")
    println("${service.bundle} ${service.performanceTest}")
    vpn.abortPerformanceTest()
    vpn.stop("example")
    println("${service.performanceTest} ${service.state}")
    try { vpn.restart(config) } catch (e: WrongStateException) { println(e) }
}

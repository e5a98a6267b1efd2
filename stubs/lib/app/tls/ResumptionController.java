// Stands in for io.netty.handler.ssl.ResumptionController (package-private in Netty).
package app.tls;

public final class ResumptionController {
}

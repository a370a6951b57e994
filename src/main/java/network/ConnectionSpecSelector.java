package network;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.internal.Internal;

/**
 * Handles the connection spec selection process during a connection attempt.
 *
 * <p>When a single TCP connection fails when attempting to connect to a server, the
 * caller may attempt a connection with a different ConnectionSpec. This class manages which
 * ConnectionSpecs to try next.
 *
 * <p>Instances start with a list of ConnectionSpecs that will be attempted. The
 * {@link #configureSocket} method must be called with each SSLSocket created. If a TCP connection
 * attempt fails then {@link #connectionFailed} must be called. If it returns true, then the client
 * should attempt another connection and {@link #configureSocket} must be called again.
 */
public final class ConnectionSpecSelector {
    /**
     * Tried in list order; nextIndex only moves forward, so no spec is tried twice.
     */
    private final List<ConnectionSpec> connectionSpecs;

    /** The index of the next connection spec to use. */
    private int nextIndex = 0;

    /** Whether a connection failure has happened, making later attempts fallback attempts. */
    private boolean fallback;

    /** Whether a connection failure is allowed to initiate TLS fallback. */
    private boolean fallbackPossible;

    /**
     * The list is held as given, not copied, so later changes by the caller affect selection.
     */
    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Configures the supplied {@link SSLSocket} using the next compatible
     * {@link ConnectionSpec}. Returns the selected {@link ConnectionSpec}.
     *
     * @throws UnknownServiceException if no compatible connection spec is available.
     */
    public ConnectionSpec configureSocket(SSLSocket sslSocket) throws IOException {
        ConnectionSpec tlsConfiguration = null;
        // Example: specs [A, B, C] with A and C compatible picks A and sets nextIndex to 1; the
        // retry skips B and picks C.
        for (int i = nextIndex, size = connectionSpecs.size(); i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                nextIndex = i + 1;
                break;
            }
        }

        if (tlsConfiguration == null) {
            // This may be the first time a connection has been attempted and the socket does not support
            // any the required protocols, or it may be a retry (but this socket supports fewer
            // protocols than was suggested by a prior socket).
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + fallback
                            + ", modes=" + connectionSpecs
                            + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
        }

        // Fallback is only possible if a later spec is also compatible with this socket.
        fallbackPossible = hasSpecFrom(sslSocket);
        // fallback is false on the first attempt and true after any connectionFailed call, even
        // one that returned false.
        Internal.instance.apply(tlsConfiguration, sslSocket, fallback);

        return tlsConfiguration;
    }

    /**
     * Returns true if there's another set of options to try following a connection failure.
     *
     * @param e the exception that precipitated the connection failure.
     */
    public boolean connectionFailed(IOException e) {
        // Any future attempt to connect using this strategy will be a fallback connection.
        fallback = true;

        // If no later spec fits, this strategy cannot apply a fallback.
        if (!fallbackPossible) return false;

        // If the problem was a ProtocolException, do not retry.
        if (e instanceof ProtocolException) return false;

        // If the problem was an InterruptedIOException, do not retry.
        if (e instanceof InterruptedIOException) return false;

        // If the handshake failed because of a CertificateException, do not retry.
        boolean tlsHandshakeFailure = false;
        // A handshake failure caused by a certificate problem is final; any other handshake
        // failure may be retried with the next spec.
        if (e instanceof SSLHandshakeException) {
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
            // Any exception not matched here, such as a plain connect failure, returns false
            // below.
            tlsHandshakeFailure = true;
        }

        // If the peer could not be verified, do not retry.
        if (e instanceof SSLPeerUnverifiedException) return false;

        // Retry only for handshake and SSL protocol failures.
        return tlsHandshakeFailure || (e instanceof SSLProtocolException);
    }

    /** Returns true if a spec from {@code nextIndex} on is compatible with the socket. */
    private boolean hasSpecFrom(SSLSocket socket) {
        // Called after nextIndex has moved past the chosen spec, so only later specs count; with
        // none left it returns false and no retry happens.
        for (int i = nextIndex, size = connectionSpecs.size(); i < size; i++) {
            if (connectionSpecs.get(i).isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }
}

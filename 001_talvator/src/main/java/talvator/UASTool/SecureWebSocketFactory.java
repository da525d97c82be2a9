/*
 * Creates socket connections and wraps accepted channels in TLS. Each wrapChannel call makes a
 * fresh server-mode SSLEngine from the given context and passes it, together with the shared
 * executor, to SslSocketChannel. The executor defaults to a single-thread scheduled one, and close
 * shuts it down, after which it rejects new tasks.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class SecureWebSocketFactory implements SocketServer.SocketFactory {
    protected SSLContext sslContext;
    protected ExecutorService executor;


    public SecureWebSocketFactory(SSLContext sslContext) {
        this(sslContext, Executors.newSingleThreadScheduledExecutor());
    }


    public SecureWebSocketFactory(SSLContext sslContext, ExecutorService executorService) {
        if (sslContext == null || executorService == null)
            throw new IllegalArgumentException();
        this.sslContext = sslContext;
        executor = executorService;
    }

    @Override
    public SocketConnection createWebSocket(SocketListener w, ProtocolDraft d) {
        return new SocketConnection(w, d);
    }

    @Override
    public SocketConnection createWebSocket(SocketListener w, List<ProtocolDraft> d) {
        return new SocketConnection(w, d);
    }

    @Override
    public void close() {
        executor.shutdown();
    }

    @Override
    public ByteChannel wrapChannel(SocketChannel channel, SelectionKey key) throws IOException {
        SSLEngine e = sslContext.createSSLEngine();
        List<String> cipherSuites = new ArrayList<>(Arrays.asList(e.getEnabledCipherSuites()));
        // One suite is dropped from the enabled list before the engine is used; if that suite
        // isn't enabled, remove returns false and the list stays the same.
        cipherSuites.remove("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
        e.setEnabledCipherSuites(cipherSuites.toArray(new String[0]));
        e.setUseClientMode(false);
        return new SslSocketChannel(channel, e, executor, key);
    }
}

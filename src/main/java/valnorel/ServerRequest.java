/*
 * Fetches a URL with OkHttp on a new thread and reads the body into ProvisioningXml with Simple
 * XML. Each send posts one outcome, either a result or an error text, to the main looper. send can
 * be called again on the same object, which SslErrorHelper's retry uses, and each call starts its
 * own thread and client.
 */
package valnorel;

import android.os.Handler;
import android.os.Looper;

import com.valnorel.android.accounts.ProvisioningXml;

import org.simpleframework.xml.core.Persister;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET of a provisioning URL on a worker thread. The answer, parsed into ProvisioningXml, or the
 * error text reaches the callback on the main thread. Certificate failures read "SSL-CERT: ...".
 */
public class ServerRequest {

    private final String url;
    private final RequestCallback callback;

    public ServerRequest(String url, RequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void send() {
        new Thread(this::run).start();
    }

    private void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // try-with-resources closes the response on every path, including the early return for a
        // non-2xx status.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                fail(mainHandler, "HTTP " + response.code() + ": " + response.message());
                return;
            }
            // The false turns off strict parsing, so elements that ProvisioningXml does not
            // declare are skipped instead of failing the read.
            ProvisioningXml xml = new Persister().read(ProvisioningXml.class, response.body().string(), false);
            mainHandler.post(() -> callback.onResponse(xml));
        } catch (SSLException e) {
            fail(mainHandler, "SSL-CERT: " + e.getMessage());
        } catch (Exception e) {
            fail(mainHandler, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    private void fail(Handler mainHandler, String error) {
        mainHandler.post(() -> callback.onFailure(this, error));
    }

    public interface RequestCallback {
        void onResponse(Object result);

        void onFailure(ServerRequest request, String error);
    }
}

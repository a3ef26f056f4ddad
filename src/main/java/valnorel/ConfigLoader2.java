package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads one branding XML into its model and delivers it as LiveData, always after the caller has
 * returned: an asset (file:///android_asset/...) is read on the main looper, anything else is
 * fetched with the HTTP client. A missing location or a failed read or parse delivers null.
 */
public class ConfigLoader2<T> {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final MutableLiveData<T> configXml = new MutableLiveData<>();
    private final Context context;
    private final Class<T> type;
    private final String uri;
    private final OkHttpClient httpClient;

    public ConfigLoader2(Context context, Class<T> type, String uri, OkHttpClient httpClient) {
        this.context = context;
        this.type = type;
        this.uri = uri;
        this.httpClient = httpClient;
    }

    public LiveData<T> getConfigXml() {
        if (uri == null || uri.isEmpty() || uri.startsWith(ASSET_PREFIX)) {
            new Handler(Looper.getMainLooper()).post(() -> configXml.setValue(read()));
        } else {
            httpClient.newCall(new Request.Builder().url(uri).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log("ConfigLoader", uri + ": " + e.getMessage());
                    configXml.postValue(null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        configXml.postValue(r.isSuccessful() ? parse(r.body().byteStream()) : null);
                    }
                }
            });
        }
        return configXml;
    }

    /**
     * Reads the asset; null without a location.
     */
    T read() {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        try (InputStream in = context.getAssets().open(uri.substring(ASSET_PREFIX.length()))) {
            return parse(in);
        } catch (IOException e) {
            Logger.log("ConfigLoader", uri + ": " + e.getMessage());
            return null;
        }
    }

    private T parse(InputStream in) {
        try {
            return new Persister().read(type, in);
        } catch (Exception e) {
            Logger.log("ConfigLoader", "Cannot parse " + uri + ": " + e.getMessage());
            return null;
        }
    }

}

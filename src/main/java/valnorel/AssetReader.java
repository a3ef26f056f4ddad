/*
 * Reads a whole asset into memory through a 4 KB buffer and decodes it as UTF-8. Any IOException,
 * whether at open or at read, is logged and yields an empty string, so a caller can't tell an
 * empty asset from one that failed to read.
 */
package valnorel;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetReader {

    private AssetReader() {
    }

    /**
     * The asset's text (UTF-8), or "" when it can't be read.
     */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.log("AssetReader", "Cannot read " + path + ": " + e.getMessage());
            return "";
        }
    }

}

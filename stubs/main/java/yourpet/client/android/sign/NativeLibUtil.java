/*
 * Stand-in for the native signing library (a .so that can't be had here). sign1 is a symmetric transform:
 * the data XORed with a SHA-256 counter stream of a key, so mode 1 (encrypt) and mode 2 (decrypt) undo
 * each other. The key is the setting "sign.key" (a system property; "sign.testKey" for the test server),
 * and the backend stand-in under stubs/server uses this same class, so both ends agree.
 */
package yourpet.client.android.sign;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeLibUtil {

    private static final NativeLibUtil INSTANCE = new NativeLibUtil();

    public static NativeLibUtil getInstance() {
        return INSTANCE;
    }

    public byte[] sign1(Context context, boolean isTestServer, byte[] data, int mode) {
        if (mode != 1 && mode != 2) {
            throw new IllegalArgumentException("mode " + mode);
        }
        String key = isTestServer ? System.getProperty("sign.testKey", "live-test") : System.getProperty("sign.key", "live");
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] out = new byte[data.length];
            byte[] block = new byte[0];
            for (int i = 0; i < data.length; i++) {
                if (i % 32 == 0) {
                    sha.update(key.getBytes(StandardCharsets.UTF_8));
                    block = sha.digest(Integer.toString(i / 32).getBytes(StandardCharsets.UTF_8));
                }
                out[i] = (byte) (data[i] ^ block[i % 32]);
            }
            return out;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

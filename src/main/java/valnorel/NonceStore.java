/*
 * Creates random nonces, keeps them in a shared set until they are removed, and answers whether
 * one is still outstanding; every method locks on the class.
 */
package valnorel;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * Nonces sent with OEM requests and not yet answered, kept in memory.
 */
public final class NonceStore {

    /**
     * One generator is shared by all callers, and SecureRandom keeps the values hard to predict.
     */
    private static final SecureRandom random = new SecureRandom();

    private static final Set<Long> nonces = new HashSet<>();

    private NonceStore() {
    }

    public static synchronized long create() {
        long nonce = random.nextLong();
        nonces.add(nonce);
        return nonce;
    }

    public static synchronized boolean contains(long nonce) {
        return nonces.contains(nonce);
    }

    public static synchronized void remove(long nonce) {
        nonces.remove(nonce);
    }
}

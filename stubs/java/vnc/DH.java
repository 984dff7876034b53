package vnc;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for the androidVNC library's Diffie-Hellman helper (package vnc, not served by any
 * registry): 64-bit key exchange used by the login security type.
 */
public class DH {
    private final BigInteger generator;
    private final BigInteger modulus;
    private BigInteger privateKey;

    public DH(long generator, long modulus) {
        this.generator = BigInteger.valueOf(generator);
        this.modulus = BigInteger.valueOf(modulus);
    }

    /** Picks a private key and returns generator^key mod modulus, the value sent to the peer. */
    public long createInterKey() {
        privateKey = new BigInteger(31, new SecureRandom()).add(BigInteger.ONE);
        return generator.modPow(privateKey, modulus).longValue();
    }

    /** The shared secret from the peer's value. */
    public long createEncryptionKey(long peerKey) {
        return BigInteger.valueOf(peerKey).modPow(privateKey, modulus).longValue();
    }

    public static byte[] longToBytes(long v) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) (v & 0xff);
            v >>>= 8;
        }
        return b;
    }
}

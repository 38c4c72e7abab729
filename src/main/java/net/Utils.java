/*
 * Static helpers for big-endian conversion between primitives and byte arrays, for AES encryption
 * with a key derived from an integer, and for finding a local address by scanning network
 * interfaces. The address lookups prefer interfaces whose names appear in INTERFACE_NAMES and fall
 * back to the first interface enumerated. They catch exceptions and return null or an all-zero
 * IPv4 address instead.
 */
package net;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    /**
     * A match against any entry counts, and the enumeration order of interfaces, not this array's
     * order, decides which match wins.
     */
    private static final String[] INTERFACE_NAMES = {
        "uap0",
        "wlan0",
        "tiwlan0",
        "wifi0",
        "eth0"
    };

    /**
     * Reads the first four bytes big-endian; masking each with 0xFF stops sign extension, so
     * {0x01, 0x02, 0x03, 0x04} gives 0x01020304 = 16909060. Shorter arrays throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int byteArrayToInt(byte[] data) {
        return ((data[0] & 0xFF) << 24) |
            ((data[1] & 0xFF) << 16) |
            ((data[2] & 0xFF) << 8) |
            ((data[3] & 0xFF));
    }

    public static final long byteArrayToLong(byte[] data) {
        // The high int is widened and then shifted 32, which pushes its sign bits out. The low int
        // is masked with 0xFFFFFFFFL, since & binds before |, so it cannot set the high half.
        // {0,0,0,1, 0xFF,0xFF,0xFF,0xFF} gives 0x1FFFFFFFF.
        return ((long)(((data[0] & 0xFF) << 24) |
                ((data[1] & 0xFF) << 16) |
                ((data[2] & 0xFF) << 8) |
                ((data[3] & 0xFF))) << 32) |
        (((data[4] & 0xFF) << 24) |
         ((data[5] & 0xFF) << 16) |
         ((data[6] & 0xFF) << 8) |
         ((data[7] & 0xFF))) & 0xFFFFFFFFL;
    }

    public static final float byteArrayToFloat(byte[] data) {
        int ret = ((data[0] & 0xFF) << 24) |
            ((data[1] & 0xFF) << 16) |
            ((data[2] & 0xFF) << 8) |
            ((data[3] & 0xFF));
        // Reinterprets the bits rather than converting the value: {0x3F, 0x80, 0, 0} gives 1.0f.
        return Float.intBitsToFloat(ret);
    }

    public static final short byteArrayToShort(byte[] data) {
        // The cast keeps the sign, so {0xFF, 0xFE} gives -2.
        return (short)(((data[0] & 0xFF) << 8) |
            ((data[1] & 0xFF)));
    }

    protected static byte[] decryptData(int key, byte[] data) {
        byte[] ret = null;
        // A negative key or null data returns null without attempting decryption.
        if ((key >=0) && (data != null)) {
            try {
                // The AES key is not the integer itself: a SHA1PRNG seeded with this string feeds
                // a 256-bit KeyGenerator, and encryptData repeats the same steps.
                final String simKey = "KEY_SEED_PLACEHOLDER_" + Integer.toString(key);
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                random.setSeed(simKey.getBytes());
                kgen.init(256, random);
                SecretKey skey = kgen.generateKey();
                byte[] raw = skey.getEncoded();

                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                // The bare AES transformation uses the provider's default mode and padding.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                ret = cipher.doFinal(data);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static void dumpInterface() {
        try {
            Enumeration<NetworkInterface> eni;
            // Writes each interface name to the error log; any failure, such as a null
            // enumeration, is caught and printed.
            for (eni = NetworkInterface.getNetworkInterfaces(); eni.hasMoreElements();) {
                NetworkInterface ni = eni.nextElement();
                Log.e("OOSA3", "name = " + ni.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static byte[] encryptData(int key, byte[] data) {
        byte[] ret = null;
        // Same guard, key derivation and error handling as decryptData, in ENCRYPT_MODE; callers
        // get null on any failure.
        if ((key >=0) && (data != null)) {
            try {
                final String simKey = "KEY_SEED_PLACEHOLDER_" + Integer.toString(key);
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                random.setSeed(simKey.getBytes());
                kgen.init(256, random);
                SecretKey skey = kgen.generateKey();
                byte[] raw = skey.getEncoded();

                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                ret = cipher.doFinal(data);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static final byte[] floatToByteArray(float value) {
        // Raw bits are kept, so NaN payloads survive; 1.0f becomes {0x3F, (byte) 0x80, 0, 0}.
        return intToByteArray(Float.floatToRawIntBits(value));
    }

    public static InetAddress getLocalHost(){
        InetAddress ia = null;
        try {
            Enumeration<NetworkInterface> b = NetworkInterface.getNetworkInterfaces();
            if(b != null){
                NetworkInterface fb = null;
                while( b.hasMoreElements() ){
                    NetworkInterface nif = b.nextElement();
                    // Remembers the first interface seen, as the fallback when no preferred name
                    // matches.
                    if (fb == null) {
                        fb = nif;
                    }
                    String name = nif.getName();
                    boolean matched = false;
                    for (String in : INTERFACE_NAMES) {
                        if (in.equals(name)) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        Enumeration<InetAddress> c = nif.getInetAddresses();
                        while( c.hasMoreElements() ){
                            // Returns the first address of the first matching interface, which may
                            // be IPv6 or loopback, since no length filter applies here.
                            ia = c.nextElement();
                            if(ia != null)
                                return ia;
                        }
                    }
                }
                // Fallback: the first address of the first enumerated interface.
                if (fb != null) {
                    Enumeration<InetAddress> c = fb.getInetAddresses();
                    while( c.hasMoreElements() ){
                        ia = c.nextElement();
                        if (ia != null)
                            return ia;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] getLocalIP(){
        // Default result when no IPv4 address is found or an exception occurs.
        byte ip[] = new byte[] { 0, 0, 0, 0};
        try {
            Enumeration<NetworkInterface> b = NetworkInterface.getNetworkInterfaces();
            if(b != null){
                NetworkInterface fb = null;
                while( b.hasMoreElements() ){
                    NetworkInterface nif = b.nextElement();
                    if (fb == null) {
                        fb = nif;
                    }
                    String name = nif.getName();
                    boolean matched = false;
                    for (String in : INTERFACE_NAMES) {
                        if (in.equals(name)) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        Enumeration<InetAddress> c = nif.getInetAddresses();
                        while( c.hasMoreElements() ){
                            InetAddress ba = c.nextElement();
                            byte[] addr = ba.getAddress();
                            // Only 4-byte IPv4 addresses qualify, so an interface with only IPv6
                            // addresses is passed over.
                            if( addr != null && addr.length == 4)
                                return addr;
                        }
                    }
                }
                // If no preferred interface has an IPv4 address, the first enumerated interface is
                // tried.
                if (fb != null) {
                    Enumeration<InetAddress> c = fb.getInetAddresses();
                    while( c.hasMoreElements() ){
                        InetAddress ba = c.nextElement();
                        byte[] addr = ba.getAddress();
                        if( addr != null && addr.length == 4)
                            return addr;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static byte[] getLocalIP(String iName){
        byte ip[] = new byte[] { 0, 0, 0, 0};
        try {
            Enumeration<NetworkInterface> b = NetworkInterface.getNetworkInterfaces();
            // A null enumeration throws inside the try and yields the all-zero result, and so does
            // a null iName once any interface is checked.
            while( b.hasMoreElements() ){
                NetworkInterface nif = b.nextElement();
                String name = nif.getName();
                // Only an exact, case-sensitive name match counts, and there is no fallback
                // interface.
                if (iName.equals(name)) {
                    Enumeration<InetAddress> c = nif.getInetAddresses();
                    while( c.hasMoreElements() ){
                        InetAddress ba = c.nextElement();
                        byte[] addr = ba.getAddress();
                        if( addr != null && addr.length == 4)
                            return addr;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static final byte[] intToByteArray(int value) {

        // Most significant byte first, matching byteArrayToInt: 258 gives {0, 0, 1, 2}.
        byte[] data = (new byte[] {
                (byte)(value >>> 24),
                (byte)(value >>> 16),
                (byte)(value >>> 8),
                (byte)value});

        return data;
    }

    public static final byte[] longToByteArray(long value) {
        // Eight bytes, most significant first, the inverse of byteArrayToLong.
        byte[] data = (new byte[] {
                (byte)(value >>> 56),
                (byte)(value >>> 48),
                (byte)(value >>> 40),
                (byte)(value >>> 32),
                (byte)(value >>> 24),
                (byte)(value >>> 16),
                (byte)(value >>> 8),
                (byte)value});

        return data;
    }

    public static final byte[] shortToByteArray(short value){
        // The short is widened with sign extension before >>> 8, but the byte cast keeps only the
        // low 8 bits, so -2 still gives {0xFF, 0xFE}.
        byte[] data = (new byte[] {
                (byte)(value >>> 8),
                (byte)value});
        return data;
    }
}

/*
 * Static helpers for big-endian conversion between byte arrays and short, int and long values, AES
 * encryption and decryption keyed by an int password, and lookup of the local address. The address
 * helpers scan network interfaces in system order, prefer one whose name is in a fixed wireless
 * list and otherwise fall back to the first interface.
 */
package com.jaldetec.oosa3.utility;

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
	 * Names that count as the wireless interface. Matching is exact, and which interface wins
	 * depends on the order the system lists interfaces, not on this array's order.
	 */
	private static final String wirelessInterfaceNames[] = {"uap0", "wlan0", "tiwlan0", "wifi0", "eth0"};
	
	/**
	 * Reads b[0..3] big-endian; masking with 0xff stops negative bytes from sign-extending over
	 * the higher bits, e.g. {0x01,0x02,0x03,0xFF} gives 0x010203FF = 16909311. Arrays shorter than
	 * four throw ArrayIndexOutOfBoundsException.
	 */
	public static final int byteArrayToInt(byte[] b){
		
		int i = 0;
		i |= (b[0] & 0xff) << 24;
		i |= (b[1] & 0xff) << 16;
		i |= (b[2] & 0xff) << 8;
		i |= b[3] & 0xff;
		
		return i;
	}
	
	/**
	 * The compound |= narrows the int result back to short, so {0xFF,0xFE} gives -2.
	 */
	public static final short byteArrayToShort(byte[] b){
		
		short s = 0;
		s |= (b[0] & 0xff) << 8;
		s |= b[1] & 0xff;
		
		return s;
	}
	
	public static final long byteArrayTolong(byte[] b){
		long l = 0;
		int i = 0;
		i |= (b[0] & 0xff) << 24;
		i |= (b[1] & 0xff) << 16;
		i |= (b[2] & 0xff) << 8;
		i |= b[3] & 0xff;
		
		int j = 0;
		j |= (b[4] & 0xff) << 24;
		j |= (b[5] & 0xff) << 16;
		j |= (b[6] & 0xff) << 8;
		j |= b[7] & 0xff;
		
		// Masking j with 0xffffffffL keeps the low half unsigned; without it a low word such as
		// 0x80000000 would sign-extend and set all 32 upper bits.
		l = j & 0xffffffffl;
		l |= ((long) i & 0xffffffffl) << 32;
		
		return l;
	}

	/**
	 * Returns the plaintext, or null for a negative password, null data or any of the caught
	 * crypto exceptions, such as BadPaddingException.
	 */
	protected static byte[] decryptData(int password, byte[] data){
		
		if(password >= 0 && data != null){
			
			String wd = "<PASSWORD_PREFIX>";
			wd = wd.concat(Integer.toString(password));
			byte[] encryptData = null;
			
			try {	
				// The AES key is not taken from the password directly: a SHA1PRNG seeded with the
				// prefix plus the decimal password feeds KeyGenerator. Decryption pairs with
				// encryptData only when both generators produce the same 256-bit key from that
				// seed.
				KeyGenerator kgen = KeyGenerator.getInstance("AES");				
				SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
				sr.setSeed(wd.getBytes());
				kgen.init(256, sr); // >> 128, 192, 256
				SecretKey skey = kgen.generateKey();  
				byte[] raw = skey.getEncoded();
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				// "AES" with no mode or padding leaves both to the provider's defaults, which must
				// match on the encrypting and decrypting sides.
				Cipher cipher = Cipher.getInstance("AES");  
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				encryptData = cipher.doFinal(data);
				
				return encryptData;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (NoSuchPaddingException e2) {
				e2.printStackTrace();
			} catch (InvalidKeyException e3) {
				e3.printStackTrace();
			} catch (IllegalBlockSizeException e4) {
				e4.printStackTrace();
			} catch (BadPaddingException e5) {
				e5.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Logs each interface name at error level under the "OOSA3" tag; any exception is printed and
	 * ignored.
	 */
	public static void dumpInterface(){
		 
		try {			
			Enumeration networks = NetworkInterface.getNetworkInterfaces();
				
			while(networks.hasMoreElements()) {  
				NetworkInterface f = (NetworkInterface) networks.nextElement();  
				Log.e("OOSA3",  "name = " + f.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same key derivation as decryptData and returns the ciphertext, or null for a
	 * negative password, null data or a caught crypto exception.
	 */
	protected static byte[] encryptData(int password, byte[] data){
		
		if(password >= 0 && data != null){
			
			String wd = "<PASSWORD_PREFIX>";
			wd = wd.concat(Integer.toString(password));
			byte[] encryptData = null;
			
			try {	
				KeyGenerator kgen = KeyGenerator.getInstance("AES");				
				SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
				sr.setSeed(wd.getBytes());
				kgen.init(256, sr); // >> 128, 192, 256
				SecretKey skey = kgen.generateKey();  
				byte[] raw = skey.getEncoded();
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				Cipher cipher = Cipher.getInstance("AES");  
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				encryptData = cipher.doFinal(data);
				
				return encryptData;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (NoSuchPaddingException e2) {
				e2.printStackTrace();
			} catch (InvalidKeyException e3) {
				e3.printStackTrace();
			} catch (IllegalBlockSizeException e4) {
				e4.printStackTrace();
			} catch (BadPaddingException e5) {
				e5.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Returns the first address of the first wireless-named interface, in any address family.
	 * Failing that it returns the first address of the first interface, and otherwise null;
	 * exceptions are printed and also give null.
	 */
	public static InetAddress getLocalHost() {
		try {
			Enumeration<NetworkInterface> networks = NetworkInterface
					.getNetworkInterfaces();

			if (networks != null) {
				NetworkInterface f;
				NetworkInterface firstNetwork = null;
				
				while (networks.hasMoreElements()) {
					f = networks.nextElement();
					
					if(firstNetwork == null) {
						firstNetwork = f;
					}
					
					String name = f.getName();
					for(String wifiIf : wirelessInterfaceNames) {
						if(wifiIf.equals(name)){
							
							Enumeration<InetAddress> addresses = f.getInetAddresses();
							
							InetAddress currentAddress;
							
							while (addresses.hasMoreElements()) {
								currentAddress = addresses.nextElement();
								
								if (currentAddress != null) {
									return currentAddress;
								}
							}
						}
					}
				}
				
				// >> fall back to the first interface
				if(firstNetwork != null){
					Enumeration<InetAddress> addresses = firstNetwork.getInetAddresses();
					
					InetAddress currentAddress;
					
					while (addresses.hasMoreElements()) {
						currentAddress = addresses.nextElement();
						
						if (currentAddress != null) {
							return currentAddress;
						}
					}
				}
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}

		return null;
	}

	/**
	 * Accepts only 4-byte IPv4 addresses. If none is found the result is a zeroed 4-byte array,
	 * which callers cannot tell apart from a real 0.0.0.0.
	 */
	public static byte[] getLocalIP() {
		
		byte[] localIP = new byte[4];
		
		try {
			Enumeration localhost = NetworkInterface.getNetworkInterfaces();
		
			if (localhost != null) {
				NetworkInterface f;
				NetworkInterface firstNetwork = null;
				boolean isFound = false;
				// isFound stops the interface scan once a wireless interface yields an IPv4
				// address, and it also skips the fallback.
				while (localhost.hasMoreElements() && (isFound == false)) {
					f = (NetworkInterface) localhost.nextElement();
					
					if(firstNetwork == null) {
						firstNetwork = f;
					}
					
					String name = f.getName();
					for(String wifiIf : wirelessInterfaceNames) {
						if(wifiIf.equals(name)){
							
							Enumeration addresses = f.getInetAddresses();
							while (addresses.hasMoreElements()) {
								Object currentAddress = addresses.nextElement();
								byte[] addr = ((InetAddress) currentAddress).getAddress();
								if((addr != null) && (addr.length == 4)){
									localIP = addr;
									isFound = true;
									break;
								}
							}
						}
					}
				}
				
				// >> fall back to the first interface
				if(!isFound && (firstNetwork != null)){
					Enumeration addresses = firstNetwork.getInetAddresses();
					while (addresses.hasMoreElements()) {
						Object currentAddress = addresses.nextElement();
						byte[] addr = ((InetAddress) currentAddress).getAddress();
						
						if((addr != null) && (addr.length == 4)){
							localIP = addr;
							isFound = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return localIP;
	}
	
	/**
	 * Looks only at the interface with the given name. A null name or a null interface list raises
	 * an exception that is caught, so the zeroed array comes back.
	 */
	public static byte[] getLocalIP(String netamae) {

		byte[] localIP = new byte[4];

		try {
			Enumeration localhost = NetworkInterface.getNetworkInterfaces();
			while (localhost.hasMoreElements()) {
				NetworkInterface f = (NetworkInterface) localhost.nextElement();
				if (netamae.equals(f.getName())) {
					Enumeration addresses = f.getInetAddresses();
					while (addresses.hasMoreElements()) {
						Object currentAddress = addresses.nextElement();
						
						byte[] addr = ((InetAddress) currentAddress).getAddress();
						
						if((addr != null) && (addr.length == 4)){
							return addr;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return localIP;
	}
	
	/**
	 * Writes v big-endian; each byte cast keeps the low eight bits after its shift, e.g.
	 * 0x01020304 gives {1,2,3,4}, the inverse of byteArrayToInt.
	 */
	public static final byte[] intToByteArray(int v) {
		byte[] b = new byte[4];
		
		b[0] = (byte) (v >>> 24);
		b[1] = (byte) (v >>> 16);
		b[2] = (byte) (v >>> 8);
		b[3] = (byte) v;
		
		return b;
	}
	
	/**
	 * Same layout over eight bytes, the inverse of byteArrayTolong.
	 */
	public static final byte[] longToByteArray(long v) {
		byte[] b = new byte[8];

		b[0] = (byte) (v >>> 56);
		b[1] = (byte) (v >>> 48);
		b[2] = (byte) (v >>> 40);
		b[3] = (byte) (v >>> 32);
		b[4] = (byte) (v >>> 24);
		b[5] = (byte) (v >>> 16);
		b[6] = (byte) (v >>> 8);
		b[7] = (byte) v;

		return b;
	}
	
	/**
	 * Writes the high byte first, the inverse of byteArrayToShort; e.g. -2 gives {0xFF,0xFE}.
	 */
	public static final byte[] shortToByteArray(short v) {
		byte[] b = new byte[2];
		
		b[0] = (byte) (v >>> 8);
		b[1] = (byte) v;
		
		return b;
	}
}

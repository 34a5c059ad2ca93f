package com.jalravik.sam.core.api.utils;

import com.android.power.Log;
import com.jalravik.smartcard_demo.Utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SAM console's commands and its triple DES. The two sequences are plain ISO 7816-4
 * commands: authentication selects the master file, sets the authentication template to key 81
 * and asks a 16-byte challenge, which the screen then answers with EXTERNAL AUTHENTICATE;
 * encryption selects the master file and the SAM's dedicated file, sets the confidentiality
 * template to key 81 and has 16 bytes enciphered.
 */
public class UseUtils {

	private static final String TAG = "UseUtils";

	public static byte[] toByteArray(String hexString) {
		return Utils.toByteArray(hexString);
	}

	/** SELECT the master file. */
	public static String getAuthentication_StepOneCmd() {
		return "00 A4 00 00 02 3F 00";
	}

	/** MANAGE SECURITY ENVIRONMENT: external authentication with key 81. */
	public static String getAuthentication_StepTwoCmd() {
		return "00 22 81 A4 03 83 01 81";
	}

	/** GET CHALLENGE of 16 bytes. */
	public static String getAuthentication_StepThirdCmd() {
		return "00 84 00 00 10";
	}

	/** SELECT the master file. */
	public static String getEncryption_StepOneCmd() {
		return "00 A4 00 00 02 3F 00";
	}

	/** SELECT the SAM's dedicated file. */
	public static String getEncryption_StepTwoCmd() {
		return "00 A4 01 00 02 7F 00";
	}

	/** MANAGE SECURITY ENVIRONMENT: encipherment with key 81. */
	public static String getEncryption_StepThirdCmd() {
		return "00 22 81 B8 03 83 01 81";
	}

	/** PERFORM SECURITY OPERATION: encipher 16 bytes. */
	public static String getEncryption_StepFourthCmd() {
		return "00 2A 84 80 10 00 11 22 33 44 55 66 77 88 99 AA BB CC DD EE FF 00";
	}

	/** Triple DES (ECB, no padding) of whole 8-byte blocks; empty when the key or data is refused. */
	public static byte[] Des3encrypt(byte[] data, byte[] key) {
		return des3(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] Des3decrypt(byte[] data, byte[] key) {
		return des3(Cipher.DECRYPT_MODE, data, key);
	}

	/** A 16-byte key is used as K1 K2 K1, a 24-byte key as it is. */
	private static byte[] des3(int mode, byte[] data, byte[] key) {
		try {
			byte[] fullKey = key.length == 16 ? Arrays.copyOf(key, 24) : key;
			if (key.length == 16)
				System.arraycopy(key, 0, fullKey, 16, 8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(fullKey, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			Log.e(TAG, "des3", e);
			return new byte[0];
		}
	}
}

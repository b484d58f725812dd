/*
 * Serializes objects with Java serialization and encodes the bytes as text, and reverses the
 * process. Each byte becomes two letters from 'a' to 'p', one per nibble. hexToBytes undoes that
 * mapping before ObjectInputStream rebuilds the object.
 */
package com.ralvedex.doctor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeUtil {
	public static String serializeToHex(Serializable obj) throws Exception {

		// A null object is encoded as the empty string, which deserializeFromHex turns back into
		// null.
		if (obj == null)
			return "";
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			return bytesToHex(bos.toByteArray());
		} catch (Exception e1) {
			throw e1;
		}
	}

	public static Object deserializeFromHex(String hexString) throws Exception {

		if (hexString == null || hexString.length() == 0)
			return null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(
					hexToBytes(hexString));
			ObjectInputStream ois = new ObjectInputStream(bis);
			Object obj = ois.readObject();

			return obj;
		} catch (Exception e1) {
			throw e1;
		}
	}

	public static String bytesToHex(byte[] data) {

		StringBuffer strHexString = new StringBuffer();

		for (int i = 0; i < data.length; i++) {
			// Adds each nibble to 97, the code of 'a'. For example, byte 0x3C gives 3 → 'd' and 12
			// → 'm', so "dm". Masking with 0x0f removes sign extension for negative bytes.
			long intH = (data[i] >> 4) & 0x0f;
			long intL = data[i] & 0x0f;
			strHexString.append((char) (intH + 97));
			strHexString.append((char) (intL + 97));
		}
		return strHexString.toString();
	}

	public static byte[] hexToBytes(String strHex) {

		int nLen = strHex.length();
		byte[] buf = new byte[nLen / 2];

		for (int i = 0; i < nLen; i = i + 2) {
			int intN1 = strHex.charAt(i);
			// Reverses the mapping: "dm" gives (3 << 4) + 12 = 60 = 0x3C. For an odd length the
			// last character is ignored; with length 5, i = 4 gives 4 / 2 = 2, which equals
			// buf.length.
			if ((i / 2) < buf.length) {
				buf[i / 2] = (byte) ((intN1 - 97) << 4);
				int intN2 = strHex.charAt(i + 1);
				buf[i / 2] += (intN2 - 97);
			}
		}
		return buf;
	}
}

/*
 * Converts between bytes or strings and hexadecimal text; the methods are independent and keep no
 * state. The decoders recognise only uppercase digits. Every encoder except bytesToHexLower and
 * byteToHex emits uppercase, so stringToHex or bytesToHex output can be fed back to hexToBytes or
 * hexToString.
 */
package com.gartelio.merchant.util;

public class HexUtils {
	public static String stringToHex(String str) {
		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		// Uses the platform default charset, the same one new String(bt) uses in hexToString.
		byte[] bs = str.getBytes();
		int bit;
		for (int i = 0; i < bs.length; i++) {
			// The high nibble comes first: byte 0x4A appends "4" then "A".
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
		}
		return sb.toString();
	}

	public static byte[] hexToBytes(String hexString) {
		// An odd trailing character is dropped by the integer division.
		int length = hexString.length() / 2;
		byte[] bytes = new byte[length];
		char[] hex = hexString.toCharArray();
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// 两个字符分别作为高4位和低4位合成一个字节
			bytes[i] = (byte) (hexCharToInt(hex[pos]) << 4 | hexCharToInt(hex[pos + 1]));
		}
		return bytes;
	}

	private static int hexCharToInt(char ch) {
		// Only the uppercase digits 0-9A-F match; any other character gives -1.
		return "0123456789ABCDEF".indexOf(ch);
	}

	public static final String bytesToHex(byte[] bytes) {
		StringBuffer hexStr = new StringBuffer(bytes.length);
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			if (digital < 0) {
				// Maps signed bytes to 0..255, so -1 becomes 255 and prints "FF". Values below 16
				// get a leading 0, so 10 prints "0A".
				digital += 256;
			}
			if (digital < 16) {
				hexStr.append(0);
			}
			hexStr.append(Integer.toHexString(digital).toUpperCase());
		}
		return hexStr.toString();
	}

    /**
     * 将字节数组转换成小写16进制字符串
     */
    public static String bytesToHexLower(byte[] bytes) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * 将单个字节转换成16进制，不足2位在左边补0
     */
    public static String byteToHex(byte b) {
        // Masking with 0xFF avoids the sign-extended form, so (byte) -1 gives "ff" rather than
        // "ffffffff".
        String s = Integer.toHexString(b & 0xFF);
        return s.length() == 1 ? "0" + s : s;
    }

	public static String hexToString(String str) {
		char[] cr = str.toCharArray();
		byte[] bt = new byte[str.length() / 2];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = (byte) (("0123456789ABCDEF".indexOf(cr[i * 2]) * 16 + "0123456789ABCDEF".indexOf(cr[i * 2 + 1])) & 0xff);
		}
		return new String(bt);
	}

	public static String hexToUtf8String(String str) {
		byte[] bt = new byte[str.length() / 2];
		for (int i = 0; i < bt.length; i++) {
			try {
				// A pair that fails to parse is logged and leaves that byte at 0.
				bt[i] = (byte) (MoneyUtil.parseRadix(str.substring(i * 2, i * 2 + 2), 16) & 0xff);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// If decoding fails, the original hex string is returned.
			str = new String(bt, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}

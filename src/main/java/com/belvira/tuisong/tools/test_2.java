/*
 * Holds a main that masks a digit string, plus helpers that turn hex text into bytes and switch a
 * device address between an 8-hex-digit form and a 10-digit decimal form, printing the result.
 * addrToDate and dateToAddr undo each other: "12340100" gives "2600180001" and back.
 */
package com.belvira.tuisong.tools;

import java.io.IOException;

public class test_2 {

	public static void main(String[] args) throws IOException {
		StringBuffer sbf = new StringBuffer("06420234");

		// Each character other than "0" becomes "F", so "06420234" prints "0FFF0FFF".
		for (int i = 0; i < sbf.length(); i++) {
			String substring = sbf.substring(i, i + 1);
			if (!"0".equalsIgnoreCase(substring))
				sbf = sbf.replace(i, i + 1, "F");
		}
		String numString = sbf.toString();
		System.out.println(numString);
	}

	public static byte[] hexToByteArray(String hex) {

		byte[] result = null;

		// An odd length gets a leading 0, so "ABC" is read as "0ABC" and gives {0x0A, 0xBC}.
		if (hex.length() % 2 == 1) {
			// 奇数
			result = new byte[(hex.length() + 1) / 2];
			hex = "0" + hex;
		} else {
			// 偶数
			result = new byte[hex.length() / 2];
		}

		int j = 0;
		for (int i = 0; i < hex.length(); i += 2) {
			result[j] = hexToByte(hex.substring(i, i + 2));
			j++;
		}

		return result;
	}

	public static byte hexToByte(String hex) {
		// Parsed as an int and then narrowed, so "FF" gives 255 and then the byte -1; non-hex text
		// throws NumberFormatException.
		return (byte) Integer.parseInt(hex, 16);
	}

	/**
	 * 8位地址转成10位地址
	 * 
	 * @param pAddr
	 */
	private void addrToDate(String pAddr) {
		if (pAddr == null) {
			return;
		}
		if (pAddr.length() == 8) {
			int h0 = Integer.parseInt(pAddr.substring(0, 1), 16);
			int h1 = Integer.parseInt(pAddr.substring(1, 2), 16);
			int h2 = Integer.parseInt(pAddr.substring(2, 4), 16);
			// 末两字节按低位在前读取
			int h4 = Integer.parseInt(pAddr.substring(6) + pAddr.substring(4, 6), 16);

			// The low bit of the third field moves into the first digit, and the first digit's low
			// bit moves into the second, each worth 16. For "12340100", h2=52 gives a3=26, h0
			// becomes 0 and h1 becomes 18, so the prefix is "260018".
			int r0 = h2 % 2;
			int a3 = h2 / 2;
			h0 = h0 + r0 * 16;
			r0 = h0 % 2;
			h0 = h0 / 2;
			h1 = h1 + r0 * 16;

			StringBuffer sb = new StringBuffer();
			String a2st = a3 + "";
			String a1st = h0 + "";
			String a0st = h1 + "";
			sb.append(a2st.length() == 1 ? "0" + a2st : a2st + "");

			sb.append(a1st.length() == 1 ? "0" + a1st : a1st + "");

			sb.append(a0st.length() == 1 ? "0" + a0st : a0st + "");

			String info = h4 + "";

			// info.length() does not change inside the loop, so 4 minus that length zeros are
			// appended: h4=1 adds "000" before "1", giving "2600180001".
			if (info.length() < 4) {
				for (int i = 0; i < 4 - info.length(); i++) {
					sb.append("0");
				}
			}

			info = (sb.toString() + info).toUpperCase();

			System.out.println(info);

		}
	}

	/**
	 * 10位地址转成8位地址
	 * 
	 * @param pDate
	 */
	private void dateToAddr(String pDate) {
		if (pDate == null) {
			return;
		}
		if (pDate.length() >= 10) {
			// Reads three two-digit decimal fields and takes the rest as one number: "2600180001"
			// gives a2=26, a1=0, a0=18, a3=1.
			int a2 = Integer.parseInt(pDate.substring(0, 2));
			int a1 = Integer.parseInt(pDate.substring(2, 4));
			int a0 = Integer.parseInt(pDate.substring(4, 6));
			int a3 = Integer.parseInt(pDate.substring(6));

			int h0d = a0 / 16;
			int h0 = a0 % 16;
			int h1 = a1 * 2 + h0d;
			int h1d = h1 / 16;

			// Reverses the bit moves: a0=18 gives h0d=1 and h0=2, then h1=1, so r0="12" and r1 is
			// hex(52)="34".
			String r0 = Integer.toHexString(h1 % 16) + Integer.toHexString(h0);
			String r1 = Integer.toHexString(a2 * 2 + h1d);
			if (r1.length() < 2)
				r1 = "0" + r1;
			String r3 = Integer.toHexString(a3);
			String ss = "00";
			// a3 is split into a low and a high hex byte, written low first, so 1 gives "01" then
			// "00" and the result "12340100".
			if (r3.length() > 2) {
				String low = r3.substring(r3.length() - 2);
				ss = r3.substring(0, r3.length() - 2);
				if (ss.length() < 2)
					ss = "0" + ss;
				r3 = low;
			} else if (r3.length() < 2) {
				r3 = "0" + r3;
			}

			String info = (r0 + r1 + r3 + ss).toUpperCase();
			System.out.println(info);

		}
	}

}

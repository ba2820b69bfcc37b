/*
 * Turns an NFC tag delivered in an Intent into a dash-separated code string, and writes text
 * records back to tags. toNFC is the entry point: it tries readNFCA, which reads raw NfcA pages
 * into "REGION-UID[-PAGEHEX]". If that yields nothing, it builds "0105-UID" from the reversed tag
 * id, and finally falls back to the first NDEF text record. isQualified, getStrings and
 * cleanUpFormat then check and split that string. All methods are static and share no state.
 */
package com.belvira.nfc.tools;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class nfcTools {

	/**
	 * 解析NDEF文本数据，将整个负载作为文本返回
	 * 
	 * @param ndefRecord
	 * @return
	 */
	public static String parseTextRecord(NdefRecord ndefRecord) {
		/**
		 * 判断数据是否为NDEF格式 判断TNF
		 */
		if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
			return null;
		}
		// 判断类型是否为文本
		if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
			return null;
		}
		// Decodes the whole payload with the platform default charset; createTextRecord below
		// stores a payload of only the UTF-8 text bytes, so the two read and write the same
		// layout.
		try {
			// 获得字节数组，然后进行分析
			byte[] payload = ndefRecord.getPayload();
			// 解析出文本字符串
			String textRecord = new String(payload);
			return textRecord;
		} catch (Exception e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * 此为Activity接收标签后调用的方法，根据情况判断地址
	 * 
	 * @param intent    
	 * @return String 
	 */
	public static String toNFC(Intent intent) {
		// Any exception from the steps below is printed and swallowed, so control always ends at
		// the readNfcTag fallback unless an earlier branch returned.
		try {
		String msg = readNFCA(intent);
		if(!StringTool.getIsNull(msg)) 
			return msg;
		
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
 
		if(tag!=null ){
			for(String s: tag.getTechList()){
				DebugLog.E_Z("resolveIntent tag: "+ s);
			}
 
			Ndef ndef = Ndef.get(tag);
			if(ndef == null){
				 return readNFCA(intent);
			}else{
				
			  // The tag id is turned into an address only when the tag supports Ndef; a non-empty
			  // result is returned with the fixed region "0105", e.g. "0105-D4C3B2A1".
			  String  msg1 = getaddrByNFCid(tag.getId());
			
			  if(!StringTool.getIsNull(msg1)) 
				  return  "0105"+"-"+msg1.toUpperCase();
				
				
			}

		
		}
		
		}catch(Exception e){e.printStackTrace();}
		// Reached when both raw reads gave nothing; may return null if the Intent is not
		// ACTION_NDEF_DISCOVERED or has no messages.
		return readNfcTag(intent);
	}

	/**
	 * 根据nfc的id获取地址码
	 * 
	 * @return
	 */
	private static String getaddrByNFCid(byte[] id) {
		// Hex is lowercase here; callers upper-case the result.
		String uid = bytesToHexString(id);
		DebugLog.E_Z(uid + "--uid");
		if (StringTool.getIsNull(uid) || uid.length() < 10)
			return "";
		// Takes id bytes 1 to 4 in reverse order and drops byte 0. For example, hex
		// "04a1b2c3d4e5f6" gives "d4c3b2a1". Ids shorter than five bytes give "".
		String[] uidary = new String[] { uid.substring(8, 10),
				uid.substring(6, 8), uid.substring(4, 6), uid.substring(2, 4) };
		return uidary[0] + "" + uidary[1] + "" + uidary[2] + "" + uidary[3];
	}

	/**
	 * 读取NFC标签文本数据
	 */
	private static String readNfcTag(Intent intent) {
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			NdefMessage[] mNdefMsg = null;
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			DebugLog.E_Z("rawMsgs" + rawMsgs);
			if (rawMsgs != null) {
				Log.e("readNfcTag: ", "rawMsgs" + rawMsgs.length);
				mNdefMsg = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					mNdefMsg[i] = (NdefMessage) rawMsgs[i];
					byte[] arys = mNdefMsg[i].toByteArray();
				}
			}
			if (mNdefMsg != null) {
				try {
					String msg = "";
					// 得到NdefMessage
					NdefMessage records = mNdefMsg[0];
					/**
					 * NdefRecord对象数组就是mNdefMsg[0].getRecords()
					 * 这里只取第一个NdefRecord对象，就是mNdefMsg[0].getRecords()[0]
					 */
					NdefRecord[] records1 = records.getRecords();
					// Only the first record of the first message is used; an empty array throws
					// and is caught below, returning null.
					NdefRecord textRecord = records1[0];
					msg = parseTextRecord(textRecord);
					DebugLog.E_Z("-textRecord--" + msg);
					return cleanUpFormat(msg);
				} catch (Exception dd) {
					dd.printStackTrace();
					return null;
				}
			}
		}

		return null;

	}

	/**
	 * 判断是否使用该标签
	 * @param index
	 * @param jichu
	 * @return boolean 
	 */
	public static boolean isQualified(String index,jichuActivity jichu){
		if(StringTool.getIsNull(index)) return false;
		String[] strs = getStrings(index);
		boolean isQualified =false;
		if(strs.length>=2){
			try{
				// The region part must parse as hex below 0xffff and the device part must be
				// exactly 8 characters. For example, "ZH0105-D4C3B2A1" gives 0x0105 and
				// "D4C3B2A1", so it qualifies. Extra dash parts, such as page data from readNFCA,
				// are not checked.
				isQualified =  Integer.valueOf(strs[0].trim(), 16)<0xffff &&strs[1].length()==8;
				
			}catch(Exception es){
				es.printStackTrace();
			}
		}
		if(!isQualified){
			jichu.showToast(jichu, "该标签格式不正确");
		}else jichu.showToast(jichu, "扫描完成");
		return isQualified;
	}

	/**
	 * 去除首尾空格并转为大写，去掉开头的ZH前缀
	 * @param index
	 * @return String 
	 */
	public static String cleanUpFormat(String index){
		if(index!=null){
			// Only one leading "ZH" is removed, and only after trimming and upper-casing.
			index = index.trim().toUpperCase();
			if(index.startsWith("ZH")||index.startsWith("zh")) index=index.substring(2);
		}
		return index;
		
	}
	/**
	 * 分开区域码等参数
	 * 
	 * @param index
	 * @return String[] 返回一个字符串数组
	 */
	public static String[] getStrings(String index) {
		try{
			
			index = cleanUpFormat(index);
			
			// A null index makes cleanUpFormat return null, so split throws and the default pair
			// {"0","00000000"} below is returned.
			String[] strs = index.split("-");
			if (strs.length == 2) // 区域码-设备码
			{
				if (strs[0]==null) strs[0]="0";
				
				if (strs[1]==null) strs[1]="00000000";
				
			}
			return strs;
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return new String[]{"0","00000000"};
	}
	
	
	/**
	 * createTextRecord(String, String) needs API 21; a null language uses the default locale's
	 * language.
	 */
	@RequiresApi(api = 21)
	public static void writeNFCToTag(String data,Intent intent) throws IOException, FormatException {
		    // Get the Tag from the Intent
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef ndef = Ndef.get(tag);
		if (ndef == null)
			throw new IOException("Tag is not NDEF formatted");
		try {
			// Errors from connect or write propagate to the caller, while a failing close is only
			// printed.
			ndef.connect();
			NdefMessage message = new NdefMessage(new NdefRecord[] {
				    NdefRecord.createTextRecord(null, data)});
			ndef.writeNdefMessage(message);
		} finally {
			try {
				ndef.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		}

	/**
	 * 将字节数组转为十六进制字符串，数组为空时返回null
	 */
	private static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {
			 // The unsigned shift and mask take the high nibble even for negative bytes, so 0xA5
			 // becomes "a5".
			 buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
			 buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
			stringBuilder.append(buffer);
		}
		return stringBuilder.toString();
	}

	/**
	 * 建立新的NdefRecord
	 * 
	 * @param text
	 *            文本内容
	 * @return
	 */
	public static NdefRecord createTextRecord(String text) {
		Charset utf8 = Charset.forName("UTF-8");
		byte[] textBytes = text.getBytes(utf8);

		// 创建数据缓冲
		byte[] data = new byte[textBytes.length + 0];
		// 设置文本字节
		System.arraycopy(textBytes, 0, data, 0,
				textBytes.length);
		DebugLog.E_Z("data===" + data.length);

		// The record has an empty id and its payload is the raw UTF-8 text.
		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], data);

		return record;
	}
	/**
	 * 写数据函数
	 * @param message 要写入的数据
	 * @param tag 标签
	 * @return
	 */
	private static boolean writeTag(NdefMessage message, Tag tag) {
		// 写数据
		boolean state = false;
		// The full serialized size is compared with the tag's capacity before writing.
		int size = message.toByteArray().length;
		try {
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.connect();
				if (!ndef.isWritable()) {
					DebugLog.E_Z("NFC Tag是只读的！");
					return false;
				}
				if (ndef.getMaxSize() < size) {
					DebugLog.E_Z("NFC Tag的空间不足！");
					return false;
				}
				ndef.writeNdefMessage(message);
				state = true;
				DebugLog.E_Z("已成功写入数据！");
				return state;
			}

			// Tags without Ndef are formatted with the message in one step; any failure here or
			// above returns false instead of throwing.
			NdefFormatable format = NdefFormatable.get(tag);
			if (format != null) {
				try {
					format.connect();
					format.format(message);
					state = true;
					DebugLog.E_Z("已成功写入数据！");
					return state;
				} catch (Exception e) {
					DebugLog.E_Z("写入NDEF格式数据失败！");
					return false;
				}
			} else {
				DebugLog.E_Z("NFC标签不支持NDEF格式！");
				return false;
			}
		} catch (Exception e) {
			DebugLog.E_Z(e.getMessage());
			return false;
		}

	}
	/**
	 * 读取M1中的数据
	 * @param intent
	 * @return String 
	 */
	private static String readMifareClassic(Intent intent) {
		List<byte[]> data = new ArrayList<byte[]>();
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		MifareClassic mfc = MifareClassic.get(tag);
		if (mfc == null)
			return "";
		try {
			mfc.connect();
			boolean auth = false;
			if (mfc.isConnected()) {
				int secCount = mfc.getSectorCount();
				for (int j = 0; j < secCount; j++) {
					// Sectors that reject the NFC Forum key A are skipped without error.
					auth = mfc.authenticateSectorWithKeyA(j,
							MifareClassic.KEY_NFC_FORUM);
					if (auth) {

						// 读取扇区中的块
						int bCount = mfc.getBlockCountInSector(j);
						int bIndex = mfc.sectorToBlock(j);
						for (int i = 0; i < bCount; i++) {
							byte[] d = mfc.readBlock(bIndex);
							// The last block of each sector is its trailer, so only data blocks
							// are collected.
							if (i < bCount - 1) {// 跳过每个扇区的最后一个块
													// 是密码
								String dd = bytesToHexString(d);
								if (!dd.equals("0x00000000000000000000000000000000")) 
										data.add(d);
							}

							bIndex++;
						}
					}
				}
				if (data.size() > 0) {
					// Assumes every collected block has the length of the first, and concatenates
					// them in read order before UTF-8 decoding.
					byte[] msg = new byte[data.size() * data.get(0).length];
					for (int i = 0; i < data.size(); i++) {
						byte[] dd = data.get(i);
						System.arraycopy(dd, 0, msg, i * dd.length, dd.length);
					}
					String result = new String(msg, Charset.forName("utf-8"));
					return result;
				}

			}
		} catch (Exception e) {
		} finally {
			try {
				mfc.close();
			} catch (IOException e) {
			}
		}

		return "";
	}
	/**
	 * 读取nfcA标签的区域码、地址码和页数据
	 * @param intent
	 * @return String 
	 */
	private static String readNFCA(Intent intent) {
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null)
			return "";
		// Tags without Ndef give "", so toNFC falls through to its other branches.
		if (Ndef.get(tag) == null)
			return "";

		String uid = getaddrByNFCid(tag.getId()).toUpperCase();
		NfcA a = NfcA.get(tag);
		if (a == null)
			return "";
		int pagemax = 0;
		String regaddr = "";
		try {
			a.connect();
			if (a.isConnected()) {
				a.setTimeout(200);
				DebugLog.E_Z("--dd--");
				// Uses the Type 2 READ command (0x30) at page 8; the response of four pages comes
				// back as 32 hex characters.
				byte[] readCommand = new byte[] { (byte) 0x30, 8 };

				String firstRead = bytesToHexString(a.transceive(readCommand));
				// 读取第8页起的数据，前4位十六进制为区域码
				if (firstRead != null && firstRead.length() >= 4) {
					// Hex character 16 is the high nibble of response byte 8 (page 10). It sets
					// how many extra reads getpagedata makes, plus one.
					if (firstRead.length() >= 17)
						pagemax = Integer.parseInt(firstRead.substring(16, 17),
								16);
					String regStr = firstRead.substring(0, 4);
					int regcode = Integer.parseInt(regStr, 16);
					// The first two bytes are kept as the region only if SensorType recognises
					// them; otherwise "0105" is used. A response shorter than 4 characters leaves
					// the uid without a region.
					if (SensorType.includedIn(regcode));
					else
						regStr = "0105";
					uid = regStr +"-"+ uid;
				}

				// For example, a nibble of 2 gives three reads (pages 11, 15 and 19) appended
				// after a dash. If the connection fails, the catch leaves "" as the result.
				regaddr = getpagedata(a, pagemax+1);
				if (!StringTool.getIsNull(regaddr)) {
					regaddr = uid + "-" + regaddr;
				} else {
					regaddr = uid;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				a.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		DebugLog.E_Z(regaddr);
		return regaddr;
	}
	
	/**
	 * 从第11页起读取nfcA标签的页数据，每次读取4页
	 * @param a
	 * @param pagemax  读取次数
	 * @return String 
	 */
	private static String getpagedata(NfcA a,int pagemax){
		String getData="";
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<pagemax;i++){
			// Each read covers four pages, so stepping the start page by 4 from 0x0b reads
			// contiguous memory; a read that throws is simply left out of the string.
			byte[] readCommand = new byte[] { (byte) 0x30, (byte)(i*4+0x0b) };

			try {
				sb.append(bytesToHexString(a.transceive(readCommand)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		getData=sb.toString();
		DebugLog.E_Z(pagemax+"-intpage--"+getData);
		return getData;
		
		
	}

}

/*
 * Parses hex-string signal reports into SignalEntity objects, with each value turned into a
 * decimal string ending in "dBm". jiexiXinhaoPeizhi walks a run of variable-length device records
 * and collects one entity per record, while jiexiXinhaoBySensorPeizhi reads one fixed-layout
 * record. Both read each value as two hex characters (one byte) through TouchuanUtil.mySubstring
 * with an offset and a length, and convert it with HexUtil.getInteger. The methods share no state,
 * and both catch and log parse errors instead of throwing them.
 */
package com.belvira.tuisong.tools;

import android.annotation.SuppressLint;

import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.uikongzhimoshi.util.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class ShebeiXinhaoUtil {

	/**
	 * 4-char header, then per device: [4byte]dev_addr [2byte]type [1byte]len [len byte]signal data
	 * @param data hex string
	 * @return parsed signal entries
	 */
    @SuppressLint("SuspiciousIndentation")
	public static  List<SignalEntity>  jiexiXinhaoPeizhi(String data)
    {
    	String currentData="";
    	List<SignalEntity> signs= new ArrayList<>();
    	try {
    		if (StringTool.getIsNull(data))
            {
               return signs;
            }
            
            // The 4-character header is read into currentData but is overwritten before it is
            // used, so record parsing simply starts at offset 4.
            currentData = TouchuanUtil.mySubstring(data, 0, 4);								//数据地址
            int t=4;
            // A new record is started only while more than 8 characters remain after t. Example: a
            // header plus two records with length byte 07 is 4 + 2×(8+4+2+14) = 60 characters, so
            // t reaches 60 and the loop stops.
            while (t+8< data.length())
            {
            	SignalEntity sign= new SignalEntity();
            	String addrStr_ = TouchuanUtil.mySubstring(data, t, 8);
            	t=t+8;
            	
            	String leixingStr_ = TouchuanUtil.mySubstring(data, t, 4);
            	t=t+4;
            	String lengthStr_ = TouchuanUtil.mySubstring(data, t, 2);
            	t=t+2;
            	
            	// The type is parsed from hex for this test and again for mtype. A type that
            	// ChannelType.isChannelType accepts gives dev_sign "2", and any other type gives
            	// "1".
            	if (ChannelType.isChannelType(Integer.parseInt(leixingStr_,16)))
                {
                  sign.setDev_sign("2");
                }
                else
                {
                	sign.setDev_sign("1");
                }
            	
                sign.setDev_addr(addrStr_);
                sign.mtype = Integer.parseInt(leixingStr_,16);
             
                // When the length field is empty, the entry is still added below, carrying only
                // its address, type and dev_sign.
                if (!StringTool.getIsNull(lengthStr_))
               {
            	// The length byte counts bytes, so it is doubled to get hex characters. "07" gives
            	// 14 characters: six signal bytes at offsets 0 to 10 and the fault byte at 12.
            	int lenth = Integer.parseInt(lengthStr_,16) * 2;  //数据长度
            	
            	currentData = TouchuanUtil.mySubstring(data, t, lenth);							//数据内容

            	t=t+lenth;
            	
            	String str1 = TouchuanUtil.mySubstring(currentData, 0, 2);
                if (!StringTool.getIsNull(str1))
                {
                	// An average byte of "00" becomes the fixed text "-999dBm" instead of being
                	// converted. The max and min bytes have no such case.
                	if ("00".equals( str1))
                	{
                	sign.setAvg_rssi("-999dBm");
                	}
       	
                	else
		        	{
                		sign.setAvg_rssi(HexUtil.getInteger(str1)+"dBm");
                	}
                }
                
                str1 = TouchuanUtil.mySubstring(currentData, 2, 2);
                if (!StringTool.getIsNull(str1))
                {
                	sign.setMax_rssi(HexUtil.getInteger(str1)+"dBm");
                }
                
                str1 = TouchuanUtil.mySubstring(currentData, 4, 2);
                if (!StringTool.getIsNull(str1))
                {
                	sign.setMin_rssi(HexUtil.getInteger(str1)+"dBm");
                }
                
                str1 = TouchuanUtil.mySubstring(currentData, 6, 2);
                if (!StringTool.getIsNull(str1))
                {
                    if ("00".equals( str1))
                    {
                    	sign.setFw_avg_rssi("-999dBm");
                    }
       	        	else
	        		{
    		        	sign.setFw_avg_rssi(HexUtil.getInteger(str1)+"dBm");
                    }
                }
                
                str1 = TouchuanUtil.mySubstring(currentData, 8, 2);
                if (!StringTool.getIsNull(str1))
                {
                    sign.setFw_max_rssi(HexUtil.getInteger(str1)+"dBm");
                }
                
                str1 = TouchuanUtil.mySubstring(currentData, 10, 2);
                if (!StringTool.getIsNull(str1))
                {
                	sign.setFw_min_rssi(HexUtil.getInteger(str1)+"dBm");
                }
                
                // The fault byte is kept as its raw two-character hex text.
                str1 = TouchuanUtil.mySubstring(currentData, 12, 2);
                sign.Dev_fault = str1;
               }
                // Each entry is added as soon as its record is read. If a later record throws, the
                // returned list still holds the entries parsed before it.
                signs.add(sign);
             
            }
            
    	} catch (Exception e) {
            e.printStackTrace();
        }

    
    	return signs;
    }
    
    
    /**
     * @param data [4byte]dev_addr [1byte]dev_sign followed by signal data
     * @return parsed signal entry, or null for empty input
     */
    public static SignalEntity jiexiXinhaoBySensorPeizhi(String data)
	{
		String addr = "";
		String sign = "";
		String str1 = "";
		SignalEntity singnalEntity = new SignalEntity();		
		try {
			
			if (StringTool.getIsNull(data))
			{
				return null;
			}

			// Fixed layout: the address is at characters 0-7 and dev_sign at 8-9. Six signal bytes
			// follow at 10 to 21, in the same order as a record body in jiexiXinhaoPeizhi.
			addr = TouchuanUtil.mySubstring(data, 0, 8);										
			sign = TouchuanUtil.mySubstring(data, 8, 2);
			str1 = TouchuanUtil.mySubstring(data, 10, 2);
			if (!StringTool.getIsNull(str1))
			{
				if ("00".equals( str1))
            	{
				singnalEntity.setAvg_rssi("-999dBm");
            	}
  	
            	else
		        	{
				singnalEntity.setAvg_rssi(HexUtil.getInteger(str1)+"dBm");
            	}
			}
			
			str1 = TouchuanUtil.mySubstring(data, 12, 2);
			if (!StringTool.getIsNull(str1))
			{
				singnalEntity.setMax_rssi(HexUtil.getInteger(str1)+"dBm");
			}
			
			str1 = TouchuanUtil.mySubstring(data, 14, 2);
			if (!StringTool.getIsNull(str1))
			{
				singnalEntity.setMin_rssi(HexUtil.getInteger(str1)+"dBm");
			}

			str1 = TouchuanUtil.mySubstring(data, 16, 2);

			if (!StringTool.getIsNull(str1))
			{
				if ("00".equals( str1))
            	{
					singnalEntity.setFw_avg_rssi("-999dBm");
            	}
  	
            	else
		        	{
					singnalEntity.setFw_avg_rssi(HexUtil.getInteger(str1)+"dBm");
            	}
			}

			str1 = TouchuanUtil.mySubstring(data, 18, 2);

			if (!StringTool.getIsNull(str1))
			{
				singnalEntity.setFw_max_rssi(HexUtil.getInteger(str1)+"dBm");
			}

			str1 = TouchuanUtil.mySubstring(data, 20, 2);							
			if (!StringTool.getIsNull(str1))
			{
				singnalEntity.setFw_min_rssi(HexUtil.getInteger(str1)+"dBm");
			}

			// dev_sign is turned from hex into a decimal string, e.g. "0A" becomes "10". Address
			// and dev_sign are set only after the signal fields, so an exception while reading
			// those leaves both unset on the returned entity.
			if (!StringTool.getIsNull(sign))
			{
				sign = "" + Integer.parseInt(sign, 16);												//08 [4byte]dev_addr  01 [1byte]dev_sign 
			}
			singnalEntity.setDev_sign(sign);
			singnalEntity.setDev_addr(addr);
		} catch (Exception e) {
			e.printStackTrace();
		}


		return singnalEntity;
	}
}

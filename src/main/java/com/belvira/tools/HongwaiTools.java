/*
 * Splits a digit string into two-character groups taken from the right, keeping at most four
 * groups and padding the leftmost group to two characters.
 */
package com.belvira.tools;

public class HongwaiTools {
	/**
	 * 从末尾起每两位拆分一组，最前一组不足两位时补0
	 * @param num
	 * @return
	 */
	public static String[] getnum(String num){
		String[] parts = new String[4];
		int length= num.length();
		if(length>2){
			if(length>4){
				// Example: "1234567" has length 7, so parts[0]="1" becomes "01", then "23", "45",
				// "67". Slots that are not filled stay null, and a leading group longer than two
				// characters is kept whole.
				if (length>6) {
					parts[0]=num.substring(0, length-6);
					parts[1]=num.substring(length-6, length-4);
					parts[2]=num.substring(length-4, length-2);
					parts[3]=num.substring(length-2);
					parts[0]=(parts[0].length()==1)?"0"+parts[0]:parts[0];
				}else{
					parts[0]=num.substring(0, length-4);
					parts[1]=num.substring(length-4, length-2);
					parts[2]=num.substring(length-2);
					parts[0]=(parts[0].length()==1)?"0"+parts[0]:parts[0];
				}
			}else{
				parts[0]=num.substring(0, length-2);
				parts[1]=num.substring(length-2);
				parts[0]=(parts[0].length()==1)?"0"+parts[0]:parts[0];
			}
		}else{
			parts[0]=length==1?"0"+num:num;
		}
		return parts;
	}
}

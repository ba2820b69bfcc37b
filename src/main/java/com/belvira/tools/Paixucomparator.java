/*
 * Orders PaiXu_entity items by name so that names which share a prefix and end in a number sort by
 * that number's value, with a Chinese-locale collator deciding every other case. compare marks
 * each character that is an ASCII digit or one of the Chinese numerals 一 to 九, takes the run of
 * such characters that ends the name, and compares the numbers when the text before them matches.
 * PiPei is a separate regex check for strings that contain no ASCII digit.
 */
package com.belvira.tools;

import com.belvira.entity.PaiXu_entity;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Paixucomparator implements Comparator<PaiXu_entity> {
	 private RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
	 private char[] chars;
	public static final String ZZ_shuzi="[^0-9]{1,}";
	 private String num="0123456789";
	 private String num2="一二三四五六七八九";
	 private   char[] chars2;
     public Paixucomparator() {
         chars2 =num2.toCharArray();
         chars=num.toCharArray();
     }

     public Paixucomparator(boolean z) {
     }
     

     @Override
     public int compare(PaiXu_entity t1, PaiXu_entity t2) {
         if (t1 == null && t2 == null) {
        	 return 0;
         }else {
        	 // Entities that PaiXu_entity.equals finds equal return 0 before any work on the
        	 // names.
        	 if(t1.equals(t2)){
        		 return 0;
        	 }
        	 
             CollationKey c1 = collator.getCollationKey(t1.name);
             CollationKey c2 = collator.getCollationKey(t2.name);
             
             // 标记名称中的数字字符（阿拉伯数字或中文数字）
             char[] s1_chars=t1.name.toCharArray();
             // A character counts as numeric when it matches any entry of chars or chars2, which
             // the no-argument constructor fills.
             char[] s2_chars=t2.name.toCharArray();
             boolean[]s1_list=new boolean[s1_chars.length] ;
             boolean[]s2_list=new boolean[s2_chars.length];
             for(int i=0;i<s1_chars.length;i++){
            	 for(int j=0;j<chars.length;j++){
            		 if(chars[j]==s1_chars[i]){
            			 s1_list[i]=true;
            		 }
            	 }
            	 for(int t=0;t<chars2.length;t++){
            		 if(chars2[t]==s1_chars[i]){
            			 s1_list[i]=true;
            		 }
              		 
            	 }
             }
             for(int i=0;i<s2_chars.length;i++){
            	 for(int j=0;j<chars.length;j++){
            		 if(chars[j]==s2_chars[i]){
            			 s2_list[i]=true;
            		 }
            	 }
            	 for(int t=0;t<chars2.length;t++){
            		 if(chars2[t]==s2_chars[i]){
            			 s2_list[i]=true;
            		 }
              		 
            	 }
             }
             // 取名称末尾连续的数字部分
             String s1_sz="";
             // Each non-numeric character resets the run, so after the loop it holds only the
             // numeric run at the very end of the name, or is empty when the name ends in another
             // character; "灯12" gives "12" and "2楼" gives "".
             String s2_sz="";
             for(int i=0;i<s1_list.length;i++){
            	 if(s1_list[i]){
            		 s1_sz+=s1_chars[i];
            	 }else{
            		 s1_sz="";
            	 }
             }
             for(int i=0;i<s2_list.length;i++){
            	 if(s2_list[i]){
            		 s2_sz+=s2_chars[i];
            	 }else{
            		 s2_sz="";
            	 }
             }
             
             
             // Splitting on that run leaves in element 0 the text before its first occurrence,
             // which is the name's prefix unless the same run also appears earlier in the name.
             String head_s1[]=t1.name.split(s1_sz, -1);
             String head_s2[]=t2.name.split(s2_sz, -1);
             if(head_s1.length>0&&head_s2.length>0){ 
             if( head_s1[0].equals(head_s2[0])){
            	 // If either name has no trailing number, plain collation decides.
            	 if(commonTool.getIsNull(s2_sz)||commonTool.getIsNull(s1_sz)){
            		 return collator.compare(c1.getSourceString(), c2.getSourceString());
            	 }
            	 Integer sheng1=0,sheng2=0;
            	 
            	 try{
            	 // A single Chinese numeral becomes its position in num2 (一 is 1, 九 is 9), and
            	 // Arabic runs are read with Integer.valueOf; a run that mixes both kinds fails to
            	 // parse and falls back to collation through the catch.
            	 if(num2.contains(""+s1_sz)&&num2.contains(""+s2_sz)){
            		 for(int i=0;i<chars2.length;i++){
            			 
            			 if(s1_sz.equals(String.valueOf(chars2[i])))
            				 sheng1=i+1;
            			 
            			 if(s2_sz.equals(String.valueOf(chars2[i])))
            				 sheng2=i+1;
            		 }
            		 
                   	 
                 }else if(num2.contains(s1_sz)){
                	 
                	 
                	 for(int i=0;i<chars2.length;i++){
                		 
                		 if(s1_sz.equals(String.valueOf(chars2[i])))
                			 
                			 sheng1=i+1;
                	 }
                	 
                	
                	 sheng2=Integer.valueOf(s2_sz);
                	 
                 }else if(num2.contains(s2_sz)){
                	 
                	 
                	 sheng1=Integer.valueOf(s1_sz);
                	
                	 for(int i=0;i<chars2.length;i++){
                		 
                		 if(s2_sz.equals(String.valueOf(chars2[i])))
                			 
                			 sheng2=i+1;
                	 }
                	 
                	
                 }else{
                 	 sheng1=Integer.valueOf(s1_sz);
                 	 sheng2=Integer.valueOf(s2_sz);
                 	 
                 }
            	 }catch(NumberFormatException e){
            		 return collator.compare(c1.getSourceString(), c2.getSourceString());
            	 }
                 // Example: "灯2" and "灯10" share the prefix "灯", so 2 < 10 returns -1 even though
                 // collation alone would place "灯10" first; "房间三" against "房间2" compares 3 with 2
                 // and returns 1, and equal numbers fall back to collation.
                 if(sheng1>sheng2){
                	 
                	 return 1;
                 }else if(sheng1<sheng2){
                	 return -1;
                 }else{
                	 return collator.compare(c1.getSourceString(), c2.getSourceString());
                 }
             }else{
            	 return collator.compare(c1.getSourceString(), c2.getSourceString());
             }
             }
             return collator.compare(c1.getSourceString(), c2.getSourceString());
         }
         
        
     }   
     /**
      * Returns true only when the whole string is one or more characters, none of them an ASCII
      * digit; an empty string gives false.
      */
     public boolean PiPei(String ss){
    	 Pattern p = Pattern.compile(ZZ_shuzi);  
		 Matcher m = p.matcher(ss);   
		return  m.matches();
     }
}

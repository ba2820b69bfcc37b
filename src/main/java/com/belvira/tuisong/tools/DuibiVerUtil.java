/*
 * Compares version strings and decides, from two version ranges, whether a version supports remote
 * push. isup ignores the letters v and V and returns true when ver1 is at least ver2.
 * isYuanchengTuisong builds its ranges from isup calls. Every part must parse as an integer, or a
 * NumberFormatException escapes.
 */
package com.belvira.tuisong.tools;

import com.belvira.tools.StringTool;

public class DuibiVerUtil {

    public static boolean isup(String ver1,String ver2){
        if (ver1==null||ver2==null){
            return false;
        }
        if (ver1.contains("v")){
            ver1 = ver1.replace("v","");
        }
        if (ver1.contains("V")){
            ver1 = ver1.replace("V","");
        }

        if (ver2.contains("v")){
            ver2 = ver2.replace("v","");
        }
        if (ver2.contains("V")){
            ver2 = ver2.replace("V","");
        }

        boolean isup = true;
        // Strings that are identical after removing v and V count as up to date.
        if (!ver1.equals(ver2)) {
            // Dots become dashes before splitting, so both act as separators. Parts are compared
            // as numbers from the left, and the first difference decides. With equal leading parts
            // the longer value wins: "3.6.0" against "3.6" is true, "3.6" against "3.6.0" is
            // false. Strings that differ only in leading zeros, such as "3.6.00" against "3.6.0",
            // give false.
            if (ver1.contains(".") && ver2.contains(".")) {
                ver1 = ver1.replace(".", "-");
                ver2 = ver2.replace(".", "-");
                String[] arrst1 = ver1.split("-");
                String[] arrst2 = ver2.split("-");
                int num = 0;
                if (arrst1.length >= arrst2.length) {
                    num = arrst1.length;
                } else {
                    num = arrst2.length;
                }
                System.err.println(arrst1.length + "==" + arrst2.length + "=====" + num);
                if (num>0) {
                    isup = false;
                    for (int i = 0; i < num; i++) {
                        if (i < arrst2.length) {
                            if (i < arrst1.length) {
                                int j1 = Integer.parseInt(arrst1[i]);
                                int j2 = Integer.parseInt(arrst2[i]);
                                if (j1 > j2) {
                                    isup = true;
                                    break;
                                }else if (j1 < j2){
                                    isup = false;
                                    break;
                                }
                            }
                        } else {
                            // ver2 has run out of parts while every compared part matched, so ver1
                            // has extra parts and is taken as newer.
                            isup = true;
                        }
                    }
                } else {
                    isup = false;
                }
            }else {
                // If only one side has dots, only its part before the first dot is compared with the
                // whole other value. "3.6" against "3" is true, while "3" against "3.6" is false.
                // Different values with no dots on either side give false.
                isup = false;
                if (ver1.contains(".")){
                    String st1 = ver1.substring(0,ver1.indexOf("."));
                    int j1 = Integer.parseInt(st1);
                    int j2 = Integer.parseInt(ver2);
                    if (j1>=j2){
                        isup = true;
                    }else {
                        isup = false;
                    }
                }
                if (ver2.contains(".")) {
                    String st2 = ver2.substring(0, ver2.indexOf("."));

                    int j1 = Integer.parseInt(ver1);
                    int j2 = Integer.parseInt(st2);
                    if (j1 > j2) {
                        isup = true;
                    } else {
                        isup = false;
                    }
                }
            }
        }

        return isup;
    }

    public static boolean isYuanchengTuisong(String ver){
        if (StringTool.getIsNull(ver)){
            return false;
        }else
        if (isup(ver,"3.6.0.3")){
            return true;
        }else
        if (isup(ver,"2.5.2.1")&&isup("3.0.0.0",ver)){
            return true;
        }else {
            return false;
        }
    }
}

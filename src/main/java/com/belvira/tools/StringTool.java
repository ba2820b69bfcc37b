/*
 * Static string helpers with no shared state: null-like checks, deduplication, fixed-width
 * chunking, numeric and hex parsing, dotted version comparison and extraction, version-code
 * mapping into an exitm, reversal, URL decoding, random hex strings and an EditText symbol filter.
 * getIsNull is the common absent-value test, and ShaiXuan and parseIntHex rely on it.
 */
package com.belvira.tools;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.entity.exitm;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTool {

    /**
     * 去除list中重复的值
     *
     * @param list
     * @return
     */
    public static List<String> ShaiXuan(List<String> list) {
        // Keeps the last occurrence of each value: an equal entry already in xuan is removed
        // before appending, so [a, b, a] gives [a, b] and then [b, a]. Values that getIsNull
        // rejects are dropped.
        List<String> xuan = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            if (!getIsNull(list.get(i))) {
                for (int j = 0; j < xuan.size(); j++) {
                    if (xuan.get(j).equals(list.get(i))) {
                        xuan.remove(j);
                    }
                }

                xuan.add(list.get(i));
            }
        }
        return xuan;
    }

    /**
     * 用于判断从服务器上得到的数据是否为空
     *
     * @param thisstring
     * @return
     */
    public static boolean getIsNull(String thisstring) {

        // Null, "" and "null" in any letter case, such as "NULL", count as empty; " " counts as
        // present.
        if (thisstring == null) {
            return true;
        } else {
            if (thisstring.equals("")) {
                return true;
            } else if ("null".equalsIgnoreCase(thisstring)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 不是整数返回false
     */
    public static boolean isInteger(String str) {
        // Optional sign, then zero or more digits: "-12" matches and "1.5" does not, while "" or a
        // lone sign also match. No range check is made, so Integer.parseInt may still overflow on
        // a match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

        return pattern.matcher(str).matches();
    }

    /**
     * 按照每n个进行分割字符串
     *
     * @param str
     * @param split
     * @param strings
     * @return
     */
    public static List<String> getStrdata(String str, int split, List<String> strings) {
        // Recursive: each call cuts split characters off the front and passes the rest on, and the
        // last piece is left-padded with zeros to split characters. "12345" with 2 gives ["12",
        // "34", "05"]. split must be positive; a null str returns the list unchanged.
        if (strings == null) {
            strings = new ArrayList<String>();
        }
        if (str != null) {
            if (str.length() > split) {
                String oldstr = str.substring(0, split);
                String newstr = str.substring(split);
                strings.add(oldstr);
                strings = getStrdata(newstr, split, strings);
            } else {
                int num = str.length();
                for (int i = 0; i < split - num; i++) {
                    str = "0" + str;
                }
                strings.add(str);
            }
        }

        return strings;
    }

    // [ -~] 表示半角字符一个到126 这段范围 (\u4E00-\u9FFF) 汉字范围 u00a5可能是中文"￥"表述
    public static boolean GarbledCodeName(String str) {
        // True when str holds at least one character outside the allowed set (space through tilde,
        // the listed CJK ranges and the listed full-width punctuation): the first class eats
        // allowed characters and the second needs one or more others. "abc中文" gives false, "abcé"
        // gives true and "" gives false.
        String regEx = "[ -~\u2e80-\u2fdf\u3040-\u318f\u31a0-\u31bf\u31f0-\u31ff\u3400-\u4db5\u4e00-\u9fff\ua960-\ua97f\uac00-\ud7ff。¥？！，、；：“”‘’（）《》〈〉【】『』「」﹃﹄〔〕…—～﹏￥]*" +
                "[^ -~\u2e80-\u2fdf\u3040-\u318f\u31a0-\u31bf\u31f0-\u31ff\u3400-\u4db5\u4e00-\u9fff\ua960-\ua97f\uac00-\ud7ff。¥？！，、；：“”‘’（）《》〈〉【】『』「」﹃﹄〔〕…—～﹏￥]+.*";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * isup 检查固件号是否升序
     *
     * @param localver 增之前的版本号
     * @param zengzhan 增之后的版本号
     */
    public static boolean isup(String localver, String zengzhan) {
        boolean mybobool = false;
        // True when localver is not lower than zengzhan. Equal strings are true; otherwise both
        // are split into numeric parts at dots and hyphens and compared left to right until one
        // part differs, so "1.2.10" vs "1.2.9" is true. A non-numeric part throws
        // NumberFormatException.
        if (!localver.equals(zengzhan)) {
            if (localver.contains(".") && zengzhan.contains(".")) {
                String szhkey2 = localver.replace(".", "-");
                String szhkey3 = zengzhan.replace(".", "-");
                String[] szhkeys3 = szhkey2.split("-");
                String[] szhkeys4 = szhkey3.split("-");
                int len = 0;
                if (szhkeys3.length >= szhkeys4.length) {
                    len = szhkeys3.length;
                } else {
                    len = szhkeys4.length;
                }
                System.err.println(szhkeys3.length + "==" + szhkeys4.length + "=====" + len);
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        // When all shared parts are equal, only a longer localver gives true:
                        // "1.2.0" vs "1.2" is true, "1.2" vs "1.2.0" is false, and "1.02" vs "1.2"
                        // is false.
                        if (i < szhkeys4.length) {
                            if (i < szhkeys3.length) {
                                if (Integer.parseInt(szhkeys3[i]) > Integer.parseInt(szhkeys4[i])) {
                                    mybobool = true;
                                    break;
                                } else if (Integer.parseInt(szhkeys3[i]) < Integer.parseInt(szhkeys4[i])) {
                                    mybobool = false;
                                    break;
                                }

                            }
                        } else {
                            mybobool = true;
                        }
                    }

                }
            } else {
                // Only one side has a dot: the part before the first dot of the dotted side is
                // compared with the whole other side, so "3.1" vs "2" is true. When neither side
                // has a dot and they differ, the result is false.
                boolean iscom = false;
                if (localver.contains(".")) {
                    if (Integer.parseInt(localver.substring(0, localver.indexOf("."))) >= Integer.parseInt(zengzhan)) {
                        iscom = true;
                    }
                }
                if (zengzhan.contains(".")) {
                    if (Integer.parseInt(localver) > Integer.parseInt(zengzhan.substring(0, zengzhan.indexOf(".")))) {
                        iscom = true;
                    }
                }
                return iscom;
            }
        } else {
            mybobool = true;
        }
        return mybobool;
    }

    /**
     * Strips a or A and marks fubanben "a", then maps the number: 0-1 to 0, 2-3 to 1, 4 and
     * negatives to 2, 5 to 2 with fubanben "a", and above 5 kept as is with fubanben "a". "3a"
     * gives Version 1 and fubanben "a". A null Exitm is returned untouched, and a non-numeric code
     * leaves Version unchanged.
     */
    public static exitm getexitmVer(String exitversion, exitm Exitm) {
        if (Exitm != null) {
            if (exitversion.contains("a") || exitversion.contains("A")) {
                exitversion = exitversion.replace("a", "");
                exitversion = exitversion.replace("A", "");
                Exitm.fubanben = "a";
            }
            try {
                Exitm.Version = Integer.parseInt(exitversion);
                if (Exitm.Version == 0 || Exitm.Version == 1) {
                    Exitm.Version = 0;
                } else if (Exitm.Version == 2 || Exitm.Version == 3) {
                    Exitm.Version = 1;
                } else {
                    if (Exitm.Version > 5) {
                        Exitm.fubanben = "a";
                        Exitm.Version = Integer.parseInt(exitversion);
                    } else {
                        if (Exitm.Version == 5) {
                            Exitm.fubanben = "a";
                        }
                        Exitm.Version = 2;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Exitm;
    }

    /**
     * 字符串反转
     *
     * @param str
     * @return
     */
    public static String DZ1(String str) {
        // Prepends each character in turn, so "abc" gives "cba"; null gives "".
        String zangzhang = "";
        if (str != null) {
            char[] charArray = str.toCharArray();

            for (int i = 0, intv = charArray.length; i < intv; i++) {
                zangzhang = charArray[i] + zangzhang;
            }
        }

        return zangzhang;
    }

    /**
     * 提取版本号的固件号
     *
     * @return
     */
    public static String getBanbenhao(String banebenhao) {
        String VersionString = "";
        if (banebenhao.contains(".")) {
            String szString[] = banebenhao.split("\\.");
            if (szString.length >= 4) {
                if (szString[1].length() == 1) {
                    String strings = szString[3];
                    String strings2 = szString[0].substring(szString[0].length() - 1) + "." + szString[1] + "." + szString[2] + "." + szString[3].substring(0, 1);
                    if (strings.length() > 1) {
                        if (Character.isDigit(strings.charAt(1))) {
                            strings2 = strings2 + strings.substring(1, 2);
                        }
                    }
                    VersionString = strings2;
                } else if (szString[2].length() == 1) {
                    if (szString.length >= 5) {
                        String strings = szString[4];
                        String strings2 = szString[1].substring(szString[1].length() - 1) + "." + szString[2] + "." + szString[3] + "." + szString[4].substring(0, 1);
                        if (strings.length() > 1) {
                            if (Character.isDigit(strings.charAt(1))) {
                                strings2 = strings2 + strings.substring(1, 2);
                            }

                        }
                        VersionString = strings2;
                    }
                }
            }
        }
        return VersionString;
    }

    /**
     * 设置系统输入框禁止输入特殊字符
     *
     * @param et
     */
    public static void setEditTextInhibitInputSpeChat(EditText et) {

        DebugLog.E_Z("禁止输入特殊字符");

        // An insertion containing any listed symbol is dropped whole, so pasting "ab#c" inserts
        // nothing; returning null keeps the text as typed. setFilters replaces any filters the
        // EditText already had, such as a length limit.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

                Pattern pattern = Pattern.compile(regEx);

                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        et.setFilters(new InputFilter[]{filter});
    }

    /**
     * "+" becomes a space and %XX escapes are read as UTF-8 bytes, so "a%20b" gives "a b"; a
     * malformed escape throws IllegalArgumentException.
     */
    public static String decode(String source) throws Exception {
        return URLDecoder.decode(source, "UTF-8");
    }

    /**
     * Parses base 16, so "ff" gives 255 and "1A" gives 26, while null, empty or "null" give 0.
     * Values above 7fffffff, such as "FFFFFFFF", and a "0x" prefix throw NumberFormatException.
     */
    public static int parseIntHex(String string) {
        if (!getIsNull(string)) {
            return Integer.parseInt(string, 16);
        }
        return 0;
    }

    private static final String CHARACTERS = "ABCDEF0123456789";

    /**
     * Each character is drawn independently and uniformly from the sixteen in CHARACTERS; length 0
     * gives "", and a negative length throws from the StringBuilder constructor.
     */
    public static String generateRandomString(int length) {
        StringBuilder randomString = new StringBuilder(length);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            randomString.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return randomString.toString();
    }
}

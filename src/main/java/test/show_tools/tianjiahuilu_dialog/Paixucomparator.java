/*
 * Orders PaiXu_entity items by name using Chinese-locale collation, with a numeric step for names
 * that end in digits. compare finds the run of digits at the end of each name. When the text
 * before those digits matches and both runs are present, it compares them as integers; otherwise
 * it falls back to the collator.
 */
package test.show_tools.tianjiahuilu_dialog;

import com.belvira.tools.commonTool;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import test.show_tools.PaiXu_entity;

public class Paixucomparator implements Comparator<PaiXu_entity> {

    private RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
    private String num = "0123456789";// 比较的数字
    public static final String ZZ_shuzi  = "[^0-9]{1,}";//正则表达式 不含数字


    public Paixucomparator() {
    }

    public Paixucomparator(boolean flag) {
    }

    @Override
    public int compare(PaiXu_entity lhs, PaiXu_entity rhs) {

        // Past this point both entities and their names must be non-null.
        if (lhs == null && rhs == null) {
            return 0;
        }
        CollationKey loc1 = collator.getCollationKey(lhs.name);//这里是中文
        CollationKey loc2 = collator.getCollationKey(rhs.name);
        char[] nums = num.toCharArray();

        char[] namecode1 = lhs.name.toCharArray();
        char[] namecode2 = rhs.name.toCharArray();
        boolean[] hint = new boolean[namecode1.length];// 用于判断是否为小数或者是整数
        boolean[] hint2 = new boolean[namecode2.length];// 用于判断是否为小数或者是整数
        for (int i = 0; i < namecode1.length; i++) {// 循环进行整数的提取
            for (char num : nums) {
                if (num == namecode1[i]) {
                    hint[i] = true;
                }
            }
        }

        for (int i = 0; i < namecode2.length; i++) {// 循环进行整数的提取
            for (char num : nums) {
                if (num == namecode2[i]) {
                    hint2[i] = true;
                }
            }
        }

        String shuzi1 = "";
        // Any non-digit clears the collected text, so the result is the digit run at the end of
        // the name: "Lamp12" gives "12", while "A1B" gives nothing.
        for (int i = 0; i < hint.length; i++) {
            if (hint[i]) {
                shuzi1 += namecode1[i];    //拼接字符串
            } else {
                shuzi1 = "";
            }
        }

        //获取到字符串 数组中的数字
        String shuzi2 = "";
        for (int i = 0; i < hint2.length; i++) {
            if (hint2[i]) {
                shuzi2 += namecode2[i];
            } else {
                shuzi2 = "";
            }
        }


        // The digit run is used as a split pattern, so element 0 is the text before its first
        // occurrence, "Lamp" for "Lamp12".
        String[] lhsname = lhs.name.split(shuzi1, -1);
        String[] rname = rhs.name.split(shuzi2, -1);

        if (lhsname.length > 0 && rname.length > 0) {
            if (lhsname[0].equals(rname[0])) {
                if (!commonTool.getIsNull(shuzi2) && !commonTool.getIsNull(shuzi1)) {
                    // Example: "Lamp2" against "Lamp10" returns -1 here, whereas plain collation
                    // would put "Lamp10" first. A digit run too long for an int makes valueOf
                    // throw NumberFormatException.
                    Integer int1 = Integer.valueOf(shuzi1);
                    Integer int2 = Integer.valueOf(shuzi2);
                    if (int1 > int2) {
                        return 1;
                    } else if (int1 < int2) {
                        return -1;
                    }
                }
            }
        }

        // Reached, for example, when the prefixes differ, a name has no trailing digits, or the
        // two numbers are equal.
        return collator.compare(loc1.getSourceString(), loc2.getSourceString());
    }

    //是否全部不是数字
    public boolean PiPei(String name){
        // True only when the whole name is one or more non-digit characters; an empty name, or any
        // digit, gives false.
        Pattern compile = Pattern.compile(ZZ_shuzi);
        Matcher matcher = compile.matcher(name);
      return  matcher.matches();
    }
}

/*
 * Orders entities first by ascending reftype, then, within the same reftype, by locale-sensitive
 * comparison of name using the default-locale Collator.
 */
package com.belvira.tuisong.uifangjian.util;

import com.belvira.icontrol.entities.YinxiangFenquItemEntity;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class YinxiangItemEntityComparator implements Comparator<YinxiangFenquItemEntity> {
    Collator collator = Collator.getInstance();

    @Override
    public int compare(YinxiangFenquItemEntity lhs, YinxiangFenquItemEntity rhs) {
        int typeL = lhs.getReftype();
        int typeR = rhs.getReftype();
        CollationKey lhsKey = collator.getCollationKey(lhs.name);
        CollationKey rhsKey = collator.getCollationKey(rhs.name);
        if (typeL == typeR) {
            return lhsKey.compareTo(rhsKey);
        } else {
            // For example, reftype 1 against 3 yields -2, so the first entity sorts earlier and
            // the names are not consulted.
            return typeL - typeR;
        }
    }
}

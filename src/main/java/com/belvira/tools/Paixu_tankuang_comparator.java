/*
 * Orders tianjiahuilu_entity items by name with a collator for the Chinese locale, so names follow
 * that locale's collation rules rather than raw char codes.
 */
package com.belvira.tools;

import com.belvira.entity.tianjiahuilu_entity;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class Paixu_tankuang_comparator implements Comparator<tianjiahuilu_entity> {
	 private RuleBasedCollator collator;

     public Paixu_tankuang_comparator() {
         collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
     }

     @Override
     public int compare(tianjiahuilu_entity t1,tianjiahuilu_entity t2) {
             if (t1 == null && t2 == null) {
                 return 0;
             }
             // getSourceString returns the original name, so the result equals collator.compare on
             // the two names; two null entities compare equal.
             CollationKey c1 = collator.getCollationKey(t1.name);
             CollationKey c2 = collator.getCollationKey(t2.name);
             return collator.compare(c1.getSourceString(), c2.getSourceString());
     }
}

/*
 * Orders scenes with non-empty public data before scenes without it, and within each group by name
 * using the default locale's Collator.
 */
package com.belvira.icontrol.component;

import com.belvira.icontrol.entities.Scene;
import com.belvira.tools.StringTool;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class SceneComparator implements Comparator<Scene> {
    Collator collator = Collator.getInstance();  
    public int compare(Scene ds1, Scene ds2) {
        int aHash = !StringTool.getIsNull(ds1.getPublicData()) ? 1:0;
        int bHash = !StringTool.getIsNull(ds2.getPublicData()) ? 1:0;
        
        CollationKey key1=collator.getCollationKey(ds1.getName());  
        CollationKey key2=collator.getCollationKey(ds2.getName());
        if (aHash == bHash) {
            return key1.compareTo(key2);
        } else {
            // For example, with data on ds1 only, aHash 1 and bHash 0 give -1, so ds1 sorts first.
            return bHash - aHash;
        }
    }
}

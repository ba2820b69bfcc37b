/*
 * Orders sensors with empty public data before those that have it, and within each group by name
 * using the default locale's Collator.
 */
package com.belvira.icontrol.component;

import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringTool;

import java.text.Collator;
import java.util.Comparator;

public class SensorComparator implements Comparator<Sensor> {      
    Collator collator = Collator.getInstance();  
    public int compare(Sensor ds1, Sensor ds2) {
        int aHash = !StringTool.getIsNull(ds1.getPublicData()) ? 1:0;
        int bHash = !StringTool.getIsNull(ds2.getPublicData()) ? 1:0;
        if (aHash == bHash) {
            return collator.getCollationKey(ds1.getName()).compareTo(collator.getCollationKey(ds2.getName()));
        } else {
            // With data on ds1 only, 1 - 0 gives 1, so ds1 sorts later.
            return aHash - bHash;
        }
    }
}

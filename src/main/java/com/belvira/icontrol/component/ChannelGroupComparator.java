/*
 * Orders groups by the collation keys of their names. A null name is compared as an empty string.
 */
package com.belvira.icontrol.component;

import com.belvira.icontrol.entities.ChannelGroup;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders channel groups by name in collator order.
 */
public class ChannelGroupComparator implements Comparator<ChannelGroup> {
    /**
     * Collator.getInstance uses the default locale at construction, so the order follows that
     * locale's rules.
     */
    Collator collator = Collator.getInstance();

    public int compare(ChannelGroup ds1, ChannelGroup ds2) {
        String name1 = ds1.getName() == null ? "" : ds1.getName();
        String name2 = ds2.getName() == null ? "" : ds2.getName();
        return collator.getCollationKey(name1).compareTo(collator.getCollationKey(name2));
    }
}

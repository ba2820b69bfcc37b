package com.belvira.icontrol.component;

import com.belvira.icontrol.entities.Channel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders channels by name in collator order, like the name step of SensorComparator.
 */
public class ChannelComparator implements Comparator<Channel> {
    Collator collator = Collator.getInstance();

    public int compare(Channel ds1, Channel ds2) {
        String name1 = ds1.getName() == null ? "" : ds1.getName();
        String name2 = ds2.getName() == null ? "" : ds2.getName();
        return collator.getCollationKey(name1).compareTo(collator.getCollationKey(name2));
    }
}

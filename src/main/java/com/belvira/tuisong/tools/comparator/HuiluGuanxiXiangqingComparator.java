/*
 * Sorts entities by name using the default-locale Collator, so names follow locale collation rules
 * rather than raw character order.
 */
package com.belvira.tuisong.tools.comparator;

import com.belvira.tuisong.entity.HuiluGuanxiEntity;

import java.text.Collator;
import java.util.Comparator;

public class HuiluGuanxiXiangqingComparator implements Comparator<HuiluGuanxiEntity> {

	Collator collator = Collator.getInstance();
	
	@Override
	public int compare(HuiluGuanxiEntity hi1, HuiluGuanxiEntity hi2) {
    	// Collation keys are built anew on each comparison and not cached.
    	return collator.getCollationKey(hi1.getName()).compareTo(
    			collator.getCollationKey(hi2.getName()));}

}

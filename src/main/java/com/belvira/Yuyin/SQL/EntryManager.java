/*
 * Passes each call straight to an EntryService built from the same Context and adds no logic of
 * its own. Every result, including the false or empty values that stand for failed queries, comes
 * back from EntryService unchanged.
 */
package com.belvira.Yuyin.SQL;

import android.content.Context;

import com.belvira.Yuyin.entity.Entrys;

import java.util.List;

public class EntryManager {

	private Context context = null;
	private EntryService entryService = null;

	public EntryManager(Context context) {
		this.context = context;
		entryService = new EntryService(this.context);

	}

	public List<Entrys> GetAllEntrys() {
		return entryService.GetAllEntrys();
	}

	public Entrys GetEntrys(int entryId) {
		return entryService.GetEntrys(entryId);
	}

	public int GetMaxId() {
		return entryService.GetMaxId();
	}

	public boolean EntryIsExist(String version) {
		return entryService.EntryIsExist(version);
	}

	public boolean AddEntry(Entrys entrys) {
		return entryService.AddEntry(entrys);
	}

	public boolean UpdateEntry(Entrys entrys) {
		return entryService.UpdateEntry(entrys);
	}

	public boolean DeleteEntry(int entryId) {
		return entryService.DeleteEntry(entryId);
	}

	public boolean DeleteEntry() {
		return entryService.DeleteEntry();
	}

	/**
	 * The ids already set on the entries are ignored, because addall numbers them after the
	 * current maximum EntryId.
	 */
	public void Addlist(List<Entrys> list) {
		entryService.addall(list);
	}

	public List<Entrys> GetEntrysBYversion(String version) {
		return entryService.GetEntrysBYversion(version);
	}

	public Entrys GetEntrysByparam(String string) {
		return entryService.GetEntrysByparam(string);
	}
}

/*
 * Loads entry definitions from XML asset files into the EntryManager store, once per version.
 * setdata checks whether entries for a version already exist. If they do not, it opens the named
 * asset, parses it with GetAllEntryss and adds the resulting list; if they do, it applies
 * PutDataT's additions for that version. GetAllEntryss walks the document with a pull parser,
 * reading the version from Entrycontent and turning each Entry inside an Entrytype section into an
 * Entrys object.
 */
package com.belvira.Yuyin.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.belvira.Yuyin.SQL.EntryManager;
import com.belvira.Yuyin.entity.Entrys;
import com.belvira.icontrol.utilities.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 解析条目文件
 * 
 */
public class Citiao_Tools {

	private Context context;
	/**
	 * Version checked by the no-argument setdata to decide whether V1.xml is loaded.
	 */
	public static final String VERSION = "03020001";

	private EntryManager entryManager;

	public Citiao_Tools(Context context) {
		this.context = context;
		entryManager = new EntryManager(context);
	}

	public void setdata() {
		if (!entryManager.EntryIsExist(VERSION)) {
			entryManager.Addlist(initEntrysDatas());
		}
		DebugLog.E_DPID("=======entryManager.GetAllEntrys().size()======="
				+ entryManager.GetAllEntrys().size());
	}
	public void setdata(String version,String filename) {
		// On a repeat call for a stored version only PutDataT runs, so the asset is parsed once
		// per version.
		if (!entryManager.EntryIsExist(version)) {
			entryManager.Addlist(initEntrysDatas(filename));
		}else{
			//检查版本条目  其中有的需要更新
			PutDataT(version);
		}
		DebugLog.E_DPID(version + "======" + entryManager.GetEntrysBYversion(version).size());
	}

	public List<Entrys> initEntrysDatas() {
		AssetManager am = context.getAssets();
		try {
			List<Entrys> listgp = null;
			// If opening or parsing throws, the error is printed and null is returned, and that
			// null is what setdata passes to Addlist.
			try {
				InputStream is = am.open("V1.xml");
				listgp = GetAllEntryss(is);
				is.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return listgp;
		} catch (Throwable e) {
			throw e;
		}
	}
	//根据相应的文件名称  取出相应的条枚
	public List<Entrys> initEntrysDatas(String filename) {
		AssetManager am = context.getAssets();
		try {
			List<Entrys> listgp = null;
			try {
				InputStream is = am.open(filename);
				listgp = GetAllEntryss(is);
				is.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return listgp;
		} catch (Throwable e) {
			throw e;
		}
	}

	public List<Entrys> GetAllEntryss(InputStream in) {
		List<Entrys> sList = new ArrayList<Entrys>();
		String version = null;
		boolean keyisopen = false;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new InputStreamReader(in, "UTF-8"));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				// Events without a name, such as text and the start of the document, are skipped
				// before the switch.
				if (name == null) {

				} else {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:   //获取版本号
						if ("Entrycontent".equalsIgnoreCase(name)) {
							// The last Entrycontent seen supplies the version for the entries that
							// follow; entries before any Entrycontent get null.
							version = pullParser.getAttributeValue(null, "version");

						}
						if ("Entrytype".equalsIgnoreCase(name)) {
							keyisopen = true;
						}

						// Entry tags outside an Entrytype section are ignored.
						if (keyisopen && "Entry".equalsIgnoreCase(name)) {
							Entrys ent = new Entrys();
							String myid = pullParser.getAttributeValue(null,
									"id");
							String param = pullParser.getAttributeValue(null,
									"param");
							String pname = pullParser.getAttributeValue(null,
									"name");
							// A missing or non-numeric id throws NumberFormatException, which is
							// not caught in this method and aborts the whole parse.
							ent.setMyid(Integer.parseInt(myid));
							ent.setParam(param);
							ent.setName(pname);
							if (pullParser.getAttributeValue(null, "Groupid") != null) {
								String state = pullParser.getAttributeValue(
										null, "Groupid");
								if (state != null)
									ent.setGroupid(Integer.parseInt(state));
							}
							if (pullParser.getAttributeValue(null, "state") != null) {
								String state = pullParser.getAttributeValue(
										null, "state");
								// These four state codes force the group id negative, e.g. Groupid
								// "7" with state "FD" gives -7. Groupid is read first, so an entry
								// without it stays 0.
								if (state != null
										&& ("FC".equalsIgnoreCase(state) || "FD".equalsIgnoreCase(state)
										|| "EC".equalsIgnoreCase(state) || "ED".equalsIgnoreCase(state)))
									ent.setGroupid(-Math.abs(ent.getGroupid()));
							}
							if (pullParser.getAttributeValue(null,
									"Subordinateid") != null) {
								String Subordinateid = pullParser
										.getAttributeValue(null, "Subordinateid");
								if (Subordinateid != null)
									ent.setSpare1(Subordinateid);
							}

							// Comparing absolute values keeps this true for negated group ids,
							// e.g. id 7 with group -7 is open.
							if (ent.getMyid() == Math.abs(ent.getGroupid()))//编号与组号相同的条目视为打开
								ent.setIsopen(true);
							ent.setVersion(version);

							sList.add(ent);
							DebugLog.E_DPID("==" + ent.toString());
						}

						break;
					case XmlPullParser.END_TAG:

						if (keyisopen) {
							if ("Entrytype".equalsIgnoreCase(name)) {
								keyisopen = false;
							}
							if ("Entry".equalsIgnoreCase(name)) {

							}
						}
						break;
					}
				}

				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sList;
	}

	//补丁    如果有新的条枚  


	private void PutDataT(String version){
		//服务器当前版本和本地versionstr
		if("03020002".equalsIgnoreCase(version)) {

			Entrys entrys = entryManager.GetEntrysByparam("03010017");
			// An entry id of 0 is treated as absent, and the new row gets a group id one above the
			// current maximum so it forms its own group.
			if (entrys.getEntryId() == 0) {
				//开始更新投影模式   投影机
				entrys.setGroupid(entryManager.GetMaxId()+1);
				entrys.setName("投影模式");
				entrys.setMyid(58);
				entrys.setParam("03010017");
				entryManager.AddEntry(entrys);
			}
		}
	}
}

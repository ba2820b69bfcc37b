/*
 * Unpacks a downloaded project archive into a folder and registers each XML file in it as a room
 * of the given project. decompress streams every entry to disk and hands each .xml file to
 * dengjiFangjian. dengjiFangjian updates a room in the list with the same name, or creates a new
 * one. The caller's fangjians list is updated in place.
 */
package com.belvira.tuisong.tools;

import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的项目压缩包
 */
public class ZipUtil {

	/**
	 * 把压缩包解压到 mulu + qianzhui 下; 每个 .xml 文件是一个房间的配置, 按文件名(不含 .xml)登记到项目中:
	 * 已有的房间更新路径和时间(并清除它原来的色光设备记录), 没有的新增
	 *
	 * @param zipPath         压缩包路径
	 * @param mulu            解压目录
	 * @param qianzhui        解压目录下的子路径, 可为 ""
	 * @param fangjians       当前的房间
	 * @param xiangmu         房间所属的项目
	 */
	public static void decompress(String zipPath, String mulu, String qianzhui, List<fangjian> fangjians, xiangmu xiangmu,
			FangjianManager fangjianManager, SeManager seManager) throws IOException {
		// The two parts are joined directly with no separator, so mulu must end with one. For
		// example, "/data/p/" + "x1" gives "/data/p/x1".
		File dir = new File(mulu + (qianzhui == null ? "" : qianzhui));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				// An entry whose canonical path does not lie under dir, such as "../a.xml", is
				// skipped. An entry that resolves to dir itself is skipped too, because of the
				// added separator.
				if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					int len;
					// On a ZipInputStream, read returns -1 at the end of the current entry, so
					// only this entry's bytes are copied.
					while ((len = zis.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
				String name = target.getName();
				if (name.toLowerCase().endsWith(".xml")) {
					// The check ignores case, and the last four characters are cut off, so
					// "Room1.XML" registers as "Room1". Only the file name is used:
					// "sub/Room1.xml" also becomes "Room1".
					dengjiFangjian(name.substring(0, name.length() - 4), target.getPath(), fangjians, xiangmu,
							fangjianManager, seManager);
				}
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Takes the first room in the list whose name matches exactly. A new room is appended to the
	 * list, so a second file with the same name in the same archive updates that room instead of
	 * adding another.
	 */
	private static void dengjiFangjian(String name, String path, List<fangjian> fangjians, xiangmu xiangmu,
			FangjianManager fangjianManager, SeManager seManager) {
		fangjian fj = null;
		if (fangjians != null) {
			for (fangjian f : fangjians) {
				if (name.equals(f.getName())) {
					fj = f;
					break;
				}
			}
		}
		if (fj != null) {
			seManager.delete_Byfangjianid(fj.getId() + "");
			fj.setPath(path);
			fj.setDatetime(DateUtil.date2str(new Date()));
			fj.setXiangmuid(xiangmu.getId() + "");
			fangjianManager.UpdateFangjian(fj);
		} else {
			fj = new fangjian();
			fj.setName(name);
			fj.setPath(path);
			fj.setDatetime(DateUtil.date2str(new Date()));
			fj.setXiangmuid(xiangmu.getId() + "");
			fj.setFlag(0);
			// The new room's id comes from add_entity, so it is known before the room is added to
			// the list.
			fj.setId(fangjianManager.add_entity(fj));
			if (fangjians != null) {
				fangjians.add(fj);
			}
		}
	}
}

/*
 * Holds one grid row: its index into the dialog's flag array, its display name and whether it is
 * selected.
 */
package test.show_tools.tianjiahuilu_dialog;

import java.io.Serializable;

public class tianjiahuilu_entity implements Serializable
{
	public tianjiahuilu_entity()
	{
	}

	public tianjiahuilu_entity(String name, boolean isxuanzhong)
	{
		this.name = name;
		this.isxuanzhong = isxuanzhong;
	}
	public int id;
	public String name = "";
	public boolean isxuanzhong = false;// 是否选中
}

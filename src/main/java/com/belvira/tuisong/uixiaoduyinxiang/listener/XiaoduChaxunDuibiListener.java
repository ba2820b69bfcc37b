package com.belvira.tuisong.uixiaoduyinxiang.listener;

/**
 * 小度音箱查询对比监听
 */
public interface XiaoduChaxunDuibiListener {

	/**
	 * 返回对比结果
	 * @param type -1未找到设备，0成功（item为DuibiConfigEntity），1请求失败，2、3错误（item为错误信息）
	 * @param item 数据
	 */
	public void returnXiaoduDuibi(int type, Object item);
}

/*
 * Subclasses ListView and only forwards the code and layout-inflation constructors, so it behaves
 * exactly like a ListView.
 */
package com.belvira.icontrol.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 控制关系设置界面里的列表
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

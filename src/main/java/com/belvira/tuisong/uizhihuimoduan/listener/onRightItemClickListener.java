/*
 * Callbacks for a clicked view with its position, and for onDianjia with id and channelSize.
 */
package com.belvira.tuisong.uizhihuimoduan.listener;

import android.view.View;

public interface onRightItemClickListener {
	
    void onRightItemClick(View v, int position);
    
    void onDianjia(View view,int id,int channelSize);
}

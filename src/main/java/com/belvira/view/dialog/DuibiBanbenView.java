/*
 * A dialog body that compares the controller's configuration version with a server version and
 * highlights either the upload or the download button to match. The constructor inflates the
 * layout, sets a fixed error title and icon, and wires the three buttons. DuibiView must then be
 * called with the server version to set the message and button styles. Button taps are forwarded
 * to the Tishi_UP_DOW_Listener once one is set.
 */
package com.belvira.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.view.tianjiachangyong_dialog_view;

public class DuibiBanbenView extends FrameLayout implements View.OnClickListener {
    private TextView titleTV;//标题
    private ImageView tubiao_IV;//图标
    private TextView contentTV;//内容文本
    private Button shanghcuanBT;
    private Button xiazaiBT;
    private ImageView guanbiTV;//关闭
    private Context context;

    public DuibiBanbenView(@NonNull Context context) {
        super(context);
        init(context);
    }
    private void init(Context context){
        this.context = context;
        initView();
        initData();
        initClik();
    }
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.duibi_banben_view,this);
        titleTV = findViewById(R.id.titleTV);
        tubiao_IV = findViewById(R.id.tubiao_IV);
        contentTV = findViewById(R.id.contentTV);
        shanghcuanBT = findViewById(R.id.shanghcuanBT);
        xiazaiBT = findViewById(R.id.xiazaiBT);
        guanbiTV = findViewById(R.id.guanbiTV);
    }
    private void initClik(){
        guanbiTV.setOnClickListener(this);
        shanghcuanBT.setOnClickListener(this);
        xiazaiBT.setOnClickListener(this);
    }
    private void initData(){
        titleTV.setText(R.string.str_controller_config_error);
        tubiao_IV.setImageResource(R.drawable.tanhao);
        tubiao_IV.setColorFilter(getResources().getColor(R.color.heise));
    }

    /**
     * Uses only the part of the controller version after its first 8 characters when it is longer
     * than 8, then compares both as hexadecimal longs. For example, a suffix "01A0" (416) against
     * a server "019F" (415) takes the upload branch. An empty server version also takes the upload
     * branch. Non-hex text in either value makes Long.parseLong throw NumberFormatException.
     */
    public void DuibiView(String serverVersion) {
        String controlVersion = ConfigManager.GetVersion();
        if (!commonTool.getIsNull(ConfigManager.GetVersion()) && ConfigManager.GetVersion().length() > 8) {
            controlVersion = ConfigManager.GetVersion().substring(8);
        }
        if (StringTool.getIsNull(serverVersion)
                || Long.parseLong(controlVersion, 16) >= Long.parseLong(serverVersion, 16)) {
//            上传数据库
            contentTV.setText(R.string.UIxiazaidaobendi);
            // In this branch the upload button gets the blue background and white text, and the
            // download button gets the plain style.
            shanghcuanBT.setBackgroundResource(R.drawable.lanse_yuanjiao);
            shanghcuanBT.setTextColor(getResources().getColor(R.color.baise));
            xiazaiBT.setBackgroundResource(R.drawable.baise_yuanjiao);
            xiazaiBT.setTextColor(getResources().getColor(R.color.bi_7B7F92));
        } else {
//            下载数据库
            contentTV.setText(R.string.UIshangchuanfuwuqi);
            // The styles are swapped here so the download button stands out.
            shanghcuanBT.setBackgroundResource(R.drawable.baise_yuanjiao);
            shanghcuanBT.setTextColor(getResources().getColor(R.color.bi_7B7F92));
            xiazaiBT.setBackgroundResource(R.drawable.lanse_yuanjiao);
            xiazaiBT.setTextColor(getResources().getColor(R.color.baise));
        }
    }
    public void setTishi_UP_DOW_Listener(tianjiachangyong_dialog_view.Tishi_UP_DOW_Listener Tishi_UP_DOW_Listener) {
        this.Tishi_UP_DOW_Listener = Tishi_UP_DOW_Listener;
    }
    /**
     * Null until the setter runs; until then button taps do nothing.
     */
    private tianjiachangyong_dialog_view.Tishi_UP_DOW_Listener Tishi_UP_DOW_Listener;

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.guanbiTV:
               if (Tishi_UP_DOW_Listener!=null)
                   Tishi_UP_DOW_Listener.quxiao();
               break;
           case R.id.shanghcuanBT:
               if (Tishi_UP_DOW_Listener!=null)
                   Tishi_UP_DOW_Listener.shangchuan();
               break;
           case R.id.xiazaiBT:
               if (Tishi_UP_DOW_Listener!=null)
                   Tishi_UP_DOW_Listener.xiazai();
               break;
       }
    }
}

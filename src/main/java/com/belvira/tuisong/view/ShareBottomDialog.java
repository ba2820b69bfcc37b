/*
 * Shows a bottom dialog describing one SCNentity: its address, configuration and running state,
 * whether it sits in the push list, its normal or abnormal status, and a grid of its faulty
 * channels. bind stores the entity. onCreateView inflates the layout and caches the views.
 * setUiBeforShow then fills those views through setSCN and builds the fault grid, so both view
 * setup and bind must come before it for anything to appear. Clicks on the status panels or the
 * download button close the dialog, and only the button also reports to an optional
 * DialogClickListener.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.SCNentity;
import com.belvira.tuisong.listener.DialogClickListener;
import com.belvira.view.animation.BottomBaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareBottomDialog extends BottomBaseDialog<ShareBottomDialog> implements View.OnClickListener{
/**
 * The entity last passed to bind. It stays null until bind gets a non-null value, and both setSCN
 * and setUiBeforShow branch on it.
 */
private SCNentity scNentity;
    public ShareBottomDialog(Context context) {
        super(context);
        // This context supplies the strings, colors and adapter below, while onCreateView inflates
        // with the base class's mContext.
        this.context = context;
    }

    public ShareBottomDialog(Context context, View animateView) {
        super(context, animateView);
        this.context = context;
    }


    private AslidingGridView yichangshebei_GV;
    private Context context;
    private LinearLayout xitongshowLL,zhuti_LL,beijings_LL;

    private TextView tishixiaoxi_TV,zhukongJiedian_TV,zhuangtai_TV, chaxun_TV, config_TV, xitong_TV, yichangbiaoti_TV, weicunchu_TV;
    private Button xiazai_BT;
  @Override
    public View onCreateView() {
      dismissAnim(null);
      View  mView = View.inflate(mContext, R.layout.dialog_zihuifu_layout, null);

      // Forces the summary panel visible whatever the layout says. setSCN later decides which of
      // its children show.
      mView.findViewById(R.id.xitongshowLL).setVisibility(View.VISIBLE);
      yichangshebei_GV = (AslidingGridView)mView.findViewById(R.id.yichangshebei_GV);

      xitongshowLL = (LinearLayout) mView.findViewById(R.id.xitongshowLL);
      tishixiaoxi_TV = (TextView) mView.findViewById(R.id.tishixiaoxi_TV);
      zhukongJiedian_TV = (TextView) mView.findViewById(R.id.zhukongJiedian_TV);
      zhuangtai_TV = (TextView) mView.findViewById(R.id.zhuangtai_TV);
      beijings_LL = (LinearLayout) mView.findViewById(R.id.beijings_LL);
      zhuti_LL = (LinearLayout) mView.findViewById(R.id.zhuti_LL);
      chaxun_TV = (TextView) mView.findViewById(R.id.chaxun_TV);
      config_TV = (TextView) mView.findViewById(R.id.config_TV);
      xitong_TV = (TextView) mView.findViewById(R.id.xitong_TV);
      xiazai_BT = (Button) mView.findViewById(R.id.xiazai_BT);
      yichangbiaoti_TV = (TextView) mView.findViewById(R.id.yichangbiaoti_TV);
      weicunchu_TV = (TextView) mView.findViewById(R.id.weicunchu_TV);


      return mView;
    }
    public void bind(SCNentity mSCNentity){
      // A null argument is ignored, so any entity bound earlier stays in place.
      if(mSCNentity==null)return;
      scNentity = mSCNentity;
    }
    /**
     * Copies entity fields into the header views. Each null field hides its view with INVISIBLE
     * rather than GONE, so the layout keeps its space.
     */
    private void setSCN() {
      if(scNentity!=null) {

        if(scNentity.getAddr()==null){
          chaxun_TV.setVisibility(View.INVISIBLE);
        }else {   //-------------------SCN地址-------------------------
          chaxun_TV.setText("" + scNentity.getAddr());
        }
        if(scNentity.getCon_f()==null){


          config_TV.setVisibility(View.INVISIBLE);


        }else {
          //配置状态---------------------------------------------------------
          int color = 0;
          // Unknown codes keep the default: the StrYouxiao text in bi_7B7F92. Only "00" and "01"
          // change the color, so "02" shows StrZhengzaiBeiduqu still in that default color.
          String con_f = scNentity.getCon_f();
          String str_config = context.getResources().getString(R.string.StrYouxiao);
          color = context.getResources().getColor(R.color.bi_7B7F92);

          // 00 有效 01 无效 02 正在备读取 03 正在推送 04 重复推送
          if ("00".equalsIgnoreCase(con_f)) {
            str_config = context.getResources().getString(R.string.StrYouxiao);
            color = context.getResources().getColor(R.color.lvse);
          } else if ("01".equalsIgnoreCase(con_f)) {
            str_config = context.getResources().getString(R.string.StrWuxiao);
            color = context.getResources().getColor(R.color.maroon);
          } else if ("02".equalsIgnoreCase(con_f)) {
            str_config = context.getResources().getString(R.string.StrZhengzaiBeiduqu);


          } else if ("03".equalsIgnoreCase(con_f)) {
            str_config = context.getResources().getString(R.string.StrZhengzaiTuisong);
          } else if ("04".equalsIgnoreCase(con_f)) {
            str_config = context.getResources().getString(R.string.StrChongfuTuisong);
          }
          config_TV.setTextColor(color);
          config_TV.setText(str_config);
        }



        if(scNentity.getRun_s()==null){
          xitong_TV.setVisibility(View.INVISIBLE);
      }else {

          //运行状态--------------------------------------
          //00 未运行 01 运行
          if ("00".equalsIgnoreCase(scNentity.getRun_s())) {
            xitong_TV.setText(R.string.StrWeiyunxing);
            xitong_TV.setTextColor(context.getResources().getColor(R.color.maroon));
          } else if ("01".equalsIgnoreCase(scNentity.getRun_s())) {
            xitong_TV.setTextColor(context.getResources().getColor(R.color.lvse));
            xitong_TV.setText(R.string.StrYunxing);
          }

        }

        // Comparing from the literal means a null scn_flag just fails the test and falls to the
        // not-in-list branch.
        if ("01".equalsIgnoreCase(scNentity.getScn_flag())) { //在推送列表里面
          xitongshowLL.setVisibility(View.VISIBLE);
          beijings_LL.setVisibility(View.VISIBLE);
          zhuti_LL.setVisibility(View.VISIBLE);
          tishixiaoxi_TV.setVisibility(View.GONE);
          //00 正常  01 异常
          if ("00".equalsIgnoreCase(scNentity.getStatus())) {
            beijings_LL.setBackgroundColor(context.getResources().getColor(R.color.lvse));
            zhuangtai_TV.setText(R.string.ui_zhengchang);
          } else {
            beijings_LL.setBackgroundColor(context.getResources().getColor(R.color.maroon));
            zhuangtai_TV.setText(R.string.ui_yichang);
          }

          // ---------------主控点设备--------------------------
          if (!StringTool.getIsNull(scNentity.getMain_addr())) {
            zhukongJiedian_TV.setText(scNentity.getMain_addr());
          }
        }
        //-----------回路不在推送列表中--------------------------------------------------
        else {
          // Out of the push list, the panel stays visible but only the hint text shows, with the
          // address followed by the localized "not in SCN" message.
          xitongshowLL.setVisibility(View.VISIBLE);
          beijings_LL.setVisibility(View.GONE);

          zhuti_LL.setVisibility(View.GONE);
          tishixiaoxi_TV.setVisibility(View.VISIBLE);
          tishixiaoxi_TV.setText(
                  "" +
                          scNentity.getAddr() + " " +
                          context.getResources().getString(R.string.ui_huilu_weichuyu_scn));
        }
      }else{

        tishixiaoxi_TV.setVisibility(View.GONE);
        if(xitongshowLL.getVisibility()==View.VISIBLE){
        }else{
        }
      }

    }

  /**
   * Keys and view ids pair up by index for SimpleAdapter: "name" fills saomiaoitem_name_TV,
   * "leixing" fills the type view, and "dizhi" fills the address view.
   */
  private String[] names = {"name","leixing","dizhi"};
  private int[] ids = {R.id.saomiaoitem_name_TV,R.id.saomiaoitem_leixing_TV,R.id.saomiaoitem_dizhi_TV};
  private List<Map<String, String>> data;
  private SimpleAdapter adapter;
     @Override
    public void setUiBeforShow() {
       // setSCN runs before the null check, so with no entity the hint is still hidden before
       // returning.
       setSCN();
       if(scNentity==null)return;

       // The list is rebuilt on every call, so showing the dialog again does not add the same rows
       // twice.
       data = new ArrayList<Map<String,String>>();
       List<Channel> list = scNentity.getErrorlist();
         if(list!=null) {
           for (int i = 0; i < list.size(); i++) {
             Map<String, String> map = new HashMap<String, String>();

             map.put(names[0], list.get(i).getName());

             String str = getTypestr(list.get(i).getChannelType());
             map.put(names[1], "" + str);
             map.put(names[2], "" + list.get(i).getAddress());
             data.add(map);
           }
         }
         // An adapter is set even for an empty list, so the grid never keeps rows from an earlier
         // entity.
         adapter = new SimpleAdapter(context, data, R.layout.item_error, names, ids);
         yichangshebei_GV.setAdapter(adapter);
       // 00 正常 01 异常
       if ("00".equalsIgnoreCase(scNentity.getStatus())) {
         yichangbiaoti_TV.setVisibility(View.GONE);
       }else{
         yichangbiaoti_TV.setVisibility(View.VISIBLE);
         if(data.size()==0){
           weicunchu_TV.setVisibility(View.VISIBLE);
           yichangshebei_GV.setVisibility(View.GONE);
         }else{
           weicunchu_TV.setVisibility(View.GONE);
           yichangshebei_GV.setVisibility(View.VISIBLE);

         }
       }

       // Listeners are attached here rather than in onCreateView, and all three clicks go to
       // onClick below.
       zhuti_LL.setOnClickListener(this);
       beijings_LL.setOnClickListener(this);

       xiazai_BT.setOnClickListener(this);

     }

  /**
   * Turns a channel type code into display text. The code is first tested in hex form, so type 255
   * is checked as "ff". A code that is not a color-light device goes to ChannelType, then to
   * SensorType if that gives an empty string.
   */
  private String getTypestr(int type) {
    String str = "";

    if (str.equals("")) {
      str = "" + type;
    }


    // 判断是否为色光设备
    if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(type))) {
      str = MY_Seguan_Tools.getTypeStr(Integer.toHexString(type));
    } else {
      str = "" + ChannelType.GetChannelType_String(context, type);

      // This check catches an empty string from ChannelType, and only then is the sensor-type
      // lookup tried.
      if (str == null || "".equals(str)) {
        str = "" + SensorType.GetSensorType_String(context, type);
      }
    }

    return str;
  }

  /**
   * Optional. While it is null, the download button only closes the dialog.
   */
  private DialogClickListener dialogClickListener;
  public void setDialogClickListener(DialogClickListener dialogClickListener){
    this.dialogClickListener = dialogClickListener;
  }
  @Override
  public void onClick(View view) {
    // The download button closes the dialog before calling dialogClick(0). Both status panels only
    // close it and notify no one.
    switch (view.getId()){
      case R.id.xiazai_BT:
        dismiss();
        if(dialogClickListener!=null){
          dialogClickListener.dialogClick(0);
        }
        break;
      case R.id.beijings_LL:
      case R.id.zhuti_LL:
        dismiss();
        break;

    }
  }
}

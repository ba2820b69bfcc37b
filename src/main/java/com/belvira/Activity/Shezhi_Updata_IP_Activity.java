/*
 * Lists each stored controller by name and IP address and opens the IP edit screen for the row the
 * user picks. initData loads the controllers from ControllerManager; when there is exactly one, it
 * starts the edit screen for it straight away and finishes this activity. The row list is built in
 * either case. A row's update action starts the edit screen for a result with request code 1011
 * and the row position; on RESULT_OK the returned IP is written into that row and the list is
 * redrawn.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.adapter.shezhi_sousuo_adapter;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 更改ip地址activity
 */

public class Shezhi_Updata_IP_Activity extends jichuActivity implements View.OnClickListener,shezhi_sousuo_adapter.onclick_updata_iP_lisener {

    private TitleBarUI shezhi_duishi_TB;
    private ControllerManager controllerManager;
    private ListView shezhi_IP_LV;
    private ArrayList<shezhi_sousuo_entity> list;
    private shezhi_sousuo_adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_updata_ip);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1011 matches the one used in updata_IP, and the list check guards against a
        // result that arrives before initData has built the rows.
        if(requestCode==1011&&resultCode==RESULT_OK&&list!=null){
            int id=data.getIntExtra("id",-1);
            String ip=data.getStringExtra("ip");
            DebugLog.E_Z(id+"======"+ip);
            // An id of -1 means the edit screen sent no position back, and positions past the end
            // are ignored; with three rows, id 2 updates the third row and id 3 changes nothing.
            if(id!=-1&&id<list.size()){
                // Only the shown entry changes here; the edit screen has already saved the new
                // address through ControllerManager before it returns.
                list.get(id).dizhi=ip;
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void init (){
        iniTitle();
        initview();
        // Runs after initview because it needs shezhi_IP_LV in order to attach the adapter.
        initData();
        onclick();
    }
    private void iniTitle() {
        shezhi_duishi_TB = (TitleBarUI) findViewById(R.id.shezhi_IP_TB);

        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        // The choice depends on the country code, not the language: any country other than CN gets
        // the fixed English title.
        if(!language.equalsIgnoreCase("CN")){
            shezhi_duishi_TB.setZhongjianText("Modify the IP");
        }else {

            shezhi_duishi_TB.setZhongjianText(getResources().getString(R.string.Updata_IP));
        }
        shezhi_duishi_TB.setLeftImageResources(R.drawable.fanhui);
        shezhi_duishi_TB.setListener(new TitleBarListener() {
            @Override
            public void zhongjian() {

            }

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void youbian() {

            }
        });
    }
    private void initview (){
        shezhi_IP_LV=findViewById(R.id.shezhi_IP_LV);
    }
    @Override
    protected void initData() {
        controllerManager = new ControllerManager();
        List<Controller> controllerList = controllerManager.GetAllControllers();
        // With exactly one controller there is nothing to choose, so its id is passed straight to
        // the edit screen and no "id" extra is sent, which means that screen returns no row
        // position.
        if (controllerList.size()==1){
            //针对一个控制器的直接生成activity
            Intent intent = new Intent(this,Shezhi_Updata_IP_start_Activity.class);
            intent.putExtra("ControllerId",controllerList.get(0).getControllerId());
            startActivity(intent);
            finish();
        }

        //显示全部网关
        list=new ArrayList<>();
        for (Controller controller:controllerList){
            shezhi_sousuo_entity shezhi = new shezhi_sousuo_entity();
            shezhi.name=controller.getName();
            shezhi.dizhi=controller.getIpAddress();
            // The controller id is kept on each entry so that updata_IP can open the right
            // controller from a row position.
            shezhi.setControllerId(controller.getControllerId());
            shezhi.type=1;
            list.add(shezhi);
        }
        adapter = new shezhi_sousuo_adapter(this,list);
        // Row button presses come back to this activity through updata_IP.
        adapter.setUpdata_iP_lisener(this);
        shezhi_IP_LV.setAdapter(adapter);
    }
    private void onclick(){

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void updata_IP(View v,int id) {
        Intent intent = new Intent(this,Shezhi_Updata_IP_start_Activity.class);
        // id is the row position in list; it is sent as "id" and returned unchanged, so
        // onActivityResult can find the row to update.
        intent.putExtra("ControllerId",list.get(id).getControllerId());
        intent.putExtra("id",id);
        startActivityForResult(intent,1011);
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Reapplies the title bar background when the base class refreshes the title.
        shezhi_duishi_TB.setBeijing();
    }
}

/*
 * Edits one KongzhiQuyuZhuangtaiEntity record, or creates a new one, together with the control
 * models tied to each of its state rows. onCreate runs init, which sets up the title bar, finds
 * the views, fills the form through initData and wires the clicks. moshiEntity's type decides
 * which rows appear and which picker runs: the sensor picker, the multi-model picker or the
 * channel picker. Those pickers write the shared fields list, sensor, conModelEntity and channel.
 * The title bar's right button calls baocun, which reads those fields, converts the type into an
 * update-mode code and spare1, and saves. It saves locally, or through ZhuangtaiHttpUtil when the
 * server flag is 1; setConModeSQL then stores the per-row models and onfinish closes the screen.
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jp.xui.widget.guidview.DismissListener;
import com.jp.xui.widget.guidview.FocusShape;
import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.adapter.ZhuangtaiStateAddLL;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.view.TianjiaMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.XuanzeZhuangtaiMobanView;
import com.belvira.tuisong.uikongzhimoshi.view.ZhaoduShuxingTiaojianView;
import com.belvira.tuisong.uikongzhimoshi.view.ZhaoduShuxingView;
import com.belvira.tuisong.uizhihuimoduan.XiugaiTiaojianActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:编辑区域状态参数
 */
public class KongzhiQuyuZhuangtaiXiangQingActivity extends jichuActivity implements View.OnClickListener {

    /**
     * Null while adding a record and set from the "entity" extra while editing. baocun replaces it
     * with a new object when it is null or its id is 0.
     */
    private KongzhiQuyuZhuangtaiEntity entity;
    private EditText name_ET;
    private TextView leibieTV, zhuangtiTV;
    
    /** 服务器版本功能 共用状态 */
	private LinearLayout Gonggong_LL;
	private SwitchButton gonggongSB;
	/**
	 * Read once in initData from entity.getFlag(). baocun compares it with the switch position to
	 * decide which server transition to request.
	 */
	private int chushiflag=0;//进入页面的共用状态
    
    /**
     * When checked, onfinish(0) offers to create a virtual switch sensor linked to this record
     * instead of closing at once.
     */
    private CheckBox xuniRb;
    
    private QuyuZhuangtaiService quyuZhuangtaiService;
    private ShowDialog showDialog;
    private LinearLayout zhuangtai_LV;
    /**
     * The rows that adapter renders into zhuangtai_LV. setUI, upData and the three pickers rebuild
     * it, and baocun and setConModeSQL read it when saving; adapter.updata is called after each
     * rebuild.
     */
    private List<ZhuangtaiZhiEntity> list;
    private ZhuangtaiStateAddLL adapter;
    private ControlModelManager controlModelManager;
    private ControlModelItemManager controlModelItemManager;
    
    private TitleBarUI titleBarUI;

    private LinearLayout Add_LL;
    private CardView moshiCV;
    private TextView moshiTV;
    /**
     * The model chosen for type 6. baocun stores its id in hex as spare1, so id 26 is saved as
     * "1a".
     */
    private ConModelEntity conModelEntity;
    /**
     * The sensor chosen for the three Zhaodu types. baocun stores its decimal id as spare1.
     */
    private Sensor sensor;
    /**
     * The channel chosen for type 8. baocun stores its decimal id as spare1.
     */
    private Channel channel;
    
    private SensorManager sensorManager;
    private ChannelManager channelManager;

    /**
     * In baocun ZhaoduType becomes update mode "01", ZhaoduTypeNew "03" and ZhaoduTypeTiaojian
     * "06"; upData maps these codes back to the constants.
     */
    private final int ZhaoduType = 128;
    private final int ZhaoduTypeNew = 129,ZhaoduTypeTiaojian=130;
    /**
     * The type currently selected. Types 4, 6 and 8 and the three Zhaodu constants get special
     * handling. Any other type keeps the entity's existing update mode, or "00" when it has none.
     */
    private MoshiEntity moshiEntity;
    /**
     * Set from the boolean "Yindao" extra; when true, initData starts the guide queue in yindao.
     */
    private boolean isYindao=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_kongzhiquyu_zhuangtai_xiangqing);
        init();
    }

    /**
     * The left button closes the screen without saving; the right button runs baocun.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_add_area));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.baocun);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {
                baocun();
            }
        });
    }

    /**
     * @Description:初始化Title,View,Data,以及添加 click事件
     */
    private void init() {
    	
        initTitle();
        initView();
        initData();
        initClick();
    }

	private void initClick() {
		leibieTV.setOnClickListener(this);
		zhuangtiTV.setOnClickListener(this);
		moshiCV.setOnClickListener(this);
	}

    /**
     * Also creates the service and managers. controlModelItemManager is not created here;
     * setListMoshi and setConModeSQL create it the first time they need it.
     */
    private void initView() {
        name_ET = (EditText) findViewById(R.id.name_ET);
        leibieTV = (TextView) findViewById(R.id.leibieTV);
        zhuangtai_LV = (LinearLayout) findViewById(R.id.zhuangtai_LV);
        zhuangtiTV = (TextView) findViewById(R.id.zhuangtiTV);
        Gonggong_LL = (LinearLayout) findViewById(R.id.Gonggong_LL);
    	gonggongSB = (SwitchButton) findViewById(R.id.gonggongSB);
        xuniRb = (CheckBox) findViewById(R.id.xuniRb);
        Add_LL = (LinearLayout) findViewById(R.id.Add_LL);
        moshiCV = (CardView) findViewById(R.id.moshiCV);
        moshiTV = (TextView) findViewById(R.id.moshiTV);
        quyuZhuangtaiService = new QuyuZhuangtaiService();
        sensorManager = new SensorManager();
        channelManager = new ChannelManager();
        controlModelManager = new ControlModelManager();

    }

	@Override
	public void initData() {
        list = new ArrayList<ZhuangtaiZhiEntity>();
        adapter = new ZhuangtaiStateAddLL(this, list, zhuangtai_LV);
        setUI(new MoshiEntity());
        Intent intent = getIntent();
	    	isYindao=intent.getBooleanExtra("Yindao",false);
        Bundle bundle = intent.getExtras();
        // An "entity" extra means edit mode; without it the form starts empty and the category
        // selector stays visible.
        if (bundle != null && bundle.containsKey("entity")) {//编辑
        	 entity = (KongzhiQuyuZhuangtaiEntity) bundle.getSerializable("entity");
             
        }else{//添加
        	entity = null;
        	name_ET.setText("");
        	leibieTV.setVisibility(View.VISIBLE);
        }
        if(entity!=null){
        	upData(entity);
    		xuniRb.setChecked(isXuni());
    	}
        
        // With server flag 1 the shared switch is shown. For an edit, a non-zero flag turns the
        // switch on. Without shared permission the rows, the name and the switch are disabled, and
        // a 3-second notice is posted 100 ms later through name_ET.
        if(ConfigManager.GetFuwuqiFlag() == 1){
        	Gonggong_LL.setVisibility(View.VISIBLE);
        	if(entity!=null){
        		chushiflag=entity.getFlag();
        		
        			if(entity.getFlag()!=0){
        				gonggongSB.setToggleOn();
        			}else{
        				gonggongSB.setToggleOff();		
        			}
            	if(!entity.isGonggongQuanxian()){//设置共用禁止状态
            		adapter.setIsgonggongjinzhi(true);
            		name_ET.setEnabled(false);
            		gonggongSB.setEnabled(false);
            		name_ET.postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						showShuoming(3);
    					}
    				}, 100);
            	}
        	}
    	}
        
        // Started last, because yindao reads the rows that the steps above have already put into
        // zhuangtai_LV.
        if(isYindao){
        		yindao();
        }
    }

    /**
     * Makes bean the current entity and rebuilds list from bean.setUpdate(). setListMoshi then
     * attaches the stored models to the rows. Finally moshiEntity is set from the update mode:
     * "01"→ZhaoduType, "02"→4, "05"→6, "03"→ZhaoduTypeNew, "06"→ZhaoduTypeTiaojian, "07"→8. Any
     * other mode leaves a fresh MoshiEntity with its default type.
     */
    public void upData(KongzhiQuyuZhuangtaiEntity bean) {// 传递回路状态给adapter
    	entity = bean;
    	list.clear();
        list = bean.setUpdate();
        setListMoshi(bean);
        adapter.updata(list);
        this.name_ET.setText(bean.getName());
        moshiEntity = new MoshiEntity();
        if ("01".equalsIgnoreCase(bean.getUpdate_mode())) {//灯类
            moshiEntity.setType(ZhaoduType);
            zhuangtiTV.setText(R.string.UIIlluminance_sensor);
            xuniRb.setVisibility(View.INVISIBLE);
        } else if ("02".equalsIgnoreCase(bean.getUpdate_mode())) {//空调
            moshiEntity.setType(4);
        } else if ("05".equalsIgnoreCase(bean.getUpdate_mode())) {//多红外模式
            moshiEntity.setType(6);
            // spare1 holds the model id in hex. A value of four characters or fewer is parsed
            // whole, so "1a" gives 26, which matches what baocun writes. A longer value has its id
            // read from a substring. A value of exactly five characters matches neither branch and
            // selects no model.
            String param = bean.getSpare1();
            if (!StringTool.getIsNull(param)) {
            	if(param.length() >= 6){
            		String strid = TouchuanUtil.mySubstring(param,2,4);
            		int id = Integer.parseInt(strid, 16);
					ArrayList<ConModelEntity> list2 = controlModelManager.GetAllConModelEntitysByID(id);
					if(list2!=null&&list2.size()>0){
						conModelEntity = list2.get(0);
						moshiTV.setText(conModelEntity.getSpare2());
						moshiCV.setVisibility(View.VISIBLE);
					}
            	}else if(param.length() <= 4){
            		int id = Integer.parseInt(param, 16);
					ArrayList<ConModelEntity> list2 = controlModelManager.GetAllConModelEntitysByID(id);
					if(list2!=null&&list2.size()>0){
						conModelEntity = list2.get(0);
						moshiTV.setText(conModelEntity.getSpare2());
						moshiCV.setVisibility(View.VISIBLE);
					}
            	}
            	
			}
        } else if ("03".equalsIgnoreCase(bean.getUpdate_mode())||"06".equalsIgnoreCase(bean.getUpdate_mode())) {
        	//照度模式  照度条件模式
        	if("06".equals(bean.getUpdate_mode())){
        		moshiEntity.setType(ZhaoduTypeTiaojian);
        	}else{
        		moshiEntity.setType(ZhaoduTypeNew);
        	}
            zhuangtiTV.setText(R.string.UIIlluminance_sensor);
            list.clear();
            // The rows are replaced by a single sensor row. A spare1 of 14 or more characters
            // gives an address through a substring. One of 6 or fewer is taken as the decimal
            // sensor id that baocun writes. If no sensor with a non-zero id is found, a
            // placeholder row is added instead; in the 14-or-more case its name includes the
            // address.
            String param = bean.getSpare1();
            if (!StringTool.getIsNull(param)) {
            	String name= "照度传感器";
            	if(param.length()>=14){
            		String str1 = TouchuanUtil.mySubstring(param,4,8);
            		name += "(" +str1+")";
            		sensor = sensorManager.GetSensor(str1);
            	}else if(param.length()<=6){
            		sensor = sensorManager.GetSensor(Integer.parseInt(param));
            	}
            	if(sensor != null&&sensor.getSensorId()!=0){
            		list.add(new ZhuangtaiZhiEntity(sensor.getName(),sensor.getSensorId(), 0, 1));
            	}else{
            		list.add(new ZhuangtaiZhiEntity(name, 0, 0, 1));
            	}
			}
            adapter.updata(list);
            // Mode "06" uses the condition view and "03" the plain property view. setAddParam
            // later reads back whichever view is shown here.
            if("06".equals(bean.getUpdate_mode())){
            	setAddZhaoduView();
            }else{
            	setAddView();
            }
        } else if ("07".equals(bean.getUpdate_mode())) {
            moshiEntity.setType(8);
            zhuangtiTV.setText(R.string.UIguanlianhuilu);
            // Same parsing scheme as the sensor case, with a 12-character threshold. The channel
            // row is inserted at index 0, ahead of the state rows from setUpdate, and baocun drops
            // it again when saving.
            String param = bean.getSpare1();
            if (!StringTool.getIsNull(param)) {
            	String name= "回路";
            	if(param.length()>=12){
            		String str1 = TouchuanUtil.mySubstring(param,4,8);
            		name += "(" +str1+")";
            		channel = channelManager.GetChannel(str1);
            	}else if(param.length()<=6){
            		channel = channelManager.GetChannel(Integer.parseInt(param));
            	}
            	if(channel != null&&channel.getChannelId()!=0){
            		list.add(0,new ZhuangtaiZhiEntity(channel.getName(),channel.getChannelId(), 0, 1));
            	}else{
            		list.add(0, new ZhuangtaiZhiEntity(name, 0, 0, 1));
            	}
			}
            adapter.updata(list);
        }
    }

    
    /**
     * Only rows of type 0 are processed. For each one a key "recordId-state" is built, for example
     * "5-1". The first stored model whose add param equals that key is loaded, and each of its
     * items becomes a huilu holding sensor name, address, params and a readable param description.
     * The row receives the model id and the huilu list. Every type-0 row also gets gonggongflag 1
     * when the record lacks shared permission and 0 otherwise, whether or not a model was found.
     */
    private void setListMoshi(KongzhiQuyuZhuangtaiEntity bean) {
    	if (list != null){
    		if(controlModelManager == null){
    			controlModelManager = new ControlModelManager();
    		}
    		if(controlModelItemManager == null){
    			controlModelItemManager = new ControlModelItemManager();
    		}
            boolean isjinzhi = !bean.isGonggongQuanxian();
            for (int i = 0; i < list.size(); i++) {
                ZhuangtaiZhiEntity item = list.get(i);
                if (item.getType() == 0) {
                	ConModelEntity bean2 = new ConModelEntity();
                    bean2.setZhuangtaiId(this, bean.getQuyuzhuangtaiId() + "-" + item.getState());
                	List<ConModelEntity> list2 = controlModelManager.GetAllConModelEntitysByAddParam(bean2.getAddParam());
                	if(list2.size()>0){
                		ConModelEntity entity = list2.get(0);
                		if (entity != null && entity.getControlmodelid() != 0) {
                			List<ConModelItemEntity> entitys = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(entity.getControlmodelid());
                			if(entitys != null && entitys.size() > 0){
                				ArrayList<huilu> list3 = new ArrayList<huilu>();
                				for (ConModelItemEntity itme : entitys) {
                					Sensor sensor = sensorManager.GetSensor(itme.getAddress());
									// Items whose sensor address is empty are skipped, so they
									// drop out of the row's list and are not written again by
									// setConModeSQL.
									if(StringTool.getIsNull(sensor.getAddress())){
										continue;
									}
                					// Timer-type sensors get a name suffix and their parameter
                					// names from DingshiqiUtil; other sensors get them from
                					// setParamname, and only when params is non-empty.
                					boolean isdingshiqi = SensorType.isDingshiQi(sensor.getType());
                					huilu entit= new huilu();
                					entit.setId(sensor.getSensorId());
                					entit.setName(sensor.getName()+(isdingshiqi ? ("("+getResources().getString(R.string.UIDingshiqi)+")"):""));
                					entit.setDizhi(sensor.getAddress());
                					entit.params = itme.getParam();
                					if(isdingshiqi){
                						entit.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                					}else{
                						if(!StringTool.getIsNull(entit.params))
	                						setParamname(sensor,entit);
                					}
                					entit.type = sensor.getType();
                					entit.setIspitch_on(true);
                					list3.add(entit);
								}
                				item.setConModelID(entity.getControlmodelid());
    		                	item.setList(list3);
                			}
                		}
                	}
                	int gonggongflag = isjinzhi ? 1 : 0;
                	item.setGonggongflag(gonggongflag);
                }
            }
        }
    }
    /**
     * Walks params in 8-character chunks starting at offset 2 and stops when fewer than 8
     * characters remain. With an 18-character value, chunks start at offsets 2 and 10, and at 18
     * the test 18-18-8<0 stops the loop. Each chunk is parsed as hex and re-rendered without
     * leading zeros ("0000000a" → "a"), mapped through KaiguanUtil.GetKaigaunjianwei, and joined
     * with "、".
     */
    private void setParamname(Sensor sensor,huilu bean ) {
    	StringBuffer stringBuffer = new StringBuffer();
		int begin = 2;
		String param = bean.params;
		if(param==null){
			return;
		}
		while(true){
			if(param.length()-begin-8<0){
				break;
			}
			String tempstr = TouchuanUtil.mySubstring(param,begin,8);
			begin = begin+8;
			// begin has already been advanced, so skipping an empty chunk cannot loop forever.
			if(StringTool.getIsNull(tempstr)){
				continue;
			}
			tempstr = Long.toHexString(Long.parseLong(tempstr,16));
			tempstr = KaiguanUtil.GetKaigaunjianwei(sensor, tempstr);//开关
			if(stringBuffer.length()>0){
				stringBuffer.append("、");
			}
			stringBuffer.append(tempstr);
			tempstr = null;
			if(!StringTool.getIsNull(tempstr)){
				stringBuffer.append("	");
				tempstr = KaiguanUtil.GetHongwaijinzhi(tempstr);
				stringBuffer.append(tempstr);
			}
		}
		bean.paramNames = stringBuffer.toString();
	}
    
    /**
     * Replaces Add_LL's content with a single ZhaoduShuxingView seeded from the entity's add
     * param. setAddParam casts child 0 back to this view, so it must be the only child.
     */
    private void setAddView() {
    	Add_LL.setVisibility(View.VISIBLE);
    	Add_LL.removeAllViews();
    	ZhaoduShuxingView view = new ZhaoduShuxingView(this);
    	if(entity!=null){
    		view.setAddParam(entity.getAddParam());
    		if(ConfigManager.GetFuwuqiFlag() == 1){
            	if(!entity.isGonggongQuanxian()){//设置共用禁止状态
            		view.setIsgonggongjinzhi(true);
            	}
        	}
    	}
		Add_LL.addView(view);
	}
    
    /**
     * Same as setAddView but with the condition view. The disabled state is set from spare2 before
     * the add param is applied.
     */
    private void setAddZhaoduView() {
    	Add_LL.setVisibility(View.VISIBLE);
    	Add_LL.removeAllViews();
    	ZhaoduShuxingTiaojianView view = new ZhaoduShuxingTiaojianView(this);
    	if(entity!=null){
    		if(ConfigManager.GetFuwuqiFlag() == 1){
    			if(!entity.isGonggongQuanxian()){//设置共用禁止状态
    				view.setIsgonggongjinzhi(entity.getSpare2());
    			}
    		}
        	view.setAddParam(entity.getAddParam());
    	}
        Add_LL.addView(view);
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leibieTV:// 选择用途类别
                if (entity == null) {
                    xuanzeLeibie();
                }
                break;
                
            case R.id.zhuangtiTV:// 选择照度传感器
                if(moshiEntity!=null&&moshiEntity.getType()==ZhaoduType||moshiEntity.getType()==ZhaoduTypeNew||moshiEntity.getType()==ZhaoduTypeTiaojian) {
                    showXuanzeZhaodu();
				}
                break;
                
            case R.id.moshiCV:// 选择多红外
            	if(moshiEntity!=null&&moshiEntity.getType()==6) {
                    showXuanzeDuoHongwai();
				}
                break;

        }
    }
    
    /**
     * Kept in the showDialog field so onDestroy can dismiss it. Picking a template applies it
     * through setUI and then closes the dialog.
     */
    private void xuanzeLeibie() {
        showDialog = new ShowDialog(this);
        XuanzeZhuangtaiMobanView view = new XuanzeZhuangtaiMobanView(this);
        view.setKongzhiquyuListener(new TianjiaMoshiView.KongzhiquyuListener() {

			@Override
			public void monItemClick(MoshiEntity bean) {
				setUI(bean);
				if (showDialog != null)
					showDialog.dismiss();
			}

		});
        showDialog.setView(view);
    }

    /**
     * Hides the model card unless the type is 6. ZhaoduType runs the sensor picker and keeps the
     * type whatever the result. The other two Zhaodu types fall back to a fresh MoshiEntity when
     * no sensor is available. Every other type loads template rows from zhuangtaimobanitems in
     * pairs; types 6 and 8 also run their picker and fall back to a fresh MoshiEntity when it has
     * nothing to offer.
     */
    private void setUI(MoshiEntity bean) {
        moshiEntity = bean;
        if(moshiEntity.getType() != 6){
        	moshiCV.setVisibility(View.GONE);
        }
        if(bean.getType()==ZhaoduType){
        	zhuangtiTV.setText(R.string.UIIlluminance_sensor);
        	setNameUI(5);
        	showXuanzeZhaodu();
        	xuniRb.setChecked(false);
        	xuniRb.setVisibility(View.INVISIBLE);
        }else if(bean.getType() == ZhaoduTypeNew||bean.getType() == ZhaoduTypeTiaojian){
        	if(showXuanzeZhaodu()){
        		zhuangtiTV.setText(R.string.UIIlluminance_sensor);
        		setNameUI(5);
        		if(bean.getType()==ZhaoduTypeTiaojian){
        			setAddZhaoduView();
        		}else{
        			setAddView();
        		}
        	}else{
        		setUI(new MoshiEntity());
        	}
        }else{
        	// Leaving a Zhaodu type removes the property view, so baocun only reads Add_LL for the
        	// Zhaodu types.
        	Add_LL.setVisibility(View.GONE);
        	xuniRb.setVisibility(View.VISIBLE);
        	zhuangtiTV.setText(R.string.UIZhuangtaizhi);
        	list.clear();
        	String[] strings = getResources().getStringArray(R.array.zhuangtaimobanitems);
        	switch (bean.getType()) {
	        	case 0://灯•窗帘
	        		list.add(new ZhuangtaiZhiEntity(strings[0], 0, 1));
	        		list.add(new ZhuangtaiZhiEntity(strings[1], 1));
	        		break;
	        	case 1://空气净化器
	        		list.add(new ZhuangtaiZhiEntity(strings[2], 0, 1));
	        		list.add(new ZhuangtaiZhiEntity(strings[3], 1));
	        		break;
	        	case 2://中央空调
	        		list.add(new ZhuangtaiZhiEntity(strings[4], 0, 1));
	        		list.add(new ZhuangtaiZhiEntity(strings[5], 1));
	        		break;
	        	case 3://地热.地暖
	        		list.add(new ZhuangtaiZhiEntity(strings[6], 0, 1));
	        		list.add(new ZhuangtaiZhiEntity(strings[7], 1));
	        		break;
	        	case 4://空调
	        		list.add(new ZhuangtaiZhiEntity(strings[8], 0, 1, 2));
	        		list.add(new ZhuangtaiZhiEntity(strings[9], 1, 0, 2));
	        		list.add(new ZhuangtaiZhiEntity(strings[10], 2, 0, 2));
	        		break;
	        	case 6://多红外
	        		list.add(new ZhuangtaiZhiEntity(strings[0], 0, 1, 2));
	        		list.add(new ZhuangtaiZhiEntity(strings[1], 1, 0, 2));
	        		if(!showXuanzeDuoHongwai()){
	        			setUI(new MoshiEntity());
	        			return;
	        		}
	        		break;
	        	// These two template rows are only shown until the picker replaces list with a
	        	// channel row and two state rows. With one candidate this happens at once; with
	        	// several, it happens when the dialog is confirmed.
	        	case 8://关联回路	
	        		list.add(new ZhuangtaiZhiEntity(strings[6], 0, 1));
	        		list.add(new ZhuangtaiZhiEntity(strings[7], 1));
	        		zhuangtiTV.setText(R.string.UIguanlianhuilu);
	        		if(!showXuanzeHuilu()){
	        			setUI(new MoshiEntity());
	        			return;
	        		}
	        		break;
	
	        	default:
	        		break;
        	}
        	// Runs even while a picker dialog is still open, so the template rows stay visible
        	// until the user confirms a choice.
        	DebugLog.E_Z("===list="+list.size());
        	adapter.updata(list);
        	setNameUI(bean.getType());
        	
        }
    }
    
    /**
     * Takes a template name from zhuangtaimoban, with an out-of-range type falling back to index
     * 0. An empty name becomes strings[type]. Otherwise the first template name found inside the
     * current name is replaced; with templates {A, B}, the name "A room" and type 1, the result is
     * "B room".
     */
    private void setNameUI(int type) {
    	String[] strings = getResources().getStringArray(R.array.zhuangtaimoban);
    	String str = name_ET.getText().toString();
    	if(type>=strings.length){
    		type = 0;
    	}
    	if(!StringTool.getIsNull(str)){//名称不为空
    		for(int i=0;i<strings.length;i++){
    			if(str.contains(strings[i])){
    				str = str.replace(strings[i], strings[type]);
    				break;
    			}
    		}
    	}else{
    		str = strings[type];
    	}
    	name_ET.setText(str);
    	
	}

	/**
	 * Loads the sensors of type 514. For ZhaoduType only, it removes sensors already referenced by
	 * another record in mode "03" or "06", but keeps the one this entity's spare1 names. With none
	 * left it resets moshiEntity, shows a toast and returns false. With one, that sensor becomes
	 * the only row. With several, it opens a list dialog and still returns true at once; the
	 * choice is applied later in queding.
	 */
	private boolean showXuanzeZhaodu() {
		List<Sensor> list = sensorManager.GetAllSensorsByType(514);
		//是否显示 被关联照度传感器
		if(moshiEntity != null && moshiEntity.getType()==ZhaoduType){
			for(int i=0;i<list.size();i++){//循环删除不是本状态_被关联照度传感器
				Sensor sensor = list.get(i);
				if(entity != null && entity.getSpare1() !=null){
					if(entity.getSpare1().equalsIgnoreCase(""+sensor.getSensorId())){
						continue;
					}
				}
				List<KongzhiQuyuZhuangtaiEntity> templist = quyuZhuangtaiService.getDataByspare1(""+sensor.getSensorId());
				boolean isbeiguanlian = false;
				if(templist!=null&&templist.size()>0){
					for(int j=0;j<templist.size();j++){
						KongzhiQuyuZhuangtaiEntity bean = templist.get(j);
						if("03".equals(bean.getUpdate_mode()) || "06".equalsIgnoreCase(bean.getUpdate_mode())){
							isbeiguanlian = true;
							break;
						}
					}
				}
				if(isbeiguanlian){
					list.remove(sensor);
					// Stepping i back after a removal makes the next iteration visit the element
					// that shifted into this index.
					i--;
				}
			}
		}
		if(list.size() == 0){
			moshiEntity = new MoshiEntity();
			Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this, getString(R.string.StrWuZhaoduTishi));
			return false;
		}else if(list.size() == 1){
			this.list.clear();
			sensor = list.get(0);
			this.list.add(new ZhuangtaiZhiEntity(sensor.getName(), sensor.getSensorId(), 0, 1));
			adapter.updata(this.list);
		}else{
			List<exitm> templist = new ArrayList<exitm>();
            boolean isyicunzai = false;
            for (int i = 0; i < list.size(); i++) {//显示到弹出框数据
            	Sensor sensor = list.get(i);
                exitm exitm = new exitm();
                exitm.name = sensor.getName();
                exitm.weizhi = sensor.getAddress();
                exitm.isxianshi = true;
                if (this.list != null && this.list.size() >= 1 ) {
                    // The entry whose sensor id equals the current first row's state is
                    // preselected; if none matches, the first entry is preselected.
                    if (this.list.get(0).getState() == sensor.getSensorId()) {
                        exitm.isclick = true;
                        isyicunzai = true;
                    }
                }
                templist.add(exitm);
            }
            if(!isyicunzai){
            	templist.get(0).isclick = true;
            }
            
            final ShowDialog showDialog = new ShowDialog(this);
			Showlist Showlist = new Showlist(this);
			Showlist.setList(templist);
			Showlist.setTitle_text("请选择以下照度传感器");
			Showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
				
				@Override
				public void queding(Object obj) {
					if(showDialog!=null){
						showDialog.dismiss();
					}
							exitm bean = (exitm)obj;
							// weizhi holds the sensor address, so the chosen sensor is looked up
							// again by address.
							sensor = sensorManager.GetSensor(bean.weizhi);
							
							KongzhiQuyuZhuangtaiXiangQingActivity.this.list.clear();
			        		KongzhiQuyuZhuangtaiXiangQingActivity.this.list.add(new ZhuangtaiZhiEntity(sensor.getName(), sensor.getSensorId(), 0, 1));
			        		adapter.updata(KongzhiQuyuZhuangtaiXiangQingActivity.this.list);
							
				}

				@Override
				public void quxiao() {
					if(showDialog!=null){
						showDialog.dismiss();
					}
				}
			});
			
			showDialog.setView(Showlist);
		}
		return true;
	}
    
    
    /**
     * Loads the models of type 12. For type 6 it removes models already referenced, by hex id,
     * from another record in mode "05", except the one in this entity's spare1. Zero, one or
     * several remaining models are handled as in showXuanzeZhaodu, except that the choice shows on
     * the model card and list is left unchanged.
     */
    private boolean showXuanzeDuoHongwai() {
    	if(controlModelManager == null){
			controlModelManager = new ControlModelManager();
		}
    	ArrayList<ConModelEntity> entitys = controlModelManager.GetAllConModelEntitysBy(12);
    	if(moshiEntity != null && moshiEntity.getType()==6){
    		for(int i=0;i<entitys.size();i++){//循环删除不是本状态_多红外
    			ConModelEntity modelEntity = entitys.get(i);
    			if(entity != null && entity.getSpare1() !=null){
    				if(entity.getSpare1().equalsIgnoreCase(Integer.toHexString(modelEntity.getControlmodelid()))){
    					continue;
    				}
    			}
    			List<KongzhiQuyuZhuangtaiEntity> templist = quyuZhuangtaiService.getDataByspare1(Integer.toHexString(modelEntity.getControlmodelid()));
    			boolean isbeiguanlian = false;
    			if(templist!=null&&templist.size()>0){
    				for(int j=0;j<templist.size();j++){
    					KongzhiQuyuZhuangtaiEntity bean = templist.get(j);
    					if("05".equals(bean.getUpdate_mode())){
    						isbeiguanlian = true;
    						break;
    					}
    				}
    			}
    			if(isbeiguanlian){
    				entitys.remove(modelEntity);
    				i--;
    			}
    		}
    	}
		if(entitys.size() == 0){
			moshiEntity = new MoshiEntity();
			Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this, getString(R.string.StrWuDuohongwaiMoshiTishi));
			return false;
		}else if(entitys.size() == 1){
			conModelEntity = entitys.get(0);
			moshiCV.setVisibility(View.VISIBLE);
			moshiTV.setText(conModelEntity.getSpare2());
		}else{
			List<exitm> templist = new ArrayList<exitm>();
            boolean isyicunzai = false;
            for (int i = 0; i < entitys.size(); i++) {//显示到弹出框数据
            	ConModelEntity modelEntity = entitys.get(i);
                exitm exitm = new exitm();
                exitm.name = modelEntity.getSpare2();
                // weizhi carries the decimal model id here, and queding parses it back to look the
                // model up.
                exitm.weizhi = ""+modelEntity.getControlmodelid();
                exitm.isxianshi = true;
                if (conModelEntity != null) {
                    if (modelEntity.getControlmodelid() == conModelEntity.getControlmodelid()) {
                        exitm.isclick = true;
                        isyicunzai = true;
                    }
                }
                templist.add(exitm);
            }
            if(!isyicunzai){
            	templist.get(0).isclick = true;
            }
            final ShowDialog showDialog = new ShowDialog(this);
			Showlist Showlist = new Showlist(this);
			Showlist.setList(templist);
			Showlist.setTitle_text("请选择以下多红外模式");
			Showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
				
				@Override
				public void queding(Object obj) {
					if(showDialog!=null){
						showDialog.dismiss();
					}
					exitm strings = (exitm)obj;
					int id = Integer.parseInt(strings.weizhi);
					ArrayList<ConModelEntity> list2 = controlModelManager.GetAllConModelEntitysByID(id);
					conModelEntity = list2.get(0);
					moshiCV.setVisibility(View.VISIBLE);
					moshiTV.setText(conModelEntity.getSpare2());
				}

				@Override
				public void quxiao() {
					if(showDialog!=null){
						showDialog.dismiss();
					}
				}
			});
			
			showDialog.setView(Showlist);
		}
		return true;
	}
    
  
    /**
     * Loads channels from GetAllChannelsG. For type 8 it removes the kinds tested below and any
     * channel already referenced by another record in mode "07", except this entity's own. One
     * channel is used at once; several open a dialog. Either way list becomes a channel row plus
     * two state rows whose labels depend on ChannelType.isWenkong and isChuangLian.
     */
    private boolean showXuanzeHuilu() {
		List<Channel> list = channelManager.GetAllChannelsG();
		//是否显示 被压回路
		if(moshiEntity != null && moshiEntity.getType()==8){
			
			for(int i=0;i<list.size();i++){//循环删除不是本状态_压回路
				Channel bean = list.get(i);
				if(SensorType.isBeiguang(bean.getChannelType())){//删除背光灯
					list.remove(bean);
					i--;
				}else if(ChannelType.isHongwai(bean.getChannelType())){//删除红外转发器
					list.remove(bean);
					i--;
				}else if(4103 == bean.getChannelType()){//删除音响
					list.remove(bean);	
					i--;
				}else if(ChannelType.isYinxiangXuni(bean.getChannelType())||ChannelType.HONGWAIYUYINSHEBEI == bean.getChannelType()){
					list.remove(bean);	
					i--;
				}else{
					if(entity != null && entity.getSpare1() !=null){
						if(entity.getSpare1().equalsIgnoreCase(""+bean.getChannelId())){
							continue;
						}
					}
					List<KongzhiQuyuZhuangtaiEntity> templist = quyuZhuangtaiService.getDataByspare1(""+bean.getChannelId());
					boolean isbeiguanlian = false;
					if(templist!=null&&templist.size()>0){
						for(int j=0;j<templist.size();j++){
							KongzhiQuyuZhuangtaiEntity bean2 = templist.get(j);
							if("07".equals(bean2.getUpdate_mode())){
								isbeiguanlian = true;
								break;
							}
						}
					}
					if(isbeiguanlian){
						list.remove(bean);
						i--;
					}
				}
				
			}
		}
		
		if(list.size() == 0){
			moshiEntity = new MoshiEntity();
			Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this, getString(R.string.StrWuHuiluTishi));
			return false;
		}else if(list.size() == 1){
			KongzhiQuyuZhuangtaiXiangQingActivity.this.list.clear();
			channel = list.get(0);
			String[] strings = new String[]{"开","关"};
			if(ChannelType.isWenkong(channel.getChannelType())){
				strings = new String[]{"开机","关机"};
			}else if(ChannelType.isChuangLian(channel.getChannelType())){
				strings = new String[]{"拉开","闭合"};
			}	
    		KongzhiQuyuZhuangtaiXiangQingActivity.this.list.add(new ZhuangtaiZhiEntity(channel.getName(), channel.getChannelId(), 0, 1));
    		KongzhiQuyuZhuangtaiXiangQingActivity.this.list.add(new ZhuangtaiZhiEntity(strings[0], 1, 0, 2));
    		KongzhiQuyuZhuangtaiXiangQingActivity.this.list.add(new ZhuangtaiZhiEntity(strings[1], 0, 1, 2));
    		adapter.updata(KongzhiQuyuZhuangtaiXiangQingActivity.this.list);
		}else{
			List<exitm> templist = new ArrayList<exitm>();
            boolean isyicunzai = false;
            for (int i = 0; i < list.size(); i++) {//显示到弹出框数据
            	Channel bean = list.get(i);
                exitm exitm = new exitm();
                exitm.name = bean.getName();
                exitm.weizhi = bean.getAddress();
                exitm.city = ChannelType.GetChannelType_String(this, bean.getChannelType());
                exitm.isxianshi = true;
                if (this.list != null && this.list.size() >= 1 ) {
                    if (this.list.get(0).getState() == bean.getChannelId()) {
                        exitm.isclick = true;
                        isyicunzai = true;
                    }
                }
                templist.add(exitm);
            }
            if(!isyicunzai){
            	templist.get(0).isclick = true;
            }
            
            final ShowDialog showDialog = new ShowDialog(this);
			Showlist Showlist = new Showlist(this);
			Showlist.setList(templist);
			Showlist.setTitle_text("请选择以下回路");
			Showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
				
				@Override
				public void queding(Object obj) {
					if(showDialog!=null){
						showDialog.dismiss();
					}
							exitm bean = (exitm)obj;
							channel = channelManager.GetChannel(bean.weizhi);
							// Only a new record takes the chosen channel's name as its own name;
							// an edited record keeps its name.
							if(entity == null){
								name_ET.setText(channel.getName());
							}
							String[] strings = new String[]{"开","关"};
							if(ChannelType.isWenkong(channel.getChannelType())){
								strings = new String[]{"开机","关机"};
							}else if(ChannelType.isChuangLian(channel.getChannelType())){
								strings = new String[]{"拉开","闭合"};
							}
							
							KongzhiQuyuZhuangtaiXiangQingActivity.this.list.clear();
			        		KongzhiQuyuZhuangtaiXiangQingActivity.this.list.add(new ZhuangtaiZhiEntity(channel.getName(), channel.getChannelId(), 0, 1));
			        		KongzhiQuyuZhuangtaiXiangQingActivity.this.list.add(new ZhuangtaiZhiEntity(strings[0], 1, 0, 2));
			        		KongzhiQuyuZhuangtaiXiangQingActivity.this.list.add(new ZhuangtaiZhiEntity(strings[1], 0, 1, 2));
			        		adapter.updata(KongzhiQuyuZhuangtaiXiangQingActivity.this.list);
									
				}

				@Override
				public void quxiao() {
					if(showDialog!=null){
						showDialog.dismiss();
					}
				}
			});
			
			showDialog.setView(Showlist);
		}
		return true;
	}
    

    /**
     * Only the category dialog is held in a field; the picker and confirmation dialogs use local
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showDialog != null && showDialog.isShowing()) {
            showDialog.dismiss();
        }
    }

    /**
     * Runs in order: name checks, conversion of the type into an update mode and spare1,
     * assignment of a new id, then a local save or a server request. Any failed check shows a
     * toast and returns with nothing saved.
     */
    private void baocun() {
        String name = name_ET.getText().toString().trim();
        boolean isadd = false;
        if (entity == null||entity.getQuyuzhuangtaiId()==0) {
            entity = new KongzhiQuyuZhuangtaiEntity();
            isadd = true;
        }
        // Without shared permission nothing is saved; the screen only goes through onfinish.
        if(!entity.isGonggongQuanxian()){//没有共用权限
        	onfinish();
        	return;
        }
        if (StringTool.getIsNull(name)) {
            Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this,
                    getString(R.string.act_area_editnamewarn));
            return;
        }
        // Names longer than 30, as measured by General.GetStringLength, are rejected.
        if(General.GetStringLength(name)>30){
        	Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this, getResources().getString(R.string.act_add_name_length_limit_warning));
        	return;
        }
        // The duplicate-name lookup runs only for a new record or a changed name, so saving an
        // edit with its own name passes.
        if (isadd) {
			if(quyuZhuangtaiService.ContainName(name)){
				Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this, getString(R.string.name_exist));
        		return;
			}
		}else if(!name.equals(entity.getName())){
    		if(quyuZhuangtaiService.ContainName(name)){
    			Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this, getString(R.string.name_exist));
        		return;
    		}	
    	}
        entity.setName(name);
        
        if (StringTool.getIsNull(entity.getUpdate_mode())) {
            entity.setUpdate_mode("00");//默认区域类型
        }
        if (moshiEntity != null) {
            if (moshiEntity.getType() == ZhaoduType || moshiEntity.getType() == ZhaoduTypeNew || moshiEntity.getType() == ZhaoduTypeTiaojian) {
            	// A Zhaodu type needs at least one row, which is the chosen sensor.
            	if(list.size()==0){
					Mytoast.show(KongzhiQuyuZhuangtaiXiangQingActivity.this, getString(R.string.StrWeiguanlianZhaodu));
					return;
				}
                entity.setUpdate_mode("03");
                if(moshiEntity.getType() == ZhaoduTypeTiaojian){
                	entity.setUpdate_mode("06");
                }
                if(moshiEntity.getType() == ZhaoduType){
                	entity.setUpdate_mode("01");
                }
                
                if (sensor != null) {
                    entity.setSpare1("" + sensor.getSensorId());
                }
                // For the two newer Zhaodu types the rows are replaced by two fixed rows, and the
                // add param is read from the view that Add_LL still holds.
                if(moshiEntity.getType() == ZhaoduTypeNew || moshiEntity.getType() == ZhaoduTypeTiaojian){
                	list.clear();
                	list.add(new ZhuangtaiZhiEntity(getResources().getString(R.string.UIzhaoduguodi), 0));
                	list.add(new ZhuangtaiZhiEntity(getResources().getString(R.string.UIZhengchangZhaodu), 1));
                	entity.setAddParam(setAddParam());
                }
			} else {
				// Cleared first, so that types which set no id do not keep an old reference.
				entity.setSpare1("");
                if (moshiEntity.getType() == 4) {//空调
                    entity.setUpdate_mode("02");
                }
                if(moshiEntity.getType() == 6){//多红外
                	entity.setUpdate_mode("05");
                	if(conModelEntity != null){
                		entity.setSpare1(Integer.toHexString(conModelEntity.getControlmodelid()));
                	}
                }
                if(moshiEntity.getType() == 8){//压回路
                	entity.setUpdate_mode("07");
                	if(channel != null){
                		entity.setSpare1(""+channel.getChannelId());
                	}
                	// When row 0 holds the chosen channel rather than a state, it is dropped before
                	// the state rows are scanned and stored.
                	if(!list.isEmpty() && list.get(0).getType() == 1){
                		list.remove(0);
                	}
                }
                // The state of the first row with flag 1 becomes the entity's state. If that row's
                // state is 1, the stored state is "1".
                for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getFlag()==1){
						entity.setState(""+list.get(i).getState());
						break;
					}
				}
			}
        }

        // The new id is the current maximum plus one, for example 7 → 8.
        if (isadd) {
        	int maxid = quyuZhuangtaiService.GetMaxId() +1;
        	entity.setQuyuzhuangtaiId(maxid);
        }
        entity.putUpdate(list);
        
        boolean isgonggong = true; //默认修改本地.
        // gongyongstate 0 means personal to shared, 1 means it stays shared, and 2 means shared to
        // personal. At -1 (personal and staying personal) no request is sent and the local save
        // below runs.
        if(ConfigManager.GetFuwuqiFlag() == 1){
        	int gongyongstate = -1;
        	if(gonggongSB.isToggleOn()){//设置为共用
        		if(chushiflag==0){//临时->共用
        			gongyongstate = 0;
        		}else{
        			gongyongstate = 1;
        		}
        	}else{//设置为个人
        		if(0!=chushiflag){//共用->临时
        			gongyongstate = 2;
        		}
        	}
        	
        	if(gongyongstate != -1){
        				// oldid lets a failed personal-to-shared request restore the local id.
        				final int oldid = entity.getQuyuzhuangtaiId();
        				// The shared id is fetched through ChaxunId before the request, so the
        				// request carries it.
        				if(gongyongstate==0){
        					entity.setFlag(1);//需要先设置 id 在上传到服务器
    					int id = quyuZhuangtaiService.ChaxunId(entity);
    					DebugLog.E_Z("id==="+id);
    					entity.setQuyuzhuangtaiId(id);
    				}
        				final boolean finalIsadd = isadd;
        				final int finalFlag = gongyongstate;
        			ZhuangtaiHttpUtil.SetZhuangtai(gongyongstate, entity, new HttpResponseListener() {
    					@Override
    					public void onHttpSuccess(Object objResult) {
    						int state = (Integer) objResult;
    						if(state==0){
    							if(finalIsadd){
    								quyuZhuangtaiService.AddData(entity);
    							}else{
    								if(finalFlag == 2){
    									int oldidtemp = entity.getQuyuzhuangtaiId();
    									quyuZhuangtaiService.DeleteItem(entity);
    									entity.setFlag(0);
    									entity.setQuyuzhuangtaiId(quyuZhuangtaiService.GetMaxId()+1);
    									quyuZhuangtaiService.AddData(entity);
    									quyuZhuangtaiService.TihuanID(oldidtemp,entity.getQuyuzhuangtaiId());
    								}else if(finalFlag==0){
    									entity.setQuyuzhuangtaiId(oldid);
    									quyuZhuangtaiService.DeleteItem(entity);
    									entity.setFlag(1);
    									int id = quyuZhuangtaiService.ChaxunId(entity);
        								entity.setQuyuzhuangtaiId(id);
        								quyuZhuangtaiService.AddData(entity);
        								quyuZhuangtaiService.TihuanID(oldid,entity.getQuyuzhuangtaiId());
    								}
    							}
    							setConModeSQL();
        	        			onfinish();
    						}else if(finalFlag == 0){
    							entity.setQuyuzhuangtaiId(oldid);
    						}
    					}
        		});	
        			// The local save below is skipped; saving and closing happen only in the
        			// callback.
        			isgonggong = false;
        		 }
        	}
        
        DebugLog.E_Z("==entity=="+entity.toString());
        
       // setConModeSQL runs after the id is final, because model keys embed the record id.
       if(isgonggong){
       	if(isadd){
       		quyuZhuangtaiService.AddData(entity);
       	}else{
       		quyuZhuangtaiService.UpdateData(entity);
       	}
       	setConModeSQL();
		onfinish();
       }
        
        
    }
    
    /**
     * @Description: 用enititymode 保存状态选择的模式
     */
    private void setConModeSQL() {
    	if(controlModelManager == null){
			controlModelManager = new ControlModelManager();
		}
		if(controlModelItemManager == null){
			controlModelItemManager = new ControlModelItemManager();
		}
		
		int maxid = controlModelManager.GetMaxId();
		for (int i = 0; i < list.size(); i++) {
			ZhuangtaiZhiEntity bean = list.get(i);
			if(bean.getList() != null && bean.getList().size() > 0){
				ConModelEntity conModel = null;
				if(bean.getConModelID()==0){
					// New ids count up from a single GetMaxId read. With a maximum of 10, two new
					// rows get 11 and 12.
					maxid++;

					conModel = new ConModelEntity();
					
					conModel.setControlmodelid(maxid);
					conModel.setModelType(11);
					conModel.setSpare2("设置"+this.entity.getName()+"的"+bean.getName());
					conModel.setZhuangtaiId(this, this.entity.getQuyuzhuangtaiId() + "-" + bean.getState());
					controlModelManager.add_entity(conModel);
				}else{
					ArrayList<ConModelEntity> list2 = controlModelManager.GetAllConModelEntitysByID(bean.getConModelID());
					if(list2.size()>0){
						conModel = list2.get(0);
					}
				}
				if(conModel != null){
					controlModelItemManager.delete_entity(conModel.getControlmodelid());
					for (huilu bean2 : bean.getList()) {
						ConModelItemEntity item = new ConModelItemEntity();
						item.setAddress(bean2.getDizhi());
						item.setParam(bean2.params);
						item.setSpare1(""+bean2.getId());
						// The sensor type is stored in hex, so 257 becomes "101".
						item.setSpare2(Integer.toHexString(bean2.type));
						item.setControlmodelid(conModel.getControlmodelid());
						controlModelItemManager.add_entity(item);
					}
				}
			}else{//列表为空,删除conmode 数据
				if(bean.getConModelID()!=0){
					
					ConModelEntity entity2 = new ConModelEntity();
					entity2.setControlmodelid(bean.getConModelID());
					controlModelManager.delete_entity(entity2);
					controlModelItemManager.delete_entity(bean.getConModelID());
					
				}
			}
		}
	}
    
	/**
	 * 130 is ZhaoduTypeTiaojian. The cast must match the view that setAddView or setAddZhaoduView
	 * placed at child 0.
	 */
	private String setAddParam(){
    	if(moshiEntity.getType() == 130){
    		ZhaoduShuxingTiaojianView addView = (ZhaoduShuxingTiaojianView)Add_LL.getChildAt(0);
    		return addView.getAddParam();
    	}else{
    		ZhaoduShuxingView addView = (ZhaoduShuxingView)Add_LL.getChildAt(0);
    		return addView.getAddParam();
    	}
    }
    
	private void onfinish(){
		onfinish(0);
	}
	/**
	 * With flag 0 and the virtual-switch box checked, the creation dialog is shown first. The
	 * dialog paths call back with 1, which closes the screen: it marks a refresh in Appstore,
	 * saves through UP_version and returns RESULT_OK.
	 */
	private void onfinish(int flag){
        if(flag == 0 && xuniRb.isChecked()){
        	showXuniChuanganqi();
        }else{
			Appstore.isgengxin_zhuangtai = true;//需要刷新
        	UP_version.UP_version_save();
        	setResult(RESULT_OK);
        	this.finish();
		}
    }
    
   /**
    * @Description:判断是否创建了虚拟按钮
    */
   private boolean isXuni(){
	   if(entity != null){
			List<Sensor> list = sensorManager.GetAllSensorsByType(SensorType.XUNIKAIGUANLEIXING);
			for (int i=0;i<list.size();i++) {
				Sensor sensor = list.get(i);
				if(("0-"+entity.getQuyuzhuangtaiId()).equalsIgnoreCase(sensor.getDescription())){
					return true;
				}
			}
		}
   	return false;
   }
    /**
     * 
     * @Description:创建虚拟开关
     */
    private void showXuniChuanganqi() {
    	if(isXuni()){
    		onfinish(1);
			return;
		}
        final ShowDialog showDialog = new ShowDialog(this);
        String titlestr = getResources().getString(R.string.StrChuangjianXuniKaiguan);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(this, titlestr, 5);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
            	if(showDialog!=null){
            		showDialog.dismiss();
            	}
            	onfinish(1);
            }

            @Override
            public void queding() {
            	if(showDialog!=null){
            		showDialog.dismiss();
            	}
                String name = name_ET.getText().toString().trim();
                createSensor(name);
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }
    
    /**
     * A duplicate name opens the rename dialog, which calls this method again, so the loop repeats
     * until the name is unique. Cancelling the rename leaves the screen open.
     */
    private void createSensor(String name){
    	
    	int maxid = sensorManager.GetMaxId();
    	if(sensorManager.SensorContainSensorName(name)){
            showEdittext(name);
    		return;
    	}
        Sensor sensor = new Sensor();
        sensor.setName(name);
        sensor.setAddress(XuniKaiguanTools.getVirtualAddr());
        sensor.setType(SensorType.XUNIKAIGUANLEIXING);//0121
        sensor.setSensorId(maxid + 1);
        sensor.setControllerId(99);//创建的虚拟按钮标识
        sensor.setDescription("0-" + entity.getQuyuzhuangtaiId());
        
        sensorManager.AddSensor(sensor);
        onfinish(1);
    }
    
    private void showEdittext(String name) {
        final ShowDialog showDialog = new ShowDialog(this);
        xiugai_mingcheng_dialog_view view = new xiugai_mingcheng_dialog_view(this);
        view.setedittext(name);
        view.settitle(true, getResources().getString(R.string.name_exist));
        view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

            @Override
            public void quxiao() {
                if(showDialog!=null){
            		showDialog.dismiss();
            	}
            }

            @Override
            public void queding(String name, int type) {
                createSensor(name);
                if(showDialog!=null){
            		showDialog.dismiss();
            	}
            }
        });
        showDialog.setView(view);
    }
    /**
     * @Description:
     * 服务器版本
     * 显示 共用状态 弹出框
     */
    private void showShuoming(int time) {
    	CookieBar.builder(this)
				.setMessage(getResources().getString(R.string.StrGonggongZhuangtaiShuoming))
				.setBackgroundColor(R.color.lvse)
				.setDuration(time*1000)
				.setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyBoard();
					}
				})
				.show();
	}
    
    /**
     * Queues four guide steps: the name, the category, the shijianLL area and the second state
     * row. Dismissing the category step switches to type 1 through setUI. The second row is looked
     * up while the queue is built, so zhuangtai_LV needs at least two children by then, or
     * getChildAt(1) is null. Finishing the queue closes this screen and opens
     * XiugaiTiaojianActivity with "Yindao" set.
     */
    private void yindao(){
    	String[] yindao = getResources().getStringArray(R.array.suixinkong_strings);
    	GuideCaseQueue queue = new GuideCaseQueue();
    		
    	LinearLayout name_LL = (LinearLayout)findViewById(R.id.name_LL);
    	GuideCaseView guideCaseView1 = new GuideCaseView.Builder(this)
				.title(yindao[3])
				.titleSize(18, 2)
				.focusOn(name_LL)
				.focusShape(FocusShape.ROUNDED_RECTANGLE)
				.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in))
				.fitWindowsAuto()
				.build();
    	GuideCaseView guideCaseView2 = new GuideCaseView.Builder(this)
				.title(yindao[4])
				.titleSize(18, 2)
				.focusOn(leibieTV)
				.focusShape(FocusShape.ROUNDED_RECTANGLE)
				.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in))
				.dismissListener(new DismissListener() {
					@Override
					public void onSkipped(String msg) {
					
					}
					@Override
					public void onDismiss(String msg) {
						MoshiEntity moshiEntity = new MoshiEntity();
						moshiEntity.setType(1);
						setUI(moshiEntity);
					}
				})
				.fitWindowsAuto()
				.build();
    	View shijianLL = findViewById(R.id.shijianLL);
    	FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The third step's title is placed 800 pixels from the top.
		param.topMargin = 800;
    	GuideCaseView guideCaseView4 = new GuideCaseView.Builder(this)
				.title(yindao[5])
				.titleSize(18, 2)
				.titleLayoutParams(param)
				.focusOn(shijianLL)
				.focusShape(FocusShape.ROUNDED_RECTANGLE)
				.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in))
				.fitWindowsAuto()
				.build();
    	
    	CardView chufakaiguanLL = (CardView)zhuangtai_LV.getChildAt(1).findViewById(R.id.chufakaiguanLL);
    	GuideCaseView guideCaseView7 = new GuideCaseView.Builder(this)
				.title(yindao[6])
				.titleSize(18, 2)
				.focusOn(chufakaiguanLL)
				.focusShape(FocusShape.ROUNDED_RECTANGLE)
				.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in))
				.fitWindowsAuto()
				.build();
    	
    	queue.add(guideCaseView1).add(guideCaseView2).add(guideCaseView4).add(guideCaseView7)
    	.setCompleteListener(new OnCompleteListener() {
			
			@Override
			public void onComplete() {
				KongzhiQuyuZhuangtaiXiangQingActivity.this.finish();
				Intent intent = new Intent(KongzhiQuyuZhuangtaiXiangQingActivity.this,XiugaiTiaojianActivity.class);
				intent.putExtra("Yindao", true);
				KongzhiQuyuZhuangtaiXiangQingActivity.this.startActivity(intent);
			}
		}).show();
    }

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}

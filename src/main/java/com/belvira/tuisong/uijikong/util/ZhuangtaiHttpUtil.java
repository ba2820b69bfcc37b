/*
 * Keeps two kinds of local records in step with one cloud argument list: area states, stored
 * through QuyuZhuangtaiService, and virtual sensors, stored through XuniChuanganqiService. The
 * getArgument response carries both in a single data array. Each item's kind is set by whether its
 * config string starts with the FX marker. The get methods fetch that array and pass it to
 * setZhuangtaiJsonData, setShoujiJsonData or both. The Set methods go the other way: they pack an
 * entity into a config string, call the add, update or delete endpoint, and report the server code
 * or error code to the listener. Each network call runs only when ConfigManager.GetFuwuqiFlag() is
 * 1, and reads projectId and Controltoken from shared preferences.
 */
package com.belvira.tuisong.uijikong.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.FangjianUtil;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuangtaiHttpUtil {

    /**
     * Marker that both prefixes a virtual-sensor config and separates its fields. Area-state
     * configs are the ones not starting with it, and they use '|' between fields instead.
     */
    private static String FengeXian="FX";

    /**
     * URL-encodes one query value as UTF-8. If the charset were rejected it returns the raw
     * string, so the URL can still be built.
     */
    private static String bianma(String s){
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }
    
    //获取云端参数 同步区域状态和虚拟传感器到本地
    public static void getZhuangtaiShuxin(){
        // Needs only cloud mode. Unlike getZhuangtai, it does not also check GetisZhihuiModuan,
        // and it has no listener to notify.
        if(ConfigManager.GetFuwuqiFlag()==1){
            Context context = YtlAppliction.getInstance().getBaseContext();
            // This is the same getArgument URL the other two fetch methods use. projectId and
            // token default to empty strings when they were never stored.
            String url=TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()+"admin/developers/getArgument.action?projectid="+SharedPreferencesTool.getString(context, "projectId", "") +"&token="+SharedPreferencesTool.getString(context, "Controltoken", "");
            MYhttptools myhttptools=new MYhttptools( context, url);
            myhttptools.setIsshowBOX(false);
            myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
                @Override
                public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                    try {
                        // Only code 0 counts as success. Any other code, or a JSON exception from
                        // either parser, is swallowed silently. An exception in the middle of a
                        // loop can leave the tables partly updated.
                        int flag= response.getInt("code");
                        if(flag==0) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Area states are synced before virtual sensors. Both parsers read the
                            // same array, and each skips the entries of the other kind.
                            setZhuangtaiJsonData(jsonArray,context);//区域状态
                            setShoujiJsonData(jsonArray,context);//虚拟传感器
                        }
                    } catch (Exception e) {
                    }
                }
            });
            myhttptools.begin();
        }
    }

    /**
     * Reconciles local area states with the cloud list. localentityList starts as every record
     * from getAllData(1). Each cloud item that matches a local record by id or name removes that
     * record from the list. Whatever is left at the end has no cloud counterpart and is deleted.
     */
    private static void setZhuangtaiJsonData(JSONArray jsonArray,Context context) throws JSONException{
        QuyuZhuangtaiService quyuzhuangtaiService = new QuyuZhuangtaiService();
        List<KongzhiQuyuZhuangtaiEntity> localentityList=quyuzhuangtaiService.getAllData(1);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject =  jsonArray.getJSONObject(i);
            String name=jsonObject.getString("name");
            int id = jsonObject.getInt("id");
            String config=jsonObject.getString("config");
            // Configs that begin with FX are virtual sensors and are handled by setShoujiJsonData.
            if(!config.startsWith(FengeXian)){
                // Limit -1 keeps trailing empty fields. For example, 'a|b||' gives four parts
                // ['a','b','',''] and still passes the length check below.
                String[] configs=config.split("\\|", -1);
                String peizhi=configs[0];
                KongzhiQuyuZhuangtaiEntity entity=new KongzhiQuyuZhuangtaiEntity();
                // The cloud id is kept in flag. SetZhuangtai sends flag back as the id for update
                // and delete.
                entity.setFlag(id);
                entity.setName(name);
                entity.setPeizhi(peizhi);
                // Four or more fields means peizhi, update data, update names, then a fourth field
                // stored as spare2. SetZhuangtai writes houseid in that position.
                if(configs.length>=4){
                    entity.setUpdate_data(configs[1]);
                    entity.setUpdate_names(configs[2]);
                    entity.setSpare2(configs[3]);
                }
                // A fifth field is the optional addParam, which SetZhuangtai appends only when it
                // is non-empty.
                if(configs.length>=5){
                    entity.setAddParam(configs[4]);
                }

                DebugLog.E_Z("=="+entity.toString());
                //判断id 是否已经在6300 里面 名字是否已经在6300里
                boolean isHasdata=true;
                for(int j=0;j<localentityList.size();j++){
                    KongzhiQuyuZhuangtaiEntity bendiEntity=localentityList.get(j);
                    // An id match is updated in place and dropped from the pending-delete list.
                    // Removing by index is fine here because the loop breaks right after.
                    if(bendiEntity.getQuyuzhuangtaiId()==(entity.getQuyuzhuangtaiId())){
                        isHasdata=false;
                        localentityList.remove(j);
                        quyuzhuangtaiService.UpdateData(entity);
                        break;
                    }
                    // A same-name record with a different id below 255 is replaced. The old row is
                    // deleted, and TihuanID swaps its id for the cloud id. isHasdata stays true,
                    // so the cloud entity is inserted below. Ids of 255 or more never take this
                    // path.
                    if(bendiEntity.getName().equals(entity.getName())&&bendiEntity.getQuyuzhuangtaiId()<255){ //需要过滤主动推送的区域状态
                        localentityList.remove(j);

                        quyuzhuangtaiService.DeleteItem(bendiEntity);
                        quyuzhuangtaiService.TihuanID(bendiEntity.getQuyuzhuangtaiId(), entity.getQuyuzhuangtaiId());
                        break;
                    }
                }

                if(isHasdata) {

                    KongzhiQuyuZhuangtaiEntity itemData = quyuzhuangtaiService
                            .getItemData(String.valueOf(entity.getQuyuzhuangtaiId()));
                    // Inserts only when no row with this id exists, and a returned entity with id
                    // 0 counts as absent. A new insert also saves the version flag and sets
                    // Appstore.isgengxin_zhuangtai, so other code can see that state data changed.
                    if (itemData == null || itemData.getQuyuzhuangtaiId() == 0) {
                        quyuzhuangtaiService.AddData(entity);
                        UP_version.UP_version_save(context, true);
                        Appstore.isgengxin_zhuangtai=true;
                    } else {// 本地已存在 不再增加
                        DebugLog.E_Z("en" + itemData.toString());
                    }
                }
            }


        }
        //为了删除乱的数据 增加从本地删除

        for(int i=0;i<localentityList.size();i++){
            // Each leftover record matched no cloud item by id or name. It is deleted, its id is
            // cleared with ShanchuID, and its control modes are removed.
            KongzhiQuyuZhuangtaiEntity bendiEntity=localentityList.get(i);
            quyuzhuangtaiService.DeleteItem(bendiEntity);
            quyuzhuangtaiService.ShanchuID(localentityList.get(i).getQuyuzhuangtaiId());
            DeleteContolMoshi(localentityList.get(i),context);
        }

    }


    /**
     * Deletes the control modes that pointed at a removed area state, but only when that state has
     * public permission. Other states leave their control modes untouched.
     */
    private static void DeleteContolMoshi(KongzhiQuyuZhuangtaiEntity entity,Context context) {
        //控制公共 的区域 情景模式  不能存在了
        if(entity.isGonggongQuanxian()){
            ControlModelManager manager = new ControlModelManager();
            ControlModelItemManager itemManager=new ControlModelItemManager();
            // setUpdate yields the state's value entries, and only type 0 entries lead to
            // control-mode lookups.
            List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities = entity.setUpdate();
            for(int i=0;i<zhuangtaiZhiEntities.size();i++){
                ZhuangtaiZhiEntity zhuangtaiZhiEntity = zhuangtaiZhiEntities.get(i);
                if(zhuangtaiZhiEntity.getType()==0){
                    ConModelEntity conModelEntity = new ConModelEntity();
                    // Control modes are found by the addParam that ConModelEntity derives from
                    // 'stateId-stateValue'. For example, state 12 with value 3 gives '12-3'.
                    conModelEntity.setZhuangtaiId(context,entity.getQuyuzhuangtaiId()+"-"+zhuangtaiZhiEntity.getState());
                    List Listentitys=manager.GetAllConModelEntitysByAddParam(conModelEntity.getAddParam());
                    if(Listentitys.size()>0){
                        for(int j=0;j<Listentitys.size();j++){
                            ConModelEntity modelEntity=(ConModelEntity) Listentitys.get(j);
                            // Only model type 11 is removed, along with its items, which are
                            // looked up by controlmodel id.
                            if(modelEntity.getModelType()==11){//区域状态转成  普通灯光 不做删除
                                manager.delete_entity(modelEntity);
                                itemManager.delete_entityBycontrolmodel_item_id(modelEntity.getControlmodelid());
                            }
                        }
                    }

                }
            }

        }
    }

    //获取云端所有区域状态 并 同步到本地
    public static void getZhuangtai(final HttpResponseListener listener){
        // Needs both cloud mode and GetisZhihuiModuan. Otherwise no request is made and the
        // listener is never called.
        if(ConfigManager.GetFuwuqiFlag()==1&&ConfigManager.GetisZhihuiModuan()){
            final Context context = YtlAppliction.getInstance().getBaseContext();
            String url=TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()+"admin/developers/getArgument.action?projectid="+SharedPreferencesTool.getString(context, "projectId", "") +"&token="+SharedPreferencesTool.getString(context, "Controltoken", "");
            MYhttptools myhttptools=new MYhttptools( context, url);
            myhttptools.setIsshowBOX(false);
            myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
                @Override
                public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                    try {
                        int flag= response.getInt("code");
                        if(flag==0) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // The listener gets the raw data array only after the local sync
                            // finished without throwing. On a non-zero code or an exception it
                            // hears nothing.
                            setZhuangtaiJsonData(jsonArray,context);
                            if(listener!=null){
                                listener.onHttpSuccess(jsonArray);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            myhttptools.begin();
        }
    }

    //增加修改区域状态 数据库
    //if:  1: update 2:delete
    public static void SetZhuangtai(int i,final KongzhiQuyuZhuangtaiEntity entity, final HttpResponseListener listener) {
        // Outside cloud mode the listener gets -1 at once and no request is sent.
        if(ConfigManager.GetFuwuqiFlag()!=1){
            if(listener!=null){
                listener.onHttpSuccess(-1);
            }
            return;
        }
        final Context context = YtlAppliction.getInstance().getBaseContext();
        // houseid stays empty when no current room is available. It becomes the fourth config
        // field.
        fangjian f=FangjianUtil.GETF();
        String houseid="";
        if(f!=null){
            houseid=f.getHouseid();
        }

        String url_top=TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI();
        String projectId=SharedPreferencesTool.getString(context, "projectId", "");
        String Controltoken=SharedPreferencesTool.getString(context, "Controltoken", "");

        String urls="";
        // Operation selector: 1 updates, 2 deletes, and any other value adds.
        switch (i){
            case 1://update
                String name = "";
                try {
                    // If encoding fails, the name stays empty in the request.
                    name = URLEncoder.encode(entity.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Builds the same layout setZhuangtaiJsonData parses:
                // 'peizhi|update_data|update_names|houseid', plus '|addParam' when present. For
                // example, peizhi 'A', data '1', names 'x' and house 'h7' give 'A|1|x|h7'.
                String config=entity.getPeizhi()+"|"+entity.getUpdate_data()+"|"+entity.getUpdate_names()+"|"+houseid;
                if(!StringTool.getIsNull(entity.getAddParam())){
                    config+="|"+entity.getAddParam();
                }
                urls=url_top+"admin/developers/updateArgument.action?projectid="+projectId +"&token="+Controltoken+"&id="+entity.getFlag()+"&config="
                        +bianma(config)+"&name="+name;
                break;
            case 2://delete
                // Delete needs only the cloud id held in flag.
                urls=url_top+"admin/developers/deleteArgument.action?projectid="+projectId +"&token="+Controltoken+"&id="+entity.getFlag();
                break;

            default://add

                String name1 = "";
                try {
                    name1 = URLEncoder.encode(entity.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String config1=entity.getPeizhi()+"|"+entity.getUpdate_data()+"|"+entity.getUpdate_names()+"|"+houseid;

                if(!StringTool.getIsNull(entity.getAddParam())){
                    config1+="|"+entity.getAddParam();
                }

                // Add sends config and name but no id field.
                urls=url_top+"admin/developers/addArgument.action?projectid="+projectId +"&token="+Controltoken+"&config="+bianma(config1)+
                        "&name="+name1;
                break;

        }

        final MYhttptools httptools=new MYhttptools(context,urls);
        httptools.setIsshowBOX(false);
        httptools.setOn_OKListener(new MYhttptools.on_OKListener() {

            @Override
            public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                try {
                    // The listener receives the server code, where 0 means success. A non-zero
                    // code also shows the server's message as a toast.
                    int flag = response.getInt("code");
                    if(listener!=null){
                        listener.onHttpSuccess(flag);
                    }
                    if(flag!=0){
                        String message=response.getString("message");
                        jichuActivity.showToast(context, ""+message);

                    }
                } catch (Exception e) {
                }
            }
        });
        // Transport errors report their code through the same onHttpSuccess callback. Callers
        // therefore tell server codes and error codes apart only by value.
        httptools.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object response, int i) {
                if(listener!=null){
                    listener.onHttpSuccess(i);
                }
            }
        });
        httptools.begin();

    }



//====================================虚拟传感器===========================================

    public static void getShoujiZhuangtai(final HttpResponseListener listener){
        // Gated the same way as getZhuangtai: both cloud mode and GetisZhihuiModuan are required,
        // or the listener is never called.
        if(ConfigManager.GetFuwuqiFlag()==1&&ConfigManager.GetisZhihuiModuan()){
            final Context context = YtlAppliction.getInstance().getBaseContext();
            String url=TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()+"admin/developers/getArgument.action?projectid="+SharedPreferencesTool.getString(context, "projectId", "") +"&token="+SharedPreferencesTool.getString(context, "Controltoken", "");
            MYhttptools myhttptools=new MYhttptools( context, url);
            myhttptools.setIsshowBOX(false);
            myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
                @Override
                public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                    try {
                        int flag= response.getInt("code");
                        if(flag==0) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Only virtual sensors are synced here, and area states in the same
                            // array are ignored. The listener gets the array once that sync
                            // returns normally.
                            setShoujiJsonData(jsonArray,context);
                            if(listener!=null){
                                listener.onHttpSuccess(jsonArray);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            myhttptools.begin();
        }
    }

    /**
     * Adds or updates local virtual sensors from the cloud entries whose config starts with FX.
     * Unlike area states, local sensors missing from the cloud are kept.
     */
    private static void setShoujiJsonData(JSONArray jsonArray,Context context) throws JSONException{
        XuniChuanganqiService xuniservice = new XuniChuanganqiService();
        List<XuniChuanganqiEntity> xuniData=xuniservice.getAllData();
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject =  jsonArray.getJSONObject(i);
            String name=jsonObject.getString("name");
            int id = jsonObject.getInt("id");
            String config=jsonObject.getString("config");
            if(config.startsWith(FengeXian)){
                // Strips the leading marker, then splits on FX. For example, 'FXd1FX2FX0FXh7FXm1'
                // becomes ['d1','2','0','h7','m1']: data, type, linked state id, house id and
                // controller address.
                config=config.substring(FengeXian.length());
                String[] configs=config.split(FengeXian);
                String fictitious_data=configs[0];//数据
                String type=configs[1];//类型
                // A linked id of '0' means none and is stored as empty. This mirrors
                // SetShoujiZhuangtai, which sends '0' for an empty id.
                if("0".equals(configs[2])){
                    configs[2]="";
                }
                String quyuzhuangtaiId=configs[2];//关联区域状态的id
                String houseid=configs[3];//项目
                String mac=configs[4];//控制器id

                XuniChuanganqiEntity entity=new XuniChuanganqiEntity();
                // The cloud id goes into spare1, which SetShoujiZhuangtai sends back as the id.
                // spare2 joins house and controller as 'houseid-mac', e.g. 'h7-m1'.
                entity.setSpare1(""+id);
                entity.setName(name);
                entity.setFictitious_data(fictitious_data);
                // A non-numeric type throws NumberFormatException. The caller's catch swallows it,
                // and the remaining entries are not processed.
                entity.setType(Integer.parseInt(type));
                entity.setQuyuzhuangtaiId(quyuzhuangtaiId);
                entity.setSpare2(houseid+"-"+mac);

                boolean isHasID=true;//判断id是否已经在本地数据库 中存在 存在 修改
                // Local sensors match on the same data and type, not on the cloud id. Every match,
                // since there is no break, gets the cloud id, house-controller tag and linked
                // state copied in.
                for(int j=0;j<xuniData.size();j++){
                    XuniChuanganqiEntity bendiEntity=xuniData.get(j);
                    if(bendiEntity.getFictitious_data().equals(entity.getFictitious_data())&&bendiEntity.getType()==entity.getType()){
                        bendiEntity.setSpare1(entity.getSpare1());
                        bendiEntity.setSpare2(entity.getSpare2());
                        bendiEntity.setQuyuzhuangtaiId(quyuzhuangtaiId);
                        xuniservice.UpdateData(bendiEntity);
                        isHasID=false;
                    }
                }
                if(isHasID) {
                    // Checks the database again before inserting, so a row that exists but was not
                    // in the snapshot taken at the start is not added twice.
                    List<XuniChuanganqiEntity> list = xuniservice.getDataBytypeAndData(entity.getType(), entity.getFictitious_data());
                    if(list==null||list.size()<=0){//若不存在 增加
                        xuniservice.AddData(entity);
                    }
                }

            }
        }
    }


    //增加虚拟传感器数据库
    //if:  1: update 2:delete
    public static void SetShoujiZhuangtai(int i,final XuniChuanganqiEntity entity,final HttpResponseListener listener) {
        // Outside cloud mode the listener gets -1 at once and no request is sent.
        if(ConfigManager.GetFuwuqiFlag()!=1){
            if(listener!=null){
                listener.onHttpSuccess(-1);
            }
            return;
        }
        final Context context = YtlAppliction.getInstance().getBaseContext();

        ControllerManager controllerManager=new ControllerManager();
        // The default controller's address becomes the last config field.
        Controller controller=controllerManager.GetDefaultController();
        fangjian f=FangjianUtil.GETF();
        String houseid="";
        if(f!=null){
            houseid=f.getHouseid();
        }

        String url_top= TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI();
        String projectId=SharedPreferencesTool.getString(context, "projectId", "");
        String Controltoken=SharedPreferencesTool.getString(context, "Controltoken", "");

        String urls="";
        switch (i){
            case 1://update
                String name = "";
                try {
                    name = URLEncoder.encode(entity.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String quyuzhuangtaiId=entity.getQuyuzhuangtaiId();
                // An empty linked id is sent as '0', which setShoujiJsonData turns back into
                // empty.
                if(StringTool.getIsNull(quyuzhuangtaiId)){
                    quyuzhuangtaiId="0";//关联区域状态的id
                }
                // Builds 'FX'+data+'FX'+type+'FX'+linkedId+'FX'+houseid+'FX'+address, the layout
                // setShoujiJsonData splits apart.
                String config=FengeXian+entity.getFictitious_data()+FengeXian+entity.getType()
                        +FengeXian+quyuzhuangtaiId+FengeXian+houseid+FengeXian+controller.getAddress();

                urls=url_top+"admin/developers/updateArgument.action?projectid="+projectId +"&token="+Controltoken+"&id="+entity.getSpare1()+"&config="
                        +config+"&name="+name;
                break;
            case 2://delete
                // Delete uses the cloud id kept in spare1.
                urls=url_top+"admin/developers/deleteArgument.action?projectid="+projectId +"&token="+Controltoken+"&id="+entity.getSpare1();
                break;

            default://add

                String name1 = "";
                try {
                    name1 = URLEncoder.encode(entity.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String quyuzhuangtaiId1=entity.getQuyuzhuangtaiId();
                if(StringTool.getIsNull(quyuzhuangtaiId1)){
                    quyuzhuangtaiId1="0";//关联区域状态的id
                }
                // The add config has the same layout as the update one, but the request carries no
                // id.
                String config1=FengeXian+entity.getFictitious_data()+FengeXian+entity.getType()
                        +FengeXian+quyuzhuangtaiId1+FengeXian+houseid+FengeXian+controller.getAddress();


                urls=url_top+"admin/developers/addArgument.action?projectid="+projectId +"&token="+Controltoken+"&config="+config1+
                        "&name="+name1;
                break;

        }

        final MYhttptools httptools=new MYhttptools(context,urls);
        httptools.setIsshowBOX(false);
        httptools.setOn_OKListener(new MYhttptools.on_OKListener() {

            @Override
            public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                try {
                    // The listener receives the server code, and a non-zero code also toasts the
                    // server message.
                    int flag = response.getInt("code");
                    if(listener!=null){
                        listener.onHttpSuccess(flag);
                    }
                    if(flag!=0){
                        String message=response.getString("message");
                        jichuActivity.showToast(context, ""+message);

                    }
                } catch (Exception e) {
                }
            }
        });
        // Transport errors pass their code to onHttpSuccess as well.
        httptools.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object response, int i) {
                if(listener!=null){
                    listener.onHttpSuccess(i);
                }
            }
        });
        httptools.begin();

    }



}

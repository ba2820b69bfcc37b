/*
 * Shows a panel that lists configuration entries still marked as needing a name, lets the user
 * rename each one, and lets them test the matching device from its row. bind() fills the list for
 * one category code, and the adapter's click, long-click and test callbacks come back into this
 * view. Renaming goes through showEditView, which rejects duplicate names in the relevant manager
 * and saves the new name, for some types to a paired sensor or channel as well. Testing a sensor
 * row starts a state query in chaxun and arms a Timer timeout; the shared isrun flag lets only the
 * first of the reply (SensorStateResult) or the timeout post a message to the handler. The confirm
 * button reports to the listener only when no listed entry has a nonzero Chongtutype.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.datainterface.OnGetSensorState_Listener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.entities.entities_sensor_state;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.icontrol.xmlentities.Configuration;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.chongtu_view_adapter;
import com.belvira.tuisong.entity.Chongtu_entity;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.ui.Mytoast;
import com.belvira.view.dialog_tiaoshi_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the adapter's item listener, so row taps, long taps and test taps arrive in click,
 * Longclick and test, and OnGetSensorState_Listener, so sensor state replies arrive in
 * SensorStateResult.
 */
public class dialog_chongtuview extends FrameLayout implements View.OnClickListener, chongtu_view_adapter.interfaceClickLongListener, OnGetSensorState_Listener
{

    //        私有变量的声明
    private Context context;
    private int chongtutype = 0;
    private TextView tiaojia_neirong_TV;
    /**
     * Receives the confirm and cancel results from the two buttons; while it is null, both buttons
     * do nothing.
     */
    private dialog_tiaoshi_view.QuedingQuxiao_Listener myclickListener;

    private Configuration configuration;
    /**
     * Backs the adapter and is indexed by position in showEditView and test. It is created once
     * and cleared on each bind, so every rebind reuses the same list object.
     */
    private List<Chongtu_entity> list;
    private ListView chongtu_list;
    private chongtu_view_adapter adapter;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private AreaManager areaManager;
    private SceneManager sceneManager;

    private ChannelGroupManager channelGroupManager;
    private ControlBL controlBL;
    private ControllerManager controllerManager;
    private Controller controller;
    private Timer timer;
    /**
     * Row index of the last test tap. The handler uses it after a sensor reply to open the rename
     * dialog for that same row.
     */
    private int positionbuf;
    private ControllerManager ControllerManager;

    /**
     * Timeout for a sensor query, in seconds; chaxun multiplies it by 1000 for the Timer. Because
     * it is static, its value is shared by every instance of this view.
     */
    private static int MAX_COUNT = 10;


    private MYProgrssDialog progressDialog;
    /**
     * True while a sensor query waits for either a reply or the timeout. Whichever path sees it
     * true first clears it, so only one of the two messages reaches the handler.
     */
    private boolean isrun = false;

    /**
     * Receives message 546 from SensorStateResult and message 273 from the timeout task. Both
     * branches first close the progress dialog.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(@NonNull Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    // Reply branch: msg.obj holds the electricity value read from the first state
                    // entry. When that value is non-null, a success toast is shown and the rename
                    // dialog opens for positionbuf; when it is null, only the progress dialog is
                    // closed.
                    case 546:

                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                        if (timer != null)
                        {
                            // purge only removes cancelled tasks from the queue. The timeout task
                            // may still run, but by then isrun is already false, so it sends
                            // nothing.
                            timer.purge();
                        }
                        if (msg.obj != null)
                        {
                            jichuActivity.showToast(context, context.getResources().getString(R.string.StrFaxianChenggong));
                            showEditView(positionbuf);
                        }
                        break;
                    // Timeout branch. test sets MAX_COUNT to 10 before each query, so the
                    // over-time toast is shown here.
                    case 273:
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                        if (MAX_COUNT != 4)
                        {
                            jichuActivity.showToast(context, context.getResources().getString(R.string.over_time));
                        }

                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Returning false lets the message fall through to the Handler's own handleMessage.
            return false;
        }
    });


    public dialog_chongtuview(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public dialog_chongtuview(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public dialog_chongtuview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: it inflates the layout into this view, finds the title and
     * list, creates the managers and fetches the ControlBL singleton.
     */
    private void init(Context context)
    {

        //        私有变量的初始化。
        this.context = context;

        inflate(context, R.layout.dialog_chongtu_view, this);
        tiaojia_neirong_TV = findViewById(R.id.tiaojia_neirong_TV);
        chongtu_list = findViewById(R.id.chongtu_list);

        ControllerManager = new ControllerManager();
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        areaManager = new AreaManager();
        sceneManager = new SceneManager();
        controlBL = ControlBL.getInstance(context);
        controllerManager = new ControllerManager();
        channelGroupManager = new ChannelGroupManager();
        // Fetched once, when the view is built; test passes this controller to debugChannel for
        // actuator rows.
        controller = controllerManager.GetDefaultController();

        click();

    }

    /**
     * Wires only the confirm and cancel buttons. It is distinct from the adapter callback
     * click(View, int) by its parameter list.
     */
    private void click()
    {
        findViewById(R.id.queding_BT).setOnClickListener(this);
        findViewById(R.id.quxiao_BT).setOnClickListener(this);


    }

    /**
     * 绑定数据.
     *
     * @param configuration 配置数据
     * @param chongtutype   冲突的类型。0、执行器  1、传感器   2、控制组   4、场景   5、区域
     */
    public void bind(Configuration configuration, int chongtutype)
    {
        // A null configuration leaves the previous list, title and adapter as they were.
        if (configuration == null)
        {
            return;
        }
        this.configuration = configuration;
        this.chongtutype = chongtutype;

        if (list == null)
        {
            list = new ArrayList<>();
        } else
        {
            list.clear();
        }

        // Stays null for category codes without a case, such as 3. The title then begins with the
        // text "null", and the list is empty.
        String Tag_name = null;
        switch (chongtutype)
        {
            case 0:
                Tag_name = getResources().getString(R.string.actuator);

                if (configuration.getChannelDefs() != null)
                {
                    for (int i = 0; i < configuration.getChannelDefs().size(); i++)
                    {
                        ChannelDef channelDef = configuration.getChannelDefs().get(i);
                        // Only entries whose setnameflag is 0 are listed; all others are skipped.
                        if (channelDef.setnameflag == 0)
                        {
                            Chongtu_entity chongtu_entity = new Chongtu_entity();
                            chongtu_entity.setchannelDef(channelDef);

                            if (!StringTool.getIsNull(channelDef.getType()))
                            {
                                // The type string is parsed as hexadecimal, for example "1A"
                                // becomes 26. An empty type keeps the entity's default. A string
                                // that is not hex throws NumberFormatException, which bind does
                                // not catch.
                                chongtu_entity.type = Integer.parseInt(channelDef.getType(), 16);
                            }

                            list.add(chongtu_entity);
                        }
                    }
                }

                break;

            case 1:
                Tag_name = getResources().getString(R.string.sensor);

                if (configuration.getSensorDefs() != null)
                {
                    for (int i = 0; i < configuration.getSensorDefs().size(); i++)
                    {

                        SensorDef sensorDef = configuration.getSensorDefs().get(i);
                        if (sensorDef.setnameflag == 0)
                        {
                            Chongtu_entity chongtu_entity = new Chongtu_entity();
                            chongtu_entity.setSensorDef(sensorDef, false);

                            if (!StringTool.getIsNull(sensorDef.getType()))
                            {
                                chongtu_entity.type = Integer.parseInt(sensorDef.getType(), 16);
                            }

                            list.add(chongtu_entity);

                        }
                    }
                }


                break;

            case 2:

                Tag_name = getResources().getString(R.string.UIkongzhizu);


                if (configuration.getChannelGroupDefs() != null)
                {
                    for (int i = 0; i < configuration.getChannelGroupDefs().size(); i++)
                    {
                        ChannelGroupDef channelGroupDef = configuration.getChannelGroupDefs().get(i);
                        if (channelGroupDef.setnameflag == 0)
                        {
                            Chongtu_entity chongtu_entity = new Chongtu_entity();
                            chongtu_entity.setChannelGroupDef(channelGroupDef);
                            if (!StringTool.getIsNull(channelGroupDef.getType()))
                            {
                                chongtu_entity.type = Integer.parseInt(channelGroupDef.getType(), 16);
                            }
                            list.add(chongtu_entity);
                        }

                    }
                }

                break;
            // Case order does not matter; area and scene entries get no parsed type, so their type
            // keeps its default.
            case 5:

                Tag_name = getResources().getString(R.string.area);

                if (configuration.getAreas() != null)
                {

                    for (int i = 0; i < configuration.getAreas().size(); i++)
                    {
                        Area area = configuration.getAreas().get(i);
                        if (area.setnameflag == 0)
                        {
                            Chongtu_entity chongtu_entity = new Chongtu_entity();
                            chongtu_entity.setArea(area, false);
                            list.add(chongtu_entity);
                        }
                    }

                }

                break;
            case 4:

                Tag_name = getResources().getString(R.string.act_main_scene);


                if (configuration.getScenes() != null)
                {
                    for (int i = 0; i < configuration.getScenes().size(); i++)
                    {
                        Scene scene = configuration.getScenes().get(i);
                        if (scene.setnameflag == 0)
                        {
                            Chongtu_entity chongtu_entity = new Chongtu_entity();
                            chongtu_entity.setScene(scene);
                            list.add(chongtu_entity);
                        }
                    }
                }


                break;
        }
        // Builds the title from the category label followed by the set-name text.
        tiaojia_neirong_TV.setText(Tag_name + " " + context.getResources().getString(R.string.StrShezhiMingcheng));

        // A new adapter is built on each bind and given this view as its listener, so row
        // callbacks come back here.
        adapter = new chongtu_view_adapter(context, list);
        adapter.setInterfaceClickLongListener(this);
        chongtu_list.setAdapter(adapter);

    }

    public void setMyclickListener(dialog_tiaoshi_view.QuedingQuxiao_Listener myclickListener)
    {
        this.myclickListener = myclickListener;
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.queding_BT:

                // Confirm goes through only when every entry has Chongtutype 0. The first nonzero
                // entry stops the scan, and then the click does nothing. An empty list passes.
                boolean shenqing = true;

                for (int i = 0; i < list.size(); i++)
                {
                    Chongtu_entity chongtu_entity = list.get(i);
                    if (chongtu_entity.Chongtutype != 0)
                    {
                        shenqing = false;
                        break;
                    }
                }


                if (shenqing)
                {
                    if (myclickListener != null)
                    {
                        // Calls the listener's confirm callback with an empty string.
                        myclickListener.queding("");
                    }
                }


                break;

            case R.id.quxiao_BT:

                if (myclickListener != null)
                {
                    myclickListener.quxiao();
                }

                break;
        }


    }


    //   编辑名称
    private void showEditView(final int position)
    {
        //   获取选中的条目
        Chongtu_entity chongtu_entity = null;
        // An out-of-range position, or a list that bind has not yet created, is caught here and
        // leaves the entity null, so nothing opens.
        try
        {
            chongtu_entity = list.get(position);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (chongtu_entity == null)
        {
            return;
        }

        // ShowView hosts the edit view as a bottom dialog. Its dlg is dismissed after a successful
        // save, or when the row can no longer be found.
        final ShowView showView = new ShowView(context);
        final dialog_editview editview = new dialog_editview(context);

        // The edit box starts with the entry's current name.
        editview.setEditText(chongtu_entity.name);

        editview.setClickEditListener(new dialog_editview.clickEditListener()
        {
            @Override
            public void clickEdit(String edit)
            {
                // Reads the row again when the user confirms, because a bind between opening and
                // confirming can clear or replace the list contents.
                Chongtu_entity chongtu_entity = null;
                try
                {
                    chongtu_entity = list.get(position);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (chongtu_entity == null)
                {
                    if (showView.dlg != null)
                    {
                        showView.dlg.dismiss();
                    }
                    return;
                }

                // Empty input shows a warning and keeps the dialog open for another try.
                if (StringTool.getIsNull(edit))
                {
                    jichuActivity.showToast(context, context.getResources().getString(R.string.act_area_editnamewarn));
                    return;
                }

                // Names longer than 30, as measured by General.GetStringLength, are rejected and
                // the dialog stays open.
                if (General.GetStringLength(edit) > 30)
                {
                    jichuActivity.showToast(context, context.getString(R.string.act_add_name_length_limit_warning));
                    return;
                }

                // Typeid chooses which manager checks for duplicates and stores the name. A Typeid
                // with no case saves nothing, but the list is still refreshed and the dialog is
                // closed.
                switch (chongtu_entity.Typeid)
                {
                    case 0:

                        if (channelManager.ChannelContainChannelName(edit))
                        {
                            jichuActivity.showToast(context, context.getString(R.string.name_exist));
                            return;
                        }

                        // For types 4111, 304 and backlight the name must also be free among
                        // sensor names. The same name is later written to the paired sensor.
                        boolean iscunzai_sensor = false;
                        if (chongtu_entity.type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || chongtu_entity.type == 304 || SensorType.isBeiguang(chongtu_entity.type))
                        {
                            if (sensorManager.SensorContainSensorName(edit))
                            {
                                iscunzai_sensor = true;
                            }
                        }

                        if (iscunzai_sensor)
                        {
                            jichuActivity.showToast(context, context.getString(R.string.name_exist));
                            return;
                        }


                        chongtu_entity.name = edit;
                        // Finds the channel by the entry's address, renames it and saves it
                        // through UpdateChannel.
                        Channel channel = channelManager.GetChannel(chongtu_entity.address);
                        channel.setName(edit);
                        channelManager.UpdateChannel(channel);

                        // Repeats the type test from the duplicate check. The paired sensor from
                        // HongwaiYuyinUtil.getSensor gets the same name, so both records stay
                        // aligned.
                        if (chongtu_entity.type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || chongtu_entity.type == 304 || SensorType.isBeiguang(chongtu_entity.type))
                        {
                            Sensor sensor = HongwaiYuyinUtil.getSensor(context, channel);
                            sensor.setName(edit);
                            sensorManager.UpdateSensor(sensor);
                        }

                        break;
                    case 1:

                        if (sensorManager.SensorContainSensorName(edit))
                        {
                            jichuActivity.showToast(context, context.getString(R.string.name_exist));
                            return;
                        }

                        boolean iscunzai_chanel1 = false;
                        // Mirrors the channel case: for backlight switch types, the name must also
                        // be free among channel names, and the paired channel is renamed after the
                        // sensor.
                        if (chongtu_entity.type == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(chongtu_entity.type))
                        {
                            if (channelManager.ChannelContainChannelName(edit))
                            {
                                iscunzai_chanel1 = true;
                            }
                        }
                        if (iscunzai_chanel1)
                        {
                            jichuActivity.showToast(context, context.getString(R.string.name_exist));
                            return;
                        }


                        chongtu_entity.name = edit;
                        Sensor sensor = sensorManager.GetSensor(chongtu_entity.address);
                        sensor.setName(edit);
                        sensorManager.UpdateSensor(sensor);

                        if (chongtu_entity.type == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(chongtu_entity.type))
                        {

                            // Uses the channel local declared in case 0. A switch body is one
                            // scope, so the variable is visible here and is assigned before it is
                            // used.
                            channel = HongwaiYuyinUtil.getChannel(context, sensor);
                            channel.setName(edit);
                            channelManager.UpdateChannel(channel);

                        }

                        break;

                    case 2:

                        // Group names are checked with IsExist before the group is fetched by
                        // address and saved.
                        if (channelGroupManager.IsExist(edit))
                        {
                            jichuActivity.showToast(context, context.getString(R.string.name_exist));
                            return;
                        }

                        chongtu_entity.name = edit;
                        ChannelGroup channelGroup = channelGroupManager.GetChannelGroupbyaddr(chongtu_entity.address);
                        channelGroup.setName(edit);

                        channelGroupManager.UpdateChannelGroup(channelGroup);
                        break;
                    case 4:
                        // GetScene with a name returns a list; any match means the name is taken.
                        // The scene to rename is then fetched by id through the other overload.
                        if (sceneManager.GetScene(edit).size() > 0)
                        {
                            jichuActivity.showToast(context, context.getString(R.string.name_exist));
                            return;
                        }

                        chongtu_entity.name = edit;
                        com.belvira.icontrol.entities.Scene scene = sceneManager.GetScene(chongtu_entity.id);
                        scene.setName(edit);
                        sceneManager.UpdateScene(scene);

                        break;
                    case 5:
                        if (areaManager.AreaContainAreaName(edit))
                        {
                            jichuActivity.showToast(context, context.getString(R.string.name_exist));
                            return;
                        }
                        chongtu_entity.name = edit;
                        // Areas are fetched by the entry's id rather than by address, then renamed
                        // and saved.
                        com.belvira.icontrol.entities.Area mArea = areaManager.GetArea(chongtu_entity.id);
                        mArea.setName(edit);
                        areaManager.UpdateArea(mArea);
                        break;
                }


                // The entity's name was changed in place above, so notifying the adapter is enough
                // to show the new name in its row.
                adapter.notifyDataSetChanged();
                if (showView.dlg != null)
                {
                    showView.dlg.dismiss();
                }
            }
        });

        showView.showDialog2(editview, Gravity.BOTTOM);
    }


    @Override
    public void Longclick(View view, int position)
    {
        showEditView(position);
    }


    @Override
    public void click(View view, int position)
    {
        showEditView(position);
    }

    /**
     * Tests the device behind a row. positionbuf is stored before the branch so that a sensor
     * reply can later reopen rename for this row.
     */
    @Override
    public void test(View view, final int position)
    {
        Chongtu_entity chongtu_entity = null;
        try
        {
            chongtu_entity = list.get(position);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (chongtu_entity == null)
        {
            return;
        }
        positionbuf = position;
        switch (chongtu_entity.Typeid)
        {
            case 0:
                // One toggle is shared by all rows and by the area case. It starts true, so the
                // first actuator tap flips it to false and sends 0x00; the next tap sends -1.
                booSwitchflag = !booSwitchflag;
                if (booSwitchflag)
                {
                    controlBL.debugChannel(chongtu_entity.address, 1, -1, controller);//开
                } else
                {
                    controlBL.debugChannel(chongtu_entity.address, 1, 0x00, controller);//关闭
                }
                break;
            case 1:

                try
                {
                    // Resets the timeout to 10 seconds for each query. A failure while showing the
                    // progress dialog is caught, so the query is still sent.
                    MAX_COUNT = 10;
                    progressDialog = MYProgrssDialog.createProgrssDialog(context);
                    progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrHuoqukaiguanAndongKaiguan), 0, 0);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                chaxun(chongtu_entity.address);

                break;
            case 2:
            // Typeid 2 and 3 rows have no test action.
            case 3:

                break;
            case 4:

                // Looks up the scene by address, using the entry's id. A scene with an empty
                // address cannot be triggered, so a toast is shown instead.
                com.belvira.icontrol.entities.Scene scene = sceneManager.GetSceneByaddr(chongtu_entity.id);
                if (StringTool.getIsNull(scene.getAddr()))
                {
                    Mytoast.show(context, context.getResources().getString(R.string.StrJianchanXuniKaiguan));
                    return;
                }
                // The virtual switch command is built from the scene's address and sent through
                // ControlBL.
                JsonXunikaiguan xunikaiguan = new JsonXunikaiguan(scene.getAddr());
                controlBL.virtualSwitchControl(xunikaiguan);
                break;
            case 5:
                com.belvira.icontrol.entities.Area area = areaManager.GetArea(chongtu_entity.id);
                if (StringTool.getIsNull(area.getAddr()))
                {
                    Mytoast.show(context, context.getResources().getString(R.string.StrJianchanXuniKaiguan));
                    return;
                }
                JsonXunikaiguan areaxunikaiguan = new JsonXunikaiguan(area.getAddr());
                // Flips the shared toggle. Only when it comes out true is the state set to
                // "000000FF"; otherwise the command keeps the state JsonXunikaiguan starts with.
                booSwitchflag = !booSwitchflag;
                if (booSwitchflag)
                {
                    areaxunikaiguan.setState("000000FF");
                }
                controlBL.virtualSwitchControl(areaxunikaiguan);
                break;


        }
    }

    /**
     * Starts a sensor state query and arms its timeout. A timer left from an earlier query is
     * cancelled first, so its pending timeout cannot fire for this query.
     */
    private void chaxun(String address)
    {
        try
        {


            // Each query gets a fresh Timer. Cancelling the old one drops a timeout still pending
            // from an earlier query.
            if (timer == null)
            {
                timer = new Timer();
            } else
            {
                timer.cancel();
                timer = new Timer();
            }

            // isrun is set before the request is sent, so a reply that arrives at once is still
            // accepted by SensorStateResult.
            isrun = true;

            controlBL.getAllSensorStates(address, dialog_chongtuview.this);

            // The delay is MAX_COUNT × 1000 ms, which is 10000 ms with the value test sets. The
            // task only posts message 273 to the handler, and only if no reply has cleared isrun.
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    if (isrun)
                    {
                        isrun = false;
                        handler.sendEmptyMessage(273);
                    }

                }
            }, MAX_COUNT * 1000);


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Toggle read and flipped by test for actuator on/off and for the area state.
     */
    private boolean booSwitchflag = true;

    /**
     * Cancels and drops the timer so that no timeout fires once the view is off screen. A later
     * chaxun sees null and creates a fresh Timer.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Handles a reply only while isrun is set; a reply that comes after the timeout is ignored.
     * The value comes from the first state entry and stays null when the list is null or empty or
     * its first element is null. Message.obtain takes a pooled message, which is handed to the
     * handler's 546 branch.
     */
    @Override
    public void SensorStateResult(List<entities_sensor_state> rs, String strAddress)
    {
        if (isrun)
        {
            isrun = false;

            String value = null;
            try
            {
                if (rs != null && rs.size() > 0)
                {
                    entities_sensor_state sensor_state = rs.get(0);
                    if (sensor_state != null)
                    {
                        value = sensor_state.getElectricity();
                    }
                }

                Message msg = Message.obtain();
                msg.what = 546;
                msg.obj = value;
                handler.sendMessage(msg);

            } catch (Exception e)
            {
                e.printStackTrace();
            }


        }


    }
}

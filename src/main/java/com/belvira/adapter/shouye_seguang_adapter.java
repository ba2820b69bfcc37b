/*
 * Backs a list that mixes area header rows with the channel rows filed under each header, and lets
 * the user rename, delete and reorder areas and move channels between areas. Each row is a map
 * whose "itemTitle" entry holds the row's id, name, range bounds and isjindutiao flag. A row is a
 * header exactly when its map is also in splitData, and the channel rows of an area are the rows
 * after its header up to the next header. Edits change listData and splitData in place and queue
 * database changes in the pending lists. saveDate writes those lists through CommitData, then
 * updates the config data sign and the version save.
 */
package com.belvira.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.CTAreaChannelItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DoorItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DoorChannelItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.view.MyLinearlayout;
import com.belvira.view.yidongdao_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class shouye_seguang_adapter extends BaseAdapter implements MyLinearlayout.cehuaListener {
    /**
     * Holds an area id during header deletion, and the confirm callback reads it only when OK is
     * pressed. The long press on a header also writes the row position here.
     */
    private int id = -1;//要删除区域的ID
    /**
     * Area ids confirmed for deletion. CommitData deletes each area and its channel rows, and
     * nothing removes entries from this list.
     */
    private List<Integer> deleteAreaIds = new ArrayList<Integer>();//删除区域ID（全部）
    private float xs = 0;
    /**
     * Callbacks for the up and down arrows on a header row, each given the tapped view and the
     * header's list position. The adapter does no reordering of its own for these taps.
     */
    public interface shangxialistener{
        public void shang(View view, int position);
        public void xia(View view,int i);

    }
    /**
     * Null until set. The arrow clicks check for null and do nothing without a listener.
     */
    private shangxialistener shangxialistener;


    public void setShangxialistener(com.belvira.adapter.shouye_seguang_adapter.shangxialistener shangxialistener) {
        this.shangxialistener = shangxialistener;
    }

    /**
     * 重命名后的名字
     */
    private String names;
    /**
     * List position of the header being renamed, set by the header long press. It goes back to -1
     * once a rename is applied; -1 means no rename target.
     */
    private int gaimingid = -1;
    /**
     * True from the long press that opens the name editor until the next tap on a header's left
     * area. The text watcher copies typed text into names only while this is true.
     */
    private boolean IsChangAn = false;

    private Context context;
    /**
     * Rows shown by the adapter, held by reference, so every insert, removal and swap here also
     * changes the caller's list.
     */
    private List<Map<String, changyong_entity>> listData;
    /**
     * Subset of listData holding the header maps. contains() on it decides header versus channel
     * row in isEnabled, getView and moveList, and the move dialog receives it as the list of
     * target areas.
     */
    private List<Map<String, changyong_entity>> splitData;
    private CTAreaChannelItemManager CTAreaChannelItemManager;
    /**
     * Channel rows queued for removal. CommitData removes every area link of each queued channel
     * whose area id is not -1, then clears the list.
     */
    private List<AreaChannelItem> deleteAreaChannelItems;//要删除的区域回路列表
    /**
     * Channel rows queued for insertion. moveLightToGroup keeps at most one entry per channel
     * here, and new item ids continue from the last entry.
     */
    private List<AreaChannelItem> addAreaChannelItems;
    /**
     * Areas whose names were changed in memory. CommitData writes each one through updateArea,
     * then clears the list.
     */
    private List<Area> updateNameAreas;//要修改名字的区域列表

    private CTAreaManager CTAreaManager;
    private ChannelManager channelManager;
    private ChannelGroupManager channelGroupManager;
    private ControlMatchManager controlMatchManager;
    private SensorManager sensorManager;
    /**
     * In-memory area list, used for duplicate-name checks, rename lookups and finding an area's
     * channels before deletion.
     */
    private List<Area> areas;
    private HashMap<Integer, Integer> areaOrders;

    /**
     * getSenerStr sets this to true once any sensor or door item controls a listed channel.
     * Nothing here resets it.
     */
    private boolean sensorFlag = false;
    private DoorItemService doorItemSerice;
    /**
     * getSceneStr sets this to true once any scene controls a listed channel. Nothing here resets
     * it.
     */
    private boolean sceneFlag = false;
    private SceneChannelItemManager sceneChannelItemManager;
    private AreaChannelItemManager areaChannelItemManager;
    private ControlMatchChannelItemManager controlMatchChannelItemManager;
    private ControlMatchSensorItemManager controlMatchSensorItemManager;
    private SceneManager sceneManager;


    /**
     * Keeps the given lists without copying them, and creates the manager and service objects used
     * for lookups and writes.
     */
    public shouye_seguang_adapter(Context context, List<Map<String, changyong_entity>> listData, List<Map<String, changyong_entity>> splitData) {
        this.context = context;
        this.listData = listData;
        this.splitData = splitData;
        CTAreaChannelItemManager = new CTAreaChannelItemManager();
        deleteAreaChannelItems = new ArrayList<AreaChannelItem>();
        addAreaChannelItems = new ArrayList<AreaChannelItem>();
        updateNameAreas = new ArrayList<Area>();
        CTAreaManager = new CTAreaManager();
        channelManager = new ChannelManager();
        channelGroupManager = new ChannelGroupManager();
        controlMatchManager = new ControlMatchManager();
        sensorManager = new SensorManager();
        // The areas are loaded here and after each commit, and edited in memory by renames,
        // deletions and the pre-delete channel count.
        areas = CTAreaManager.GetAllAreas();
        areaOrders = new HashMap<Integer, Integer>();
        doorItemSerice = new DoorItemService();
        sceneChannelItemManager = new SceneChannelItemManager();
        areaChannelItemManager = new AreaChannelItemManager();
        controlMatchChannelItemManager = new ControlMatchChannelItemManager();
        controlMatchSensorItemManager = new ControlMatchSensorItemManager();
    }

    @Override
    public int getCount() {
        // Counts header rows and channel rows together.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        if (splitData.contains(listData.get(position))) {
            return false;
        }
        return super.isEnabled(position);

    }

    /**
     * Told after a header or channel row delete tap, with the row's parent view and position.
     * Stays null unless set.
     */
    private onRightItemClickListener mListener = null;

    /**
     * Inflates a new view on every call and ignores convertView. It picks the header layout or the
     * channel layout by whether the row's map is in splitData, so every listener below captures
     * the position the row had when it was bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflate;
        if (splitData.contains(listData.get(position))) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_shezhi_quyubiaoti, null);
            LinearLayout item_left_quyuLL = (LinearLayout) inflate.findViewById(R.id.item_left_quyuLL1);
            LinearLayout item_right_quyu1 = (LinearLayout) inflate.findViewById(R.id.item_right_quyu1);
            MyLinearlayout item_quyubiaoti_LLL = (MyLinearlayout) inflate.findViewById(R.id.item_quyubiaoti_LLL);
            TextView item_quyunbiaoti_TV = (TextView) inflate.findViewById(R.id.item_quyunbiaoti_TV);
            EditText item_quyunbiaoti_ET = (EditText) inflate.findViewById(R.id.item_quyunbiaoti_ET);
            TextView item_right_chanchu_quyu1 = (TextView) inflate.findViewById(R.id.item_right_chanchu_quyu1);
            ImageView shang = (ImageView) inflate.findViewById(R.id.xiangshang_iv);
            ImageView xia = (ImageView) inflate.findViewById(R.id.xiangxia_iv);
            ImageView feng = (ImageView) inflate.findViewById(R.id.fengexiang_iv);


            // The left part fills the row. The right part, which holds the delete button, is two
            // fifths of the app width using integer steps: a width of 1080 gives 1080 / 5 * 2 =
            // 432.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int width = PhoneTools.getAPPwidth(context);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT);
            item_left_quyuLL.setLayoutParams(layoutParams);
            item_right_quyu1.setLayoutParams(layoutParams1);
            //把全区域设置成不可侧滑
            if (listData.get(position).get("itemTitle").getId() == -1) {
                item_quyubiaoti_LLL.iscehua = false;
                // Hiding the arrows on the id -1 row means it can't be reordered from here. Its
                // title also gets no range suffix, and its long press is ignored.
                shang.setVisibility(View.GONE);
                xia.setVisibility(View.GONE);
            }

            item_quyubiaoti_LLL.setListener(this);

            // isjindutiao picks which title widget shows: true shows the edit field, false shows
            // the plain text.
            if (listData.get(position).get("itemTitle").isjindutiao) {
                item_quyunbiaoti_ET.setVisibility(View.VISIBLE);
                item_quyunbiaoti_TV.setVisibility(View.GONE);
            } else {
                item_quyunbiaoti_ET.setVisibility(View.GONE);
                item_quyunbiaoti_TV.setVisibility(View.VISIBLE);
            }


            // Builds the range suffix by adding the literal "00K" after each bound, so bounds 27
            // and 65 give "(2700K-6500K)".
            String t1 = "(" + listData.get(position).get("itemTitle").getXiaxian() + "00K-" + listData.get(position).get("itemTitle").getShangxian() + "00K)";

            item_quyunbiaoti_ET.setText(listData.get(position).get("itemTitle").name + "");
            item_quyunbiaoti_TV.setText(listData.get(position).get("itemTitle").name + (listData.get(position).get("itemTitle").getId() == -1 ? "" : t1));


            // The title text view carries its edit field as a tag. The same tag is set again
            // before the long-press listener is attached.
            item_quyunbiaoti_TV.setTag(item_quyunbiaoti_ET);

            // One listener serves the left area, the delete button and both arrows, switching on
            // the id of the clicked view.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.item_left_quyuLL1:
                            // Any tap on a header's left area ends rename mode, in every branch.
                            // The new name is tried only when a rename target is set and text was
                            // typed since the long press.
                            if(IsChangAn && gaimingid!=-1){
                                IsChangAn = false;
                                // names is still null when nothing was typed after the long press,
                                // so the row just leaves edit mode.
                                if(names!=null){
                                    String newName = names;
                                    String otherName = context.getString(R.string.act_area_other);
                                    // Length is measured by General.GetStringLength, and a name
                                    // over 30 by that measure is refused with a toast.
                                    if(General.GetStringLength(newName) <= 30){
                                        boolean flag = false;
                                        // A name already used by a different area is refused.
                                        // Keeping the area's own current name passes this check.
                                        for(Area area : areas){
                                            if(area.getName().equals(newName) && area.getAreaId() != listData.get(gaimingid).get("itemTitle").getId()){
                                                Toast.makeText(context, context.getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
                                                updataAll_isjindutiao(false);
                                                notifyDataSetChanged();
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if(flag){
                                            return;
                                        }
                                        // Empty names and the text of the act_area_other string
                                        // are refused with a warning.
                                        if(!newName.equals("") && !newName.equals(otherName)){
                                            int areaId = listData.get(gaimingid).get("itemTitle").getId();
                                            int renamePos = gaimingid;
                                            // With gaimingid cleared before the write, a later tap
                                            // skips the rename branch until a new long press.
                                            gaimingid = -1;
                                            for(Area area : areas){
                                                if(areaId == area.getAreaId()){
                                                    area.setName(newName);
                                                    updateNameAreas.add(area);
                                                    // saveDate writes the rename at once and replaces
                                                    // areas with a freshly loaded list. The loop keeps
                                                    // iterating the old list and breaks straight after.
                                                    saveDate();
                                                    updataAll_isjindutiao(false);
                                                    item_quyunbiaoti_TV.setFocusable(true);
                                                    item_quyunbiaoti_TV.requestFocus();
                                                    // renamePos holds the list position set by the long
                                                    // press, so the title map at that row gets the new
                                                    // name.
                                                    if (renamePos != -1){
                                                        listData.get(renamePos).get("itemTitle").name = names;
                                                        id = -1;
                                                        names = null;
                                                    }
                                                    notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }else{
                                            Toast.makeText(context, R.string.act_area_editnamewarn, Toast.LENGTH_LONG).show();
                                            updataAll_isjindutiao(false);
                                            notifyDataSetChanged();
                                        }
                                    }else{
                                        Toast.makeText(context, context.getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
                                        updataAll_isjindutiao(false);
                                        notifyDataSetChanged();
                                    }
                                }else{
                                    updataAll_isjindutiao(false);
                                    notifyDataSetChanged();
                                }
                            }else{
                                updataAll_isjindutiao(false);
                                notifyDataSetChanged();
                            }
                            break;
                        case R.id.item_right_chanchu_quyu1:
                            System.out.println("^^^^^^^^^删除");
                            // The two branches differ only in their test: this one handles a
                            // header with rows after it, the next one the last row. Both work out
                            // the area's channels in the same way before asking for confirmation.
                            if (position + 1 < listData.size()) {
                                id = listData.get(position).get("itemTitle").getId();
                                // Before the dialog, the area's in-memory channel list is updated
                                // with the pending queues: rows of channels queued for removal are
                                // dropped and rows queued for this area are added. The result only
                                // decides whether moveList runs after deletion.
                                List<AreaChannelItem> areaChannelItems = new ArrayList<AreaChannelItem>();
                                for(Area area : areas){
                                    if(area.getAreaId() == id){
                                        List<AreaChannelItem> tmpList = new ArrayList<AreaChannelItem>();
                                        for(AreaChannelItem deleteItem : deleteAreaChannelItems){
                                            for(AreaChannelItem exAreaChannelItem : area.getChannelItems()){
                                                if(deleteItem.getChannelId() == exAreaChannelItem.getChannelId()){
                                                    tmpList.add(exAreaChannelItem);
                                                }
                                            }
                                        }
                                        // Matches are collected in tmpList first and removed
                                        // afterwards, outside the nested scan over the same list.
                                        for(AreaChannelItem item : tmpList){
                                            area.getChannelItems().remove(item);
                                        }
                                        for(AreaChannelItem addItem : addAreaChannelItems){
                                            if(addItem.getAreaId() == id){
                                                area.getChannelItems().add(addItem);
                                            }
                                        }
                                        areaChannelItems = area.getChannelItems();
                                    }
                                }
                                final List<AreaChannelItem> finalAreaChannelItems = areaChannelItems;
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.warning).setIcon(R.drawable.error).setMessage(R.string.act_area_deleteIt)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // On OK the id is queued and the area leaves the
                                                // in-memory list. saveDate commits at once, and only
                                                // then are the header map removed from splitData and
                                                // listData.
                                                Appstore.isgengxin_dengguang = true;
                                                deleteAreaIds.add(Integer.valueOf(id));
                                                Area deletedArea = null;
                                                // If several areas share the id, the last match is
                                                // the one removed.
                                                Iterator iterator = areas.iterator();
                                                while (iterator.hasNext()) {
                                                    Area area = (Area) iterator.next();
                                                    if (id == area.getAreaId()) {
                                                        deletedArea = area;
                                                    }
                                                }
                                                areas.remove(deletedArea);
                                                saveDate();
                                                splitData.remove(listData.get(position));
                                                listData.remove(position);
                                                // If the area had channels, its rows now start at
                                                // the deleted header's position and moveList sends
                                                // them to the end. For [H0, H1, a, b, H2, c],
                                                // deleting H1 leaves [H0, a, b, H2, c], and
                                                // moveList(1) gives [H0, H2, c, a, b].
                                                if(finalAreaChannelItems.size()>0){
                                                    moveList(position);
                                                }
                                                notifyDataSetChanged();
                                            }
                                        })
                                        .setNegativeButton(R.string.back, null).create().show();
                            } else {
                                // Same steps as the branch above, for a header that is the last
                                // row of the list.
                                if (position + 1 == listData.size()) {
                                    id = listData.get(position).get("itemTitle").getId();
                                    List<AreaChannelItem> areaChannelItems1 = new ArrayList<AreaChannelItem>();
                                    for(Area area : areas){
                                        if(area.getAreaId() == id){
                                            List<AreaChannelItem> tmpList = new ArrayList<AreaChannelItem>();
                                            for(AreaChannelItem deleteItem : deleteAreaChannelItems){
                                                for(AreaChannelItem exAreaChannelItem : area.getChannelItems()){
                                                    if(deleteItem.getChannelId() == exAreaChannelItem.getChannelId()){
                                                        tmpList.add(exAreaChannelItem);
                                                    }
                                                }
                                            }
                                            for(AreaChannelItem item : tmpList){
                                                area.getChannelItems().remove(item);
                                            }
                                            for(AreaChannelItem addItem : addAreaChannelItems){
                                                if(addItem.getAreaId() == id){
                                                    area.getChannelItems().add(addItem);
                                                }
                                            }
                                            areaChannelItems1 = area.getChannelItems();
                                        }
                                    }
                                    final List<AreaChannelItem> finalAreaChannelItems1 = areaChannelItems1;
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.warning).setIcon(R.drawable.error).setMessage(R.string.act_area_deleteIt)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Appstore.isgengxin_dengguang = true;
                                                    deleteAreaIds.add(Integer.valueOf(id));
                                                    Area deletedArea = null;
                                                    Iterator iterator = areas.iterator();
                                                    while (iterator.hasNext()) {
                                                        Area area = (Area) iterator.next();
                                                        if (id == area.getAreaId()) {
                                                            deletedArea = area;
                                                        }
                                                    }
                                                    areas.remove(deletedArea);
                                                    saveDate();
                                                    splitData.remove(listData.get(position));
                                                    listData.remove(position);
                                                    if(finalAreaChannelItems1.size()>0){
                                                        moveList(position);
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                            })
                                            .setNegativeButton(R.string.back, null).create().show();
                                }
                            }

                            // The listener call and the refresh run as soon as the dialog is
                            // shown, before the user chooses. They therefore do not mean the area
                            // was deleted.
                            if (mListener != null) {
                                mListener.onRightItemClick((View) v.getParent(), position);
                            }
                            notifyDataSetChanged();
                            break;
                        case R.id.xiangshang_iv:
                            if (shangxialistener != null) {
                                shangxialistener.shang(v, position);
                            }
                            break;
                        case R.id.xiangxia_iv:
                            if (shangxialistener != null) {
                                shangxialistener.xia(v, position);
                            }
                            break;
                    }

                }
            };
            // The watcher is attached after setText, so filling the field on bind leaves names
            // untouched. names stays null until the user types while IsChangAn is true.
            item_quyunbiaoti_ET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(IsChangAn){
                        names = s.toString();
                    }
                }
            });
            item_left_quyuLL.setOnClickListener(listener);
            item_right_chanchu_quyu1.setOnClickListener(listener);
            shang.setOnClickListener(listener);
            xia.setOnClickListener(listener);
            item_quyunbiaoti_TV.setTag(item_quyunbiaoti_ET);
            // Starts a rename on any header except id -1. Every row leaves edit mode, this row
            // switches to its edit field, its position becomes the rename target, and the soft
            // keyboard is toggled.
            item_quyunbiaoti_TV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
					if(listData.get(position).get("itemTitle").getId() != -1) {
						updataAll_isjindutiao(false);
						listData.get(position).get("itemTitle").isjindutiao = true;
						shouye_seguang_adapter.this.id = position;
						gaimingid = position;
						names = null;
						notifyDataSetChanged();
						IsChangAn = true;
						// The shared update flag is raised as soon as editing starts, whether or
						// not a rename is later applied.
						Appstore.isgengxin_dengguang = true;
						InputMethodManager imm = (InputMethodManager) item_quyunbiaoti_ET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
                    return true;
                }
            });
        } else {
            // Channel rows use their own layout with a name and a range label.
            inflate = LayoutInflater.from(context).inflate(R.layout.item_shezhi_quyuneirong, null);
            LinearLayout item_left_quyuLL = (LinearLayout) inflate.findViewById(R.id.item_left_quyuLL);
            LinearLayout item_right_quyu = (LinearLayout) inflate.findViewById(R.id.item_right_quyu);
            TextView item_quyuneirong_TV = (TextView) inflate.findViewById(R.id.item_quyuneirong_TV);
            TextView item_right_chanchu_quyu = (TextView) inflate.findViewById(R.id.item_right_chanchu_quyu);
            TextView zhuijia_TV = (TextView) inflate.findViewById(R.id.zhuijia_TV);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A channel row gets a 5dp top margin unless the row above it is a header. This reads
            // position - 1, so a channel row is expected never to be the first row.
            if (!splitData.contains(listData.get(position - 1))) {
                layoutParams.topMargin = jichuActivity.dip2px(5);
            }
            item_left_quyuLL.setLayoutParams(layoutParams);
            //设置右边两个的宽度
            int width = PhoneTools.getAPPwidth(context);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT);
            item_right_quyu.setLayoutParams(layoutParams1);

            // A long press opens the move dialog for this channel. Curtain channels, as judged by
            // ChannelType.isChuangLian, get a toast instead. Returning false leaves the press
            // unconsumed.
            item_left_quyuLL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //获取通道的类型，窗帘不能移动
                    Channel ch = channelManager.GetChannel(listData.get(position).get("itemTitle").getId());
                    if(ChannelType.isChuangLian(ch.getChannelType())){
                        Toast.makeText(context,context.getResources().getString(R.string.str_curtain_not_add_warning),Toast.LENGTH_LONG).show();
                    }
                    else
                        showDialog(position);
                    return false;
                }
            });
            item_right_chanchu_quyu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting a channel row only removes it from listData. No database change is
                    // queued here.
                    listData.remove(position);
                    if (mListener != null) {
                        mListener.onRightItemClick((View) v.getParent(), position);
                    }
                    notifyDataSetChanged();
                }
            });
            // Same range text as on the header, without the parentheses.
            String t1 = listData.get(position).get("itemTitle").getXiaxian() + "00K-" + listData.get(position).get("itemTitle").getShangxian() + "00K";

            zhuijia_TV.setText(t1);
            item_quyuneirong_TV.setText(listData.get(position).get("itemTitle").name + "");

        }
        return inflate;
    }

    /**
     * Does nothing when MyLinearlayout reports this slide event.
     */
    @Override
    public void weiyicehua() {

    }


    /**
     * 交换集合
     *
     * @param start  开始位置
     * @param target 目标位置
     */
    public void updata_data(int start, int target) {

        // A start or target position at or past the end leaves the list unchanged.
        if (listData.size() <= start || listData.size() <= target) {
            return;
        } else {

            // Swaps the two rows by replacing each slot in turn. Removing and then inserting at
            // the same index keeps every other position fixed: for [A, B, C, D] with start 1 and
            // target 3, the steps give [A, D, C, D] and then [A, D, C, B].
            Map<String, changyong_entity> map_start = listData.get(start);
            Map<String, changyong_entity> map_target = listData.get(target);
            listData.remove(start);
            listData.add(start, map_target);
            listData.remove(target);
            listData.add(target, map_start);
            notifyDataSetChanged();
        }
    }


    /**
     * Reports a delete tap with the row's parent view and the position the row had when bound.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }


    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 循环修改所有的值
     *
     * @param t
     */
    public void updataAll_isjindutiao(boolean t) {

        // Only sets the flag on every row. Callers call notifyDataSetChanged themselves to redraw.
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).get("itemTitle").isjindutiao = t;
        }
    }

    /**
     * Shows the move dialog for the channel row at position, listing the headers in splitData as
     * targets. The dialog is shown first so its window exists; the window is then centred, sized
     * and given the custom view as content.
     */
    private void showDialog(final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog title is the channel name followed by the move string and ">".
        String name = listData.get(position).get("itemTitle").name;
        yidongdao_dialog_view yidongdao_dialog_view = new yidongdao_dialog_view(context, name + context.getString(R.string.move) + ">", splitData);
        yidongdao_dialog_view.setListener(new yidongdao_dialog_view.Listener() {

            @Override
            public void quexiao() {
                alertDialog.dismiss();
            }

            @Override
            public void huanwei(Map<String, changyong_entity> hashMap) {

                //切换的参数都放入item数组
                final Map<String, changyong_entity> item = listData.get(position);

                // Finds the chosen header by reference equality, so only a map that is actually
                // held in listData matches. No match ends the move without any message.
                int targetIndex = -1;
                for (int i = 0; i < listData.size(); i++) {
                    if (hashMap == listData.get(i)) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex == -1) {
                    return;
                }

                // Loads the target area and the moving channel from storage to compare their
                // types.
                Area area = CTAreaManager.GetArea(listData.get(targetIndex).get("itemTitle").getId());
                Channel ch = channelManager.GetChannel(item.get("itemTitle").getId());
                Boolean isgenggai = false;
                // The target accepts the channel when the area type is 0 or equals the channel
                // type. A different type is accepted only for an empty area of type
                // SE_WEN_CHANNEL, which then takes the channel's type; any other mismatch shows a
                // warning and stops the move.
                if (area.getCtAreatype() != 0 && area.getCtAreatype() != ch.getChannelType()) {
                    if (area.getCtAreatype() == ChannelType.SE_WEN_CHANNEL && area.getChannels().size() == 0) {
                        isgenggai = true;
                    } else {
                        jichuActivity.showToast(context, context.getResources().getString(R.string.str_color_temperature_type_warning));
                        return;
                    }
                }
                huanwei_UI(item, targetIndex, isgenggai, position);
            }
        });

        // The width and height are applied after show: full width and content height.
        WindowManager.LayoutParams params = window.getAttributes();
        //设置显示大小
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(yidongdao_dialog_view);
    }

    /**
     * 切换UI
     *
     * @param item        要移动的回路
     * @param targetIndex 目标区域在集合中的位置
     */
    private void huanwei_UI(Map<String, changyong_entity> item, int targetIndex, Boolean isgenggai, int position) {
        //新区域的id
        item.get("itemTitle").seekBarnum = listData.get(targetIndex).get("itemTitle").getId();
        //回路移入新区域（变灯光颜色）
        moveLightToGroup(listData.get(position).get("itemTitle").getId(), listData.get(targetIndex), isgenggai, position);
        // Before this reorder, the moved row gets the target header's id in seekBarnum and
        // moveLightToGroup queues and commits the change. Inside that call, listData.get(position)
        // still means the moved row. When moving up, the row is removed first, which leaves
        // targetIndex valid, and then inserted just after the header; if targetIndex + 1 is past
        // the end, it is appended.
        if (position > targetIndex) {
            //马上进行item出栈
            listData.remove(position);
            //targetIndex+1超出范围则加在末尾部分
            if (targetIndex + 1 < listData.size()) {
                listData.add(targetIndex + 1, item);
            } else {
                listData.add(item);
            }
        } else if (position < targetIndex) {
            // When moving down, the row is inserted after the header first and then removed from
            // position. That index is still valid because the insertion lies further down. For
            // [H0, a, H1, b], moving a under H1 inserts at 3 to give [H0, a, H1, a, b], and
            // removal at 1 leaves [H0, H1, a, b]. Equal positions leave the list unchanged.
            if (targetIndex + 1 < listData.size()) {
                listData.add(targetIndex + 1, item);
            } else {
                listData.add(item);
            }
            listData.remove(position);
        }
        // Raises the shared update flag after every move, including one that left the order
        // unchanged.
        Appstore.isgengxin_dengguang = true;
        notifyDataSetChanged();
    }

    /**
     * Moves the run of rows from position up to the next header to the end of the list, keeping
     * their order. If no header follows, nothing moves, since those rows already end the list.
     */
    private void moveList(int position) {
        int targetIndex = -1;
        for (int i = position; i < listData.size(); i++) {
            if (splitData.contains(listData.get(i))) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex == -1) {
            return;
        }

        List<Map<String, changyong_entity>> list = new ArrayList<Map<String, changyong_entity>>();
        // The run is copied out before removal. Each removal at position shifts the next row into
        // that index, so deleteNum removals at the same index drop exactly the run.
        for (int i = position; i < targetIndex; i++) {
            list.add(listData.get(i));
        }

        int deleteNum = targetIndex - position;
        for (int i = 0; i < deleteNum; i++) {
            System.out.println("i=" + i);
            listData.remove(position);
        }
        for (Map<String, changyong_entity> map : list) {
            listData.add(map);
        }
        for (int i = 0; i < listData.size(); i++) {
            System.out.println("name=" + listData.get(i).get("itemTitle").name);
        }
    }

    /**
     * @param id        回路id
     * @param item      目标区域
     * @param isgenggai 是否按回路类型修改区域类型
     * @param position
     */
    public void moveLightToGroup(int id, Map<String, changyong_entity> item, boolean isgenggai, int position) {
        // Queues moving channel id into the area of the target header map, then commits through
        // saveDate. The early return for a channel already in that area skips the commit, and so
        // does any exception.
        try {
            //获取回路所有的区域
            List<AreaChannelItem> areaChannelItems = CTAreaChannelItemManager.GetAllAreaChannelItemByChannel(id);
            //自己加入自己取消
            if (areaChannelItems != null && areaChannelItems.size() > 0
                    && item.get("itemTitle").getId() == areaChannelItems.get(0).getAreaId()) {
                return;
            }
            //不在区域内移入区域
            if (areaChannelItems == null || areaChannelItems.size() == 0) {
                AreaChannelItem item1 = new AreaChannelItem();
                item1.setChannelId(id);
                // channelType is 0 when the channel has no group or its group id is 0, and 1
                // otherwise. The same rule is used for both queued rows further down.
                if (channelGroupManager.GetChannelGroup(id) == null || channelGroupManager.GetChannelGroup(id).getChannelGroupId() == 0) {
                    item1.setChannelType(0);
                } else {
                    item1.setChannelType(1);
                }
                int maxItemId = CTAreaChannelItemManager.GetMaxItemId() + 1;
                // Item ids continue from the last queued addition, or else from the largest stored
                // id plus one, so a stored maximum of 40 with an empty queue gives 41.
                item1.setItemId(addAreaChannelItems.size() > 0 ? addAreaChannelItems.get(addAreaChannelItems.size() - 1).getItemId() + 1 : maxItemId);
                item1.setAreaId(item.get("itemTitle").getId());
                List<AreaChannelItem> areaChannels = new ArrayList<AreaChannelItem>();
                // Earlier queued additions for the same channel are dropped, so only the latest
                // target is written.
                for (AreaChannelItem addItem : addAreaChannelItems) {
                    if (addItem.getChannelId() == item1.getChannelId()) {
                        areaChannels.add(addItem);
                    }
                }
                for (int i = 0; i < areaChannels.size(); i++) {
                    addAreaChannelItems.remove(areaChannels.get(i));
                }
                addAreaChannelItems.add(item1);
                //区域类型改为回路类型，并把初始色温限制在新范围内
                if (isgenggai) {
                    // This type change is written straight away through UpdateArea, not through
                    // the pending queues.
                    Area area = CTAreaManager.GetArea(item.get("itemTitle").getId());
                    Channel channel = channelManager.GetChannel(id);
                    if (area != null && channel != null) {
                        area.setCtAreatype(channel.getChannelType());
                    }
                    // Clamps initialct, a hex string, into the range returned for the area's new
                    // type. With a range of {20, 60}, a stored "50" (80) becomes 60 and is saved
                    // as "3c"; a stored "a" (10) becomes 20 and is saved as "14". A null range
                    // leaves initialct as it was.
                    int[] range = MY_Seguan_Tools.getnum(Integer.toHexString(area.getCtAreatype()));
                    if (range != null) {
                        int initialct = Integer.parseInt(area.getInitialct(), 16);
                        if (initialct > range[1]) {
                            initialct = range[1];
                        }
                        area.setInitialct(Integer.toHexString(initialct < range[0] ? range[0] : initialct));
                    }
                    CTAreaManager.UpdateArea(area);
                    // Updates the row at position, which is the moved channel row since huanwei_UI
                    // reorders only afterwards, with the area's type and bounds.
                    listData.get(position).get("itemTitle").setSe_guang_Type(area.getCtAreatype());
                    int[] range1 = MY_Seguan_Tools.getnum(Integer.toHexString(area.getCtAreatype()));
                    if (range1 != null) {
                        listData.get(position).get("itemTitle").setShangxian(range1[1]);
                        listData.get(position).get("itemTitle").setXiaxian(range1[0]);
                    }
                }
            }
            //在区域内移到另一个区域
            else {
                // A channel already in another area gets two queued rows: a removal carrying the
                // old area id, so CommitData does not skip it, and an addition for the new area.
                Area area = CTAreaManager.GetArea(areaChannelItems.get(0).getAreaId());
                if (item.get("itemTitle").getId() != area.getAreaId()) {
                    AreaChannelItem item3 = new AreaChannelItem();
                    item3.setAreaId(area.getAreaId());
                    item3.setChannelId(id);
                    if (channelGroupManager.GetChannelGroup(id) == null || channelGroupManager.GetChannelGroup(id).getChannelGroupId() == 0) {
                        item3.setChannelType(0);
                    } else {
                        item3.setChannelType(1);
                    }
                    deleteAreaChannelItems.add(item3);
                    AreaChannelItem item2 = new AreaChannelItem();
                    item2.setChannelId(id);
                    if (channelGroupManager.GetChannelGroup(id) == null || channelGroupManager.GetChannelGroup(id).getChannelGroupId() == 0) {
                        item2.setChannelType(0);
                    } else {
                        item2.setChannelType(1);
                    }
                    int maxItemId = CTAreaChannelItemManager.GetMaxItemId() + 1;
                    item2.setItemId(addAreaChannelItems.size() > 0 ? addAreaChannelItems.get(addAreaChannelItems.size() - 1).getItemId() + 1 : maxItemId);
                    item2.setAreaId(item.get("itemTitle").getId());
                    List<AreaChannelItem> areaChannels = new ArrayList<AreaChannelItem>();
                    for (AreaChannelItem addItem : addAreaChannelItems) {
                        if (addItem.getChannelId() == item2.getChannelId()) {
                            areaChannels.add(addItem);
                        }
                    }
                    for (int i = 0; i < areaChannels.size(); i++) {
                        addAreaChannelItems.remove(areaChannels.get(i));
                    }
                    addAreaChannelItems.add(item2);
                } else {
                    Toast.makeText(context, R.string.act_area_cannotmove, Toast.LENGTH_LONG).show();
                }
            }
            // Commits the queued rows at once, which also clears the queues and reloads areas.
            saveDate();
        } catch (Exception ex) {
            // An exception anywhere above is only printed and skips saveDate, leaving the queued
            // rows for a later commit.
            ex.printStackTrace();
        }
    }

    /**
     * After committing, calls ConfigManager.UpdateDataSign(1) and
     * UP_version.UP_version_save(context, false) on every save, even when nothing was queued.
     */
    public void saveDate() {
        CommitData();
        ConfigManager.UpdateDataSign(1);
        UP_version.UP_version_save(context, false);
    }

    /**
     * 将list集合状态提交保存到数据库
     */
    private void CommitData() {
        // Area deletions are not cleared after a commit, so every call replays all area deletions
        // gathered since the adapter was built. Renames and channel-row changes are cleared once
        // written, and the areas are then reloaded. Any exception stops the remaining steps and is
        // only printed.
        try {
            if (deleteAreaIds != null) {
                for (Integer areaId : deleteAreaIds) {
                    CTAreaManager.DeleteArea(areaId);
                    CTAreaChannelItemManager.DeleteAreaChannelItemByArea(areaId);
                }
            }

            if (updateNameAreas != null) {
                for (Area area : updateNameAreas) {
                    updateArea(area);
                }
            }

            // Removals run before additions because removal works by channel id. In the other
            // order, a moved channel's new row would be deleted along with its old one.
            for (AreaChannelItem item : deleteAreaChannelItems) {
                // Rows whose area id is -1 are skipped, here and again for additions.
                if (item.getAreaId() != -1) {
                    CTAreaChannelItemManager.DeleteAreaChannelItemByChannel(item.getChannelId());
                }
            }

            for (AreaChannelItem item : addAreaChannelItems) {
                if (item.getAreaId() != -1) {
                    CTAreaChannelItemManager.AddAreaChannelItem(item);
                }
            }
            updateNameAreas.clear();
            deleteAreaChannelItems.clear();
            addAreaChannelItems.clear();
            areas = CTAreaManager.GetAllAreas();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by CommitData once for each renamed area.
     */
    private void updateArea(Area upArea) {
        //更新区域自身属性
        CTAreaManager.UpdateArea(upArea);

    }


    /**
     * Builds a text run for each channel naming what controls it. For each channel it collects the
     * sensor names from every control match that lists the channel, putting timer-type sensors in
     * one list and all other types in another. It then appends door items, switch names and timer
     * names, each as the channel name, a label, the names joined by a full-width comma, and a
     * closing label. A null list gives an empty string.
     */
    private String getSenerStr(List<Channel> controlChannels) {
        StringBuilder resultStr = new StringBuilder();
        if (controlChannels == null) {
            return resultStr.toString();
        }

        List<String> switchSensorNames = new ArrayList<String>();
        List<String> timerSensorNames = new ArrayList<String>();
        List<ControlMatch> controlMatches = controlMatchManager.GetAllControlMatchs();
        for (int i = 0; i < controlChannels.size(); i++) {
            Channel channel = controlChannels.get(i);
            // Both name lists are cleared for each channel, so its text lists only its own
            // controllers.
            switchSensorNames.clear();
            timerSensorNames.clear();
            for (ControlMatch controlMatch : controlMatches) {
                List<ControlMatchChannelItem> controlMatchChannelItems = controlMatch.getControlMatchChannelItems();
                if (controlMatchChannelItems != null && controlMatchChannelItems.size() > 0) {
                    for (int j = 0; j < controlMatch.getControlMatchChannelItems().size(); j++) {
                        if (controlMatchChannelItems.get(j).getChannelId() == channel.getChannelId()) {
                            List<ControlMatchSensorItem> controlMatchSensorItems = controlMatch.getControlMatchSensorItems();
                            for (int k = 0; k < controlMatchSensorItems.size(); k++) {
                                sensorFlag = true;
                                ControlMatchSensorItem controlMatchSensorItem = controlMatchSensorItems.get(k);
                                int controlSensorId = controlMatchSensorItem.getSensorId();

                                //首先获得感应器类型
                                Sensor sensor = sensorManager.GetSensor(controlSensorId);
                                int sensorType = sensor.getType();
                                switch (sensorType) {
                                    case SensorType.MOMENT_SENSOR:
                                    case SensorType.TIME_INTERVAL_SENSOR:
                                    case SensorType.CLOCKING_SENSOR:
                                    case SensorType.MONTH_CYCLE_SENSOR:
                                    case SensorType.WEEK_CYCLE_SENSOR:
                                    case SensorType.INTEGER_POINT_SENSOR:
                                    case SensorType.MOMENT_SENSOR_Di:
                                    case SensorType.TIME_INTERVAL_SENSOR_Di:
                                    case SensorType.WEEK_CYCLE_SENSOR_Di:
                                        timerSensorNames.add(sensor.getName());
                                        break;
                                    default:
                                        switchSensorNames.add(sensor.getName());
                                }

                            }
                            // Stops at the first matching channel item, so a match that lists the
                            // channel twice adds its sensors only once.
                            break;
                        }
                    }
                }
            }
            //门卡
            List<DoorChannelItem> doorChannelItems = doorItemSerice.GetAllDoorChannelItems(channel.getChannelId());
            if (doorChannelItems != null && doorChannelItems.size() > 0) {
                sensorFlag = true;
                resultStr.append(channel.getName());
                resultStr.append("被门卡");
                for (int j = 0; j < doorChannelItems.size(); j++) {
                    DoorChannelItem doorChannelItem = doorChannelItems.get(j);
                    resultStr.append(doorChannelItem.getName());
                    if (j < doorChannelItems.size() - 1) {
                        resultStr.append("，");
                    }
                }
                resultStr.append("控制, ");
            }
            //获取开关感应器的集合
            List<String> shaiXuanSwitch = StringTool.ShaiXuan(switchSensorNames);
            if (shaiXuanSwitch != null && shaiXuanSwitch.size() > 0) {
                resultStr.append(channel.getName());
                resultStr.append("被开关");
                for (int j = 0; j < shaiXuanSwitch.size(); j++) {
                    resultStr.append(shaiXuanSwitch.get(j));
                    if (j < shaiXuanSwitch.size() - 1) {
                        resultStr.append("，");
                    }
                }
                resultStr.append("控制,");
            }

            //定时器
            List<String> shaiXuanTimer = StringTool.ShaiXuan(timerSensorNames);
            if (shaiXuanTimer != null && shaiXuanTimer.size() > 0) {
                resultStr.append(channel.getName());
                resultStr.append("被定时器");
                for (int j = 0; j < shaiXuanTimer.size(); j++) {
                    resultStr.append(shaiXuanTimer.get(j));
                    if (j < shaiXuanTimer.size() - 1) {
                        resultStr.append("，");
                    }
                }
                resultStr.append("控制, ");
            }
        }
        return resultStr.toString();
    }

    /**
     * For each channel that has scene links, appends the channel name, a label, the names of all
     * linked scenes joined by a full-width comma, and a closing label. A null list gives an empty
     * string.
     */
    private String getSceneStr(List<Channel> controlChannels) {
        StringBuilder resultStr = new StringBuilder();
        if (controlChannels == null) {
            return resultStr.toString();
        }

        for (int i = 0; i < controlChannels.size(); i++) {
            Channel channel = controlChannels.get(i);

            //首先判断该回路被多少个场景所控制
            List<SceneChannelItem> sceneChannelItems = sceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
            if (sceneChannelItems != null && sceneChannelItems.size() > 0) {
                sceneFlag = true;
                resultStr.append(channel.getName());
                resultStr.append("被场景");
                for (int j = 0; j < sceneChannelItems.size(); j++) {
                    SceneChannelItem sceneChannelItem = sceneChannelItems.get(j);
                    int sceneId = sceneChannelItem.getSceneId();
                    // Each scene name is looked up through sceneManager by the item's scene id.
                    resultStr.append(sceneManager.GetScene(sceneId).getName());
                    if (j < sceneChannelItems.size() - 1) {
                        resultStr.append("，");
                    }
                }
                resultStr.append("控制, ");
            }
        }

        return resultStr.toString();
    }

    /**
     * 主弹出框
     *
     * @param context
     * @param message
     * @param listSceneChannels
     * @param item
     * @param targetIndex
     * @param isgenggai
     * @param position
     */
    public void createTipDialog(Context context, String message, final List<Channel> listSceneChannels, final Map<String, changyong_entity> item, final int targetIndex, final Boolean isgenggai, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        //设置正面按钮
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listSceneChannels != null && listSceneChannels.size() > 0) {
                            deleteControlMarch(listSceneChannels);
                            huanwei_UI(item, targetIndex, isgenggai, position);
                        }

                    }
                });
        //设置反面按钮
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * @param listSceneChannels
     */
    private void deleteControlMarch(List<Channel> listSceneChannels) {
        // For each channel, deletes its area rows, door items, scene links and control-match rows
        // straight in storage, not through the pending queues.
        for (Channel channel : listSceneChannels) {
            int channelId = channel.getChannelId();
            //删除区域回路
            areaChannelItemManager.DeleteAreaChannelItemByChannel(channelId);
            //删除门卡控制
            doorItemSerice.DeleteDoorChannelItemByChannel(channelId);

            //删除定时器或者开关感应器
            List<ControlMatchChannelItem> matchChList = controlMatchChannelItemManager.GetControlMatchChannelItem(channelId);
            for (int j = 0; j < matchChList.size(); j++) {
                ControlMatchChannelItem item = matchChList.get(j);
                //判断该开关或者定时器是否只控制了这个通道
                int count1 = controlMatchChannelItemManager.GetControlMatchChannelCount(item.getControlMatchId());
                if (count1 == 1) {
                    controlMatchManager.DeleteControlMatch(item.getControlMatchId());
                    controlMatchSensorItemManager.DeleteControlMatchSensorItem(item.getControlMatchId());
                }
            }

            //删除所有的场景控制
            sceneChannelItemManager.DeleteSceneChannelItemByChannel(channelId);

            //然后删除相应感应器的该通道的控制
            controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(channelId);
        }
    }

}

/*
 * ListView adapter for YinxiangFenquItemEntity rows, where each row shows a name, an alias, an
 * optional channel type label and a checkbox for the entity's alllights flag. The adapter is its
 * own click listener and edits the entities inside the list in place: tapping the checkbox flips
 * alllights, and tapping the alias row opens a rename dialog. Each clickable view carries its row
 * position as its tag. Callers read the edited values back through getList. Unlike setters that
 * only swap the reference, setList here also triggers a redraw.
 */
package com.belvira.tuisong.uixiaoduyinxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.List;

public class YinxiangFenquItemAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<YinxiangFenquItemEntity> list;
    public List<YinxiangFenquItemEntity> getList() {
        return list;
    }

    public void setList(List<YinxiangFenquItemEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public YinxiangFenquItemAdapter(Context context, List<YinxiangFenquItemEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // The houdview is cached in the row's tag, so recycled rows reuse their looked-up views.
        houdview hou = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_yinxiang_shebei_item, null);
            hou = new houdview();
            hou.name_TV = (TextView) convertView
                    .findViewById(R.id.name_TV);
            hou.bieming_TV = (TextView) convertView
                    .findViewById(R.id.bieming_TV);
            hou.shebeileixingTV=(TextView) convertView
                    .findViewById(R.id.shebeileixingTV);
            hou.checkBox=convertView.findViewById(R.id.checkBox);
            hou.biemingLL=convertView.findViewById(R.id.biemingLL);
            convertView.setTag(hou);
        } else {
            hou = (houdview) convertView.getTag();
        }
        YinxiangFenquItemEntity entity = list.get(position);
        hou.name_TV.setText(entity.name);
        // Rows with no alias show the ui_null text in the lighter color, which keeps them visibly
        // distinct from a real alias.
        if (StringTool.getIsNull(entity.getAlias())){
            hou.bieming_TV.setText(R.string.ui_null);
            hou.bieming_TV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
        }else {
            hou.bieming_TV.setText(entity.getAlias());
            hou.bieming_TV.setTextColor(context.getResources().getColor(R.color.bi_282828));
        }
        if (StringTool.getIsNull(entity.channeltypeStr)){
            hou.shebeileixingTV.setVisibility(View.GONE);
        }else {
            hou.shebeileixingTV.setVisibility(View.VISIBLE);
            hou.shebeileixingTV.setText(entity.channeltypeStr);
        }
        // The checkbox appears only for reftype 0 or 1 when ChannelType.isDengguang accepts the
        // channel type. Otherwise it is INVISIBLE, which keeps its space so columns stay aligned.
        if ((entity.getReftype()==0||entity.getReftype()==1)&&ChannelType.isDengguang(entity.channeltype)){
            hou.checkBox.setVisibility(View.VISIBLE);
        }else {
            hou.checkBox.setVisibility(View.INVISIBLE);
        }
        // The box is checked only when alllights is exactly 1.
        hou.checkBox.setChecked(1==entity.getAlllights());
        // UItype 1 hides the alias row and enables the checkbox, UItype 2 shows the alias row and
        // disables the checkbox, and every other value shows the alias row with the checkbox
        // enabled.
        if (entity.getUItype()==1){
            hou.biemingLL.setVisibility(View.INVISIBLE);
            hou.checkBox.setEnabled(true);
        }else if (entity.getUItype()==2){
            hou.biemingLL.setVisibility(View.VISIBLE);
            hou.checkBox.setEnabled(false);
        }else {
            hou.biemingLL.setVisibility(View.VISIBLE);
            hou.checkBox.setEnabled(true);
        }

        hou.checkBox.setTag(position);
        hou.checkBox.setOnClickListener(this);
        hou.biemingLL.setTag(position);
        hou.biemingLL.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag is the position set in getView, and the view id decides which action runs.
        int tag =(Integer) view.getTag();
        final YinxiangFenquItemEntity entity = list.get(tag);
        switch (view.getId()){
            case R.id.checkBox:
                // Toggle rule: 1 becomes 0 and any other value becomes 1, so for example 2 becomes
                // 1 rather than 3.
                if (entity.getAlllights()==1){
                    entity.setAlllights(0);
                }else {
                    entity.setAlllights(1);
                }
                notifyDataSetChanged();
                break;
            case R.id.biemingLL:
                showBieming(entity);
                break;
        }
    }

    /**
     * Opens a rename dialog prefilled with the current alias. The listener is wired before the
     * view is handed to the dialog.
     */
    private void showBieming(final YinxiangFenquItemEntity entity) {
        final ShowDialog showDialog=new ShowDialog(context);
        xiugai_mingcheng_dialog_view view=new xiugai_mingcheng_dialog_view(context);
        view.settitle(true,context.getResources().getString(R.string.UIShezhiBieming));
        view.setedittext(entity.getAlias());
        view.setIsjiance(false);
        view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
            @Override
            public void queding(String name,int type) {
                // The dialog is dismissed before validation, so a rejected name closes it too, and
                // the user only sees the toast.
                if (showDialog!=null){
                    showDialog.dismiss();
                }
                boolean isexist = false;
                // Re-entering the current alias skips the duplicate scan. Otherwise every other
                // entry is checked, where an entry counts as the same item only when refid,
                // reftype and infraredtype all match. The new name is compared against each other
                // entry's getMyalias value.
                if (!name.equals(entity.getAlias())){
                    for (int i = 0; i < list.size(); i++) {
                        if (entity.getRefid()!=list.get(i).getRefid()||entity.getReftype()!=list.get(i).getReftype()||entity.getInfraredtype()!=list.get(i).getInfraredtype()){
                            if (name.equals(list.get(i).getMyalias())) {
                                isexist = true;
                                break;
                            }
                        }
                    }
                    // A clash leaves the alias unchanged and only shows the name_exist toast.
                    if(isexist){
                        jichuActivity.showToast(context, context.getString(R.string.name_exist));
                        return;
                    }
                }

                // The change is stored on the entity in the list itself, and the redraw shows it.
                entity.setAlias(name);
                notifyDataSetChanged();
            }

            @Override
            public void quxiao() {
                if(showDialog!=null){
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(view);
    }

    private class houdview {
        private TextView name_TV;
        private TextView bieming_TV;
        private TextView shebeileixingTV;
        private CheckBox checkBox;
        private LinearLayout biemingLL;
    }

}

/*
 * Binds a list of GatewayEntity records into RecyclerView rows from item_piliangshengji_wanguan,
 * each showing house name, address, an optional version and the mprogress spinner.
 * onBindViewHolder turns the entity's state code 0–6 into a choice among the error text, result
 * icon and progress frame, then picks text colours by state. The list is held by reference, not
 * copied; updata swaps in a new one and rebinds every row.
 */
package com.belvira.tuisong.uizhihuimoduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;

import java.util.List;

public class PiliangGujianShengjiAdapter  extends RecyclerView.Adapter {
    private Context context;
    private List<GatewayEntity> list;

    public PiliangGujianShengjiAdapter(Context context, List<GatewayEntity> list) {
        this.list = list;
        this.context = context;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false applies the row layout's own
        // parameters while leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_piliangshengji_wanguan, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        MyViewHolder holder=(MyViewHolder)viewHolder;
        final GatewayEntity info = list.get(i);

        holder.name_TV.setText(info.getHouseName());
        holder.addr_TV.setText(info.getAddress());
        // When StringTool.getIsNull reports no version the view is hidden, so a recycled row never
        // shows another gateway's version.
        if (!StringTool.getIsNull(info.getVer())){
            holder.val_TV.setVisibility(View.VISIBLE);
            holder.val_TV.setText(info.getVer());
        }else {
            holder.val_TV.setVisibility(View.GONE);
        }

        // Only a showlod of exactly 1 shows mprogress; every other value hides it.
        if (info.getShowlod() == 1){
            holder.mprogress.setVisibility(View.VISIBLE);
        }else {
            holder.mprogress.setVisibility(View.GONE);
        }

        // Each case sets the visibility of all three status views, so a recycled row cannot keep
        // views from an earlier state; a state outside 0–6 matches no case and leaves them as last
        // bound.
        switch (info.getState()){

            case 0:
                holder.errorTV.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.jinduFL.setVisibility(View.GONE);

                break;
            case 1:
                holder.errorTV.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_wancheng);
                holder.jinduFL.setVisibility(View.GONE);
                break;
            case 2:
                holder.errorTV.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_shibai);
                holder.jinduFL.setVisibility(View.GONE);
                break;
            case 3:
                holder.errorTV.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.jinduFL.setVisibility(View.GONE);
                holder.errorTV.setText(R.string.UIChaoshiTishi);
                holder.errorTV.setTextColor(context.getResources().getColor(R.color.alert));
                break;
            case 4:
                holder.errorTV.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.jinduFL.setVisibility(View.VISIBLE);
                // A negative number leaves the bar and label as they were; e.g. 42 sets the bar to
                // 42 and the label to "42%".
                if (info.getProgressnum()>=0){
                    holder.progress.setProgress(info.getProgressnum());
                    holder.baifenbiTV.setText(""+info.getProgressnum()+"%");
                }

                break;
            case 5:
                holder.errorTV.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.jinduFL.setVisibility(View.GONE);
                holder.errorTV.setText(R.string.UILixianTishi);
                holder.errorTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                break;
            case 6:
                holder.errorTV.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.jinduFL.setVisibility(View.GONE);
                holder.errorTV.setText(R.string.UIBuzhichiTishi);
                holder.errorTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                break;

        }


        // Runs after the switch for every state: 5 and 6 grey out both name and version, all
        // others restore the normal colours, so recycled rows are reset.
        if (info.getState()==5||info.getState()==6){
            holder.name_TV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
            holder.val_TV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
        }else {
            holder.name_TV.setTextColor(context.getResources().getColor(R.color.bi_3D3D3D));
            holder.val_TV.setTextColor(context.getResources().getColor(R.color.lanse));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from it.
        return list == null ? 0 : list.size();
    }

    /**
     * Finds each row's views once at creation so binding does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView name_TV,errorTV,val_TV,addr_TV,baifenbiTV;
        private ImageView icon;

        private ProgressBar progress,mprogress;
        private FrameLayout jinduFL;
        private CardView zhu_LL;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name_TV=itemView.findViewById(R.id.name_TV);
            addr_TV=itemView.findViewById(R.id.addr_TV);
            val_TV=itemView.findViewById(R.id.val_TV);
            baifenbiTV=itemView.findViewById(R.id.baifenbiTV);

            progress=itemView.findViewById(R.id.progress);
            mprogress=itemView.findViewById(R.id.mprogress);
            icon=itemView.findViewById(R.id.icon);
            jinduFL=itemView.findViewById(R.id.jinduFL);
            errorTV=itemView.findViewById(R.id.errorTV);
            zhu_LL=itemView.findViewById(R.id.zhu_LL);

        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it appear on the next
     * notify.
     */
    public void updata(List<GatewayEntity> infos) {
        this.list = infos;
        notifyDataSetChanged();
    }
}

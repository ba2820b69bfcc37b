/*
 * Renders a list of HuiluGuanxiEntity rows in a RecyclerView, where each row is either a plain
 * section title or a card. A card shows an icon, a name and a description, and can also show a
 * relation chain of up to three coloured names joined by up to two icons. It can also show an
 * effect text taken from the chain's last item. The card's height is grown from a line-count
 * estimate of the description made by calculateHeight. The list, mInflater and
 * addInternalClickListener come from BaseListAdapter.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.HuiluGuanxiEntity;
import com.belvira.tuisong.entity.HuiluGuanxiItemEntity;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class HuiluGuanxiXiangqingAdapter extends BaseListAdapter<HuiluGuanxiEntity> {
    private Context context;
    public HuiluGuanxiXiangqingAdapter(Context context, List<HuiluGuanxiEntity> list) {
        super(context, list);
        this.context = context;
    }



    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are bound.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout's root params apply.
        View inflate = mInflater.inflate(R.layout.item_view_huilu_guanxi, parent, false);

        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        HuiluGuanxiEntity bean = list.get(position);


        LinearLayout guanlianXiangqingLL = ViewHolder.get(viewHolder.itemView, R.id.guanlianXiangqingLL);
        TextView biaotiTV1 = ViewHolder.get(viewHolder.itemView, R.id.biaotiTV1);
        TextView biaotiTV2 = ViewHolder.get(viewHolder.itemView, R.id.biaotiTV2);
        TextView biaotiTV3 = ViewHolder.get(viewHolder.itemView, R.id.biaotiTV3);
        ImageView biaotiGuanlianIV1 = ViewHolder.get(viewHolder.itemView, R.id.biaotiGuanlianIV1);
        ImageView biaotiGuanlianIV2 = ViewHolder.get(viewHolder.itemView, R.id.biaotiGuanlianIV2);

        // Text view i and icon i-1 are paired, so the visible chain reads name, icon, name, icon,
        // name.
        TextView[] textViews = {biaotiTV1, biaotiTV2, biaotiTV3};
        ImageView[] imageViews = {biaotiGuanlianIV1, biaotiGuanlianIV2};

        TextView titleTV = ViewHolder.get(viewHolder.itemView, R.id.titleTV);
        CardView zhu_LL = ViewHolder.get(viewHolder.itemView, R.id.zhu_LL);
        ImageView biaotiIV = ViewHolder.get(viewHolder.itemView, R.id.biaotiIV);
        TextView nameTV = ViewHolder.get(viewHolder.itemView, R.id.nameTV);
        LinearLayout neirongLL = ViewHolder.get(viewHolder.itemView, R.id.neirongLL);
        TextView neirong_TV = ViewHolder.get(viewHolder.itemView, R.id.neirong_TV);
        TextView neirong_TV2 = ViewHolder.get(viewHolder.itemView, R.id.neirong_TV2);
        TextView xiaoguoTV = ViewHolder.get(viewHolder.itemView, R.id.xiaoguoTV);
        //关联图标
        ImageView guanlianIV = ViewHolder.get(viewHolder.itemView, R.id.guanlianIV);

        // A flag of 1 makes a title-only row with the card hidden; any other value renders the
        // card.
        if (bean.getBiaotiFlag() == 1) {
            //设置标题
            titleTV.setVisibility(View.VISIBLE);
            zhu_LL.setVisibility(View.GONE);
            titleTV.setText(bean.getTitleStr());
        } else {

            titleTV.setVisibility(View.GONE);
            zhu_LL.setVisibility(View.VISIBLE);

            neirong_TV.setText(bean.getShuoming());

            // UIflag 0 hides both relation views and skips all chain binding; 1 shows only the
            // relation icon and 2 only the detail row, and both still fill the chain data below.
            if (bean.getUIflag() == 0) {
                guanlianIV.setVisibility(View.GONE);
                guanlianXiangqingLL.setVisibility(View.GONE);
            }else{
                if(bean.getUIflag() == 1){
                    guanlianIV.setVisibility(View.VISIBLE);
                    guanlianXiangqingLL.setVisibility(View.GONE);
                }else if(bean.getUIflag() == 2){
                    guanlianIV.setVisibility(View.GONE);
                    guanlianXiangqingLL.setVisibility(View.VISIBLE);
                }



                HuiluGuanxiItemEntity[] huiluGuanxiItemEntities = bean.getJianjieguanxi();

                //添加关系详情数据
                if(huiluGuanxiItemEntities == null || huiluGuanxiItemEntities.length <= 0 ){
                    // A null or empty chain hides every name and icon and clears the effect text.
                    for (TextView textView : textViews) textView.setVisibility(View.GONE);
                    for (ImageView imageView : imageViews) imageView.setVisibility(View.GONE);
                    neirong_TV2.setText("");
                }else{

                    // Only the first three entries fill the chain; any later entries are skipped
                    // here, but the true last entry still drives the effect text and colouring.
                    // Example with 2 entries: TV1 and TV2 are shown, IV1 is shown, and TV3 and IV2
                    // are hidden.
                    for (int i = 0; i < textViews.length; i++) {

                        //文字显示判断
                        boolean textvisible = false;

                        if (i< huiluGuanxiItemEntities.length){
                            HuiluGuanxiItemEntity entity = huiluGuanxiItemEntities[i];

                            //控件赋值--文字
                            textViews[i].setText(entity.getName());
                            textViews[i].setTextColor(entity.getTextColor());

                            //显示控制
                            textvisible = true;
                        }

                        if(textvisible){
                            textViews[i].setVisibility(View.VISIBLE);

                            if(i > 0){
                                if(i-1 < imageViews.length){
                                    imageViews[i-1].setVisibility(View.VISIBLE);
                                }
                            }

                        }else{
                            textViews[i].setVisibility(View.GONE);

                            if(i > 0){
                                if(i-1 < imageViews.length){
                                    imageViews[i-1].setVisibility(View.GONE);
                                }
                            }

                        }

                    }


                    //设置效果数据
                    if(bean.getType() == 3){
                        neirong_TV2.setText("");


                    }else{
                        // For any type other than 3, the effect text is the last chain item's name
                        // in its colour; type 3 leaves it empty.
                        neirong_TV2.setText(huiluGuanxiItemEntities[huiluGuanxiItemEntities.length-1].getName());
                        neirong_TV2.setTextColor(huiluGuanxiItemEntities[huiluGuanxiItemEntities.length-1].getTextColor());
                    }



                    //说明中最后一项名称着色
                    String cont = bean.getShuoming();

                    // The description must hold " &" followed by the last item's name, or start is
                    // -1 and unusable. Removing "&" shortens the text by one, so the span covers
                    // the space plus the name. Example: "abc &XY" gives start 3 and end 3+2+1=6,
                    // and "abc XY" is coloured over [3,6), which is " XY".
                    int start = cont.indexOf(" &" + huiluGuanxiItemEntities[huiluGuanxiItemEntities.length - 1].getName());
                    int end = start + huiluGuanxiItemEntities[huiluGuanxiItemEntities.length - 1].getName().length() + 1;
                    String info = cont.replace("&", "");
                    SpannableString word = new SpannableString(info);
                    // End is clamped to the text length so the span never runs past the string.
                    word.setSpan(new ForegroundColorSpan(huiluGuanxiItemEntities[huiluGuanxiItemEntities.length - 1].getTextColor()), start, end >= word.length() ? word.length() : end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    neirong_TV.setText(word);
                }


            }

            //说明
            int cont_length = calculateHeight(bean.getShuoming());


            //设置控件高度
            ViewGroup.LayoutParams layoutParams = neirongLL.getLayoutParams();
            // The base heights of 32dp and 62dp are used for descriptions up to two estimated
            // lines, and extra lines are added on top. Example: an extra of 30 gives 62dp for the
            // content and 92dp for the card, which dip2px converts to pixels.
            layoutParams.height = jichuActivity.dip2px(cont_length + 32);
            neirongLL.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = zhu_LL.getLayoutParams();
            layoutParams2.height = jichuActivity.dip2px(cont_length + 62);
            zhu_LL.setLayoutParams(layoutParams2);

            //图标
            biaotiIV.setImageResource(bean.getImageID());

            nameTV.setText(bean.getName());
            nameTV.setTextColor(bean.getTextColor());
        }











        // The click listener is attached for both title and card rows.
        addInternalClickListener(viewHolder.itemView, position, null);
    }


    /**
     * 计算所需高度
     */
    private int calculateHeight(String cont){
        // The estimate is one line per newline-separated segment, plus length/25 extra lines for
        // segments longer than 25 characters. The first two lines are free and each further line
        // adds 15dp. Example: "ab\n" followed by 60 characters gives 2 segments plus 2 extra, so 4
        // lines and (4-2)*15=30. A null description yields 0.
        if(cont == null ) return 0;

        int cont_length = 0;

        String[] split_ln = cont.split("\\n"); //回车
        cont_length = split_ln.length;
        //计算长度
        for(int i = 0; i<split_ln.length; i++){

            // A segment of exactly 25 characters adds nothing, and one of 26 to 49 characters adds
            // one line.
            if(split_ln[i].length() > 25 ){
                cont_length += split_ln[i].length()/25;
            }
        }


        int cont_length_dp = 0;

        if(cont_length > 2){

            cont_length_dp = (cont_length - 2);

            cont_length_dp *= 15;
        }else{
            cont_length_dp = 0;
        }


        return cont_length_dp;
    }


}

/*
 * Shows a numeric keypad grid of eleven keys plus a back key, each key tied to a code from one of
 * three tables chosen by the key type. With iskongzhi set, a tap sends that key's code as a unit
 * command through ControlBL. Otherwise the view keeps a selection of up to four codes in states. A
 * tap adds a code, and the listener can veto it. The clear icon removes the last code, and putData
 * loads codes from outside. The selection is shown as key labels joined by spaces, and the back
 * key calls the cancel listener.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.AnniuAdapter;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.DianshiAnniuDialogListener;
import com.belvira.tuisong.entity.DianshiAnniuEntity;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DianshiAnniuDialogView extends FrameLayout implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private Context context;
   /**
    * Four selection slots, where 0 marks an empty slot. Codes sit in the order they were filled.
    */
   private int[] states=new int[4];
   private AslidingGridView anniu_GV;//按钮
   private AnniuAdapter adapter;
   private TextView xuanzewenziTV;//选择文字
   private ImageView qingkongIV;//清空按键
   private LinearLayout xuanxaingLL;
   private Channel channel;
   /**
    * True: taps send commands. False: taps build a selection.
    */
   private boolean iskongzhi;
   private DianshiAnniuDialogListener dianshiAnniuDialogListener;
   private OnclickQuedingquxiaoListener quedingquxiaoListener;
   private List<DianshiAnniuEntity> newEntities;
   /**
    * Key codes indexed by grid position 0 to 10. Each index lines up with the label at the same
    * index in newEntities.
    */
   private int[] datas;
   private ControlBL controlBL;
   private int Jidinghetype;//按键类型:0,1,2
	public DianshiAnniuDialogView(Context context,Channel channel,boolean iskongzhi,int okdinghetype) {
		super(context);
		this.channel=channel;
		this.iskongzhi=iskongzhi;
		Jidinghetype=okdinghetype;
		init(context);
	}
	private void init(Context context) {
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.view_dianshi_haoma, this);
		initview();
		iniclick();
		initData();
	}
	private void iniclick() {
	  qingkongIV.setOnClickListener(this);
		
	}
	private void initview() {
		anniu_GV=(AslidingGridView) findViewById(R.id.anniu_GV);
		xuanzewenziTV=(TextView) findViewById(R.id.xuanzewenziTV);
		xuanxaingLL=(LinearLayout) findViewById(R.id.xuanxaingLL);
		qingkongIV=(ImageView) findViewById(R.id.qingkongIV);
		controlBL=ControlBL.getInstance(context);
		// The selection text row is shown only in selection mode.
		if (!iskongzhi){
			xuanxaingLL.setVisibility(View.VISIBLE);
		}else{
			xuanxaingLL.setVisibility(View.GONE);
		}
		
	}
	private void initData() {
		// Types other than 0, 1 and 2 leave datas null.
		switch (Jidinghetype){
			case 0:
				datas = new int[] { 65, 66, 67, 68, 69,
						70, 71, 72, 73, 90,
						64 };
				break;
			case 1:
				datas = new int[] { 97, 98, 99,
						100, 101, 102, 103,
						104, 105, 122,
						96 };
				break;
			case 2:
				// For type 2, position 9 carries code 0, to match its blank label.
				// anjianItemonClik never sends 0, and states reads 0 as an empty slot.
				datas = new int[] { 129, 130, 131,
						132, 133, 134, 135,
						136, 137, 0, 128 };
				break;

		}

	  setAnniu();
	}
	private void setAnniu() {
		newEntities=new ArrayList<>();
		// Labels "1" to "9" go at positions 0 to 8, then "-/--" or a blank at 9 and "0" at 10. The
		// back entity is appended after them at index 11, giving 12 entries.
		for (int i = 0; i < 11; i++) {
			if (i==9){
				if (Jidinghetype == 2) {
					DianshiAnniuEntity  dianshiAnniuEntity=new DianshiAnniuEntity("");
					newEntities.add(dianshiAnniuEntity);
				} else {
					DianshiAnniuEntity  dianshiAnniuEntity=new DianshiAnniuEntity("-/--");
					newEntities.add(dianshiAnniuEntity);
				}
			}else if(i==10){
				DianshiAnniuEntity  dianshiAnniuEntity=new DianshiAnniuEntity("0");
				newEntities.add(dianshiAnniuEntity);
			}else{
				DianshiAnniuEntity  dianshiAnniuEntity=new DianshiAnniuEntity(""+(i+1));
				newEntities.add(dianshiAnniuEntity);
			}
		}
		//注意一定要创建不同的两个对象dianshiAnniuEntity
		DianshiAnniuEntity  dianshiAnniuEntity=new DianshiAnniuEntity("");
		dianshiAnniuEntity.setIsfanhui(true);
		newEntities.add(dianshiAnniuEntity);
		adapter=new AnniuAdapter(context, newEntities);
		anniu_GV.setAdapter(adapter);	
		anniu_GV.setOnItemClickListener(this);
	}
	//按键在下面对应有一行显示名称.
	public void putData(int[] status2) {
		// Any earlier selection is thrown away, not merged.
		states=new int[4];
		for (int i = 0; i < status2.length; i++) {		
			DebugLog.E_Z(i+"-state--"+status2[i]);
		}
		// Walks the input from the end, and each code found in datas fills the first empty slot.
		// With type 0, {65, 200, 67} gives states {67, 65, 0, 0}; 200 is not a key and is skipped.
		for (int i = status2.length-1; i >=0; i--) {
			int state = status2[i];
			if (datas!=null){
				for (int j = 0; j < datas.length; j++) {
					if (datas[j]==state){
						// When all four slots are full, further matches are dropped.
						for (int j2 = 0; j2 < states.length; j2++) {
							if (states[j2]==0){
								//找到空为
								states[j2]=state;
								break;
							}
						}
					}				
				}
			}
		}
		for (int i = 0; i < states.length; i++) {
			DebugLog.E_Z(i+"-statesss--"+states[i]);
		}
		setTitle();
		if (adapter!=null){
			adapter.notifyDataSetChanged();
		}

   }
	/**
	 * 
	  * @Title: setTitle
	  * @Description: 显示名称
	  * @return void
	 */
	private void setTitle() {
		// Each filled slot is mapped to the label at the first datas index holding its code. For
		// states {67, 65, 0, 0} with type 0 this gives "3 1".
		StringBuffer stringBuffer=new StringBuffer();
		for (int i = 0; i < states.length; i++) {
			if (states[i]!=0){
				for (int j = 0; j <datas.length; j++) {
					if (datas[j]==states[i]){
						if (stringBuffer.length()!=0){
							stringBuffer.append(" ");
						}
						stringBuffer.append(newEntities.get(j).getName());
						break;
					}
				}
			}
		}
		xuanzewenziTV.setText(""+stringBuffer.toString());
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qingkongIV:
			//清除最后一个已选按键
			for (int i = states.length-1; i >=0; i--) {
				boolean isok=false;
				for (int j = 0; j < datas.length; j++) {
					if (states[i]!=0&&states[i]==datas[j]){
						states[i]=0;
						isok=true;
						break;
					}
				}				
				if (isok){
					break;
				}
			}
			setTitle();
			if (dianshiAnniuDialogListener!=null){
				// The first key's entity is passed only as the item argument, and the listener's
				// return value is ignored here.
				dianshiAnniuDialogListener.onItemAnniuClick(newEntities.get(0), states);
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 *  动画
	 * @param v
	 */
	private void showAnimation(View v) {
		try {
			v.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.anim_item2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void YaotouAnimation(View v) {
		try {
			v.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.anim_yaotou));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDianshiAnniuDialogListener(
			DianshiAnniuDialogListener dianshiAnniuDialogListener) {
		this.dianshiAnniuDialogListener = dianshiAnniuDialogListener;
	}
	
	public void setQuedingquxiaoListener(
			OnclickQuedingquxiaoListener quedingquxiaoListener) {
		this.quedingquxiaoListener = quedingquxiaoListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.anniu_GV:
			showAnimation(view);
			if (iskongzhi){
				anjianItemonClik(position);
			}else{

					if (newEntities!=null&&position<newEntities.size()&&position>=0){
						if (newEntities.get(position).isIsfanhui()){
							//返回
								//取消
								if (quedingquxiaoListener!=null){
									quedingquxiaoListener.quxiao();
								}
						}else{
							boolean isok=false;
							// A code is added only if at least one slot is empty. Otherwise the
							// four-key limit toast is shown.
							for (int k = 0; k < states.length; k++) {
								if (states[k]==0){
									isok=true;
									break;
								}
							}
							if (!isok){
								Mytoast.show(context, context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));//温控器最多只能选4个
							} else{
								int kong=-1;
								for (int i = 0; i < states.length; i++) {
									if (states[i]==0){
										kong=i;
										// position is 0 to 10 here, because the back entity at 11
										// was handled above.
										states[i]=datas[position];
										break;
									}
								}

								if (dianshiAnniuDialogListener!=null){
									// If the listener returns false, the slot just filled is
									// emptied again and the limit toast is shown.
									isok=dianshiAnniuDialogListener.onItemAnniuClick(newEntities.get(position), states);
									if (!isok){
										if (kong!=-1){
											states[kong]=0;
										}
										Mytoast.show(context, context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));//温控器最多只能选4个
									}
								}else{
									// With no listener, isok is still true from the free-slot
									// check, so the new code is kept without a toast.
									if (!isok){
										Mytoast.show(context, context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));//温控器最多只能选4个
									}
								}
								setTitle();
								if (adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}
						}
					}



			}
			break;

		default:
			break;
		}
		
	}
	
	
	private void anjianItemonClik(int position) {
		// This check rules out the back key at position 11.
		if (position<datas.length){
			Random random=new Random();
			// A random sequence number from 0 to 999 is sent with each command.
			int seq=random.nextInt(1000);
			int address = 0;
			try {
				address = datas[position];
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code 0 is never sent; for type 2 this is position 9.
			if (address!=0){
				controlBL.changeUnitState(channel.getChannelId(),address, seq);
			}
		}
		
	}
	
	
}

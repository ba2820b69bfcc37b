/*
 * Shows changyong_entity scenes as item_shouye_changjing rows and runs a scene when its qiyong
 * image is tapped. The tap first asks SceneManager for the scene and sends a virtual switch
 * command with its address through ControlBL, then copies the scene's stored dimming levels into
 * Common.bakState. A long-press path opens a tianjiachangyong_dialog_view for the tapped entity.
 * Timeout and feedback handling share int_C, which is keyed by serial id: outTime_C records an
 * entry and starts a 3 second timer, and Back_C_ removes it. The timer posts a what 5 message to
 * handler only if the entry is still there, while Back_C_ posts one for result codes 3 and 4.
 */
package com.belvira.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.datainterface.OnBack_C_Listener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tools.StringTool;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class shouye_changjing_adapter extends BaseAdapter implements View.OnLongClickListener,View.OnClickListener {


    private Context context;

    private ArrayList<changyong_entity> list;
	private SceneChannelItemManager sceneChannelItemManager;
	private ControlBL controlBL;
	private SceneManager sceneManager;
	/**
	 * Overwritten on each setDimmerData call and holds the channel items of the last scene run.
	 */
	private List<SceneChannelItem> sceneChannelItems;

    public shouye_changjing_adapter(Context context, ArrayList<changyong_entity> list) {
        this.context = context;
        this.list = list;
        sceneChannelItemManager=new SceneChannelItemManager();
        controlBL=ControlBL.getInstance(context);
        sceneManager=new SceneManager();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_shouye_changjing, null);
            holder.nameTextView = (TextView) view.findViewById(R.id.changjing_name_TextView);
            holder.qiyongImageView = (ImageView) view.findViewById(R.id.changjing_qiyong_ImageView);
    		holder.changjing_RL=(RelativeLayout)view.findViewById(R.id.changjing_RL);
			holder.JikongTV=(TextView)view.findViewById(R.id.JikongTV);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Blank names are cleared explicitly so a recycled row does not show the previous scene's
        // name.
        if (TextUtils.isEmpty(list.get(pos).name))
            holder.nameTextView.setText("");
        else
            holder.nameTextView.setText(list.get(pos).name);
		// JikongTV shows only when the entity carries public data, as judged by
		// StringTool.getIsNull.
		if(StringTool.getIsNull(list.get(pos).getPublicData())){
			holder.JikongTV.setVisibility(View.GONE);
		}else{
			holder.JikongTV.setVisibility(View.VISIBLE);
		}
        // A new listener on each bind captures pos, and the entity is looked up again at tap time.
        holder.qiyongImageView.setOnClickListener(new View.OnClickListener() {
			
        	 
			@Override
			public void onClick(View arg0) {
				// setDimmerData runs even when onScene returns early for a scene without an
				// address.
				onScene(list.get(pos).getId());
				setDimmerData(list.get(pos).getId());
				
			}
		});

        return view;
    }

    @Override
    public boolean onLongClick(View view) {
    	// The view's tag must be an Integer position into list; any other tag makes the cast
    	// throw.
    	int position=(int) view.getTag();
    	showDialog(list.get(position));
        return true;
    }

   
    private void showDialog(changyong_entity changyong_entity) {
		// show comes first because AlertDialog installs its own layout while it is being shown;
		// the later setContentView call replaces that layout with the custom view.
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MY_dialogCustom)).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		
		

		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, context.getResources().getString(R.string.plan_control_dialog_info_scene),changyong_entity);
		view.setListener(new tianjiachangyong_dialog_view.Listener() {
			
		

			@Override
			public void quexiao() {
				dlg.dismiss();
				
			}
			
		});
		
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(view);
		
	}
    
  	private void onScene(int id) {
  		Scene scene = sceneManager.GetSceneByaddr(id);
  		
  		
    	// A scene with no address gets a toast, and no command is sent.
    	if (StringTool.getIsNull(scene.getAddr())) {
			Mytoast.show(context, context.getResources().getString(R.string.StrJianchanXuniKaiguan));
				return;
			}
  		JsonXunikaiguan jsonXunikaiguan=new JsonXunikaiguan(scene.getAddr());
  	controlBL.virtualSwitchControl(jsonXunikaiguan);
  	}

    // Remembers the dimming levels of the scene's channels
    private void setDimmerData(int id) {
    	try {
			sceneChannelItems = sceneChannelItemManager.GetAllSceneChannelItems(id);
			
			for (int i = 0; i < sceneChannelItems.size(); i++) {
				SceneChannelItem sceneChannelItem = sceneChannelItems.get(i);
				
				String state = sceneChannelItem.getState();
				
				// Only states shorter than six characters are read, as hexadecimal, and they are
				// kept when the value is 3 to 100. For example, "32" is 50 and is stored as "50",
				// and "64" is 100 and is stored, while "65" (101) and "02" (2) are skipped.
				if (state.length() < 6) {
					Integer integer = Integer.parseInt(state, 16);
					if (integer > 2 && integer <= 100) {
						
						// bakState is created on first use, and entries are keyed by channel id,
						// so a later item for the same channel overwrites the earlier level.
						if (Common.bakState != null) {
							
							Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(integer));
						} else {
							Common.bakState=new HashMap<>();
							Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(integer));
						}
						
					}
				}
			}
		} catch (Exception e) {
			
			// Any exception, such as a state that is not hexadecimal, ends the loop: later channel
			// items are not stored, and levels already put remain.
			e.printStackTrace();
		}
		


	}


	
	/**
	 * Created during construction without a Looper argument, so it binds to the constructing
	 * thread's Looper, and messages sent from the Timer thread are handled there.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {

			try {

				// Only what 5 is matched, and the callback returns false either way.
				switch (msg.what) {

				

				case 5:
					
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
	  
  	// Reports a scene without feedback if no answer arrived within 3 seconds
  	private void outTime_C(final int id,int serial_id){
  		// Records the pending request as serial id to scene id.
  		int_C.put(serial_id, id);
  		Timer timer_C = new Timer();
  		final int serial_id2 = serial_id;
  		timer_C.schedule(new TimerTask() {
  			  
  			  public void run() {
  				  // If Back_C_ already removed the serial id, the timer does nothing; otherwise it
  				  // removes the entry itself and posts a what 5 text naming the scene.
  				  if (int_C.containsKey(serial_id2)) {
  					  int_C.remove(serial_id2);
  					  SceneManager sceneManager = new SceneManager();
  					  Scene scene = sceneManager.GetScene(id);
  					  Message message = Message.obtain();
							message.what = 5;
						message.obj = "场景\""+scene.getName()+"\"无反馈信息";
							handler .sendMessage(message);
				}
  			  }
  		}, 3000);
  	}
  	/**
  	 * Pending serial ids, written by outTime_C and cleared by the timer or by Back_C_.
  	 */
  	Map<Integer, Integer> int_C = new HashMap<Integer, Integer>();
  private OnBack_C_Listener back_C_Listener = new OnBack_C_Listener() {
	
	@Override
	public void Back_C_(int id1,Controller controller,int msg,int serial_id) {
		// Clearing the entry stops the pending timer from reporting.
		if (int_C.containsKey(serial_id)) {
			int_C.remove(serial_id);
		}
			// Only result codes 3 and 4 produce a message naming the scene; any other code just
			// clears the pending entry.
			if (msg == 3 || msg == 4) {
				StringBuffer sb = new StringBuffer();
				SceneManager sceneManager = new SceneManager();
				Scene scene = sceneManager.GetScene(id1);
				sb.append("\"" + scene.getName() + "\"");
				sb.append("场景,控制不成功");

				Message message = Message.obtain();
				message.what = 5;
				message.obj = sb.toString();
				handler.sendMessage(message);

			}
	}

};
	
	
    public final class ViewHolder {
        public ImageView qiyongImageView;
		private RelativeLayout changjing_RL;
		public TextView nameTextView;
		public TextView JikongTV;
    }

	@Override
	public void onClick(View v) {
				
		
	}
}

package com.belvira.tuisong.uiduotongdao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.ShezhiListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.uikongzhimoshi.listener.QueryRGBChannelStateListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Queries the channels one at a time. The reply, or failing it the timeout, posts message 1, which
 * moves on to the next channel.
 */
public class RGBchannelUtil {
	private Context context;
	private List<Channel> channels;
	private MYProgrssDialog myProgrssDialog;
	private ShezhiListener shezhiListener;

	/**
	 * An i of 0 shows the query text and any other value shows the setting text. A null or empty
	 * list returns with no dialog and no callback.
	 */
	public void MoshiRGBChaxun(Context context, List<Channel> channels, int i, ShezhiListener shezhiListener) {
		this.channels = channels;
		this.context = context;
		this.shezhiListener = shezhiListener;
		if (channels == null || channels.size() == 0) {
			return;
		}
		// Sendnum counts the queries sent. Resetting it lets a reused instance start again at the
		// first channel.
		Sendnum = 0;
		myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
		myProgrssDialog.shows(myProgrssDialog, context.getString((i == 0) ? R.string.StrChaxunRGBXinxizhong : R.string.StrSehzhiRGBXinxizhong), 0, 0);
		chaxun(context,channels.get(0));
	}

	private void chaxun(Context context,final Channel channel) {
			if(channel==null){
				return;
			}
			// moves on to the next channel if no reply arrives in time
			final Timer timer = new Timer();
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					handler.sendEmptyMessage(1);
				}
			};
			timer.schedule(task, 5000);
		
			Sendnum++;
			TouchuanBL touchuanBL=TouchuanBL.getInstance(context);
			touchuanBL.setQueryRGBChannelStateListener(new QueryRGBChannelStateListener() {
				@Override
				public void returnQueryRGBChannelState(String result) {
					// Only the first of the reply and the timeout moves on: a reply once the
					// timeout has run, or a second reply, is dropped.
					if (!task.cancel()) {
						return;
					}
					if (timer != null) {
						timer.cancel();
					}
					// The channel's param is overwritten only when StringTool.getIsNull returns
					// false for the result.
					if(!StringTool.getIsNull(result)){
					channel.setParam(result);
					}
					handler.sendEmptyMessage(1);
				}
			});
			touchuanBL.QueryRGBChannelState(channel.getAddress(),channel.RGBCodeFlag,channel.RGBMoshiFlag);
	}

	private int Sendnum=0;
	/**
	 * The handler is bound to the constructing thread's Looper, so messages from the Timer thread
	 * are handled on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message message) {
			if(message.what==1){
				// Once Sendnum reaches the list size, every channel has been queried. For example,
				// with 3 channels, the message after the third query dismisses the dialog and
				// returns the list.
				if (channels.size() - Sendnum <= 0) {
					if (myProgrssDialog != null && myProgrssDialog.isShowing()) {
						myProgrssDialog.dismiss();
					}
					if (shezhiListener != null) {
						shezhiListener.Shezhireturn(channels);
					}
				} else {
					chaxun(context,channels.get(Sendnum));
				}
			}
			return false;
		}
	});
}

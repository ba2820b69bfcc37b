/*
 * Feeds huilu rows to a list view and hands each row's binding to a TuisongZhuangtaiItemView,
 * which is created once per inflated row and kept as that row's tag. The adapter remembers one
 * item view as the expanded one. A row whose isIsshowscn() is true claims that slot in getView.
 * When a different view reports through itemAnim that it is opening, the remembered view is told
 * to hideAnimation.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.R;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.view.TuisongZhuangtaiItemView;

import java.util.ArrayList;

public class tuisongChaxun2Adapter extends BaseAdapter {
	/**
	 * The item view last recorded as expanded. Both itemAnim and getView replace it, and it is the
	 * one asked to hide when another view opens.
	 */
	private TuisongZhuangtaiItemView mtuisongZhuangtaiItemView;
	private Context context;
	private ArrayList<huilu> list;

	/**
	 * A null list becomes an empty one, so getCount and getView never see null. A non-null list is
	 * kept by reference.
	 */
	public tuisongChaxun2Adapter(ArrayList<huilu> pGpio, Context context) {
		this.context = context;
		if (pGpio == null) {
			this.list = new ArrayList<huilu>();
		} else {
			this.list = pGpio;
		}
	}

	/**
	 * Replaces the backing list, turning null into an empty list, then makes the list view redraw
	 * every visible row.
	 */
	public void updata(ArrayList<huilu> pGpio) {
		if (pGpio == null) {
			this.list = new ArrayList<huilu>();
		} else {
			this.list = pGpio;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TuisongZhuangtaiItemView tuisongZhuangtaiItemView = null;
		// Holder pattern: the item view is built and initialised only for a freshly inflated row.
		// A recycled row gets its item view back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tuisong_chaxun, null);
			tuisongZhuangtaiItemView = new TuisongZhuangtaiItemView(context);
			tuisongZhuangtaiItemView.init(convertView);
			convertView.setTag(tuisongZhuangtaiItemView);
		} else {
			tuisongZhuangtaiItemView = (TuisongZhuangtaiItemView) convertView.getTag();
		}
		final huilu m = list.get(position);

		// The list, listener and callback are set again on every call because a recycled item view
		// may last have shown another position.
		tuisongZhuangtaiItemView.setList(list);
		tuisongZhuangtaiItemView.setChaxuanListener(chaxuanListener);
		tuisongZhuangtaiItemView.setItemclikListener(new TuisongZhuangtaiItemView.ItemclikListener() {
			@Override
			public void itemAnim(TuisongZhuangtaiItemView view, boolean isShow, int postion) {
				try {
					// The first callback only records its view. Nothing is hidden yet.
					if (mtuisongZhuangtaiItemView == null) {
						mtuisongZhuangtaiItemView = view;
					}
					// collapse the previously expanded item when another one opens
					if (mtuisongZhuangtaiItemView != view) {
						// Example: row A is tracked and row B reports isShow true, so A is hidden
						// and B becomes tracked. A false report from B changes nothing.
						if (isShow) {
							mtuisongZhuangtaiItemView.hindAnimation();
							mtuisongZhuangtaiItemView = view;
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		tuisongZhuangtaiItemView.bind(m, position);

		try {
			// Runs after bind, so a row flagged as shown takes the tracked slot even when no
			// itemAnim callback has fired, as after updata.
			if (m.isIsshowscn()) {
				mtuisongZhuangtaiItemView = tuisongZhuangtaiItemView;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * The callback type comes from tuisongChaxunAdapter. It is passed to every item view and stays
	 * null until setChaxuanListener is called.
	 */
	private tuisongChaxunAdapter.chaxuanListener chaxuanListener;

	public void setChaxuanListener(tuisongChaxunAdapter.chaxuanListener chaxuanListener) {
		this.chaxuanListener = chaxuanListener;
	}

}

/*
 * List adapter that shows each tianjiahuilu_entity as a row with its name, plus a check mark when
 * the entity is selected. It reads the list passed to the constructor on every call and reuses row
 * views through a ViewHolder stored in each row's tag.
 */
package test.show_tools.tianjiahuilu_dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zieda.R;

import java.util.ArrayList;

public class tianjiahuilu_adapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes show up the next time the list view asks for
	 * rows.
	 */
	private ArrayList<tianjiahuilu_entity> list;
	private Context context;

	public tianjiahuilu_adapter(Context context, ArrayList<tianjiahuilu_entity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is inflated without a parent, and the holder is cached in the tag so
			// recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tianjiahuilu, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tianjiahuiluTextView);
			holder.xuanzhongImageView = (ImageView) convertView.findViewById(R.id.tianjiahuiluImageView);
			holder.tianjiahuiluLinearLayout = (LinearLayout) convertView.findViewById(R.id.tianjiahuiluLinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Null or empty names show as blank text.
		if (TextUtils.isEmpty(list.get(position).name)) {
			holder.nameTextView.setText("");
		} else {
			holder.nameTextView.setText(list.get(position).name);
		}

		if (list.get(position).isxuanzhong) {
			holder.xuanzhongImageView.setImageResource(R.drawable.duigou);
		} else {
			// Resource 0 clears the image, so a recycled row does not keep an earlier row's check
			// mark.
			holder.xuanzhongImageView.setImageResource(0);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView nameTextView;
		public ImageView xuanzhongImageView;
		public LinearLayout tianjiahuiluLinearLayout;
	}

}

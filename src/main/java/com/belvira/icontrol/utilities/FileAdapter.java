/*
 * Feeds a list view of files and folders. items gives each row's kind, with "goroot" and
 * "goparent" marking the back-to-root and up-one-level rows, and paths holds the file path for the
 * same index. Checkbox state and checkbox visibility for each position live in two maps built at
 * construction; callers read and change them through the getters, and getView applies them
 * whenever a row is drawn. When built with value 1 and a token present at construction, .xml files
 * show an extra image, and tapping it passes that file's bytes and name to MubanUtil.
 */
package com.belvira.icontrol.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.uimubanxiangmu.entity.Template;
import com.belvira.tuisong.uimubanxiangmu.util.MubanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The three bitmaps are decoded once in init and shared by every row, so getView never decodes
	 * images per row.
	 */
	private Bitmap mIcon1;
	private Bitmap mIcon2;
	private Bitmap mIcon3;
	private LayoutInflater mInflater;
	private List<String> items;
	private List<String> paths;
	/**
	 * Gets one holder per inflated row view, not per position, because recycled views keep their
	 * holder. Its size grows only when a new row view is created.
	 */
	private List<ViewHolder> VHs=  new ArrayList<ViewHolder>();
	private Context context;
	private Map<Integer, Boolean> isSelected;;
	private Map<Integer, Integer> isVisibility;;
	private boolean tokenflag;//true表示已登录
	/**
	 * 1 表示时景面板界面，会显示对号 显示图片消息
	 * **/
	int flag=0;
	
	/**
	 * Returns the live map, not a copy, so a caller's changes show on the next getView. It is null
	 * when the adapter was built with a null or empty items list.
	 */
	public  Map<Integer, Integer> getIsVisibility() {
		return isVisibility;
	}
	

	public FileAdapter(Context context, List<String> it, List<String> pa) {
		init(context,it, pa,0);
	}
	
	/**
	 * value is stored in flag; only 1 enables the image on .xml rows.
	 */
	public FileAdapter(Context context, List<String> it, List<String> pa,int value) {
		init(context,it, pa,value);
	}

	 public Map<Integer, Boolean> getIsSelected() {
		 return isSelected;
	}


	 public void setIsSelected(Map<Integer, Boolean> isSelected) {
		 this.isSelected = isSelected;
	}
	
	/**
	 * The maps are sized from items, but getCount uses paths. Both lists must be the same length
	 * so that every drawn position has an entry in each map.
	 */
	private void init(Context context, List<String> it, List<String> pa,int v){
		flag=v;
		 this.context = context;
		 mInflater = LayoutInflater.from(context);
		 if (it!=null&&it.size()>0) {
			 isSelected = new HashMap<Integer, Boolean>();
			 isVisibility = new HashMap<Integer, Integer>();
				for (int i = 0; i < it.size(); i++) {
					isSelected.put(i, false);
					isVisibility.put(i, View.GONE);
				}
		 }
		 this.items = it;
		 this.paths = pa;

		 mIcon1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.backroot);
		 mIcon2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.backparent);
		 mIcon3 = BitmapFactory.decodeResource(context.getResources(),R.drawable.folder);
		 
		 // The token is checked once here, so logging in or out later does not change the .xml
		 // image until a new adapter is built.
		 tokenflag = ! StringTool.getIsNull(MYhttptools.totoken(context)) ;
	 }

	public int getCount() {
		return paths.size();
	}

	public Object getItem(int position) {
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Rows are inflated only when the list has no view to recycle; otherwise the holder stored
		// as the view's tag is reused and fully reassigned below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_row, null);
			holder = new ViewHolder();
			VHs.add(holder);
			holder.text = (TextView) convertView.findViewById(R.id.filetext);
			holder.text.setTextColor(context.getResources().getColor(R.color.black));
			holder.icon = (ImageView) convertView.findViewById(R.id.fileicon);
			holder.cBox = (CheckBox)convertView.findViewById(R.id.file_check);
			holder.isxianshi_imageView=(ImageView)convertView.findViewById(R.id.isxianshi_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		File f = new File(paths.get(position).toString());
		
		// Items equal to "goroot" or "goparent" are labelled from string resources instead of the
		// file name, and their extra image is always hidden.
		if (items.get(position).toString().equals("goroot")) {	//回到主目录
			holder.text.setText(context.getString(R.string.Back_root_diretcoty));
			holder.icon.setImageBitmap(mIcon1);
            holder.cBox.setChecked(isSelected.get(position));
            holder.cBox.setVisibility(isVisibility.get(position));
            holder.isxianshi_imageView.setVisibility(View.GONE);
		} else if(items.get(position).toString().equals("goparent")) {	//回到上一级目录
			holder.text.setText(context.getString(R.string.Previous_page_Return_previous));
			holder.icon.setImageBitmap(mIcon2);
            holder.cBox.setChecked(isSelected.get(position));
            holder.cBox.setVisibility(isVisibility.get(position));
            holder.isxianshi_imageView.setVisibility(View.GONE);
		}else {
			holder.text.setText(f.getName());
			if (f.isDirectory()) {
				holder.icon.setImageBitmap(mIcon3);
	            holder.cBox.setChecked(isSelected.get(position));
	            holder.cBox.setVisibility(isVisibility.get(position));
	            holder.isxianshi_imageView.setVisibility(View.GONE);
			}else {
				holder.icon.setImageResource(R.drawable.doc);
                holder.cBox.setChecked(isSelected.get(position));
                holder.cBox.setVisibility(isVisibility.get(position));
                String filename=f.getName().toLowerCase();
                // The name is lowercased first, so the suffix test ignores case; for example
                // "Plan.XML" becomes "plan.xml" and qualifies when flag is 1 and tokenflag is
                // true.
                if (1==flag&&(filename.endsWith(".xml"))&&tokenflag) {
                	holder.isxianshi_imageView.setVisibility(View.VISIBLE);
				}else {
					holder.isxianshi_imageView.setVisibility(View.GONE);
				}
                
			}
			// The position is stored as the image's tag so that onClick can find which row was
			// tapped; this happens only for file and folder rows.
			holder.isxianshi_imageView.setTag(position);
			holder.isxianshi_imageView.setOnClickListener(this);
		}
		return convertView;
	}
 
	public final class ViewHolder {
		public TextView text;
		public ImageView icon;
		public CheckBox cBox;
		public ImageView isxianshi_imageView;
	}

	public List<ViewHolder> getVHs() {
		return VHs;
	}


	@Override
	public void onClick(View arg0) {
		
		// Only the extra image has this listener, and its tag is always an Integer position set in
		// getView.
		switch (arg0.getId()) {
		case R.id.isxianshi_imageView:
			
			ShangChuan((Integer)arg0.getTag());
			
			break;
		default:
			break;
			}

		
	}


	/**
	 * Reads the file's bytes and names the template after the lowercased file name with ".xml"
	 * removed. For example, "/x/Room.XML" gives "room", while a name without that suffix is kept
	 * whole but lowercased. showTishi is then called with the template and 1.
	 */
	private void ShangChuan(int possiton) {
		
		
		File f = new File(paths.get(possiton).toString());
		String name=f.getName().toLowerCase();
		if (name.endsWith(".xml")) {
			name=name.substring(0, name.length()-4);
		}
		MubanUtil util=new MubanUtil(context);
		util.setDatas(MubanUtil.getBytesByFile(paths.get(possiton)));
		
		Template template=new Template();
		template.setName(name);
		util.showTishi(template, 1);
	}

}

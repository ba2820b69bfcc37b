/*
 * A title-bar view that inflates R.layout.top into itself and exposes the left image, right button
 * and title as public fields, with setters for the title and right-button text.
 */
package com.belvira.icontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;

public class Top extends LinearLayout {
	public TextView title ;
	public Button right;
	public ImageView left;
	
	public Top(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This two-argument constructor is the one the layout inflater calls when the view is
		// declared in XML.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.top, this);
		left = (ImageView) this.findViewById(R.id.btnLeft);
		right = (Button)this.findViewById(R.id.btnRight);
		title = (TextView)this.findViewById(R.id.title);
	}
	public void setTitle(String str){
		title.setText(str);
	}
	
	public void setRight(String str){
		right.setText(str);
	}
}

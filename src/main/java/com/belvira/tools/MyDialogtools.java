/*
 * Builds and shows an AlertDialog with a fixed title and confirm, cancel and neutral buttons whose
 * handlers do nothing. The Context passed to the constructor is the only state it uses, and it is
 * read each time show() runs.
 */
package com.belvira.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 
 * 自定义Dialog
 *
 */
public class  MyDialogtools {


	private Context context;
	public final int WHITE = 5;
	public final int BLACK = 2;
	
	public MyDialogtools(Context context)
	{
		
		this.context = context;
	}

	public void show() { 
	
		// The second argument is passed to the builder as its theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(context,5); 
		builder.setTitle("title");
   
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialog, int which) { 
            	
            } 
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialog, int which) { 
                
            } 
        }).setNeutralButton("中立", new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialog, int which) { 
         
            } 
        });
         builder.show();
         builder.create();
       
    } 

}

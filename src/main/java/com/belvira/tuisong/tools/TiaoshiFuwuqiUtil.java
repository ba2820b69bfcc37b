/*
 * Resolves and edits the server base URLs the app sends requests to. The three getters pick a URL
 * by ConfigManager.GetFuwuqiType(): types 0 and 1 choose between fixed hosts using
 * GetFuwuqiFlag(), type 2 reads the user-set "TIAOSHIFUWUQI" preference, and any other type keeps
 * the default. edService and connect-args URLs for type 2 are derived from that stored address by
 * replacing its ConfigureServer segment. setServerUrl writes TIAOSHIFUWUQI and setServerBendi
 * writes "BENDISERVER" plus the project id; both show a bottom edit dialog and parse the typed
 * text into scheme, host, port and path, filling in defaults.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.view.Gravity;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.Mytoast;

/**设置服务器地址***/
public class TiaoshiFuwuqiUtil {
	
	/**获取发送请求到服务器的地址*/
	public static String getFuwuqiURL(Context context)
	{
		 // The initial value is also the result for any server type other than 0, 1 or 2.
		 String url="https://cloud.server.example/ConfigureServer/";
		 int tipushu=ConfigManager.GetFuwuqiType();
		 switch(tipushu)
		 {
		 case 0:
			if( ConfigManager.GetFuwuqiFlag()==0)
			{
		        url="https://cloud.server.example/ConfigureServer/";
			}else{
				url="http://backup.server.example/ConfigureServer/";
			}
			 break;
		 case 1:
			 if( ConfigManager.GetFuwuqiFlag()==0)
				{
			        url="http://test.server.example/ConfigureServer/";
				}else{
					url="http://backuptest.server.example/ConfigureServer/";
				}
				 break;
		 case 2:
			 // Type 2 uses the address saved by setServerUrl; an empty value falls back to the
			 // default.
			 url=SharedPreferencesTool.getString(context, "TIAOSHIFUWUQI", "");
			 if(StringTool.getIsNull(url))
			 {
				 url="https://cloud.server.example/ConfigureServer/";
			 }
		 }
		return url;
	}
	/**获取edService服务地址*/
	public static String getURL_TOP_YUNTONGYI()
	{Context context=YtlAppliction.getInstance().getBaseContext();
		String url="https://cloud.server.example/edService/";
		 int tipushu=ConfigManager.GetFuwuqiType();
		 switch(tipushu)
		 {
		 case 0:
			if( ConfigManager.GetFuwuqiFlag()==0)
			{
		        url="https://cloud.server.example/edService/";
			}else{
				url="http://backup.server.example/edService/";
			}
			 break;
		 case 1:
			 if( ConfigManager.GetFuwuqiFlag()==0)
				{
			        url="http://test.server.example/edService/";
				}else{
					url="http://backuptest.server.example/edService/";
				}
				 break;
		 case 2:
			 url=SharedPreferencesTool.getString(context, "TIAOSHIFUWUQI", "");
			 if(StringTool.getIsNull(url))
			 {
				 url="https://cloud.server.example/edService/";
				
			
			 }else{
				 if(url.contains("ConfigureServer"))
				 {
					 url=url.replace("ConfigureServer", "edService");
					 
				 }
			 }
		 }
		return url;
	}
	/**获取连接参数的地址*/
	public static String getURLDATA()
	{
		Context context=YtlAppliction.getInstance().getBaseContext();
	   String url="http://data.server.example/duserver/IOT/getConnectArgs.action";
		 int tipushu=ConfigManager.GetFuwuqiType();
		 switch(tipushu)
		 {
		 case 0:
			if( ConfigManager.GetFuwuqiFlag()==0)
			{
		        url="http://data.server.example/duserver/IOT/getConnectArgs.action";
			}else{
				url="http://backup.server.example/duserver/IOT/getConnectArgs.action";
			}
			 break;
		 case 1:
			 if( ConfigManager.GetFuwuqiFlag()==0)
				{
			        url="http://test.server.example/duserver/IOT/getConnectArgs.action";
				}else{
					url="http://backuptest.server.example/duserver/IOT/getConnectArgs.action";
				}
				 break;
		 case 2:
			 url=SharedPreferencesTool.getString(context, "TIAOSHIFUWUQI", "");
			 if(StringTool.getIsNull(url))
			 {
				 url="http://data.server.example/duserver/IOT/getConnectArgs.action";
			 }else{
				 if(url.contains("ConfigureServer/"))
				 url=url.replace("ConfigureServer/", "duserver/IOT/getConnectArgs.action");
			 }
		 }
		return url;
	}
	
	/**设置调试服务器地址*/
	public static void setServerUrl(final Context context)
	{
		final ShowDialog showDialog=new ShowDialog(context);
		dialog_editview dialog=new dialog_editview(context);
		
		// Prefills the editor with the currently saved address, empty when none.
		dialog.setEditText(SharedPreferencesTool.getString(context, "TIAOSHIFUWUQI", ""),1); 
		dialog.setClickEditListener(new dialog_editview.clickEditListener() {
			
			@Override
			public void clickEdit(String text) {
				if(!StringTool.getIsNull(text))
				{
				String Htrpstr=null;
				String IPstr=null;
				String DuankouStr=null;
				String XiangmuStr=null;
				 // Spaces are removed anywhere in the input, not only at its ends.
				 if(text.contains(" "))
				 {
					 text=text.replace(" ", "");
				 }
				 //拆分出协议、IP、端口和项目路径
				 if(text.contains("/"))
				 {
					 String [] stringdata=text.split("/");
					 for(int i=0;i<stringdata.length;i++)
				    {
				    	// Checked before the colon branch, so "https:" is taken as the scheme, not
				    	// as a host and port.
				    	if(stringdata[i].startsWith("http")||stringdata[i].startsWith("HTTP")||stringdata[i].startsWith("Http")||stringdata[i].startsWith("HttP"))
				    	{
				    		Htrpstr=  stringdata[i]+"//";
				    	}else if(stringdata[i].contains(":"))
				    	{
				    		String[] str=stringdata[i].split(":");
				    		DebugLog.E_Z("--ipduankou--"+str.toString());
				    		if(str.length>1)
				    		{
				    			DuankouStr=str[str.length-1];
				    			if(!DuankouStr.startsWith(":"))
				    			{
				    				DuankouStr=":"+DuankouStr;
				    			}
				    			if(!DuankouStr.endsWith("/"))
				    			{
				    				DuankouStr=DuankouStr+"/";
				    			}
				    			IPstr=str[0];
				    		}
				    		
				    	}
				    	DebugLog.E_Z(General.ValidateIP(stringdata[i])+"-stringdata[i]--"+stringdata[i]);
				    	// Depends only on the array, not on i: the host index is 2 after a
				    	// "scheme:" and empty piece, otherwise 0.
				    	int zhuji=(stringdata.length>2&&stringdata[0].endsWith(":"))?2:0;
				    	// Only the last piece is kept as the path, and only if a piece follows the
				    	// host index.
				    	XiangmuStr=stringdata.length-1>zhuji?stringdata[stringdata.length-1]:null;
				    	if(stringdata.length>=2)
				    	{
				    		if(StringTool.getIsNull(IPstr))
				    			IPstr=stringdata[stringdata.length-1>zhuji?stringdata.length-2:zhuji];
				    	}
				    }
					 
				 }
				
				 if(IPstr!=null)
				 {
					 text=IPstr;
				 }
				
				 DebugLog.E_Z("-Htrpstr--"+Htrpstr);
				 DebugLog.E_Z("-IPstr--"+text);
				 DebugLog.E_Z("-DuankouStr--"+DuankouStr);
				 DebugLog.E_Z("-XiangmuStr--"+XiangmuStr);
				 if(Htrpstr==null)
				 {
					 Htrpstr="http://";
				 }
				 if(DuankouStr==null)
				 {
					 // A lone "/" means no port and just separates host from path.
					 DuankouStr="/";
				 }
				 if(XiangmuStr==null)
				 {
					 XiangmuStr="ConfigureServer/";
				 }
				 String str=Htrpstr+text+DuankouStr+XiangmuStr;
				 if(!str.endsWith("/"))
				 {
					 str=str+"/";
				 }
				
				 DebugLog.E_Z("--str-"+str);
				
				SharedPreferencesTool.putString(context, "TIAOSHIFUWUQI", str);
				if(showDialog!=null)
					showDialog.dismiss();
				}else{
					Mytoast.show(context,context.getResources().getString(R.string.StrsetServernull));
				}
			}
		});
		showDialog.setView(dialog,Gravity.BOTTOM);
	}
	/**设置本地服务器地址*/
	public static void setServerBendi(Context context)
	{
		setServerBendi( context,null);
	}
	/**设置本地服务器地址*/
	public static void setServerBendi(final Context context,final TishiClickListener tishiClickListener)
	{
		final ShowDialog	showDialog=new ShowDialog(context);
		final dialog_editview dialog=new dialog_editview(context);
		
		// The address is saved per project, keyed by the stored projectId.
		final String xiangmuid=SharedPreferencesTool.getString(context, "projectId", "");
			DebugLog.E_Z("xiangmuid=="+xiangmuid);
			String tishi=SharedPreferencesTool.getString(context, "BENDISERVER"+xiangmuid, "");
			// The editor is prefilled with the fixed cloud control address when this project has
			// none.
			if(StringTool.getIsNull(tishi))
			{
				tishi="http://cloud.server.example/ControlServer/";
			}
			
			
		dialog.setEditText(tishi,1); 
		dialog.setClickEditListener(new dialog_editview.clickEditListener() {
			
			@Override
			public void clickEdit(String strr) {
				if(!StringTool.getIsNull(strr))
				{
					String text=strr;
				String Htrpstr=null;
				String IPstr=null;
				String DuankouStr=null;
				String XiangmuStr=null;
				 if(text.contains(" "))
				 {
					 text=text.replace(" ", "");
				 }
				 //拆分出协议、IP、端口和项目路径
				 if(text.contains("/"))
				 {
					 String [] stringdata=text.split("/");
					 for(int i=0;i<stringdata.length;i++)
				    {
				    	if(stringdata[i].startsWith("http")||stringdata[i].startsWith("HTTP")||stringdata[i].startsWith("Http")||stringdata[i].startsWith("HttP"))
				    	{
				    		Htrpstr=  stringdata[i]+"//";
				    	}else if(stringdata[i].contains(":"))
				    	{
				    		String[] str=stringdata[i].split(":");
				    		if(str.length>1)
				    		{
				    			DuankouStr=str[str.length-1];
				    			if(!DuankouStr.startsWith(":"))
				    			{
				    				DuankouStr=":"+DuankouStr;
				    			}
				    			if(!DuankouStr.endsWith("/"))
				    			{
				    				DuankouStr=DuankouStr+"/";
				    			}
				    			IPstr=str[0];
				    		}
				    		
				    	}
				    	DebugLog.E_Z(General.ValidateIP(stringdata[i])+"-stringdata[i]--"+stringdata[i]);
				    	int zhuji=(stringdata.length>2&&stringdata[0].endsWith(":"))?2:0;
				    	XiangmuStr=stringdata.length-1>zhuji?stringdata[stringdata.length-1]:null;
				    	if(stringdata.length>=2)
				    	{
				    		if(StringTool.getIsNull(IPstr))
				    			IPstr=stringdata[stringdata.length-1>zhuji?stringdata.length-2:zhuji];
				    	}
				    }
					 
				 }
				
				 if(IPstr!=null)
				 {
					 text=IPstr;
				 }
				
				 DebugLog.E_Z("-Htrpstr--"+Htrpstr);
				 DebugLog.E_Z("-IPstr--"+text);
				 DebugLog.E_Z("-DuankouStr--"+DuankouStr);
				 DebugLog.E_Z("-XiangmuStr--"+XiangmuStr);
				 // Htrpstr is the scheme piece plus "//", so only an https scheme, in any letter
				 // case, counts here.
				 boolean havehttp="https://".equalsIgnoreCase(Htrpstr);
				 // Compares the host alone, so the default cloud host is also kept with whatever
				 // port and path were typed.
				 boolean bendimoren="cloud.server.example".equals(text);
				 //默认服务器或https地址按原样保存
				 if(!bendimoren&&!havehttp)
				 {
				 if(Htrpstr==null)
				 {
					 Htrpstr="http://";
				 }
				 if(DuankouStr==null)
				 {
					 DuankouStr=":8081/";
				 }
				 if(XiangmuStr==null)
				 {
					 XiangmuStr="ControlServer";
				 }
				 String str=Htrpstr+text+DuankouStr+XiangmuStr;
				  // In the default-host and https cases this line is skipped, and strr keeps the
				  // raw input, spaces included, apart from the slash appended below.
				  strr=str;
				 }
				 if(!strr.endsWith("/"))
				 {
					 strr=strr+"/";
				 }
	
				 DebugLog.E_Z("---str-"+strr);
				
				SharedPreferencesTool.putString(context, "BENDISERVER"+xiangmuid, strr);
				if(showDialog!=null)
					showDialog.dismiss();
				if(tishiClickListener!=null)
				{
					tishiClickListener.quedingClick( strr);
				}
				
				}else{
					// Empty input is still stored, clearing this project's address, and the
					// listener is still notified.
					SharedPreferencesTool.putString(context, "BENDISERVER"+xiangmuid, strr);
					if(showDialog!=null)
						showDialog.dismiss();
					if(tishiClickListener!=null)
					{
						tishiClickListener.quedingClick(strr);
					}
				}
			}
		});
		showDialog.setView(dialog,Gravity.BOTTOM);
	}
	/**
	 * The context is not used; the result is the same as getURL_TOP_YUNTONGYI().
	 */
	public static String SetBitURL(Context context)
	{
		return getURL_TOP_YUNTONGYI();
	}
	
	public static boolean jianchaWangluo(Context context,String text,BaocunListener baocunListener)
	{
		
		boolean b=false;
		
		return b;
	}

}

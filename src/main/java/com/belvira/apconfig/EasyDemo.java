/*
 * Activity that runs a Wi-Fi provisioning broadcast through EasySdk and lists the devices that
 * answer. onStart reads the current network's SSID, enables the Start button only for a 2.4 GHz
 * network, and restores the password last saved for that SSID. The Start button builds a payload
 * from the password, plus the SSID for a hidden network, acquires a multicast lock and calls
 * sdk.Start. The recv runnable then polls sdk.chek_data every 60 ms, adds each reply as a MAC/IP
 * list row and advances the progress bar. Close undoes Start: it releases the lock, stops the SDK
 * and cancels polling.
 */
package com.belvira.apconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yhq.jad.easysdk.EasySdk;

public class EasyDemo extends Activity
{
    Button butn;
    TextView souce_ssidText;
    EditText souce_pskEditText;
    CheckBox psk_showbox;
    ProgressBar progressBar;
    boolean teo=false;
    private EasySdk sdk = new EasySdk();
    ListView Recvlist;
    SimpleAdapter listItemAdapter;
    ArrayList<HashMap<String, Object>> listItem;
    
    CheckBox mult_config;
    CheckBox ssid_hide;
    
    String BUTN_STAR="Start";
    String BUTN_STOP="Stop";
    TextView status_text;
	/**
	 * A new lock is created in onStart unless the current one is held. Start acquires it and Close releases it.
	 */
	static WifiManager.MulticastLock lock;
	
    Handler handler =new Handler();
    /**
     * Number of polling ticks before Close runs; it is also the progress bar maximum, so at 60 ms
     * per tick a run lasts at least about 2000 × 60 ms = 120 seconds.
     */
    int Maxtime=2000;
    View.OnClickListener buton_onclik=new View.OnClickListener() 
    { 
		@Override
		public void onClick(View v) {
			// The password is saved in a preferences file named after the SSID, with '/' replaced
			// by '_'. This happens before the Wi-Fi check, so onStart can restore the password for
			// the same network.
			SharedPreferences pre = getSharedPreferences(souce_ssidText.getText().toString().replace('/', '_'), 0);
			SharedPreferences.Editor edit =pre.edit();
			edit.putString("psk", souce_pskEditText.getText().toString());
			edit.commit();
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE); 
			if(wifiManager.isWifiEnabled()) 
			{
		    	// The button text holds the run state: the Start text means idle, so the click
		    	// starts a run; any other text means a run is active, so the click stops it.
		    	if(butn.getText().toString().equals(BUTN_STAR))
		    	{
		    		lock.acquire();
		    		listItem.clear();
		    		listItemAdapter.notifyDataSetChanged();
		    		{
		    			byte [] data;
		    			int a=0;
			    		if(ssid_hide.isChecked()){
			    			String datastring  = "";
			    			//1 string
			    			datastring +=souce_pskEditText.getText().toString();
			    			//2 char(0) 
			    			datastring +="0";
			    			//3 string
			    			datastring +=souce_ssidText.getText().toString();
			    			data = datastring.getBytes();
			    			// The "0" character placed between password and SSID sits at the index
			    			// equal to the password length and is overwritten with byte 0. For
			    			// password "abc" and SSID "net", the bytes are abc, 0, net, and a is
			    			// 7.
			    			data[souce_pskEditText.getText().length()]=0;
			    			a=data.length;
			    		}
			    		else {
			    			a =souce_pskEditText.getText().length();
			    			data = souce_pskEditText.getText().toString().getBytes();
			    		}
			    		
			    		sdk.Start(data,a);
					}
		    		
		    		// Polling starts at once; recv reposts itself until a reply ends a
		    		// single-device run or the progress reaches Maxtime.
		    		handler.post(recv);
		    		butn.setText(BUTN_STOP);
				}else {
					Close();
				}
			}
				else {
				DisplayToast("Please connect WIFI,then start configure");
			}
		}
    }; 
    
    CompoundButton.OnCheckedChangeListener chek_onclik=new CompoundButton.OnCheckedChangeListener()
    {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(psk_showbox.isChecked())
			{
				souce_pskEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				
			}
			else {
				souce_pskEditText.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
			}
		}
    };
    
    Runnable recv=new Runnable() {
		
		@Override
		public void run() {
			int time=progressBar.getProgress();
			byte [] recv = sdk.chek_data();
			// Replies are handled only when they are non-null and a whole number of 6-byte blocks.
			// A 42-byte reply (seven blocks) takes the MAC from its last block and the IP from
			// sdk.chek_ip; any other multiple of 6 takes the MAC from the first block and has no
			// IP.
			if(recv!=null && recv.length%6==0)
			{
				StringBuilder a;
				String b="MAC=";
				if(recv.length==6*7)
				{
					String c="IP="+sdk.chek_ip();
					for(int i=6*6;i<6*7;i++)
					{
						int data;
						// Java bytes are signed, so negative values are shifted into 0..255 before
						// hex formatting; for example -1 becomes 255, shown as ff, and 10 becomes
						// a, padded to 0a.
						if(recv[i]<0) data=recv[i]+256;
						else data=recv[i];
						a=new StringBuilder(convertDecimalToBinary(data));  
						if(a.length()==1)
						{
							a.insert(0, '0');
						}

						b+=a.toString();
						if(i!=6*7-1)b+=":";
					}
					AddListItem(b,c);
				}
				else {
					// A length that is not a multiple of 6 is treated as no reply above, so polling
					// continues.
					if(recv.length%6!=0) return;
					for(int i=0;i<6;i++)
					{
						int data;
						if(recv[i]<0) data=recv[i]+256;
						else data=recv[i];
						a=new StringBuilder(convertDecimalToBinary(data));  
						if(a.length()==1)
						{
							a.insert(0, '0');
						}

						b+=a.toString();
						if(i!=6-1)b+=":";
					}
					AddListItem(b,"");
				}
				// Without multiple configuration the run ends at the first reply; with it, polling
				// continues until the timeout.
				if(mult_config.isChecked()==false)
				{
					Close();
					return;
				}
			}
			if(time<Maxtime)
			{
				progressBar.setProgress(time+1);
				handler.postDelayed(EasyDemo.this.recv,60);
			}
			else {
				Close();
			}
		}
	};
	
    View.OnClickListener goto_apconfig_click=new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(EasyDemo.this, apconfignote1.class);
			startActivity(intent);
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        butn=(Button) findViewById(R.id.button);
        butn.setOnClickListener(buton_onclik);
        souce_pskEditText=(EditText) findViewById(R.id.souce_psk);
        
        souce_pskEditText.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
        
        souce_ssidText=(TextView) findViewById(R.id.souce_ssid);
        psk_showbox=(CheckBox) findViewById(R.id.chek);
        psk_showbox.setOnCheckedChangeListener(chek_onclik);
        mult_config=(CheckBox) findViewById(R.id.mult);
        ssid_hide=(CheckBox) findViewById(R.id.ssidhide);
        status_text=(TextView) findViewById(R.id.status);
        status_text.setTextColor(Color.RED);
        progressBar=(ProgressBar) findViewById(R.id.progress);
        progressBar.setMax(Maxtime);
        listItem = new ArrayList<HashMap<String, Object>>();
        Recvlist=(ListView)findViewById(R.id.Recv_list);
        listItemAdapter=new SimpleAdapter(this, listItem,R.layout.list_item,
				        				new String[] {"icon", "id", "info"},
				        				new int[] {R.id.ItemIcon,R.id.easyconfig_id,R.id.easyconfig_info}
				        				);
        Recvlist.setAdapter(listItemAdapter);
    } 
    
    @Override
    protected void onStart() {

        super.onStart();
        String ssid_souce = "";
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // The lock is static, so a lock held by a running configuration survives onStart and is
        // not replaced.
        if(lock==null || !lock.isHeld())
        	lock=wifiManager.createMulticastLock("UDPwifi"); 
		if(wifiManager.isWifiEnabled()) 
		{

			WifiInfo wifinfo = wifiManager.getConnectionInfo();
			ssid_souce =wifinfo.getSSID();
			
			List<ScanResult> scan= wifiManager.getScanResults();
			for (int i=0;i<scan.size();i++)
			{
				if(scan.get(i).BSSID.equalsIgnoreCase(wifinfo.getBSSID()) && scan.get(i).SSID.equalsIgnoreCase(wifinfo.getSSID().substring(1, wifinfo.getSSID().length()-1)))
				{
					// Integer division by 2400 gives 1 only for frequencies from 2400 to 4799 MHz.
					// For example 2437 / 2400 = 1, while a 5 GHz channel such as 5180 gives 2 and
					// disables Start.
					int channel = scan.get(i).frequency/2400;
					
					if(channel==1)
					{
						butn.setEnabled(true);
						status_text.setText("");
					}else {
						butn.setEnabled(false);
						status_text.setTextColor(Color.RED);
				        status_text.setText("The frequency of the network is 5GHz,it's unavailable to easyconfig, please switch network");
					}
			   		break;
				}
			}

			// strip the surrounding quotes from the SSID
			int index_s = ssid_souce.indexOf(34);
			if(index_s>=0)
				ssid_souce = ssid_souce.substring(index_s+1, ssid_souce.length()-1);
			souce_ssidText.setText(ssid_souce);
		}
		else {
			status_text.setTextColor(Color.RED);
			status_text.setText("The network is unavailable, please check the network");
		}
        
        SharedPreferences pre = getSharedPreferences(souce_ssidText.getText().toString().replace('/', '_'), 0);
        String psk = pre.getString("psk", "");
        souce_pskEditText.setText(psk);
    } 
    
    /**
     * Returns the value as lowercase hexadecimal text without padding, through
     * Integer.toHexString; callers add the leading zero for single digits.
     */
    String convertDecimalToBinary(int input)  
    {  
         return (Integer.toHexString(input));
    }  
    
    /**
     * Adds a row with only the id and info keys; the adapter's icon key is not filled here, so
     * that column gets no data.
     */
    private void AddListItem(String id,String info)
    {
    	HashMap<String, Object> item = new HashMap<String, Object>();

		 item.put("id", id);
		 item.put("info",info);


		 listItem.add(item);
		 listItemAdapter.notifyDataSetChanged();
    }
    
    private void Close()
    {
			lock.release();
     		sdk.Stop();
     		progressBar.setProgress(0);
     		handler.removeCallbacks(recv);
     		butn.setText(BUTN_STAR);
    }
    
    public void DisplayToast(String str)
    {
    	Toast.makeText(EasyDemo.this,str, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit the software");
            builder.setMessage("Are you sure to exit the software?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                } 
            }).setNegativeButton("Cancel", null).show();
        }
        return false;
    }
    
 }

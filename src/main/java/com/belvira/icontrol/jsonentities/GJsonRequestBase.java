/*
 * Request envelope holding a numeric request id, an arguments payload, from/to addresses and a
 * random uid. Both constructors fill uid from getNewSerialId. When ConfigManager reports remote
 * mode (GetisYuancheng true or GetisXuniYuancheng above zero), they also set from_srv to a route
 * prefix ending in the UUID string. putFrom_srv then appends the lower-cased destination to that
 * route, so it depends on the constructor having run and on to being non-null.
 */
package com.belvira.icontrol.jsonentities;

import com.belvira.icontrol.businesslogic.ConfigManager;

import java.util.Random;

public class GJsonRequestBase {
	private int request_id;
	private String from = "FFFFFFFF";
	private String to;
	private Object arguments;
	private String from_srv;
	private String uid;
	public GJsonRequestBase(int request_id, Object arguments) {
super();
this.request_id = request_id;
this.arguments = arguments;
// Leaves to at "FFFFFFFF", the same value that from starts with.
to = "FFFFFFFF";
uid = getNewSerialId() +"";
boolean yuancheng = ConfigManager.GetisYuancheng();
int xuni = ConfigManager.GetisXuniYuancheng();

// Remote mode holds when either flag is on; e.g. yuancheng false with xuni 1 still sets from_srv,
// while both off leaves from_srv null.
boolean is =yuancheng ||xuni >0?true:false;
if(is){
	from_srv = "$baidu/iot/general/"+ConfigManager.GetUUIDStr();
}

	
}
 
	public GJsonRequestBase(int request_id, String to, Object arguments) {
super();
this.request_id = request_id;
this.arguments = arguments;
this.to = to;
uid = getNewSerialId() +"";
boolean yuancheng = ConfigManager.GetisYuancheng();
int xuni = ConfigManager.GetisXuniYuancheng();

boolean is =yuancheng ||xuni >0?true:false;
if(is){
	from_srv = "$baidu/iot/general/"+ConfigManager.GetUUIDStr();
}

	
}

	/**
	 * Returns 0..9999999 from a fresh Random on each call, so two requests can get the same uid;
	 * the constructors store it as a decimal string.
	 */
	public static int getNewSerialId() {
		Random r = new Random();

		return r.nextInt(10000000);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public Object getArguments() {
		return arguments;
	}

	public void setArguments(Object arguments) {
		this.arguments = arguments;
	}

	public String getFrom_srv() {
		return from_srv;
	}

	public void setFrom_srv(String from_srv) {
		this.from_srv = from_srv;
	}
	/**
	 * Appends rather than replaces, so calling it twice repeats the destination at the end of
	 * from_srv; throws NullPointerException if to is null.
	 */
	public void putFrom_srv() {
		 from_srv = from_srv+ to.toLowerCase() ;
	}


	
	
	
	
	
	
	
}

/*
 * Envelope for a controller request: version, serial id, request id, ack type, from/to addresses,
 * two password fields and an arguments payload. The constructors differ in which fields they take.
 * The ones that take to replace a null to with "FFFFFFFF", and only the full constructor also
 * replaces a null from with "AAAAAAAA". The two shortest constructors pick serial_id with
 * getNewSerialId instead of taking it as a parameter.
 */
package com.belvira.icontrol.jsonentities;

import java.util.Random;

public class JsonRequestBase{

	/**
	 * Stays 1 unless the full constructor or setVersion changes it.
	 */
	private int version = 1;
	private int serial_id;
	private int request_id;
	/**
	 * <p>回复类型，0为通知，1为回复</p>
	 */
	private int ack = 1;
	private String to;
	private String from = "AAAAAAAA";
	private Object arguments;
	
	private String password;
	private String conf_pwd;
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getConf_pwd() {
		return conf_pwd;
	}
	public void setConf_pwd(String conf_pwd) {
		this.conf_pwd = conf_pwd;
	}
	/**
	 * get Random serial_id
	 */
	public static int getNewSerialId()
	{
		Random ran=new Random();
		
		// Yields 0..999 from a new Random each call, so serial ids can repeat across requests.
		return ran.nextInt(1000);
	}
	public JsonRequestBase(int version, int serial_id, int request_id,
			int ack, String password,String conf_pwd, String from, String to, Object arguments) {
		super();
		this.version = version;
		this.serial_id = serial_id;
		this.request_id = request_id;
		this.ack = ack;
		this.from = from;
		this.to = to;
		this.arguments = arguments;
		
		this.password=password;
		this.conf_pwd=conf_pwd;
		// Null addresses fall back to the defaults, so a request built here carries both
		// addresses.
		if(this.to==null){
			this.to="FFFFFFFF";
		}
		if(this.from==null){
			this.from="AAAAAAAA";
		}
	}

	/**
	 * Leaves from at its field default "AAAAAAAA" and version at 1.
	 */
	public JsonRequestBase(int serial_id, int request_id,
			int ack,String password,String conf_pwd, String to, Object arguments) {
		super();
		this.serial_id = serial_id;
		this.request_id = request_id;
		this.ack = ack;
		this.to = to;
		this.arguments = arguments;
		this.password=password;
		this.conf_pwd=conf_pwd;
		if(this.to==null){
			this.to="FFFFFFFF";
		}
	}

	
	/**
	 * Always addresses "FFFFFFFF" and leaves both password fields null.
	 */
	public JsonRequestBase(int request_id,int ack,Object arguments) {
		this.request_id=request_id;
		this.ack=ack;
		this.arguments=arguments;
		this.to="FFFFFFFF";
		serial_id=getNewSerialId();
	}
	/**
	 * Used by the network actions: serial_id is random and a null to becomes "FFFFFFFF".
	 */
	public JsonRequestBase(int request_id,int ack,String to,String password, String conf_pwd,Object arguments) {
		this.request_id=request_id;
		this.ack=ack;
		this.arguments=arguments;
		this.password=password;
		this.conf_pwd=conf_pwd;
		this.serial_id=getNewSerialId();
		this.to=to;
		if(this.to==null){
			this.to="FFFFFFFF";
		}
	}
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSerial_id() {
		return serial_id;
	}

	public void setSerial_id(int serial_id) {
		this.serial_id = serial_id;
	}

	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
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
	
}

/*
 * Holds one outgoing message for the communication queues: the bytes to send, a kind flag saying
 * whether they were built from a JSON request or set raw, and the request_id and upid copied from
 * the caller. Each constructor starts the life-cycle counters at -50 and 0. The send loop reads
 * data, request_id, upid, isstart and getJsonData from it.
 */
package com.belvira.icontrol.communication;

import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.lanya.entity.JsonRequestBaseB;

/**
 * 命令
 * 
 */
public class Command {

	public static final int COMMAND_TYPE_RAW = 1;
	public static final int COMMAND_TYPE_JSON = 2;

	/**
	 * Stays RAW only for the no-argument constructor; every other constructor switches it to JSON,
	 * and setData or setJsonData reset it to match whichever setter ran last.
	 */
	private int commandType = COMMAND_TYPE_RAW;
	private byte[] data;

	public int upid;

	private JsonRequestBase jsonData;

	public int request_id;
	private int lifeCycle;
	public int processLifeCycleCount;
	public boolean isstart=false;

	public Command() {
		setLifeCycle(-50);
		setProcessLifeCycleCount(0);
	}

	public Command(JsonRequestBase jsonData) {
		setLifeCycle(-50);
		setProcessLifeCycleCount(0);
		commandType = COMMAND_TYPE_JSON;
		this.data = JsonCommandBuilder.BuildToBytes(jsonData);
		this.request_id = jsonData.getRequest_id();
		this.jsonData = jsonData;
	}

	public Command(JsonRequestBase jsonData, int upid) {
		setLifeCycle(-50);
		setProcessLifeCycleCount(0);
		commandType = COMMAND_TYPE_JSON;
		this.data = JsonCommandBuilder.BuildToBytes(jsonData);
		this.request_id = jsonData.getRequest_id();
		this.upid = upid;
		this.jsonData = jsonData;
	}

	/**
	 * Serializes the request but never assigns jsonData, so getJsonData returns null for commands
	 * built this way.
	 */
	public Command(JsonRequestBaseB jsonrequestbaseb) {
		setLifeCycle(-50);
		setProcessLifeCycleCount(0);
		commandType = COMMAND_TYPE_JSON;
		this.data = JsonCommandBuilder.BuildToBytes(jsonrequestbaseb);
		this.request_id = jsonrequestbaseb.getRequest_id();
	}

	public Command(String string, int request_id) {
		setLifeCycle(-50);
		setProcessLifeCycleCount(0);
		commandType = COMMAND_TYPE_JSON;
		// The bytes use the platform default charset, and request_id comes from the argument
		// because there is no request object to read it from.
		this.data = string.getBytes();
		this.request_id = request_id;
	}

	public JsonRequestBase getJsonData() {

		return jsonData;
	}

	public void setJsonData(JsonRequestBase jsonData) {

		this.jsonData = jsonData;
		this.data = JsonCommandBuilder.BuildToBytes(jsonData);
		this.commandType = COMMAND_TYPE_JSON;
	}

	public int getCommandType() {

		return commandType;
	}

	public int getLifeCycle() {
		return lifeCycle;
	}

	public void setLifeCycle(int lifeCycle) {
		this.lifeCycle = lifeCycle;
	}

	public byte[] getData() {

		return data;
	}

	public void setData(byte[] data) {

		this.data = data;
		this.commandType = COMMAND_TYPE_RAW;
	}

	public int getProcessLifeCycleCount() {
		return processLifeCycleCount;
	}

	public void setProcessLifeCycleCount(int processLifeCycleCount) {
		this.processLifeCycleCount = processLifeCycleCount;
	}

}

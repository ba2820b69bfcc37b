/*
 * Plain getters and setters, with no synchronization of their own. An instance starts with wait
 * set to true and continue set to false. So an answer that only clears wait leaves continue false.
 */
package com.belvira.icontrol.businesslogic;

/**
 * ControlBL 与 ITransferConfig 之间传递的参数。ControlBL 在 isWait 为 true 时一直等待，
 * ITransferConfig 的实现者填好密码和是否继续后调用 setWait(false)。
 */
public class TransferParameters {

	private int controllerId;
	private String controllerName;
	private String connectPassword;
	private String settingPassword;
	// 是否等待用户答复
	private boolean wait = true;
	// 是否继续操作
	private boolean isContinue = false;

	public int getControllerId() {
		return controllerId;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public String getControllerName() {
		return controllerName;
	}

	public void setControllerName(String controllerName) {
		this.controllerName = controllerName;
	}

	public String getConnectPassword() {
		return connectPassword;
	}

	public void setConnectPassword(String connectPassword) {
		this.connectPassword = connectPassword;
	}

	public String getSettingPassword() {
		return settingPassword;
	}

	public void setSettingPassword(String settingPassword) {
		this.settingPassword = settingPassword;
	}

	public boolean isWait() {
		return wait;
	}

	/**
	 * Set the passwords and continue before calling setWait(false), since the waiting side may
	 * read them as soon as wait turns false.
	 */
	public void setWait(boolean wait) {
		this.wait = wait;
	}

	public boolean IsContinue() {
		return isContinue;
	}

	/**
	 * Stays false unless the answering side sets it.
	 */
	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}
}

/*
 * Holds a gateway's Ean configuration: the topic it subscribes to and the devices it covers,
 * filled in by EanPeizhiUtil.
 */
package com.belvira.tuisong.uiean.entity;

import com.belvira.icontrol.entities.Sensor;

import java.util.List;

/**
 * 网关中的Ean配置：订阅的topic和设备
 */
public class EanEntity {

	/** 订阅的topic */
	private String topic;
	/** 设备（只有地址和类型） */
	private List<Sensor> sensors;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public List<Sensor> getSensors() {
		return sensors;
	}

	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}
}

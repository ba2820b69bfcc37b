/*
 * Serializable scan-configuration item that keeps the plain name, dizhi and leixing fields and
 * mirrors them into either a Channel or a Sensor. Which one is chosen by iskai: true fills a
 * Channel, false fills a Sensor, and the other object is left as it was. The getters and setters
 * expose those two objects directly, so a later setter can replace what a constructor built.
 */
package com.belvira.entity;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;

import java.io.Serializable;

/**
 * 配置扫描的item
 */
public class shezhi_saomiao_entity implements Serializable {
	public String name = ""; // 名称
	public String dizhi = ""; // 地址
	public int leixing = -1; // 类型
	
	public boolean iskai = false; // 是否开
	public boolean isshow = false; // 是否主页显示
	
	
	private Sensor sensor=null;
	private Channel channel=null;

    public boolean iskaiguan = false;




    /**
     * A Channel or Sensor passed in is reused and changed in place, not copied; only a null one is
     * replaced by a new instance. For example, iskai=false with a given Sensor sets that Sensor's
     * name, address and type, and the Channel argument is stored untouched.
     */
    public shezhi_saomiao_entity(String name, String dizhi, int leixing, boolean iskai, Channel channel,Sensor sensor) {
        this.sensor=sensor;
        this.channel=channel;
        this.name = name;
        this.dizhi = dizhi;
        this.leixing = leixing;
        this.iskai = iskai;
        if(iskai){
            if (this.channel ==null){
                this.channel = new Channel();
            }
            this.channel.setName(name);
            this.channel.setAddress(dizhi);
            this.channel.setChannelType(leixing);
        }else{
            if (this.sensor ==null){
                this.sensor = new Sensor();
            }
            this.sensor.setName(name);
            this.sensor.setAddress(dizhi);
            this.sensor.setType(leixing);

        }
    }

    /**
     * The field initializers have already set channel and sensor to null when this body runs, so
     * the null checks always create a fresh Channel or Sensor here.
     */
    public shezhi_saomiao_entity(String name, String dizhi, int leixing, boolean iskai) {

        this.iskai = iskai;
        this.name = name;
        this.dizhi = dizhi;
        this.leixing = leixing;
        if(iskai){
            if (channel ==null){
                channel = new Channel();
            }
            channel.setName(name);
            channel.setAddress(dizhi);
            channel.setChannelType(leixing);
        }else{
            if (sensor ==null){
                sensor = new Sensor();
            }
            sensor.setName(name);
            sensor.setAddress(dizhi);
            sensor.setType(leixing);

        }


    }
	/**
	 * Leaves name and dizhi as "" and leixing as -1, and builds neither a Channel nor a Sensor.
	 */
	public shezhi_saomiao_entity(boolean iskai) {
	
		this.iskai = iskai;
	}
	public shezhi_saomiao_entity() {
	}

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}

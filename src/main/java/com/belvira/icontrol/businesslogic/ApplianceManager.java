/*
 * Pass-through layer over one ApplianceService: every method forwards its arguments unchanged and
 * returns the service's answer. Results on unknown ids, empty tables or failures are therefore
 * decided entirely by ApplianceService.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ApplianceService;
import com.belvira.icontrol.entities.Equipment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplianceManager {
	/**
	 * Each ApplianceManager builds its own ApplianceService when it is constructed.
	 */
	private ApplianceService applianceService = new ApplianceService();

	/***
	 * 通过空间得到所有设备
	 * 
	 * @param AreaService
	 * @return
	 */
	public List<Equipment> GetAllEquipments(String AreaService) {
		return applianceService.GetAllEquipments(AreaService);
	}

	/****
	 * 获得所有没有过滤的设备
	 * 
	 * @return
	 */
	public List<Equipment> GetAllsEquipments() {
		return applianceService.GetAllsEquipments();
	}

	public boolean AddEquipment(Equipment equipment) {
		return applianceService.AddEquipment(equipment);
	}

	public boolean UpdateDisplay(String equipmentId, String isDisplay) {
		return applianceService.UpdateDisplay(equipmentId, isDisplay);
	}

	public boolean updateTemperature(Equipment equipment) {
		return applianceService.updateTemperature(equipment);
	}

	public List<Integer> getEquipmentsforChannelList() {
		return applianceService.getEquipmentsforChannelList();
	}

	public List<Equipment> GetEquipmentsforChannelId(String channelId) {
		return applianceService.GetEquipmentsforChannelId(channelId);
	}

	/**
	 * Overloaded delete: this one takes the equipment id as a string, while the version below
	 * takes the whole Equipment object.
	 */
	public boolean deleteEquipment(String equipmentId) {
		return applianceService.deleteEquipment(equipmentId);
	}

	public ArrayList<HashMap<String, Integer>> getAllPosition(int id) {
		return applianceService.getAllPosition(id);
	}

	public boolean deleteEquipment(Equipment equipment) {
		return applianceService.deleteEquipment(equipment);
	}

	public boolean deleteAllEquipment() {
		return applianceService.deleteAllEquipment();
	}

	public int getControllerId(int channelId) {
		return applianceService.getControllerId(channelId);
	}

	public int getState(String equipmentId) {
		return applianceService.getState(equipmentId);
	}

	/**
	 * Takes the state first and the channel id as a string second, then returns the service's int
	 * result as is.
	 */
	public int updateState(int state, String channelId) {
		return applianceService.updateState(state, channelId);
	}

	public int getPosition(String equipmentId) {
		return applianceService.getPosition(equipmentId);
	}
}

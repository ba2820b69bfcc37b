/*
 * Replaces all stored equipment with the appliances of every channel template, keeping temperature
 * and state from stored equipment that has the same name. The current equipment is read before the
 * table is cleared, because those values are needed to carry settings over.
 */
package com.belvira.icontrol.converter;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ApplianceManager;
import com.belvira.icontrol.entities.Equipment;
import com.belvira.icontrol.xmlentities.ChannelTemplates;

import java.util.ArrayList;
import java.util.List;

public class ChannelTemplateConverter {
	private Context context = null;
	private ApplianceManager equipmentManager = null;

	public ChannelTemplateConverter(Context context) {
		this.context = context;
		equipmentManager = new ApplianceManager();
	}
	
    public void DatabaseToXml() {
    	
    }

	public void XmlToDatabase(List<ChannelTemplates> mChannelTemplates) {
		try {			
			List<Equipment> mEquipments = new ArrayList<Equipment>();
			List<Equipment> tmpEquipments = new ArrayList<Equipment>();
			for (int i = 0; i < mChannelTemplates.size(); i++) {
				int count = 0;
				// Appliances from all templates are flattened into one list in template order.
				tmpEquipments = mChannelTemplates.get(i).getAppliance();
				count = mChannelTemplates.get(i).getAppliance().size();
				for (int j = 0; j < count; j++) {
					mEquipments.add(tmpEquipments.get(j));
				}
			}
			
			List<Equipment> equipments = equipmentManager.GetAllsEquipments();
			// Must come after the read above, or there would be no old values to copy.
			equipmentManager.deleteAllEquipment();
			
			int countA = equipments.size();
			int countB = mEquipments.size();
			for (int i = 0; i < countB; i++) {
				String name = mEquipments.get(i).getName();
				// Names are compared exactly; if several old entries match, the last one's
				// temperature and state are kept.
				for (int j = 0; j < countA; j++) {
					if (name.equals(equipments.get(j).getName())) {
						mEquipments.get(i).setTemperature(equipments.get(j).getTemperature());
						mEquipments.get(i).setState(equipments.get(j).getState());
					}
				}
				// Entries are added one by one, so an exception here leaves only those added
				// before it.
				equipmentManager.AddEquipment(mEquipments.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Copies gateway controller definitions into the controller table through a ControllerManager, and
 * picks a gateway from a definition list. One XmlToDatabase overload adds every definition except
 * the one whose address matches the current default controller. The other stores the definitions
 * matching a given controller's address, or adds that controller itself when none match, and then
 * makes sure some controller is marked default. Each stored controller gets the current time in
 * milliseconds as its update time and a fixed setting password.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.xmlentities.ControllerDef;
import com.belvira.state.Appstore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ControllerConverter {

	private Context context=null;
	
	private ControllerManager controllerManager=null;
	
	public ControllerConverter(Context context){
		this.context=context;
		
		controllerManager=new ControllerManager();
	}
	
	public void XmlToDatabase(List<ControllerDef> list){
		// When the default controller has no address, no definition is skipped.
		Controller current=controllerManager.GetDefaultController();
		
		try{
			//May have many controllers
			for(ControllerDef item : list){
				if(current.getAddress()!=null){
					if(current.getAddress().equals(item.getAddress())){
						continue;
					}
				}
				
				Controller controller=new Controller();
				controller.setConnectPassword(item.getPassword());
				controller.setControllerId(item.getControllerId());
				controller.setName(item.getName());
				controller.setDescription(item.getDescription());
				controller.setIpAddress(item.getIpAddress());
				controller.setPort(item.getPort());
				controller.setDefault(item.getDefault());
				controller.setAddress(item.getAddress());
				
				controller.setUpdatetime(System.currentTimeMillis()+"");
				controller.setSettingPassword("172168");
				
				controllerManager.AddController(controller);
			}
		}catch(Exception e){
			
			Log.v("DB", "Add Controller 出错> " + e.getMessage());
		}
	}
	
	/**
	 * A non-empty list marks con as not default before matching, and an empty list marks it
	 * default. When no definition matches, con itself is added under the next free id,
	 * GetMaxId()+1.
	 */
	public void XmlToDatabase(List<ControllerDef> list,Controller con){
		
		boolean eq = false;
		
		
		try{
			
			
			//May have many controllers
			if(list!=null&&list.size()>0){
				con.setDefault(false);
			for(ControllerDef item : list){
				// Every definition with con's address is stored, so repeated entries each cause an
				// add.
				if(con.getAddress().equals(item.getAddress()))
				{
				Controller controller=new Controller();
				controller.setConnectPassword(item.getPassword());
				controller.setControllerId(item.getControllerId());
				controller.setName(item.getName());
				controller.setDescription(item.getDescription());
				controller.setIpAddress(item.getIpAddress());
				controller.setPort(item.getPort());
				controller.setDefault(item.getDefault());
				controller.setAddress(item.getAddress());
				
				controller.setUpdatetime(System.currentTimeMillis()+"");
				controller.setSettingPassword("172168");
				eq=true;
				
				controllerManager.AddController(controller);
				}
			}
			
		}
			else
				con.setDefault(true);
			
			if(!eq){
				con.setControllerId(controllerManager.GetMaxId()+1);
				con.setUpdatetime(System.currentTimeMillis()+"");
				controllerManager.AddController(con);	
				
			}
			
			// Resets the shared Appstore.map_banben map to empty once the import succeeds.
			Appstore.map_banben=new HashMap<>();
		}catch(Exception e){
			
			Log.v("DB", "Add Controller 出错> " + e.getMessage());
		}
		
		// Runs outside the try, even after a failure. If controllers exist but the default one has
		// no address, the first controller returned is marked default and saved.
		if(controllerManager.GetAllControllers().size()>0)
		{
			Controller defaultController=controllerManager.GetDefaultController();
			if(defaultController.getAddress()==null)
			{
				Controller thisController=controllerManager.GetAllControllers().get(0);
				thisController.setDefault(true);
				controllerManager.UpdateController(thisController);
			}
			
		}
	}
	
	/**
	 * Returns the first definition whose default flag is set, otherwise the first in the list. An
	 * empty list gives null, as does an exception inside the loop.
	 */
	public ControllerDef GetGateway(List<ControllerDef> list){
		ControllerDef current=null;
		
		try{
			for(ControllerDef item : list){
				if(current==null){
					current=item;
				}
				
				if(item.getDefault()){
					current=item;
					break;
				}
			}
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
		return current;
	}
}

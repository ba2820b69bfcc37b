/*
 * Parses the province.xml asset with SAX through XmlParserHandler, which yields a list of province
 * models holding city and district models. The code then flattens that tree into public lookup
 * tables keyed by name: province names, province to id, province to city names, province to a
 * city-to-id map, city to district names, city to a district-to-zipcode map, and district to
 * zipcode. It also sets the current selection to the first province, that province's first city
 * and that city's first district. The state lives on one shared instance from getInstance, so
 * initProvinceDatas must run before any of the maps are read. A second run writes into the same
 * maps, where equal keys are replaced.
 */
package com.belvira.tools.cityxml;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class citytools {
	
	
	//省
	public String mCurrentProviceName;
    public String mCurrentProviceId;
    public HashMap<String, String> mProvinceAllMap = new HashMap<>();
    /**
     * Province names in document order, indexed the same way as the parsed list; stays null until
     * initProvinceDatas reaches its loop.
     */
    public String[] mProvinDatasMap;//省
    //市级
    public Map<String, String[]> mCitisDatasMap = new HashMap<>();//存储所有 城市的键值对
    
    //选中城市 值与id
    public String mCurrentCityName;
    public String mCurrentCityId;
    /**<p>省名称，</p>  <p>省下面城市名称与id的键值对</p>**/
    public HashMap<String, HashMap<String, String>> mCitysAllMap = new HashMap<>();
    //县级
    /** <p> 市 县 键值对</p><p>String: 地区名称 </p><p>String[]：拥有的县的名称</p>**/
    public Map<String, String[]> mDistrictDatasMap = new HashMap<>();//存储所有 县区的键值对
    /**<p>市名称,</p>  <p>市下面县区名称与邮编的键值对</p>**/
    public HashMap<String, HashMap<String, String>> mDistrictAllMap = new HashMap<>();
    /**
     * Keyed by district name alone across all cities. When two districts share a name, the one
     * parsed later replaces the earlier zipcode.
     */
    public Map<String, String> mZipcodeDatasMap = new HashMap<>();//邮政编码
    
    //选中的县（乡） 名称、值与id
    public String mCurrentDistrictName ="";
    public String mCurrentDistrictId = "";
    public String mCurrentZipCode = "";
    
    private Context context;
    /**
     * Shared instance handed out by getInstance, created on first use.
     */
    private static citytools citytools;
    
    
    /**
     * The Context from the first call is kept for the life of the instance; contexts passed on
     * later calls are ignored.
     */
    public static citytools getInstance(Context context){
    	if (citytools==null) {
    		citytools = new citytools(context);
		}
    	return citytools;
    }
    
    /**
     * Public as well, so callers can build separate instances with their own empty maps, apart
     * from the shared one.
     */
    public citytools(Context context){
    	this.context = context;
    }
    
    
    /**   
     * 解析省市区的XML数据 
     */ 
    public void initProvinceDatas() {
            AssetManager asset = context.getAssets();//获得assets资源
            try {
                    InputStream input = asset.open("province.xml");
                    //创建一个解析xml的工厂对象
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser parser = spf.newSAXParser();//解析xml
                    XmlParserHandler handler = new XmlParserHandler();
                    parser.parse(input, handler);
                    input.close();
                    //获取ProvinceModel对象的集合
                    List<ProvinceModel> provinceList = handler.getDataList();
                    //初始化默认选中的省、市、区
                    if (provinceList!= null && !provinceList.isEmpty()) {
                            // The default selection follows document order. For provinces P1, P2,
                            // where P1's first city is C1 with first district D1, it becomes P1 /
                            // C1 / D1 with D1's zipcode.
                            mCurrentProviceName = provinceList.get(0).getName();
                            List<CityModel> cityList = provinceList.get(0).getCityList();
                            if (cityList!= null && !cityList.isEmpty()) {
                                    mCurrentCityName = cityList.get(0).getName();
                                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                                    // The district list is not checked for emptiness. A first city
                                    // with no districts throws here, the catch below absorbs it,
                                    // and none of the maps get filled.
                                    mCurrentDistrictName = districtList.get(0).getName();
                                    mCurrentZipCode = districtList.get(0).getZipcode();
                            }
                    }
                   
                    // A null list from the handler throws here and ends in the catch, leaving
                    // every table empty.
                    mProvinDatasMap = new String[provinceList.size()];
                    //遍历parser中的每一个对象（省市区）
                    for (int i=0; i< provinceList.size(); i++) {
                            //遍历每一个省的所有城市
                    	mProvinDatasMap[i] = provinceList.get(i).getName();//省
                    	// Province name to id; a repeated province name keeps the id of its last
                    	// occurrence.
                    	mProvinceAllMap.put(provinceList.get(i).getName(),provinceList.get(i).getId());
                            List<CityModel> cityList = provinceList.get(i).getCityList();
                            String[] cityNames = new String[cityList.size()];
                            // Built fresh for each province and stored under that province's name
                            // at the end of the outer loop.
                            HashMap<String, String> mtempcityAllmap = new HashMap<String, String>();
                            for (int j=0; j< cityList.size(); j++) {
                            		cityNames[j] = cityList.get(j).getName();//城市
                            		
                            		mtempcityAllmap.put(cityList.get(j).getName(), cityList.get(j).getId());
                            		
                                    //遍历每个城市的所有区县
                                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                                    String[] distrinctNameArray = new String[districtList.size()];
                                    HashMap<String, String> mtempdistrictAllmap = new HashMap<String, String>();
                                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                                    for (int k=0; k<districtList.size(); k++) {
                                            // Copies only the name and zipcode into a new
                                            // DistrictModel; the rest of the table entries are
                                            // read from this copy.
                                            DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(),districtList.get(k).getZipcode());
                                            //保存地区邮编
                                            mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                                            distrinctArray[k] = districtModel;//保存一个城市的所有县集合
                                            distrinctNameArray[k] = districtModel.getName();//县
                                            mtempdistrictAllmap.put(districtModel.getName(), districtModel.getZipcode());
                                    }
                                    //将市县数组添加到市级总 键=城市名称；值=拥有的区县名称
                                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                                    mDistrictAllMap.put(cityNames[j], mtempdistrictAllmap);
                            }
                            //将省市数组添加到省数组总
                            mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
                            mCitysAllMap.put(provinceList.get(i).getName(), mtempcityAllmap);
                    }
            } catch (Throwable e) {
                    e.printStackTrace();
            }
    }
	
	
	

}

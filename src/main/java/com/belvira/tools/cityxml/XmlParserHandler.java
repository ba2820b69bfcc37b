/*
 * Builds a province, city and district tree from SAX events, with startElement creating each model
 * from the tag's attributes. A district joins the current city at once, while a city joins its
 * province, and a province joins the result list, only at their end tags. Read getDataList after
 * parsing finishes.
 */
package com.belvira.tools.cityxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析省市区 XML（assets/province.xml）：
 * &lt;province name="" id=""&gt;&lt;city name="" id=""&gt;&lt;district name="" zipcode=""/&gt;...
 */
public class XmlParserHandler extends DefaultHandler {

	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel provinceModel;
	private CityModel cityModel;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Without namespace processing, localName is empty, so the qualified name is used instead.
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if ("province".equals(tag)) {
			provinceModel = new ProvinceModel();
			provinceModel.setName(attributes.getValue("name"));
			provinceModel.setId(attributes.getValue("id"));
		} else if ("city".equals(tag)) {
			cityModel = new CityModel();
			cityModel.setName(attributes.getValue("name"));
			cityModel.setId(attributes.getValue("id"));
		} else if ("district".equals(tag)) {
			DistrictModel districtModel = new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode"));
			// A district that is not inside an open city is dropped.
			if (cityModel != null) {
				cityModel.getDistrictList().add(districtModel);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if ("city".equals(tag)) {
			if (provinceModel != null && cityModel != null) {
				provinceModel.getCityList().add(cityModel);
			}
			// Cleared so that districts after this end tag cannot attach to the finished city.
			cityModel = null;
		} else if ("province".equals(tag)) {
			if (provinceModel != null) {
				provinceList.add(provinceModel);
			}
			provinceModel = null;
		}
	}
}

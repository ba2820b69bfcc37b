/*
 * One element in the tree XmlHelper builds; its fields are public and the collections start empty,
 * so a parser can add to them directly.
 */
package com.belvira.icontrol.utilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * XmlHelper 读出的文档树的一个元素：名称、属性（按文档中的顺序）和子元素
 */
public class XmlNode {

	// 元素名称
	public String Name;

	// 属性，按文档中的顺序
	public Map<String, String> Attributes = new LinkedHashMap<String, String>();

	// 子元素
	public List<XmlNode> ChildList = new ArrayList<XmlNode>();

	public XmlNode(String name) {
		this.Name = name;
	}
}

/*
 * Parses an XML stream with Android's pull parser into a tree of XmlNode elements, keeping names,
 * attributes and nesting; text content is not kept.
 */
package com.belvira.icontrol.utilities;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * 把 XML 读成 XmlNode 文档树
 */
public class XmlHelper {

	/**
	 * 读取 XML，返回根元素，文档没有元素时返回 null
	 * 
	 * @param inStream XML 数据
	 * @param encoding 编码
	 */
	public XmlNode getRootXmlNode(InputStream inStream, String encoding) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, encoding);

		XmlNode root = null;
		// The stack holds the open elements; its top is the parent of the next start tag.
		Stack<XmlNode> stack = new Stack<XmlNode>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				XmlNode node = new XmlNode(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					node.Attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				if (stack.isEmpty()) {
					root = node;
				} else {
					stack.peek().ChildList.add(node);
				}
				stack.push(node);
			} else if (eventType == XmlPullParser.END_TAG) {
				// Each end tag closes the innermost open element, so <a><b/><c/></a> yields a with
				// children b then c.
				stack.pop();
			}
			eventType = parser.next();
		}
		return root;
	}
}

/*
 * Maps a flat XML file to a bean and back through reflection, where each child element of the root
 * names a property that has a String setter. parse builds the object from a path that FileUtil may
 * resolve in assets. saveXml writes the same shape, so parse can read back what it saved.
 */
package com.peldelia.emp.client.uitl;

import com.peldelia.emp.client.debug.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 配置文件与配置对象的转换：根元素下每个子元素对应对象的一个文本属性
 */
public class ConfigUtil
{
	/**
	 * 读取 XML 配置为 clazz 的对象：子元素 name 的文本交给 setName(String)。失败时返回 null
	 */
	public static Object parse(String path, Class<?> clazz)
	{
		InputStream in = null;
		try
		{
			in = FileUtil.getFileInputStream(path);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			Object bean = clazz.newInstance();
			NodeList nodes = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				// Whitespace text and comments between elements are skipped here.
				if (node.getNodeType() != Node.ELEMENT_NODE)
				{
					continue;
				}
				String name = node.getNodeName();
				try
				{
					// The element name with its first letter upper-cased gives the setter, so
					// appId becomes setAppId(String).
					Method setter = clazz.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
							String.class);
					setter.invoke(bean, node.getTextContent());
				}
				catch (NoSuchMethodException e)
				{
					// Unknown elements are only logged; a setter that throws is not caught here
					// and makes parse return null.
					Log.d("ConfigUtil", "未知的配置项：" + name);
				}
			}
			return bean;
		}
		catch (Exception e)
		{
			Log.e("ConfigUtil", "读取配置失败：" + path, e);
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把对象的文本属性(有 getXxx 与 setXxx(String) 的属性)写为根元素 root 下的 XML；null 值不写
	 */
	public static void saveXml(String path, Object bean, String root)
	{
		Writer out = null;
		try
		{
			// The whole text is built before the file is opened, so a reflection failure leaves an
			// existing file unchanged.
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root)
					.append(">\n");
			// Element order follows getMethods, which has no fixed order.
			for (Method getter : bean.getClass().getMethods())
			{
				String name = getter.getName();
				// Only getters that take no arguments and return String count, which also excludes
				// getClass.
				if (!name.startsWith("get") || name.length() < 4 || getter.getParameterTypes().length != 0
						|| getter.getReturnType() != String.class)
				{
					continue;
				}
				try
				{
					bean.getClass().getMethod("set" + name.substring(3), String.class);
				}
				catch (NoSuchMethodException e)
				{
					continue;
				}
				Object value = getter.invoke(bean);
				if (value != null)
				{
					// getAppId gives the tag appId.
					String tag = Character.toLowerCase(name.charAt(3)) + name.substring(4);
					xml.append('\t').append('<').append(tag).append('>').append(escape(value.toString()))
							.append("</").append(tag).append(">\n");
				}
			}
			xml.append("</").append(root).append(">\n");
			out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			out.write(xml.toString());
		}
		catch (Exception e)
		{
			Log.e("ConfigUtil", "保存配置失败：" + path, e);
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private static String escape(String text)
	{
		// & is replaced first so the & inside &lt; and &gt; is not escaped again; "a<b&c" becomes
		// "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

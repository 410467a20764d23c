/*
 * Maps plain objects to and from a flat XML element by reflection over the class's own declared
 * fields. toXml writes one child tag per field, named by an XMLTagName annotation or else by the
 * field name, inside a root tag named by the class annotation or the simple class name. fromXml
 * parses with XML.getRoot, matches each direct child of the root to a field by the same tag naming
 * and stores its trimmed text, so values go back only as Strings. Public fields are accessed
 * directly; others go through public getX and setX accessors found by name.
 */
package br.lanvevo.xml;

import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.xml.XmlTag.XMLTagName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class XMLSerializer {

	private static final String TAG = XMLSerializer.class.getSimpleName();

	public static String toXml(Object o) {
		Class<?> cls = o.getClass();
		// getDeclaredFields omits inherited fields and Java does not fix its order, so the order
		// of the tags is not guaranteed.
		Field[] fields = cls.getDeclaredFields();
		String name = cls.getSimpleName();
		if(cls.isAnnotationPresent(XmlTag.XMLTagName.class)){
			Annotation annotation = cls.getAnnotation(XmlTag.XMLTagName.class);
			XMLTagName xmlName = (XMLTagName) annotation;
			name = xmlName.name();
		}
		XmlTag xml = new XmlTag(name);
		
		for (Field field : fields) {
			try {
				String fieldName = field.getName();
				String result = null;
				if(Modifier.isPublic(field.getModifiers())){
					Object obj;
					obj = field.get(o);
					if(obj != null){
						result = obj.toString();
					}
				}else{
					// A missing getter throws NoSuchMethodException, which the catch below logs,
					// and that field then gets no tag.
					result = getValue(o, fieldName);
				}
				String tagName = fieldName;
				if(field.isAnnotationPresent(XmlTag.XMLTagName.class)){
					Annotation annotation = field
							.getAnnotation(XmlTag.XMLTagName.class);
					XMLTagName xmlName = (XMLTagName) annotation;
					tagName = xmlName.name();
				}
				xml.addTag(tagName, result);
			} catch (Exception e) {
				// One bad field is logged and skipped so the rest of the object still serializes.
				LogUtil.logError(TAG, e.getMessage(), e);
			}
		}
		String s = xml.toString();
		return s;
	}
	
	private static String getValue(Object o, String fieldName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		String result = "";
		try {
			Class<?> cls = o.getClass();
			// For a field "price" this looks up a public no-argument method "getPrice".
			String methodName = "get" + StringUtils.capitalize(fieldName);
			Method method = cls.getMethod(methodName);
			Object obj = method.invoke(o);
			if(obj != null){
				result = obj.toString();
			}else{
				result = null;
			}
		} catch (NoSuchMethodError e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return result;
	}

	private static void setValue(Object o, String fieldName, String param) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		try {
			Class<?> cls = o.getClass();
			String methodName = "set" + StringUtils.capitalize(fieldName);
			// Only a setter taking a single String matches, because the values arrive as text.
			Method method = cls.getMethod(methodName, String.class);
			method.invoke(o, param);
		} catch (NoSuchMethodError e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
	}

	public static Object fromXml(Class<?> cls, String xml) {
		Object newInstance = null;
		try {
			// Needs an accessible no-argument constructor; if creating the instance fails, the
			// error is logged and null is returned.
			newInstance = cls.newInstance();
			newInstance = fromXml(newInstance, xml);
		} catch (Exception e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return newInstance;
	}

	public static Object fromXml(Object newInstance, String xml) {
		// Defaults to UTF-8, unlike XML.CHARSET_DEFAULT, which matters because getRoot encodes the
		// string with this charset before parsing.
		return fromXml(newInstance, xml, "UTF-8");
	}
	public static Object fromXml(Object newInstance, String xml, String charset) {
		try {
			Class<?> cls = newInstance.getClass();
			Map<String, Field> mapFields = new HashMap<String, Field>();
			Field[] fields = cls.getDeclaredFields();
			for (Field field : fields) {
				String tagName = field.getName();
				if (field.isAnnotationPresent(XmlTag.XMLTagName.class)) {
					Annotation annotation = field
							.getAnnotation(XmlTag.XMLTagName.class);
					XMLTagName xmlName = (XMLTagName) annotation;
					tagName = xmlName.name();
				}
				// If two fields share a tag name, the later one in getDeclaredFields order wins.
				mapFields.put(tagName, field);
			}

			Node root = XML.getRoot(xml, charset);
			List<Node> children = XML.getChildren(root);
			// Only direct children of the root are read; whitespace text nodes between elements
			// normally find no field, and a repeated tag overwrites the earlier value.
			for (Node node : children) {
				String nodeName = node.getNodeName();
				String value = XML.getText(node);
				Field field = mapFields.get(nodeName);

				if (field != null) {
					boolean isPublic = Modifier.isPublic(field.getModifiers());

					// As in toXml, a field that cannot be set is logged and skipped, and the
					// later fields are still read.
					try {
						if (isPublic) {
							// Setting a String into a field of another type throws
							// IllegalArgumentException, which is logged below.
							field.set(newInstance, value);
						} else {
							setValue(newInstance, field.getName(), value);
						}
					} catch (Exception e) {
						LogUtil.logError(TAG, e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			// A parse failure from getRoot ends up here, and the instance is returned without any
			// fields set.
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return newInstance;
	}

}

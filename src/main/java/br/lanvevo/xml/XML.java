/*
 * Static helpers over the W3C DOM and SAX APIs: getRoot turns a String into a parsed document's
 * root element, and the lookup methods then walk that tree to fetch child elements, their text and
 * their attributes as trimmed strings or numbers. Node lookups return null or an empty string for
 * absent data, while numeric attribute reads throw when the text is present but not numeric. The
 * SAX Attributes overloads apply the same numeric rules to attributes handed over by a SAX
 * handler. getXmlFake loads an Android raw resource as a String, ready to pass to getRoot.
 */
package br.lanvevo.xml;

import android.content.res.Resources;

import br.lanvevo.utils.IOUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

public class XML {

	private static final String TAG = XML.class.getSimpleName();

	/**
	 * Public and non-final, so assigning it changes the charset for every overload that takes
	 * none; it is the encoding the String is turned into bytes with before parsing.
	 */
	public static String CHARSET_DEFAULT = "ISO-8859-1";

	public static Node getRoot(String xml) {
		return getRoot(xml, CHARSET_DEFAULT);
	}
	
	public static Node getRoot(String xml, String charset) {
		Node root = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			// Do not resolve external entities, where the parser supports these features
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			// The text is encoded with the given charset and the parser then decodes those bytes,
			// so the charset should agree with any encoding declared in the XML prolog; an unknown
			// charset name lands in the catch below.
			byte[] bytes = xml.getBytes(charset);
			InputStream in = new ByteArrayInputStream(bytes);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(in);
			root = dom.getDocumentElement();
			if(root == null){
				throw new XMLException("XML invalido");
			}
		} catch (Exception e) {
			// Every failure, including the XMLException above and parse errors, leaves as an
			// unchecked RuntimeException carrying the cause.
			throw new RuntimeException(e.getMessage(), e);
		} 
		return root;
	}

	public static String getAttributeText(Node n, String name) {
		if (n != null) {
			NamedNodeMap attributes = n.getAttributes();
			Node att = attributes.getNamedItem(name);
			if (att != null) {
				return StringUtils.trimAll(att.getNodeValue());
			}
		}
		return null;
	}

	public static double getAttributeDouble(Node n, String name) {
		if (n != null) {
			String value = getAttributeText(n, name);
			// Empty text, as StringUtils.isEmpty judges it, yields 0 rather than an error.
			if (StringUtils.isEmpty(value)) {
				return 0;
			}
			// A comma decimal separator is accepted: "3,5" becomes "3.5" and parses to 3.5.
			value = value.replace(',', '.');
			if (StringUtils.isDouble(value)) {
				double d = Double.parseDouble(value);
				return d;
			}
		}
		// Reached for non-numeric text and also when n is null.
		throw new RuntimeException("O valor do atributo [" + name + "] nï¿½o ï¿½ do tipo numï¿½rico.");
	}

	public static int getAttributeInt(Node n, String name) {
		// The cast truncates toward zero: "7,9" gives 7 and "-2.7" gives -2.
		return (int) getAttributeDouble(n, name);
	}

	public static Node getNode(Element root, String name) {
		Node node = null;
		if (root != null) {
			// getElementsByTagName searches all descendants in document order and matches the name
			// exactly, so the first match may be nested at any depth.
			NodeList nodes = root.getElementsByTagName(name);
			if (nodes != null && nodes.getLength() >= 1) {
				node = nodes.item(0);
			}
		}
		return node;
	}

	public static Node getNode(Node node, String tag) {
		Node ne = null;
		if(node != null){
			NodeList childNodes = node.getChildNodes();
			if(childNodes != null){
				for (int i = 0; i < childNodes.getLength(); i++) {
					ne = childNodes.item(i);
					if(ne != null){
						String name = ne.getNodeName();
						// Direct children are tried first, with names matched ignoring case.
						if( tag.equalsIgnoreCase(name)){
							return ne;
						}
					}
				}
				
				// Descobrir sem saber do childNodes
				Element e = (Element) node;
				// The static type Element selects the getElementsByTagName overload instead of
				// recursing, so a descendant at any depth is found as a fallback, but with
				// case-sensitive matching.
				ne = getNode(e, tag);
			}
		}
		return ne;
	}

	public static NodeList getNodesList(Element root, String name) {
		return root == null ? null : root.getElementsByTagName(name);
	}

	public static String getText(Node node, String tag) {
		Node n = getNode(node, tag);
		if (n != null) {
			// Only the first child is read, so text that follows a nested element or a comment is
			// not included.
			Node text = n.getFirstChild();
			if (text != null) {
				String s = text.getNodeValue();
				return StringUtils.trimAll(s);
			}
		}
		return "";
	}

	public static String getText(Node n) {
		if (n != null) {
			Node text = n.getFirstChild();
			if (text != null) {
				String s = text.getNodeValue();
				return StringUtils.trimAll(s);
			}
		}
		return "";
	}

	public static String getTextTrim(Node node, String tag) {
		String text = getText(node, tag);
		if (text != null) {
			text = text.trim();
		}
		return text;
	}

	public static String getXmlFake(Resources resources, int raw) throws IOException {
		return getXmlFake(resources, raw, CHARSET_DEFAULT);
	}

	public static String getXmlFake(Resources resources, int raw, String charset) throws IOException {
		String s = null;
		try {
			InputStream in = resources.openRawResource(raw);
			// A RuntimeException is logged and null is returned, while an IOException reaches the
			// caller.
			s = IOUtils.toString(in, charset);
		} catch (RuntimeException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return s;
	}

	// Atributes
	
	public static String getAttributeText(Attributes n, String name) {
		// Unlike the Node overload, the SAX value comes back untrimmed, and it is null when the
		// attribute is absent.
		String s = n.getValue(name);
		return s;
	}
	
	public static int getAttributeInt(Attributes n, String name) {
		return (int) getAttributeDouble(n, name);
	}
	
	private static double getAttributeDouble(Attributes n, String name) {
		if (n != null) {
			// Same rules as the Node version, but without the trimming that getAttributeText
			// applies there.
			String value = n.getValue(name);
			if (StringUtils.isEmpty(value)) {
				return 0;
			}
			value = value.replace(',', '.');
			if (StringUtils.isDouble(value)) {
				double d = Double.parseDouble(value);
				return d;
			}
		}
		throw new RuntimeException("O valor do atributo [" + name + "] nï¿½o ï¿½ do tipo numï¿½rico.");
	}

	public static List<Node> getChildren(Node node) {
		List<Node> children = getChildren(node, null);
		return children;
	}

	public static List<Node> getChildren(Node node, String name) {
		List<Node> children = new ArrayList<Node>();
		if (node != null) {
			NodeList nodes = node.getChildNodes();
			if (nodes != null && nodes.getLength() >= 1) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Node n = nodes.item(i);
					// A null name keeps every child, including text and comment nodes; otherwise
					// the name must match exactly, unlike the case-insensitive getNode.
					if (name == null || name.equals(n.getNodeName())) {
						children.add(n);
					}
				}
			}
		}
		return children;
	}

	public static Node getChild(Node node, String name) {
		return XML.getNode(node, name);
	}

	public static String getChildText(Node node, String name) {
		Node child = XML.getNode(node, name);
		// Returns null for a missing child, whereas getText(Node, String) returns an empty string.
		return child != null ? XML.getText(child) : null;
	}

	public static String getChildAttributeText(Node node, String name, String attribute) {
		Node child = XML.getNode(node, name);
		return child != null ? XML.getAttributeText(child, attribute) : null;
	}

}

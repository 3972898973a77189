package com.selnenia.suu.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XMLUtil is contains methods to retrieve values and create objects 
 * from the specified XML Node or XML file.
 * 
 */
public class XMLUtil {

	/**
	 * Creates a new document.
	 *
	 * @return Document object
	 */
	public static Document createDocument() {
		Document document = null;
		try {
			document =
				DocumentBuilderFactory
					.newInstance()
					.newDocumentBuilder()
					.newDocument();
		} catch (ParserConfigurationException e) {
		}
		return document;
	}


	/**
	 * Saves a document to a file.
	 *
	 * @param document the Document to serialize
	 * @param fileName the name of the file with path/filename_no_extension
	 * @throws IOException if the file cannot be written
	 */
	public static void serialize(Document document, String fileName) throws IOException {
		FileWriter writer = new FileWriter(fileName);
		try {
			XMLSerializer serializer =
				new XMLSerializer(writer, null);
			serializer.serialize(document);
		} finally {
			writer.close();
		}
	}


	/**
	 * Outputs a DOM to System.out.
	 *
	 * @param node the DOM Node to transform
	 */
	public static void outputDOM(Node node) {
		try {
			Transformer transformer =
				TransformerFactory
					.newInstance()
					.newTransformer(); // identity (aka null) transformer
			transformer.setOutputProperty(
				OutputKeys.OMIT_XML_DECLARATION,
				"yes");
			transformer
				.transform(new DOMSource(node), new StreamResult(System.out));
		} catch (Exception ex) { // if there are any exceptions, ignore
		}
	}


	/**
	 * Append a child node if that node is not null.  If null, no action is 
	 * taken.
	 *
	 * @param parent Parent node
	 * @param child Child node
	 */
	public static void appendChildNode(Node parent, Node child) {
		if (child != null) {
			parent.appendChild(child);
		}
	}


	/**
	 * Creates an element with content. The element will be null if content
	 * is null.
	 *
	 * @param doc Document which contains the resulting element
	 * @param name Element name to use
	 * @param content Content to appear in the created element
	 *
	 * @return Element
	 */
	public static Element createElementWithContent(
		Document doc,
		String name,
		String content) {
		return createElementWithContent(doc, name, content, Node.TEXT_NODE);
	}


	/**
	 * Creates an element with content. The element will be null if content
	 * is null.
	 *
	 * @param doc to document which will be the resulting element
	 * @param name name to use
	 * @param content the content to appear in the created element
	 * @param contentType Node.TEXT_NODE or Node.CDATA_SECTION_NODE
	 *
	 * @return Element
	 */
	public static Element createElementWithContent(
		Document doc,
		String name,
		String content,
		short contentType) {
		Element ele = null;
		if (content != null) {
			ele = doc.createElement(name);
			if (contentType == Node.CDATA_SECTION_NODE) {
				appendChildNode(ele, doc.createCDATASection(content));
			} else {
				appendChildNode(ele, doc.createTextNode(content));
			}
		}
		return ele;
	}


	/**
	 * Creates an element with an integer as content.
	 *
	 * @param doc Document
	 * @param name Name of the element
	 * @param content Value of the content
	 *
	 * @return Element
	 */
	public static Element createElementWithContent(
		Document doc,
		String name,
		int content) {
		return createElementWithContent(
			doc,
			name,
			String.valueOf(content));
	}

	/**
	 * Creates a new document from a file. Validates using DTD.
	 *
	 * @param urlString path of the file
	 *
	 * @return Document the new object
	 *
	 * @exception IOException 
	 * @exception SAXException 
	 */
	public static Document getValidatedDocumentFromFile(String urlString)
		throws IOException, SAXException {
		return getDocumentFromFile(
			urlString,
			"http://xml.org/sax/features/validation",
			true);
	}


	/**
	 * Creates a new document from an XML input source.
	 * Validation depends on the value of validationFeature and isValidating.
	 *
	 * @param source InputSource XML data
	 * @param validationFeature Feature to set on the parser, if any.  If null, 
	 *    no feature is set.
	 * @param isValidating Valid values are true, false
	 *
	 * @return Document Object loaded from source
	 *
	 * @exception IOException 
	 * @exception SAXException 
	 */
	public static Document getDocumentFromInputSource(
		InputSource source,
		String validationFeature,
		boolean isValidating)
		throws IOException, SAXException {
		DOMParser parser = new DOMParser();

		if (validationFeature != null) {
			parser.setFeature(validationFeature, isValidating);
		}
		parser.parse(source);		
		return parser.getDocument();
	}


	/**
	 * Creates a new document from a file using validationFeature
	 * and isValidating if specified. If validationFeature is null
	 * no feature is set on the parser.
	 *
	 * @param urlString
	 * @param validationFeature Feature to set on the parser, if any.  If null, 
	 *    no feature is set.
	 * @param isValidating Valid values are true, false
	 *
	 * @return Document Object loaded from the file
	 *
	 * @exception IOException 
	 * @exception SAXException 
	 */
	public static Document getDocumentFromFile(
		String urlString,
		String validationFeature,
		boolean isValidating)
		throws IOException, SAXException {
		DOMParser parser = new DOMParser();

		if (validationFeature != null) {
			parser.setFeature(validationFeature, isValidating);
		}
		parser.parse(new InputSource(getByteStream(urlString)));		
		return parser.getDocument();
	}


	/**
	 * Convert a file into a stream. The file is memory-mapped and copied
	 * into an in-memory byte array.
	 *
	 * @param urlString path of the file
	 *
	 * @return InputStream Stream representation of the file.
	 *
	 * @exception IOException 
	 */
	public static InputStream getByteStream(String urlString)
		throws IOException {
		File f = new File(urlString);
		FileInputStream in = new FileInputStream(f);
		FileChannel ch = in.getChannel();
		MappedByteBuffer bbuf =
			ch.map(FileChannel.MapMode.READ_ONLY, 0, f.length());

		bbuf.load();

		byte btBuffer[] = new byte[(int) f.length()];
		bbuf.get(btBuffer);
		ch.close();

		return new ByteArrayInputStream(btBuffer);
	}


	/**
	 * Create a list of all child nodes of nodeName for the input node.
	 *
	 * @param node of type Node
	 * @param nodeName of type String
	 *
	 * @return nodeList of type List
	 */
	public static List<Node> getChildNodesByName(Node node, String nodeName) {
		List<Node> nodeList = new ArrayList<Node>();
		if (node.hasChildNodes()) {
			for (Node child = node.getFirstChild();
				child != null;
				child = child.getNextSibling()) {
				if (child.getNodeName().equals(nodeName)) {
					nodeList.add(child);
				}
			}
		}
		return nodeList;
	}


	/**
	 * Creates a root node from an input source.
	 *
	 * @param source InputSource XML data
	 * @param validationFeature Feature to set on the parser, if any.  If null, 
	 *    no feature is set.
	 * @param isValidating Valid values are true, false
	 *
	 * @return Node the root node
	 *
	 * @exception IOException 
	 * @exception SAXException 
	 */
	public static Node getRootNodeInputSource(
		InputSource source, 
		String validationFeature,
		boolean isValidating)
		throws IOException, SAXException {
		return getDocumentFromInputSource(
			source,
			validationFeature,
			isValidating)
				.getDocumentElement();
	}
		


	/**
	 * Creates a root node from a file.
	 *
	 * @param urlString String representation of the URL
	 * @param validationFeature Type of validation, if any
	 * @param isValidating Valid values are true, false
	 *
	 * @return Node the root node
	 *
	 * @exception IOException 
	 * @exception SAXException 
	 */
	public static Node getRootNodeFromFile(
		String urlString,
		String validationFeature,
		boolean isValidating)
		throws IOException, SAXException {
		return getDocumentFromFile(urlString, validationFeature, isValidating)
			.getDocumentElement();
	}


	/**
	 * Creates a root node from a file.
	 *
	 * @param urlString String representation of the URL
	 *
	 * @return Node the root node
	 *
	 * @exception IOException 
	 * @exception SAXException 
	 */
	public static Node getRootNodeFromFile(String urlString)
		throws IOException, SAXException {
		return getRootNodeFromFile(urlString, null, false);
	}


	/**
	 * Retrieves a root node from a specified file.
	 *
	 * @param urlString URL location of the file as a string.
	 *
	 * @return Node root node
	 *
	 * @exception IOException 
	 * @exception SAXException 
	 */
	public static Node getValidatedRootNodeFromFile(String urlString)
		throws IOException, SAXException {
		return getDocumentFromFile(
			urlString,
			"http://xml.org/sax/features/validation",
			true)
				.getDocumentElement();
	}


	/**
	 * Retrieve the first node of the given name from a parent Node's child nodes.
	 *
	 * @param node of type Node
	 * @param nodeName of type String
	 *
	 * @return Node
	 */
	public static Node getChildNodeByName(Node node, String nodeName) {
		if (node.hasChildNodes()) {
			for (Node child = node.getFirstChild();
				child != null;
				child = child.getNextSibling()) {
				if (child.getNodeName().equals(nodeName)) {
					return (child);
				}
			}
		}
		return null;
	}


	/**
	 * Get a boolean value from the first node of supplied nodeName.
	 *
	 * @param node a Node to get children from
	 * @param nodeName child Node by that name
	 *
	 * @return boolean return value
	 */
	public static boolean getBoolChildValue(Node node, String nodeName) {
		boolean returnValue = false;
		String value = getTextFromNodeWithName(node, nodeName).trim();
		if (value != null) {
			returnValue = Boolean.valueOf(value).booleanValue();
		}
		return returnValue;
	}


	/**
	 *
	 * <p>Return the Text from the node with child name being the proper Locale
	 * in the important attribute.  If two locales have the same language
	 * you will get the first one.
	 *
	 * @param node Node
	 * @param name of Node
	 * @param locale in question
	 * @param attribName Name of the locale as an attribute to the matching node
	 *
	 * @return String child value
	 */
	public static String getTextByLocale(
		Node node,
		String name,
		Locale locale,		
		String attribName) {
		Node candidate = null;		

		// get all Nodes with name
		Vector<Node> nodes = new Vector<Node>();
		if (node.hasChildNodes()) {
			for (Node child = node.getFirstChild();
				child != null;
				child = child.getNextSibling()) {
				if (child.getNodeName().equals(name)) {
					nodes.add(child);
				}
			}
		}

		if (nodes.size() == 1) {
			return XMLUtil.getTextFromNode(nodes.elementAt(0));
		}
		// else attempt to look at each name element to see if they match needs.


		// attempt to match full language (Locale)
		for (int i = 0; i < nodes.size(); i++) {
			candidate = nodes.elementAt(i);
			String attribValue = getAttributeValue(candidate, attribName);
			if (locale.toString().equals(attribValue)) {
				return XMLUtil.getTextFromNode(candidate);
			}
		}

		// attempt to match language	
		for (int i = 0; i < nodes.size(); i++) {
			candidate = nodes.elementAt(i);
			String attribValue = getAttributeValue(candidate, attribName);
			if (attribValue.startsWith(locale.getLanguage())) {
				return XMLUtil.getTextFromNode(candidate);
			}
		}

        if (nodes.size() > 0) {
            // return first txt, even though it doesn't match
            return XMLUtil.getTextFromNode(nodes.elementAt(0));
        }
            
		// handle failure to match.
		return null;
	}


	/**
	 * Get an integer value from the first node of supplied name.
	 *
	 * @param node a Node to get children from
	 * @param nodeName child Node by that name
	 *
	 * @return int return value
	 */
	public static int getIntChildValue(Node node, String nodeName) {
		int returnValue = -1;
		String value = getTextFromNodeWithName(node, nodeName).trim();
		if (value.length() > 0) {
			returnValue = Integer.valueOf(value).intValue();
		}
		return returnValue;
	}


	/**
	 * Retrieve the text of the first child node matching the supplied name.
	 *
	 * @param node a Node to get children from
	 * @param nodeName child Node by that name
	 *
	 * @return String child value
	 */
	public static String getTextFromNodeWithName(Node node, String nodeName) {
		return getTextFromNode(getChildNodeByName(node, nodeName));
	}


	/**
	 * Retrieves the text of a specified node
	 *
	 * @param node Node to scan
	 *
	 * @return String Node's text
	 */
	public static String getTextFromNode(Node node) {
		StringBuffer txt = new StringBuffer();
		if (node != null && node.hasChildNodes()) {
			for (Node child = node.getFirstChild();
				child != null;
				child = child.getNextSibling()) {
				if (child.getNodeType() == Node.CDATA_SECTION_NODE
					|| child.getNodeType() == Node.TEXT_NODE) {
					if (child.getNodeValue() != null) {
						txt.append(child.getNodeValue());
					}
				}
			}
		}
		return txt.toString();
	}


	/**
	 * Retrieves the text of a specified element and its siblings
	 *
	 * @param elem Element 
	 *
	 * @return String Node's text
	 */
	public static String getTextFromElement(Element elem) {
		NodeList nodes = elem.getChildNodes();

		String txt = null;
		Node ele = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			ele = nodes.item(i);
			if (isTextNode(ele)) {
				StringBuffer txtBfr = new StringBuffer(ele.getNodeValue());
				for (ele = ele.getNextSibling();
					isTextNode(ele);
					ele = ele.getNextSibling()) {
					txtBfr.append(ele.getNodeValue());
				}
				txt = txtBfr.toString();
				break;
			}
		}

		return txt;
	}


	/**
	 * Determine whether or not a node is a text node
	 *
	 * @param node Node to test
	 *
	 * @return boolean true if it is a text node
	 */
	protected static boolean isTextNode(Node node) {
		if (node == null) {
			return false;
		}
		short type = node.getNodeType();
		if (type == Node.CDATA_SECTION_NODE || type == Node.TEXT_NODE) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Retrieves all child elements of a specified element.
	 *
	 * @param emt Element to scan
	 *
	 * @return List of child elements
	 */
	public static List getChildrenElements(Element emt) {
		List lst = new Vector();
		NodeList nodeList = emt.getChildNodes();
		Node ele = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			ele = nodeList.item(i);
			if (ele.getNodeType() == Node.ELEMENT_NODE) {
				lst.add(ele);
			}
		}
		return lst;
	}


	/**
	 * Retrieve all child Elements with the passed name from the Element.
	 *
	 * @param name Name of the element to check for
	 * @param element Element to search
	 *
	 * @return List of element matching the name
	 */
	public static List getChildrenElementsByName(String name, Node element) {
		List lst = new Vector();
		NodeList nodeList = element.getChildNodes();
		Node ele = null;
		for (int i = 0; i < (nodeList.getLength()); i++) {
			ele = nodeList.item(i);
			if (ele.getNodeType() == Node.ELEMENT_NODE
				&& ele.getNodeName().equals(name)) {
				lst.add(ele);
			}
		}
		return lst;
	}


	/**
	 * Retrieve the first occurrance of the passed node name programming
	 * search. No xpath searches here
	 *
	 * @param name Name of the element to check for
	 * @param element Element to search
	 *
	 * @return Element first match of name
	 */
	public static Element getChildElementByName(
		String name,
		Element element) {
		Node elementFound = null;
		if (element.hasChildNodes()) {
			for (Node child = element.getFirstChild();
				child != null;
				child = child.getNextSibling()) {
				if (child.getNodeName().equals(name)
					&& child.getNodeType() == Node.ELEMENT_NODE) {
					elementFound = child;
					break;
				}
			}
		}

		return (Element) elementFound;
	}


	/**
	 * Return the value of the specified attributeName
	 *
	 * @param ele Element to search
	 * @param attributeName Name of the attribute to get
	 *
	 * @return String retrieved value
	 */
	public static String getAttributeValue(Node ele, String attributeName) {
		return getTextFromNode(ele.getAttributes().getNamedItem(attributeName));
	}


	/**
	 * Count number of instances of names passed. This checks only a single
	 * nodelevel for counting. Specifically the children of ele.
	 *
	 * @param ele parent node for searching
	 * @param names list of node names to count
	 *
	 * @return int count of all the nodes matching.
	 */
	public static int countChildren(Element ele, List names) {
		if (ele == null) {
			return 0;
		}

		int count = 0;
		for (Iterator i = names.iterator(); i.hasNext();) {
			String nodeName = (String) i.next();
			if (nodeName == null) {
				continue;
			}
			// the number is the number of return elements
			count += getChildrenElementsByName(nodeName, ele).size();

		}
		return count;
	}


	/**
	 * helper convenience method to call countChildren(Element, List) for up to three nodeNames.
	 *
	 * @param ele parent node for searching
	 * @param name1 one name
	 * @param name2 two name
	 * @param name3 three name
	 *
	 * @return int count of all nodes matching name1, name2 or name3
	 */
	public static int countChildren(
		Element ele,
		String name1,
		String name2,
		String name3) {
		Vector names = new Vector();
		names.add(name1);
		names.add(name2);
		names.add(name3);
		return countChildren(ele, names);
	}


	/**
	 * helper convenience method to call countChildren(Element, List) for up to two nodeNames.
	 *
	 * @param ele parent node for searching
	 * @param name1 one name
	 * @param name2 two name
	 *
 	 * @return int count of all nodes matching name1 or name2
	 */
	public static int countChildren(Element ele, String name1, String name2) {
		Vector names = new Vector();
		names.add(name1);
		names.add(name2);
		return countChildren(ele, names);

	}


	/**
	 * helper convenience method to call countChildren(Element, List) for one nodeName.
	 *
	 * @param ele parent node for searching
	 * @param name name
 	 *
	 * @return int count of all nodes matching name
	 */
	public static int countChildren(Element ele, String name) {

		if (ele == null || name == null) {
			return 0;
		}
		return getChildrenElementsByName(name, ele).size();
	}


	/**
	 * print a node.
	 *
	 * @param node node
	 *
	 * @return String
	 */
	public static String printNode(Node node) {
		return printNode(node, 0);
	}


	/**
	 * print a node.
	 *
	 * @param node node
	 * @param bufIndex depth of the node
	 *
	 * @return String
	 */
	private static String printNode(Node node, int bufIndex) {

		if (isTextNode(node)) {
			return node.getNodeValue();
		}

		StringBuffer buf = new StringBuffer();
		if (node == null) {
			buf.append(
				"XMLUtil null node in printNode");
			return buf.toString();
		}
		String txt = "<" + node.getNodeName();
		NamedNodeMap atts = node.getAttributes();
		if (atts != null) {
			for (int i = 0; i < atts.getLength(); i++) {
				txt =
					txt
						+ " "
						+ atts.item(i).getNodeName()
						+ "=\""
						+ atts.item(i).getNodeValue()
						+ "\"";
			}
		}
		String nodeText = getTextFromNode(node).trim();

		NodeList children = node.getChildNodes();

		if (nodeText.length() > 0 && children.getLength() < 1) {
			buf.append(txt + ">" + nodeText + "</" + node.getNodeName() + ">");
		} else {
			
			if (children.getLength() < 1) {				
				buf.append(txt + "/>");
			} else {				
				buf.append(txt + ">");
				if (nodeText.length() < 0) {
					buf.append(nodeText);					
				}			
				for (int i = 0; i < children.getLength(); i++) {
					buf.append(printNode(children.item(i), bufIndex + 1));
				}
				buf.append("</" + node.getNodeName() + ">");				
			}
		}
		return buf.toString();
	}


	/**
	 * Generates an IllegalArgumentException if node is not a given type.
	 *
	 * @param node node to test
	 * @param type type to match
	 *
	 * @throws IllegalArgumentException invalid node exception
	 */
	public static void validateNode(Node node, String type)
		throws IllegalArgumentException {
		validateNode(node, new String[] { type });
	}


	/**
	 * Generates an IllegalArgumentException if node is not one of the given types.
	 *
	 * @param node node to test
	 * @param types types to match
	 *
	 * @throws IllegalArgumentException invalid node exception
	 */
	public static void validateNode(Node node, String[] types)
		throws IllegalArgumentException {

		boolean found = false;
		String expected = "";
		for (int i = 0; i < types.length; i++) {
			expected = expected + types[i] + " ";
		}
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals(node.getNodeName())) {
				found = true;
				break;
			}
		}
		if (!found) {
			throw new IllegalArgumentException(
				"invalid node: "
					+ node.getNodeName()
					+ " method expected: "
					+ expected);
		}
	}

}

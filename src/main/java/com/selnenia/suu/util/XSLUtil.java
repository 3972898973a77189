/*
 * Applies one XSLT stylesheet, compiled once in the constructor, to XML given as a DOM node, a
 * file or a string, and returns the result either as serialized text or as a new DOM document.
 * Each public method wraps its input as a Source and hands it to one of two private helpers, which
 * run the shared Transformer into a StringWriter or into an empty Document. Files are first parsed
 * into a DOM with a namespace-aware builder.
 */
package com.selnenia.suu.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

	public class XSLUtil{
		/**
		 * All calls reuse this one Transformer, and a JAXP Transformer must not be used by several
		 * threads at once.
		 */
		private Transformer transformer;
		public XSLUtil( String stylesheetLocation ) throws TransformerConfigurationException
		{
		   TransformerFactory tFactory = TransformerFactory.newInstance();
		   // The location is used as the stylesheet's system ID; a stylesheet that cannot be
		   // loaded or compiled fails here with TransformerConfigurationException.
		   transformer = tFactory.newTransformer( new StreamSource( stylesheetLocation ));
		}
		public String getStream( Node src ) throws TransformerException {
		   return getStreamResult( new DOMSource( src ));
		}
		public Document getDocument( Node src ) throws TransformerException, ParserConfigurationException {
		   return getDOMResult( new DOMSource( src ));
		}
		public String getStream( File file ) throws SAXException, IOException, TransformerException, ParserConfigurationException {
		   return getStreamResult( new DOMSource(getDocumentBuilder().parse( file.getPath() )));
		}
		public String getStream( String strSrc ) throws TransformerException {
		   return getStreamResult( new StreamSource( new StringReader( strSrc )));
		}
		public Document getDocument( String strSrc ) throws TransformerException, ParserConfigurationException {
		   return getDOMResult( new StreamSource( new StringReader( strSrc )));
		}
		public Document getDocument( File file ) throws SAXException, IOException, TransformerException, ParserConfigurationException {
		   return getDOMResult( new DOMSource(getDocumentBuilder().parse( file.getPath() )));
		}
		private Document getDOMResult( Source src ) throws TransformerException, ParserConfigurationException {
		  // The result tree is appended as the children of this new, empty document.
		  Document retDoc = getDocumentBuilder().newDocument();
		  this.transformer.transform( src, new DOMResult( retDoc ));
		  return retDoc;
		}
		private String getStreamResult( Source src ) throws TransformerException {
		  StringWriter swtr = new StringWriter();
		  this.transformer.transform( src, new StreamResult( swtr ));
		  return swtr.getBuffer().toString();
		}
		private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException{
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    // A new factory is built on each call; namespace awareness keeps prefixed names bound
		    // to their URIs, which XSLT patterns match against.
		    dbf.setNamespaceAware( true );
		    return dbf.newDocumentBuilder();
		}
	}

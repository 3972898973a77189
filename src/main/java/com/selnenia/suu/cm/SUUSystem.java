package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The Class SUUSystem.
 */
public class SUUSystem {
	/** The Constant NN_SYSTEM_BRAND. */
	private static final String NN_SYSTEM_BRAND = "Brand";
	
	/** The Constant NN_PREFIX. */
	private static final String NN_PREFIX = "prefix";
	
	/** The Constant NN_DISPLAY. */
	private static final String NN_DISPLAY = "Display";
	
	/** The Constant NN_MODEL. */
	private static final String NN_MODEL = "Model";
	
	/** The Constant NN_SYSTEM_ID. */
	private static final String NN_SYSTEM_ID = "systemID";
	
	/** The prefix. */
	private String prefix;
	
	/** The brand. */
	private String brand;
	
	/** The system id. */
	private int systemId;
	
	/** The model. */
	private String model;
	
	/**
	 * Instantiates a new SUU system.
	 * 
	 * @param prefix
	 *            the prefix
	 * @param brand
	 *            the brand
	 * @param systemId
	 *            the system id, in hexadecimal
	 * @param model
	 *            the model
	 */
	SUUSystem(String prefix, String brand, String systemId, String model) {
		// The id arrives as hexadecimal text, e.g. " 0A1B " parses to 2587. Non-hex text throws
		// NumberFormatException, and a null id throws NullPointerException.
		this.prefix = prefix;
		this.brand = brand;
		this.systemId = Integer.parseInt(systemId.trim(), 16);
		this.model = model;
	}

	/**
	 * Parses the system for package.
	 * 
	 * @param node
	 *            the node
	 * 
	 * @return the vector
	 * 
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public static Vector parseSystemForPackage( Node node )
		throws IllegalArgumentException {
		// Requires a Brand element. Each Model child becomes one SUUSystem that shares this node's
		// prefix attribute and Display text. No Model children gives an empty vector.
		XMLUtil.validateNode( node, NN_SYSTEM_BRAND );

		String prefix = XMLUtil.getAttributeValue( node, NN_PREFIX );
		String brand = XMLUtil.getTextFromNodeWithName( node, NN_DISPLAY );

		Vector modelList = new Vector();
		List modelNodeList = XMLUtil.getChildrenElementsByName( NN_MODEL, node );
		int numModels = modelNodeList.size();

		for( int i = 0; i < numModels; i++ ) {
			Node currModelNode = (Node)modelNodeList.get( i );
			// A bad systemID surfaces as NumberFormatException, which is an
			// IllegalArgumentException, so the declared throws clause covers it.
			String systemId = XMLUtil.getAttributeValue( currModelNode, NN_SYSTEM_ID );
			String model = XMLUtil.getTextFromNodeWithName( currModelNode, NN_DISPLAY );

			SUUSystem system = new SUUSystem( prefix, brand, systemId, model );
			modelList.add( system );
		}
		return modelList;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Every instance has the same hash, so hashed collections stay consistent with equals, and
		// equals alone tells entries apart.
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if( obj instanceof SUUSystem ) {
			SUUSystem sys = (SUUSystem)obj;
			// The argument's prefix, brand and model must be non-null, because equals is called on
			// them. The system id is compared as a number, so "0A1B" and "a1b" match.
			if(	sys.getPrefix().equals( getPrefix() ) &&
				sys.getBrand().equals( getBrand() ) &&
				sys.getModel().equals( getModel() ) &&
				sys.getSystemId() == getSystemId() )
			{
				isEqual = true;
			}
		}
		return isEqual;
	}

	/**
	 * Returns the prefix.
	 * 
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Returns the brand.
	 * 
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}

	/**
	 * Returns the system id.
	 * 
	 * @return the system id
	 */
	public int getSystemId() {
		return systemId;
	}

	/**
	 * Returns the model.
	 * 
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * Returns the type name.
	 * 
	 * @return the type name
	 */
	public String getTypeName() {
		// Plain concatenation with no separator, e.g. prefix "X" and model "100" give "X100".
		return getPrefix() + getModel();
	}
}

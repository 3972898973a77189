package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import org.w3c.dom.Node;

/**
 * The Class SoftDependency.
 */
public class SoftDependency {

	/** The Constant NN_COMPONENTID. */
	private static final String NN_COMPONENTID = "componentID";
	
	/** The Constant NN_SOFTDEPENDENCY_COMPONENTTYPE. */
	private static final String NN_SOFTDEPENDENCY_COMPONENTTYPE = "componentType";
	
	/** The Constant NN_SOFTDEPENDENCY_COMPONENTTYPE_C. */
	private static final String NN_SOFTDEPENDENCY_COMPONENTTYPE_C = "ComponentType";
	
	/** The Constant NN_CONTEXT. */
	private static final String NN_CONTEXT = "context";
	
	/** The Constant NN_SOFTDEPENDENCY_VERSION. */
	private static final String NN_SOFTDEPENDENCY_VERSION = "version";
	
	/** The Constant NN_SOFTDEPENDENCY_DISPLAY. */
	private static final String NN_SOFTDEPENDENCY_DISPLAY = "display";
	
	/** The Constant NN_PREREQUSITE. */
	private static final String NN_PREREQUSITE = "prerequisite";
	
	/** The software dependency version. */
	private Version softDependencyVersion;
	
	/** The software dependency component type. */
	private String softDependencyComponentType;
	
	/** The software dependency context. */
	private String softDependencyContext;
	
	/** The software dependency display. */
	private String softDependencyDisplay;
	
	/** The software dependency prerequisite. */
	private String softDependencyPrerequisite;

	/** The package obj. */
	private com.selnenia.suu.core.Package packageObj = null;

	/**
	 * Parses the software dependency.
	 * 
	 * @param node
	 *            the node
	 * 
	 * @return the software dependency
	 * 
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public static SoftDependency parseSoftDependency( Node node )
		throws IllegalArgumentException {
		SoftDependency s = new SoftDependency();

		// The version attribute is required here, and equal version strings yield one shared
		// Version instance.
		s.softDependencyVersion =
			Version.parseVersion( (XMLUtil.getAttributeValue( node,
				NN_SOFTDEPENDENCY_VERSION ) ) );
		// fall back to the capitalized attribute name
		s.softDependencyComponentType = XMLUtil.getAttributeValue( node, NN_SOFTDEPENDENCY_COMPONENTTYPE);
		// The capitalized ComponentType attribute is read only when componentType is absent or
		// empty.
		if( s.softDependencyComponentType == null || s.softDependencyComponentType.length() == 0 ) {
			s.softDependencyComponentType = XMLUtil.getAttributeValue(node, NN_SOFTDEPENDENCY_COMPONENTTYPE_C);
		}

		s.softDependencyDisplay =
			( XMLUtil.getAttributeValue( node, NN_SOFTDEPENDENCY_DISPLAY ) );
		s.softDependencyPrerequisite =
			( XMLUtil.getAttributeValue( node, NN_PREREQUSITE ) );

		return s;
	}

	/**
	 * Returns the displayable soft dependency value.
	 * 
	 * @return the displayable soft dependency value
	 */
	public String getDisplayValue() {
		// Built from the parsed attributes, e.g. type "A" and version 2.1 give "A 2.1".
		return softDependencyComponentType + " " + softDependencyVersion.toString();
	}

	/**
	 * Sets the package.
	 * 
	 * @param e
	 *            the new package
	 */
	public void setPackage( com.selnenia.suu.core.Package e ) {
		packageObj = e;
	}

	/**
	 * Returns the package.
	 * 
	 * @return the package
	 */
	public com.selnenia.suu.core.Package getPackage() {
		return packageObj;
	}

	/**
	 * Returns the prerequisite value.
	 * 
	 * @return the prerequisite value
	 */
	public String getPrerequisiteValue() {
		return softDependencyPrerequisite;
	}

	/**
	 * Returns the software dependency package name.
	 * 
	 * @return the software dependency package name
	 * 
	 * @throws CMException
	 *             the cM exception
	 */
	public String getSoftDependencyPackageName() throws CMException {
		// This and the getters below read the attached package. setPackage must be called first,
		// or they throw NullPointerException.
		return packageObj.getName();
	}

	/**
	 * Returns the software dependency package path.
	 * 
	 * @return the software dependency package path
	 */
	public String getSoftDependencyPackagePath() {
		return packageObj.getPath();
	}

	/**
	 * Soft dependency requires reboot.
	 * 
	 * @return true, if successful
	 */
	public boolean softDependencyRequiresReboot() {
		// True only for the text "true" in any case. A null or other reboot value gives false.
		return Boolean.parseBoolean(packageObj.getRebootRequired());
	}

	/**
	 * Returns the software dependency component type.
	 * 
	 * @return the software dependency component type
	 */
	public String getSoftDependencyComponentType() {
		// Comes from the attached package, not from the parsed componentType attribute.
		return packageObj.getComponentTypeName();
	}


}

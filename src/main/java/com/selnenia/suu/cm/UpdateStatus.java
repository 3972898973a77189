package com.selnenia.suu.cm;

import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.XMLUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * The Class UpdateStatus.
 */
public class UpdateStatus {
	
	/** The Constant NN_PROGRESS. */
	private static final String NN_PROGRESS = "Progress";
	
	/** The Constant NN_VALUE. */
	private static final String NN_VALUE = "value";
	
	/** The Constant NN_PACKAGE. */
	private static final String NN_PACKAGE = "Package";

	/** The Constant NN_BUNDLE_LOG. */
	private static final String NN_BUNDLE_LOG = "BundleLog";
	
	/** The pkgstatus. */
	private Hashtable pkgstatus;
	
	/** The progress. */
	private int progress;

	/**
	 * Instantiates a new update status.
	 */
	UpdateStatus() {
		pkgstatus = new Hashtable();
		// -1 means no Progress element was parsed.
		progress = -1;
	}

	/**
	 * Parses the status.
	 * 
	 * @param node
	 *            the node
	 * 
	 * @return the update status
	 * 
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	static UpdateStatus parseStatus( Node node )
		throws IllegalArgumentException {
		SULogger.log( SULogger.TRACE, UpdateStatus.class.getName() + ".parseStatus()" );
		// Requires a BundleLog element.
		XMLUtil.validateNode( node, NN_BUNDLE_LOG );
		UpdateStatus uStat = new UpdateStatus();
			
		// Get Overall Progress
		Node progress = XMLUtil.getChildNodeByName( node, NN_PROGRESS );
		if( progress != null ) {
			// A missing or non-numeric value attribute throws NumberFormatException, an
			// IllegalArgumentException.
			uStat.progress =
				Integer.parseInt( XMLUtil.getAttributeValue( progress, NN_VALUE ) );
		}
		
		// Only Interested in Packages
		uStat.getPkgStatus( node );

		return uStat;
	}

	/**
	 * Append.
	 * 
	 * @param us
	 *            the us
	 */
	public void append( UpdateStatus us ) {
		// Merges only package statuses, and entries from us replace ones with the same path.
		// Progress stays as it was.
		pkgstatus.putAll( us.pkgstatus );
	}

	/**
	 * Collects the status of each package node, keyed by package path.
	 * 
	 * @param node
	 *            the node
	 */
	private void getPkgStatus( Node node ) {
		SULogger.log( SULogger.TRACE, UpdateStatus.class.getName() + ".getPkgStatus()" );
		List pkgs = XMLUtil.getChildrenElementsByName( NN_PACKAGE, node );
		for( Iterator i = pkgs.iterator(); i.hasNext(); ) {
			Node pkgNode = (Node)i.next();
			PkgUpdateStatus p = PkgUpdateStatus.parseUpdate( pkgNode );
			// A later Package with the same path replaces the earlier one.
			pkgstatus.put( p.getPkgPath(), p );
		}
	}

	/**
	 * Returns the progress.
	 * 
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Returns the status by path.
	 * 
	 * @param pkgPath
	 *            the pkg path
	 * 
	 * @return the status by path
	 */
	public PkgUpdateStatus getStatusByPath( String pkgPath ) {
		return (PkgUpdateStatus) pkgstatus.get( pkgPath );
	}

	/**
	 * Returns the pkg status size.
	 * 
	 * @return the pkg status size
	 */
	public int getPkgStatusSize() {
		return pkgstatus.entrySet().size();
	}

	/**
	 * Returns the all pkg status.
	 * 
	 * @return the all pkg status
	 */
	public Iterator getAllPkgStatus() {
		// Iteration order follows the Hashtable and is not document order. remove is unsupported.
		return new Iterator() {
			Enumeration elements = pkgstatus.elements();

			public boolean hasNext() {
				return elements.hasMoreElements();
			}

			public Object next() {
				return elements.nextElement();
			}

			public void remove() throws UnsupportedOperationException {
				throw new UnsupportedOperationException();
			}
		};
	}
	
	public void printDebugInfo() {
		Iterator pkgs = getAllPkgStatus();
		while( pkgs.hasNext() ) {
			PkgUpdateStatus pstat = (PkgUpdateStatus) pkgs.next();
			// One line per package at level 3, each repeating the overall progress.
			SULogger.log(SULogger.DEBUG, UpdateStatus.class.getName() + " " + "******* Percent Complete -> " + getProgress() + " Status of " + pstat.getPkgPath() + ": " +
	                "status is " + pstat.getStatus() +
	                ", state is " + pstat.getState() +
	                ", code is " + pstat.getCode() );
		}
	}
}

package com.selnenia.suu.ui.gui;

import OMCF.events.TreeEventHandler;

import com.selnenia.suu.cm.BundleIfc;
import com.selnenia.suu.util.SUUProperties;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * <p>
 * Title:  SUControlTreeEvents
 * </p>
 * <p>
 * Description:  class that handles tree events
 * </p>
 * 

 */
public class SUControlTreeEvents extends TreeEventHandler
{
	//reference to this classes SUControlTree object 
	private SUControlTree m_deviceControl;

	//a reference to the panel in which this classes SUControlTree object is contained in
	private SUContentPanel m_panel;

	/**
	 * the constuctor
	 * @param deviceControl
	 * @param panel
	 */
	public SUControlTreeEvents(SUControlTree deviceControl, SUContentPanel panel)
	{
		//super call sets the render display to null
		super(null);
		m_deviceControl = deviceControl;
		m_panel = panel;
		init();
	}

	/**
	 * init is called from the constructor
	 */
	private void init()
	{
	}
	
	/**
	 * When a node in the tree is clicked, this method is called and type of actions are
	 * determined based on the type of node that is clicked
	 * @param event TreeSelectionEvent
	 */
	public void valueChanged(TreeSelectionEvent event)
	{
		// A null path clears the viewer with an empty description.
		TreePath nodePath = event.getPath();
		
		if(nodePath == null)
		{
			displayDescription("");
			return;
		}
		String nodeName = nodePath.getLastPathComponent().toString();

		// Nodes are told apart by label: group nodes show a description, the system node shows the
		// system view, and anything else is looked up as a bundle.
		if (!nodeName.equals(m_deviceControl.repository) && !nodeName.equals(m_deviceControl.microsoft) && !nodeName.equals(m_deviceControl.redhat))
		{
			if (nodeName.equals(m_deviceControl.system))
			{
				displaySystem();
			}
			else
			{
				String osName = getOSName(nodePath);
				displayBundle(nodeName, osName);
			}
		}
		else
		{
			displayDescription(nodeName);
		}
	}
	
	/**
	 * @param nodeName String
	 * @param osName String
	 */
	private void displayBundle(String nodeName, String osName)
	{
		// The name is trimmed because lookup uses the label as a key.
		String name = nodeName.trim();
		BundleIfc bundle = m_deviceControl.getRepositoryBundle(name, osName);
		// If the lookup finds nothing, the viewer is left unchanged.
		if (bundle != null)
		{
			m_panel.repositoryPanelInit();
			//update viewer to display chart
			m_panel.displayBundle(bundle, osName);
		}
	}
	
	/**
	 * display the system panel
	 */
	protected void displaySystem()
	{
		m_panel.displaySystem();
		m_panel.systemPanelInit();
	}
		
	private void displayDescription(String title)
	{
		//update viewer to display description
		m_panel.displayInstructions(title);
	}
	
	private String getOSName(TreePath path)
	{
		// The component at nPath-2 is the parent; a path of fewer than two components returns "".
		int nPath = path.getPathCount();
		if(nPath < 2)
		{
			return "";
		}
		String nodeName = path.getPathComponent(nPath-2).toString();
		if(nodeName.equals(m_deviceControl.microsoft))
		{
			return m_deviceControl.microsoft;
		}
		else if(nodeName.equals(m_deviceControl.redhat))
		{
			return m_deviceControl.redhat;
		}
	    //otherwise the os type of this system decides
		String osName = "";
		// The parent is not an OS group, e.g. the UserSystem leaf. Any OS type other than WINDOWS
		// or LINUX leaves "", which maps to the applicable bundle.
		if(SUUProperties.getOsType() == SUUProperties.WINDOWS)
		{
			osName = m_deviceControl.microsoft;
		}
		else if(SUUProperties.getOsType() == SUUProperties.LINUX)
		{
			osName = m_deviceControl.redhat;
		}
		return osName;
	}
	

}

/*
 * Builds the plugin's user interface. The constructor turns off the console library's debug
 * output, then localInit creates the content panel, the device tree and its event handler,
 * registers each with the console, links panel and tree, and sets the help page, menu visibility
 * and logo text. The tree is built before its event handler, which is then registered on it.
 * loadingComplete later publishes the help page and shows the panel's canvas.
 */
package com.selnenia.suu.ui.gui;

import OMCF.IVersion;
import OMCF.OMCFConstants;
import OMCF.OMCFPlugin;
import OMCF.ui.ConsoleConstants;
import OMCF.util.Debug;

import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.util.regex.Matcher;

/**
 * <p/>
 * Title:  SUGuiPlugin.java
 * <p/>
 * Description:  This is the main class of the gui.
 */

public class SUGuiPlugin extends OMCFPlugin
{
	//the viewer class that displays the chart and other info
	private SUContentPanel m_panel;

	//control tree class
	private SUControlTree m_controlTree;

	//events for the tree class
	private SUControlTreeEvents m_events;

	private SUButtonEvent buttonEvent;

	public SUGuiPlugin()
	{
		//turn off the OMCF debug output, SULogger is used instead
		Debug debug = new Debug("", 0);
		debug.setEnabled(false);
		debug.useConsole(false);

		SULogger.log(SULogger.TRACE, SUGuiPlugin.class.getName() + ".SUGuiPlugin()");

		this.init(true);
		this.localInit();

		SULogger.log(SULogger.DEBUG, SUGuiPlugin.class.getName() + ".execute()");

		exposeSubMenu("default");
	}

	/**
	 * creates the panel, the tree and its event handler and registers them with the console
	 */
	private void localInit()
	{
		m_panel = new SUContentPanel();
		m_panel.setName("SUGui Canvas");

		SULogger.log(SULogger.DEBUG, SUGuiPlugin.class.getName() + ".localInit()" + " m_panel initialized");

		OMCFConstants.getConsole().registerCanvas(m_panel, false);

		SULogger.log(SULogger.DEBUG, SUGuiPlugin.class.getName() + ".localInit()" + " m_panel registered with canvas");

		//initialize device control tree
		m_controlTree = new SUControlTree(m_panel);

		m_controlTree.setName(GUIText.getGUIText("sugp.treeTitle"));

		OMCFConstants.getConsole().registerTreeControl(m_controlTree);

		SULogger.log(SULogger.DEBUG, SUGuiPlugin.class.getName() + ".localInit()" + " m_controlTree initialized");

		m_events = new SUControlTreeEvents(m_controlTree, m_panel);

		// The tree's background thread, started in its constructor, polls every 100 ms until a
		// handler is registered and then calls displaySystem on it, so without this call that
		// thread keeps waiting whenever an applicable bundle is found.
		m_controlTree.registerTreeEventHandler(m_events);

		SULogger.log(SULogger.TRACE, SUGuiPlugin.class.getName() + ".localInit()" + " m_events initialized");

		SUUVersion suuVersion = new SUUVersion();
		OMCFConstants.registerPluginVersion(suuVersion);

		// disable top panel buttons
		ConsoleConstants.disableTopPanelButton(0);

		if (SUUPersonality.getSUUPersonality().isPMStatusON())
		{
			ConsoleConstants.disableTopPanelButton(1);
		}

		// assign the references
		m_panel.setControlTree(m_controlTree);

		String filePtn = "file://";
		String url = System.getProperty("app.home");
		String newPath = System.getProperty("app.home");
		// A relative home such as ./suu/ has its first character replaced by the working
		// directory, giving an absolute path; app.home must be set, or this line throws
		// NullPointerException.
		if (url.startsWith( "./") ) url = url.replaceFirst( ".", Matcher.quoteReplacement(System.getProperty("user.dir")));
		String helpPath = url.replace( '\\', '/').replaceAll( "//", "/");
		if (newPath.startsWith( "\\\\") )
		{
			helpPath = url.replace( '\\', '/').replaceAll( "//", "/").replaceFirst( "/", "");
		}
		// The help file path is appended to the home path without adding a separator.
		setHelpPage(filePtn + helpPath + "docs/suu/index.html");

		if ( SUUPersonality.getSUUPersonality().isDefaultMode() )
		{
			setMenuVisible(true);
		}
		else
		{
			setMenuVisible(false);
		}

		OMCFConstants.getConsole().setOMCFVersionMessage("");

		ConsoleConstants.setLogoData(new String[]{
				                                         "Host: " + OMCFConstants.getServerHost(),
				                                         "Version: " + suuVersion.getVersion()
		                                         });

	}

	/**
	 * showCanvas receives the name given to m_panel in localInit, which is the same panel
	 * registered there as a canvas.
	 */
	public void loadingComplete()
	{
		OMCFConstants.registerHelpPage(this.getHelpPage());
		OMCFConstants.getConsole().showCanvas(m_panel.getName());

	}

	class SUUVersion implements IVersion
	{
		public String getProductName()
		{
			return "Server Update Utility";
		}

		public String getVersion()
		{
			return SUUProperties.getProperty(SUUProperties.APP_VERSION);
		}

		public String getVersionDate()
		{
			return SUUProperties.getProperty(SUUProperties.APP_BUILD_DATE);
		}

		public String getVersionShort()
		{
			return SUUProperties.getProperty(SUUProperties.APP_VERSION);
		}
	}
}

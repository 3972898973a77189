package com.selnenia.suu.ui.gui;

import OMCF.ui.DNDPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SUInfoSubPanel extends DNDPanel
{
	//the text area used to display information about the update
	private JTextArea textArea = new JTextArea();
	
	//the title label of the panel
	private javax.swing.JLabel label;
	
	//the text of the title label
	private static final String LABEL_TEXT = "Update Status";
	
	/**
	 * constructor
	 */

	public SUInfoSubPanel()
	{
		
		// The 100 columns set the preferred width; lines wrap at word boundaries.
		textArea.setColumns(100);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		label = new JLabel(LABEL_TEXT);
        label.setFont(new Font("Arial", Font.BOLD, 12));	
	    // A 3 pixel gap below the title, and a 10 pixel margin around the panel.
	    label.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
	    setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	    localInit();
	}
	
	private void localInit()
	{
		setLayout(new BorderLayout());
		add(label, BorderLayout.PAGE_START);
		add(new JScrollPane(textArea), BorderLayout.CENTER);		
	}
	
	//replaces the text of the text area with the given string
	public void displayObject(Object object)
	{
		// The text is replaced, not added to. An argument that is not a String fails the cast with
		// ClassCastException.
		clear();
		textArea.append((String)object);
	}
	
	/**
	 * clear the contents of the text area
	 */
	public void clear()
	{
		textArea.setText("");
	}
	
}

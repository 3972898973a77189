package com.selnenia.suu.ui.gui;

import com.selnenia.suu.util.SUUProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>
 * Title:  SUImageSubPanel
 * </p>
 * <p>
 * Description:  this panel displays the startup screen image.
 * </p>
 * 

 */
public class SUImageSubPanel extends javax.swing.JPanel
{
	private static String PATH = SUUProperties.getPath(SUUProperties.GUI_IMAGES_DIR);

	private ImageIcon image;
	private JLabel label;

	/**
	 * The constructor
	 */
	public SUImageSubPanel()
	{
		setBackground(Color.WHITE);
		setBorder(null);
		localInit();
	}

	/**
	 * set the image and the properties of the label
	 */
	private void localInit()
	{
		setLayout(new BorderLayout());

		label = new JLabel();
		label.setBackground(Color.WHITE);
        // The path is resolved against the class path root, with no leading slash. If the image is
        // missing, the label shows neither icon nor text.
        URL is = this.getClass().getClassLoader().getResource("etc/images/startupScreen.JPG");	
		if(is != null)
		{
			image = new ImageIcon(is);
			label.setIcon(image);
		}

		label.setHorizontalAlignment(JLabel.CENTER);
		label.setText("");
		label.setBorder(null);

		// The viewport is made white too, so no gray shows around a smaller image.
		JScrollPane scroll = new JScrollPane(label);
		scroll.getViewport().setBackground(Color.WHITE);
		add(scroll, BorderLayout.CENTER);
	}
}

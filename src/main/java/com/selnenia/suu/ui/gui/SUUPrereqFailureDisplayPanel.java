package com.selnenia.suu.ui.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Panel that shows HTML text above a Continue button and records whether the button was pressed.
 * Callers read the flag with getUserClickState and clear it with setUserClickState.
 */
public class  SUUPrereqFailureDisplayPanel extends JPanel
{

    /**Pane that displays the HTML text */
    private JEditorPane pane = new JEditorPane();

    /**Variable that stores whether the continue button was clicked or not.*/
    private boolean userClick=false;

    /**Declare button to click and continue*/
    JButton continueButton = new JButton();

    /**
     * Custom background color of the panel
     */
    public static final Color ALTERNATE_BACKGROUND_COLOR = new Color( 239, 243, 255 );

    /**
     * Constructor
     */
    public SUUPrereqFailureDisplayPanel()
    {
        setBackground(ALTERNATE_BACKGROUND_COLOR);
        // The content type is set before any setPaneText call, so the text is parsed as HTML
        // rather than shown as plain text.
        pane.setContentType("text/html");
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraintsLoop_;
        pane.setBackground(ALTERNATE_BACKGROUND_COLOR);

        pane.setBorder(BorderFactory.createEtchedBorder());

        // weighty is 0.0 in both cells, so extra height goes to neither row. The pane fills its
        // cell, while the button below keeps its preferred size.
        gridBagConstraintsLoop_ = new GridBagConstraints( 0, // gridx
                                                          0, // gridy
                                                          1, // gridwidth
                                                          1, // gridheight
                                                          1.0, // weightx
                                                          0.0, // weighty
                                                          GridBagConstraints.SOUTHWEST,
                                                          GridBagConstraints.BOTH, // fill
                                                          new Insets( 10, 10, 10, 10 ), // insets
                                                          0, // ipadx
                                                          0 // ipady
                                                        );
        add(pane, gridBagConstraintsLoop_);

        gridBagConstraintsLoop_ = new GridBagConstraints( 0, // gridx
                                                          1, // gridy
                                                          1, // gridwidth
                                                          1, // gridheight
                                                          1.0, // weightx
                                                          0.0, // weighty
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE, // fill
                                                          new Insets( 10, 10, 10, 10 ), // insets
                                                          0, // ipadx
                                                          0 // ipady
                                                        );
        add( continueButton, gridBagConstraintsLoop_ );

        continueButton.setText("Continue");
        continueButton.setMnemonic('C');
        continueButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e){

                // Pressing again leaves the flag true; only setUserClickState clears it.
                userClick=true;

            }

        });

    }

    /**
     * @brief Displays the text in the panel.
     * @param desc_ The text to be displayed to the user.
     */
    public void setPaneText(String desc_){

        pane.setText(desc_);
    }

    /**obtain userclick state
     * @return A boolean value that indicates whether the user clicked the continue button or not.
     */
    public boolean getUserClickState(){

        return userClick;
    }

    /**set userclick state
     * @param click_ Set the state of user clicking.(true / false)
     */
    public void setUserClickState(boolean click_){

        userClick=click_;
    }

}

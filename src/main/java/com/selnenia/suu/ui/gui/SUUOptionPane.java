package com.selnenia.suu.ui.gui;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * <p>
 * SUUOptionPane - option pane whose buttons react to the Enter key and which shows messages in a wrapping text area
 * </p>
 */
public class SUUOptionPane extends JOptionPane
{
    /**
     * Holds the last button made by cutomizeButton; all the buttons are kept in m_Options.
     */
    private JButton		m_Button;
    /**
     * Index of the chosen option. It stays -1 until a button is pressed, and closing the dialog
     * any other way leaves it at -1.
     */
    private int			m_Value;
    private Object[]	m_Options;

    SUUOptionPane()
    {
        super();
    }

    /**
     * Instantiates a new SUU option pane.
     *
     * @param message_ the message
     * @param messageType_ the message type
     * @param icon the icon
     * @param option_ the option_
     */
    public SUUOptionPane( Object message_, int messageType_, Icon icon, Object[] option_ )
    {
        super( message_, messageType_ );
        // Option strings are turned into buttons before setOptions, so each one can close the
        // dialog and record its index. An empty array makes the m_Options[0] lookup throw, and
        // non-String options make the cast in cutomizeButton throw.
        m_Options = cutomizeButton( option_ );
        setIcon( icon );
        setOptions( m_Options );
        setInitialValue( m_Options[0] );
        m_Value = -1;
    }

    /**
     * Show message dialog.
     *
     * @param parentComponent_ the parent component_
     * @param message_ the message_
     * @param title_ the title_
     * @param messageType_ the message type_
     * @throws HeadlessException the headless exception
     */
    public static void showMessageDialog( Component parentComponent_, Object message_, String title_, int messageType_ )
        throws HeadlessException
    {
        showMessageDialog( parentComponent_, message_, title_, messageType_, null );
    }

    /**
     * Show message dialog.
     *
     * @param parentComponent_ the parent component
     * @param message_ the message_
     * @throws HeadlessException the headless exception
     */
    public static void showMessageDialog( Component parentComponent_, Object message_ )
        throws HeadlessException
    {
        showMessageDialog( parentComponent_, message_, UIManager.getString( "OptionPane.messageDialogTitle", //$NON-NLS-1$
                                                                            parentComponent_ == null ? Locale
                                                                                .getDefault() : parentComponent_
                                                                                .getLocale() ),
                           JOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * Show message dialog.
     *
     * @param parentComponent_ the parent component_
     * @param message_ the message_
     * @param title_ the title_
     * @param messageType_ the message type_
     * @param icon the icon
     * @throws HeadlessException the headless exception
     */
    public static void showMessageDialog( Component parentComponent_, Object message_, String title_,
                                          int messageType_, Icon icon )
        throws HeadlessException
    {

        // message_ must not be null. Its text goes into a wrapping area 4 rows by 40 columns, so
        // long text scrolls instead of widening the dialog.
        JTextArea textArea = new JTextArea( message_.toString(), 4, 40 );
        textArea.setEditable( false );
        textArea.setLineWrap( true );
        textArea.setWrapStyleWord( true );
        textArea.setFocusable( false );
        // get background and UI from label
        JLabel label = new JLabel();
        textArea.setFont( label.getFont() );
        // The label's font and background make the text area look like an ordinary message label.
        textArea.setBackground( label.getBackground() );

        JScrollPane scrollPane = new JScrollPane( textArea );
        scrollPane.setBorder( null );
        scrollPane.setFocusable( false );

        // DEFAULT_OPTION with null options gives the look and feel's standard button.
        SUUOptionPane.showOptionDialog( parentComponent_, scrollPane, title_, JOptionPane.DEFAULT_OPTION, messageType_,
                                        icon, null, null );
    }

    /**
     * Enter pressed when focused.
     *
     * @param button_ the button_
     */
    public static void enterPressedWhenFocused( JButton button_ )
    {
        // make Enter trigger the same action as the space bar
        button_.registerKeyboardAction( button_.getActionForKeyStroke( KeyStroke
            .getKeyStroke( KeyEvent.VK_SPACE, 0, false ) ), KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, false ),
                                        JComponent.WHEN_FOCUSED );

        // Released Enter is mapped as well as pressed Enter. A button fires on release, so binding
        // only the press would arm it without clicking.
        button_.registerKeyboardAction( button_.getActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0,
                                                                                               true ) ), KeyStroke
            .getKeyStroke( KeyEvent.VK_ENTER, 0, true ), JComponent.WHEN_FOCUSED );

    }

    /**
     * Cutomize button.
     *
     * @param option_ the option_
     * @return the object[]
     */
    public Object[] cutomizeButton( Object[] option_ )
    {
        String text;
        Object[] tempBuf = new Object[option_.length];
        for( int i = 0 ; i < option_.length ; i++ )
        {
            text = (String) option_[i];
            m_Button = new JButton( text );
            SUUOptionPane.enterPressedWhenFocused( m_Button );
            m_Button.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent event_ )
                {
                    enterActionPerformed( event_ );
                }

            } );
            tempBuf[i] = m_Button;
        }
        return tempBuf;
    }

    private void enterActionPerformed( ActionEvent event_ )
    {
        // Options are matched by their button text, so two options with the same text both resolve
        // to the first index. The pane must be shown in a JDialog, because the root pane's parent
        // is cast to JDialog and disposed.
        for( int i = 0 ; i < m_Options.length ; i++ )
        {
            if( ( (JButton) m_Options[i] ).getText().equals( ( (JButton) event_.getSource() ).getText() ) )
            {
                m_Value = i;
                break;
            }
        }
        ( (JDialog) getRootPane().getParent() ).dispose();
    }

    /**
     * Gets the option.
     *
     * @return the option
     */
    public int getOption()
    {
        return m_Value;
    }

    /**
     * The main method.
     *
     * @param args_ the arguments
     */
    public static void main( String[] args_ )
    {
        try
        {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        }
        catch( ClassNotFoundException e )
        {
            e.printStackTrace();
        }
        catch( InstantiationException e )
        {
            e.printStackTrace();
        }
        catch( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch( UnsupportedLookAndFeelException e )
        {
            e.printStackTrace();
        }
    }
}

package com.selnenia.suu.ui.gui;

import com.selnenia.suu.util.SULogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser that, on approval, checks the name and appends the filter's first extension when it
 * is missing. It asks before overwriting and, in a save dialog, writes the content to the chosen
 * file.
 */
public class SUUFileChooser extends JFileChooser
{
    /* Declaring a string to hold the content that we will write to the file */
    protected String							content			= "";
    /**
     * Loaded once at class initialisation; a missing "gui" bundle makes the class fail to load.
     */
    private static java.util.ResourceBundle	guiProperties	= java.util.ResourceBundle
                                                                .getBundle( "gui" );

    /**
     * @param currentDirectory_ The directory to open
     * @param dialogType_ Any one of the value from
     *            JFileChooser.SAVE_DIALOG/JFileChooser.OPEN_DIALOG
     */

    public SUUFileChooser( File currentDirectory_, int dialogType_ )
    {
        super( currentDirectory_ );
        setDialogType( dialogType_ ); // Indicate whether we'll open or save
        setFileSelectionMode( JFileChooser.FILES_ONLY );
        // Without the accept-all filter, the active filter is either one set by the caller or
        // none. The instanceof check in approveSelection covers both cases.
        setAcceptAllFileFilterUsed( false );
    }

    // validates the selected file name, adds the filter's extension if
    // missing, confirms overwriting and writes the content when saving
    public void approveSelection()
    {
        // We allow the user to typically type the directory in the filename
        // field
        File file_ = getSelectedFile();
        // Returning here keeps the dialog open, now showing the typed directory.
        if( file_.exists() && file_.isDirectory() )
        {
            setCurrentDirectory( file_ );
            return;
        }

        // An invalid name only shows a message, and the dialog stays open for another attempt.
        if( isValidFileName() == false )
        {
            SUUpdateStatusDisplayUtilities
                .msgExportReport( " Invalid File Name , Special characters are not allowed in the filename" );
            return;
        }

        /*
         * If a custom file type filter is selected and the file name does not
         * end with one of its extensions, append the first extension. This part
         * of code is executed for both the save filechooser and open
         * filechooser
         */
        if( getFileFilter() instanceof SUUFileFilter )
        {
            boolean validAssociation_ = false;
            String hilightedFileName_ = getSelectedFile().getName();
            final String[] format_ = ( (SUUFileFilter) getFileFilter() ).getFormat();
            loop: for( int i = 0 ; i < format_.length ; i++ )
            {
                // The match ignores case. With formats {"html", "htm"}, "Report.HTM" is kept as
                // is, while "report" becomes "report.html".
                if( hilightedFileName_.toLowerCase().endsWith( "." + format_[i].toLowerCase() ) )
                {
                    validAssociation_ = true;
                    break loop;
                }
                else
                {
                    validAssociation_ = false;
                }
            }

            if( !validAssociation_ )
            {
                // Only the first format is appended, and the new file stays in the parent
                // directory of the original selection.
                file_ = new File( file_.getParent(), hilightedFileName_ + "." + format_[0].toLowerCase() );
                setSelectedFile( file_ );
            }
        }
        // check for overwrite
        if( file_.exists() )
        {
            // show confirmation dialog in case of save
            if( getDialogType() == SAVE_DIALOG )
            {
                // OK_OPTION is 0, which matches the first (overwrite) button. Any other answer,
                // including closing the dialog, keeps the chooser open and writes nothing.
                if( showFileExistsConfirmation() != JOptionPane.OK_OPTION )
                {
                    return;
                }
            }
            else
            {
                super.approveSelection();
            }
        }
        // Only save dialogs write. In an open dialog, a file that does not exist is never
        // approved.
        if( getDialogType() == SAVE_DIALOG )
        {
            try
            {
                // Approval follows only a successful write. On failure, the message is shown and
                // the dialog stays open.
                save( file_ );
                super.approveSelection();
            }
            catch( Exception ex )
            {
                String errMsg = ex.getMessage();
                SULogger.log( SULogger.INFO, "SUUComparisonReportPanel.performExportButtonAction() : Exception error : "
                                             + errMsg );
                SUUpdateStatusDisplayUtilities.msgExportReport( errMsg );
            }

        }
    }

    /**
     * @param file_ Perform the file creation and write the content to the file
     * @throws Exception Thrown with the message of the IOException if writing fails
     */
    protected void save( File file_ ) throws Exception
    {
        // "UnicodeLittle" writes UTF-16 little-endian preceded by a byte order mark. A null
        // content gives a file holding only the mark.
        try
        {
            if( file_.canWrite() )
            {

            }
            // Write text content to the file as Unicode Little
            PrintWriter fwriter = new PrintWriter( file_, "UnicodeLittle" );

            if( content != null )
            {
                fwriter.write( content, 0, content.length() );
            }

            fwriter.flush();
            fwriter.close();
            // PrintWriter throws no write error (e.g. a full disk); checkError reports it.
            if( fwriter.checkError() )
            {
                throw new IOException( "Error in writing the file " + file_ );
            }
        }
        catch( IOException ioe )
        {
            // The IOException is rethrown as a plain Exception that carries only its message.
            Exception e = new Exception( ioe.getMessage() );
            StackTraceElement[] stackarr = e.getStackTrace();
            e.setStackTrace( stackarr );
            throw e;
        }

    }

    /**
     * @return boolean true if the selected file name is not blank and has no
     *         special characters
     */
    protected boolean isValidFileName()
    {
        // Only the last path component is checked.
        String fileName = getSelectedFile().getName();
        boolean isValidFileName = false;
        if( fileName == null || ( fileName.trim().length() == 0 ) )
        {
            return false;
        }
        // These nine characters are rejected anywhere in the name. For example, "a:b.csv" fails
        // and "a-b.csv" passes.
        char[] specialCharacterList = new char[] {'\\', '/', ':', '*', '?', '"', '<', '>', '|'};

        // check for any invalid characters in the name
        for( int i = 0 ; i < specialCharacterList.length ; i++ )
        {
            if( fileName.indexOf( specialCharacterList[i] ) != -1 )
            {
                return false;
            }
            isValidFileName = true;
        }
        return isValidFileName;
    }

    /**
     * @return int Displays a dialog indicating that a file exists
     */
    protected int showFileExistsConfirmation()
    {
        // The second (cancel) option is the initial choice, so pressing Enter straight away does
        // not overwrite.
        Object[] options =
        { guiProperties.getString( "OVERWRITE_OKTEXT" ), guiProperties.getString( "OVERWRITE_CANCELTEXT" ) };
        return JOptionPane.showOptionDialog( this, guiProperties.getString( "EXPORT_FILEEXISTS_MESSAGE" ),
                                           guiProperties.getString( "FILE_CONFIRM_MESSAGE" ),
                                           javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE,
                                           null, options, options[1] );
    }

    /**
     * A string holding the unicode data that will be written to the file as
     * content.
     */
    public String getContent()
    {
        return content;
    }

    // setter that allows clients to set the content that is to be written to
    // the disk
    public void setContent( String content_ )
    {
        this.content = content_;
    }

    /**
     * An inner class that implements the custom file type filter. Multiple
     * extensions can be associated with a filter
     */
    public static final class SUUFileFilter extends FileFilter
    {
        /** The file extensions accepted by this filter. */
        protected String[]			format;
        /** The human readable description of this filter. */
        protected String			description;

        /**
         * @param format_ The format of the file to be saved, for example,
         *            "xls" or "csv"
         * @param description_ The description of the file to be saved as
         */
        public SUUFileFilter( String[] format_, String description_ )
        {
            this.format = format_;
            this.description = description_;
        }

        public boolean accept( File file_ )
        {
            if( file_.isDirectory() )
            {
                return true;
            }
            else
            {
                for( int i = 0 ; i < this.format.length ; i++ )
                {
                    // Matching ignores case and requires the dot, so "xcsv" is not accepted for
                    // the format "csv".
                    if( file_.getName().toLowerCase().endsWith( "." + this.format[i].toLowerCase() ) )
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        public String[] getFormat()
        {
            return format;
        }

        // description abstracted to method
        public String getDescription()
        {
            return description != null ? description : "";
        }

        public String toString()
        {
            // Without a description the first format is shown, so an empty format array throws
            // here.
            return description != null ? description : format[0];
        }
    } // inner class FileFilter

    public static void main( String[] args_ ) // For testing the file chooser
    {
        final SUUFileChooser fc_ = new SUUFileChooser( new File( "/" ), JFileChooser.SAVE_DIALOG );
        fc_.setContent( "Hello World" );
        fc_.setFileFilter( new SUUFileFilter( new String[]
        { "csv" }, "CSV" ) );
        // Both filters stay choosable, and this second call makes HTML the active one when the
        // dialog opens.
        fc_.setFileFilter( new SUUFileFilter( new String[]
        { "html", "htm" }, "HTML" ) );

        int ret = fc_.showDialog( null, fc_.getDialogTitle() );
        if( ret == SUUFileChooser.APPROVE_OPTION )
        {
            System.out.println( "fc.getSelectedFile()=" + fc_.getSelectedFile() );
        }
    } // main
}

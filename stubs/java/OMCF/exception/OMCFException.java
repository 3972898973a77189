// Stand-in for the absent OMCF console framework:
// checked exception of the console's tree control.
package OMCF.exception;

public class OMCFException extends Exception
{
    public OMCFException(String message)
    {
        super(message);
    }
}

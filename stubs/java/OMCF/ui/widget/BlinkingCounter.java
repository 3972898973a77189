// Stand-in for the absent OMCF console framework:
// a label counting seconds while started. A Swing timer drives it, so it can be stopped
// before it was ever started and started again after a stop.
package OMCF.ui.widget;

import javax.swing.JLabel;
import javax.swing.Timer;

public class BlinkingCounter extends JLabel
{
    private final int m_startValue;
    private final Timer m_timer;
    private int m_count;

    public BlinkingCounter(int startValue)
    {
        super(String.valueOf(startValue));
        m_startValue = startValue;
        m_count = startValue;
        m_timer = new Timer(1000, e -> setText(String.valueOf(++m_count)));
    }

    /** Restarts counting from the start value. */
    public void start()
    {
        m_timer.stop();
        m_count = m_startValue;
        setText(String.valueOf(m_count));
        m_timer.start();
    }

    public void stopThread()
    {
        m_timer.stop();
    }
}

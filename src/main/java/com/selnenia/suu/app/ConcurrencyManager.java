package com.selnenia.suu.app;

import com.selnenia.suu.util.SUUProperties;
import com.selnenia.suu.util.SystemExec;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/*******************************************************************************
 * ConcurrencyManager (Singleton)
 * 
 * This class maintains an exclusive lock on the suu.lck file so that only one
 * instance of SUU can run at any one time. On Linux it also sets the immutable
 * flag on the suu.lck file while the lock is held.
 ******************************************************************************/
public class ConcurrencyManager{
    
    /**
     * These are static and set only by lock(), so release() must follow a successful lock(); until
     * then they are null.
     */
    private static FileLock m_lock;
    private static FileChannel m_channel;
    
    private static File m_file;
    private static String m_muteCommand = "chattr +i";
    private static String m_unmuteCommand = "chattr -i";
    private static String m_lockFileLocation = SUUProperties.getSUUDir() 
            + File.separator + "suu.lck";
    private static ConcurrencyManager m_instance = new ConcurrencyManager();

    /**
     * Returns the single instance of ConcurrencyManager
     * 
     * @return ConcurrencyManager
     */
    public static ConcurrencyManager getInstance() {
        return m_instance;
    }


    private ConcurrencyManager() {
        
    }
    
    /**
     * lock
     * 
     * This method acquires an exclusive lock on the suu.lck file if no other
     * process is currently holding it. If the file cannot be locked, an
     * exception is thrown. Also, if the OS is Linux, the immutable flag
     * is set on the lock file.
     *
     * @throws  Exception   Thrown when another SUU intance already has an
     *                      exclusive lock on the suu.lck file 
     */
    public void lock() throws Exception {
        //acquire an exclusive lock on suu.lck
        m_file = new File(m_lockFileLocation);
        // Opened read-write because an exclusive tryLock() needs write access; "rw" also creates
        // the file if it is absent.
        m_channel = new RandomAccessFile(m_file, "rw").getChannel();
        // tryLock() returns null instead of blocking when another process holds the lock, so a
        // second instance fails at once.
        m_lock = m_channel.tryLock();
        if (m_lock == null) {
            m_channel.close();
            throw new Exception("Only one instance can be run at a time");
        } else {
            // Setting the immutable flag runs an external chattr command, which needs root; main()
            // checks for admin rights before locking.
            if( SUUProperties.getOsType() == SUUProperties.LINUX ) {
                //mute the file so that it cannot be modified
                SystemExec muteCmd = new SystemExec(m_muteCommand + " " 
                                                    + m_file.getAbsolutePath());
                muteCmd.exec();
            }
        }
    }
    
    /**
     * release
     * 
     * This method relinguishes the exclusive lock that SUU acquired on the
     * suu.lck file. If the OS is Linux, the immutable flag on the lock file is 
     * also unset. The lock file is then deleted.
     * 
     * @throws  Exception   Thrown when an exception occurred during releasing 
     *                      the exclusive lock on the lock file or unsetting 
     *                      the immutable flag for Linux
     */
    public void release() throws Exception {
        // The lock is released and the channel closed before the file is unmuted and removed.
        m_lock.release();
        m_channel.close();
        
        // The immutable flag must be cleared first; while it is set, delete() cannot remove the
        // file.
        if (SUUProperties.getOsType() == SUUProperties.LINUX) {
            //unmute the file so that it can be deleted
            SystemExec unmuteCmd = new SystemExec(m_unmuteCommand + " " 
                                                + m_file.getAbsolutePath());
            unmuteCmd.exec();
        }
        
        // The delete result is not checked. If only the delete fails, the next lock() reopens the
        // existing file, because the lock decides and not the file's presence.
        m_file.delete();
    }
}

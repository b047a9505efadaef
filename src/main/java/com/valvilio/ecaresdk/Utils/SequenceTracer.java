/*
 * Writes a plain-text trace of API calls and responses to one file, using static state that every
 * method shares. Init must run first: it stores the path and file name, deletes any earlier file,
 * creates the directory and file, opens an append stream and writes a two-line column header.
 * TraceAPICalled and TraceAPIResponse each append one fixed-width line marked "-->" or "<--" and
 * flush it. Both do nothing while the stream is null, so calls made before Init or after Shutdown
 * are dropped. ReadTracefile returns the whole file as a string, and Shutdown closes the stream.
 */
package com.valvilio.ecaresdk.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;


public class SequenceTracer {
    static private final String TAG = com.valvilio.ecaresdk.Utils.SequenceTracer.class.getName();
    /**
     * Set only by Init; DeleteTraceFile and ReadTracefile rebuild the file location from this and
     * mLocalTraceFileName.
     */
    static private String mLocalTraceFilePath;
    static private String mLocalTraceFileName;

    /**
     * Open from a successful Init until Shutdown or DeleteTraceFile; null otherwise, and the trace
     * methods test for null before writing.
     */
    static private FileOutputStream mFos;

    /**
     * True selects narrow lines (15-character name, 12-character params, no timestamp); false
     * selects a timestamp plus two 46-character columns.
     */
    static private Boolean mUseNarrowFormat = true;

    static public void Init(String pathname, String filename)
    {
        mLocalTraceFilePath = pathname;
        mLocalTraceFileName = filename;

        // Runs before the stream opens, so any stream left by an earlier Init is closed and each
        // Init starts from an empty file, even though the stream below appends.
        DeleteTraceFile();

        try {
            final File fileAndPathToLog= new File(mLocalTraceFilePath);
            if ( !fileAndPathToLog.exists())
            {
                Log.d(TAG, "Making path: " + fileAndPathToLog);
                // mkdirs also creates missing parent directories; its boolean result is not
                // checked.
                fileAndPathToLog.mkdirs();
            }

            final File logFile= new File(mLocalTraceFilePath, mLocalTraceFileName);
            if ( ! logFile.exists())
            {
                Log.d(TAG, "Making file: " + logFile);
                logFile.createNewFile();
            }
            // Append mode on a file just emptied puts the header at the start.
            mFos = new FileOutputStream(logFile, true);

            if (mUseNarrowFormat)
            {
                mFos.write((  "Dir "
                             +"API Name        "
                             +"Params\r\n"
                             ).getBytes());

                mFos.write((  "~~~ "
                             +"~~~~~~~~~~~~~~~ "
                             +"~~~~~~~~~~~~\r\n"
                ).getBytes());
            }
            else
            {
                mFos.write((  "Timestamp (28)               "
                             +"Dir "
                             +"API URL Brief (46 max)                         "
                             +"Header / Post (46 max)\r\n"
                ).getBytes());

                mFos.write((  "+~~~~~~~~~+~~~~~~~~~+~~~~~~~ +~~ "
                             +"+~~~~~~~~~+~~~~~~~~~+~~~~~~~~~+~~~~~~~~~+~~~~~ "
                             +"+~~~~~~~~~+~~~~~~~~~+~~~~~~~~~+~~~~~~~~~+~~~~~\r\n"
                ).getBytes());
            }

            // Flushed so the header reaches disk even if nothing is traced afterwards.
            mFos.flush();
        } catch (IOException e) {
        // The error is only printed. If it happens before the stream is assigned, mFos stays null
        // and every later trace call writes nothing.
        e.printStackTrace();
    }
    }

    static public void Shutdown()
    {
        try {
            if (mFos != null) {
                mFos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close fails, so later trace calls skip writing and a second Shutdown
        // does nothing.
        mFos = null;
    }

    static public void DeleteTraceFile()
    {
        Log.d(TAG, "Start delete trace file.");

        try {
            // Closes the open stream before the file is removed.
            if (mFos != null) {
                mFos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFos = null;

        Log.d(TAG, "Locating trace file for delete at: "+mLocalTraceFilePath+"/"+mLocalTraceFileName);

        File bleTrace = new File(mLocalTraceFilePath, mLocalTraceFileName);
        boolean chk = bleTrace.exists();
        if (chk)
        {
            Log.d(TAG, "Deleting trace file: "+bleTrace);
            bleTrace.delete();
        }
        else
        {
            Log.d(TAG, "No trace logfile to delete.");
        }
    }

    static public void TraceAPICalled(String APIname, String Params)
    {

        final SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        final String currentDateTimeString= sdf.format(Calendar.getInstance().getTime());
        String dir = new String("-->");

        try {
            if (mFos != null) {
                String line;
                if (mUseNarrowFormat)
                {
                    // %15.15s right-aligns and truncates to exactly 15 characters: "send" becomes
                    // 11 spaces plus "send", and "getChatStatusInfo" becomes "getChatStatusIn".
                    // Params are cut to 12 the same way.
                    line =  dir +" "
                          + String.format("%15.15s",APIname) +" "
                          + String.format("%12.12s",Params)
                          + ("\r\n");
                }
                else
                {
                    // The timestamp uses millisecond precision and a numeric zone offset, and is
                    // built on every call even when the narrow format ignores it.
                    line =  currentDateTimeString +" "
                          + dir +" "
                          + String.format("%46.46s",APIname) +" "
                          + String.format("%46.46s",Params)
                          + ("\r\n");
                }
                // Encoded with the platform default charset, the same charset ReadTracefile
                // decodes with.
                mFos.write(line.getBytes());
                mFos.flush();
                // trim drops the trailing CRLF and any left padding before echoing the line.
                Log.d(TAG, line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors TraceAPICalled, but marks the line "<--" for a response.
     */
    static public void TraceAPIResponse(String APIname, String Params)
    {

        final SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        final String currentDateTimeString= sdf.format(Calendar.getInstance().getTime());
        String dir = new String("<--");

        try {
            if (mFos != null) {
                String line;
                if (mUseNarrowFormat)
                {
                    line =  dir +" "
                          + String.format("%15.15s",APIname) + " "
                          + String.format("%12.12s",Params)
                          + ("\r\n");
                }
                else
                {
                    line =  currentDateTimeString +" "
                          + dir +" "
                          + String.format("%46.46s",APIname) +" "
                          + String.format("%46.46s",Params)
                          + ("\r\n");
                }
                mFos.write(line.getBytes());
                mFos.flush();
                Log.d(TAG, line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file whether or not the stream is open. Any IOException, including a missing file,
     * yields the fixed failure text instead of the contents.
     */
    static public String ReadTracefile()
    {
        File trace = new File(mLocalTraceFilePath, mLocalTraceFileName);
        FileInputStream fis = null;
        String retval = "";

        try
        {
            fis = new FileInputStream(trace);

            FileChannel fc = fis.getChannel();
            MappedByteBuffer bb =
                fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            retval = Charset.defaultCharset().decode(bb).toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            retval = "Failed to load trace file.";
        }
        finally
        {

            // Closed in finally so the file handle is released on failure too.
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return retval;
    }


}

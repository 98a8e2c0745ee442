/*
 * Sets up Windows autostart for the program. createAutoexecFile writes autoexec.bat in the working
 * directory, which changes into that directory and launches ServerManager.jar with the autoexec
 * argument. editReg adds or removes a value under the current user's Run registry key that points
 * at that file. The file should exist before editReg(true) registers it.
 */
package servermanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StartupManage {
    
    private final static String FILE_START_NAME = "autoexec.bat";
    private final static String AUTOEXEC_NAME = "MSF_ServerDB";
    
    public void createAutoexecFile () {
        // The relative name resolves against the working directory, the same place editReg builds
        // its absolute path from.
        File f = new File (FILE_START_NAME);
        if (f.exists()) {
            // The old file is removed so the new contents replace it entirely.
            f.delete();
        }
        OutputStreamWriter myfile = null;
        try {
            f.createNewFile();
            myfile =new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            myfile.write("@ECHO OFF\r\n");
            // Changes into the current directory, on its drive too, so that the relative jar name
            // below resolves.
            myfile.write("cd /d " + System.getProperty("user.dir") + "\r\n");
            // start launches javaw without a console and lets the batch file end without waiting
            // for the program.
            myfile.write("start javaw.exe -jar ServerManager.jar autoexec");
        } catch (IOException ex) {
            Logger.getLogger("servermanager.StartupManage").log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (myfile != null) {
                    myfile.close();
                }
            } catch (IOException ex) {
                Logger.getLogger("servermanager.StartupManage").log(Level.SEVERE, null, ex);
            }
        }
    }
    
    public void editReg (boolean autorun) {
        File file = new File(System.getProperty("user.dir"), FILE_START_NAME);
        try {
            String cmd;
            if (autorun) {
                // /f overwrites an existing value without a prompt; the path is quoted so a
                // directory with spaces stays one value.
                cmd = "cmd /C reg add HKCU\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run /v " + AUTOEXEC_NAME + " /t REG_SZ /d \"" + file.getAbsolutePath() + "\" /f";
            } else {cmd = "cmd /C reg delete HKCU\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run /v "+ AUTOEXEC_NAME +" /f\r\n";}
            System.out.println(cmd);
            // The reg process is not waited on, so only a failure to launch it reaches the catch.
            Runtime.getRuntime().exec(cmd);
        } catch (Exception ex) {
            Logger.getLogger("servermanager.StartupManage").log(Level.SEVERE, null, ex);
        }
    }
    
    public static void main (String args[]) {
        
        StartupManage sm = new StartupManage();
        // Registers autorun only; it does not write autoexec.bat.
        sm.editReg(true);
        
    }
    
}

package servermanager;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

class Runner implements Runnable {

    boolean autoexec;

    Runner(boolean autoexec) {
        this.autoexec = autoexec;
    }

    @Override
    public void run() {
        try {

            // A second instance exits before reading any options.
            if (OnlyOneRun.isRunned())
                System.exit(0);

            // This must precede any getProperties call so that workDir points to the program
            // folder.
            ProgramOptions.initialize();
            Logger.getLogger("servermanager.ServerManager").info("TrayClass tray = new TrayClass();");
            TrayClass tray = new TrayClass();

            Logger.getLogger("servermanager.ServerManager").info("after tray.trayStart()");

            if (autoexec) {
                tray.trayStartInTray();
            } else {
                Logger.getLogger("servermanager.ServerManager").info("before tray.trayStart()");
                tray.trayStart();
                Logger.getLogger("servermanager.ServerManager").info("start server dialog");
            }
        } catch (IOException ex) {
            Logger.getLogger("servermanager.ServerManager").log(Level.SEVERE, null, ex);
        }

    }

}

/*
 * Runs the window that controls an embedded Derby network server: building it starts the server,
 * loads saved settings into its checkboxes, optionally starts a periodic status check, and starts
 * the backup manager's timer. Every checkbox change is written back to ProgramOptions at once, so
 * the stored properties and the checkboxes stay in step. The server handle kept after start is
 * what the status check and the stop path later use. Closing, the tray button and the exit button
 * either hand control to the observer through the TRAY and CLOSE codes or stop the server and end
 * the process.
 */
package servermanager;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.derby.drda.NetworkServerControl;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

import servermanager.utilities.BackupManager;

public class DialogForm extends javax.swing.JFrame {

    /**
     * Receives TRAY or CLOSE through action(); it is set in the constructor after init(), so
     * nothing that runs during init() may use it.
     */
    private InterformListener observer;
    /**
     * Codes passed to observer.action(); the observer tells the two window requests apart by these
     * values.
     */
    public final static int CLOSE = 11;
    public final static int TRAY = 13;

    /**
     * Handle from Server.start(); shared by serverStop() and the ping timer, and replaced only
     * when a start succeeds.
     */
    private NetworkServerControl server;
    /**
     * Ping timer; at most one runs because startTimer() always stops the previous one first.
     */
    private Timer timer;

    public DialogForm(InterformListener observer) {
        super();
        // initComponents() must come before init(), which reads and sets the checkboxes and the
        // status label it creates.
        initComponents();
        init();
        this.setTitle("Сервер базы данных");
        this.observer = observer;
        this.addWindowListener(new WListener());
        SUtil.setCenter(this);

        Image im = null;
        try {
            // A missing resource makes getResource return null and ImageIO.read throw, which the
            // catch logs; im then stays null and no icon is set.
            im = ImageIO.read(getClass().getResource("/images/server.png"));
        } catch (Exception e) {
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, e);
        }

        this.setIconImage(im);

        // The backup folder is the one saved in the options, by default under the working
        // directory.
        String defaultDir = ProgramOptions.getProperties().getProperty("BACKUP_DBS_FOLDER", System.getProperty("user.dir") + File.separator + "Backup_databases");

        // Runs before BackupManager.getInstance so the manager gets a folder that checkFolder has
        // already seen.
        OptionsDialog.checkFolder(defaultDir);

        BackupManager backupManager = BackupManager.getInstance(defaultDir);
        // The startup check runs before the manager's timer is started.
        backupManager.checkStartProgramm();
        backupManager.startTimer();
    }

    class WListener extends WindowAdapter {

        /**
         * Because the default close operation is DO_NOTHING_ON_CLOSE, this handler alone decides
         * what closing does: with the close-to-tray box ticked the observer gets TRAY and the
         * server keeps running; otherwise the user is asked first.
         */
        public void windowClosing(WindowEvent e) {
            if (cbCloseTray.isSelected()) {
                observer.action(TRAY);

            } else {
                int ans = SUtil.Msgbox("Сервер будет остановлен. Продолжать?", "Внимание", SUtil.QUESTION, new String[]{"Да", "Отмена"});
                // Only a return of 1 stops the server and sends CLOSE; any other answer leaves the
                // window and server as they were.
                if (ans == 1) {
                    serverStop();
                    observer.action(CLOSE);
                }

            }
        }
    }

    /**
     * Shows true as a dark teal running message and false as a red stopped message; the label is
     * the only visible server state.
     */
    private void serverIsRun(boolean val) {
        if (val) {
            lblStatus.setForeground(new Color(0, 102, 102));
            lblStatus.setText("запущен, работает в нормальном режиме");
            
        } else {
            lblStatus.setForeground(Color.RED);
            lblStatus.setText("остановлен");
        }
    }

    private void init() {
        // Defaults when a key is absent: tray false, startup false, close-to-tray true; any value
        // other than a case-insensitive "true" reads as false.
        cbTray.setSelected(Boolean.parseBoolean(ProgramOptions.getProperties().getProperty("SERVER_TRAY", "false")));
        cbStartup.setSelected(Boolean.parseBoolean(ProgramOptions.getProperties().getProperty("SERVER_STARTUP", "false")));
        cbCloseTray.setSelected(Boolean.parseBoolean(ProgramOptions.getProperties().getProperty("SERVER_CLOSETRAY", "true")));

        Logger.getLogger(ServerManager.class.getName()).info("before serverStart();");
        // The server is started while the window is still being built, so it is running before the
        // form is shown.
        serverStart();
        Logger.getLogger(ServerManager.class.getName()).info("after serverStart();");
        Properties prop = ProgramOptions.getProperties();
        // The ping timer runs only when PING_SERVER is "true"; itemOptionsActionPerformed rechecks
        // this after the options dialog closes.
        if (Boolean.parseBoolean(prop.getProperty("PING_SERVER", "false"))) {
            startTimer();
        }
    }

    private void startTimer() {
        // Stopping first keeps a second call from leaving the old timer firing alongside the new
        // one.
        stopTimer();
        Properties prop = ProgramOptions.getProperties();
        // The interval is stored in seconds, so the default "60" gives 60 * 1000 = 60000 ms; a
        // non-numeric value throws NumberFormatException here.
        int interval = Integer.parseInt(prop.getProperty("PING_INTERVAL", "60"));
        timer = new Timer(interval * 1000, new TimerListener());
        timer.start();
    }

    private void stopTimer() {
        // Guards the first call, when no timer exists yet; the stopped timer is left in the field
        // and replaced by startTimer().
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * On failure the status label shows the server stopped; the error is logged and shown to the
     * user.
     */
    public void serverStart() {
        try {
            // The label is set to running only after start returns without throwing.
            server = Server.start();
            serverIsRun(true);

        } catch (Exception ex) {
            // The server field keeps its earlier value when start fails.
            serverIsRun(false);
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
            SUtil.Msgbox(this, "Ошибка при запуске сервера. Перезапустите сервер.");
        }
    }

    public void serverStop() {
        try {
            // Uses the handle saved by serverStart(); the field is not cleared afterward.
            Server.stop(server);
            serverIsRun(false);

        } catch (Exception ex) {
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
            SUtil.Msgbox(this, "Ошибка при остановке сервера. Будет остановлен аварийно.");
            // When stopping fails, the process ends right after the message, so nothing after
            // serverStop() in the caller runs.
            System.exit(0);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jSeparator1 = new javax.swing.JSeparator();
        lblStatus = new javax.swing.JLabel();
        btnExit = new javax.swing.JButton();
        cbTray = new javax.swing.JCheckBox();
        jSeparator2 = new javax.swing.JSeparator();
        cbStartup = new javax.swing.JCheckBox();
        btnTrey = new javax.swing.JButton();
        cbCloseTray = new javax.swing.JCheckBox();
        lblStatus1 = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        itemService = new javax.swing.JMenu();
        itemOptions = new javax.swing.JMenuItem();

        // Closing is left entirely to WListener, so the frame never hides or disposes itself.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(530, 268));
        setPreferredSize(new java.awt.Dimension(510, 242));
        setResizable(false);
        // Absolute layout: each component below is placed by fixed x, y, width, height, where -1
        // keeps its preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 500, 10));

        lblStatus.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblStatus.setForeground(new java.awt.Color(0, 102, 102));
        lblStatus.setText("запущен, работает в нормальном режиме");
        getContentPane().add(lblStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 20, 370, 20));

        btnExit.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnExit.setText("Остановить сервер и выйти");
        btnExit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExitActionPerformed(evt);
            }
        });
        getContentPane().add(btnExit, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 180, 200, -1));

        cbTray.setFont(new java.awt.Font("SansSerif", 0, 12));
        cbTray.setText("После запуска сворачивать диалоговое окно в трей");
        cbTray.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTrayActionPerformed(evt);
            }
        });
        getContentPane().add(cbTray, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 340, -1));
        getContentPane().add(jSeparator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 500, 10));

        cbStartup.setFont(new java.awt.Font("SansSerif", 0, 12));
        cbStartup.setText("Запускать сервер при старте Windows");
        cbStartup.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbStartupActionPerformed(evt);
            }
        });
        getContentPane().add(cbStartup, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 320, -1));

        btnTrey.setBackground(new java.awt.Color(204, 204, 204));
        btnTrey.setFont(new java.awt.Font("SansSerif", 0, 12));
        btnTrey.setText("Свернуть в трей");
        btnTrey.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnTreyActionPerformed(evt);
            }
        });
        getContentPane().add(btnTrey, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 180, 140, -1));

        cbCloseTray.setFont(new java.awt.Font("SansSerif", 0, 12));
        cbCloseTray.setText("При нажатии кнопки закрытия сворачивать диалоговое окно в трей");
        cbCloseTray.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbCloseTrayActionPerformed(evt);
            }
        });
        getContentPane().add(cbCloseTray, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 480, -1));

        lblStatus1.setFont(new java.awt.Font("Tahoma", 0, 16));
        lblStatus1.setText("Статус сервера: ");
        getContentPane().add(lblStatus1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 130, 20));

        itemService.setText("Сервис");
        itemService.setFont(new java.awt.Font("SansSerif", 0, 12));

        itemOptions.setFont(new java.awt.Font("SansSerif", 0, 12));
        itemOptions.setText("Настройки");
        itemOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemOptionsActionPerformed(evt);
            }
        });
        itemService.add(itemOptions);

        jMenuBar1.add(itemService);

        setJMenuBar(jMenuBar1);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cbTrayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbTrayActionPerformed
        // Saves the new checkbox state at once; updateProperties() is what writes the changed
        // properties out.
        ProgramOptions.getProperties().setProperty("SERVER_TRAY", Boolean.toString(cbTray.isSelected()));
        ProgramOptions.updateProperties();
    }//GEN-LAST:event_cbTrayActionPerformed

private void btnExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExitActionPerformed
    int ans = SUtil.Msgbox("Сервер будет остановлен. Продолжать?", "Внимание", SUtil.QUESTION, new String[]{"Да", "Отмена"});
    // On a return of 1 the server is stopped and the JVM exits without going through the observer.
    if (ans == 1) {
        serverStop();
        System.exit(0);
    }
}//GEN-LAST:event_btnExitActionPerformed

private void cbStartupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbStartupActionPerformed
    // The choice is saved first, then applied through StartupManage.
    ProgramOptions.getProperties().setProperty("SERVER_STARTUP", Boolean.toString(cbStartup.isSelected()));
    ProgramOptions.updateProperties();
    StartupManage sm = new StartupManage();
    if (cbStartup.isSelected()) {
        // Turning on creates the autoexec file before the registry entry is added; turning off
        // only removes the registry entry and leaves the file.
        sm.createAutoexecFile();
        sm.editReg(true);
    } else {
        sm.editReg(false);
    }
}//GEN-LAST:event_cbStartupActionPerformed

private void btnTreyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnTreyActionPerformed
    // Hands the window to the observer the same way a close does when close-to-tray is ticked,
    // without asking.
    observer.action(TRAY);
}//GEN-LAST:event_btnTreyActionPerformed

private void cbCloseTrayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbCloseTrayActionPerformed
    // Only saves the choice; WListener reads the checkbox itself on each close.
    ProgramOptions.getProperties().setProperty("SERVER_CLOSETRAY", Boolean.toString(cbCloseTray.isSelected()));
    ProgramOptions.updateProperties();
}//GEN-LAST:event_cbCloseTrayActionPerformed

private void itemOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemOptionsActionPerformed
    // The dialog is modal, so setVisible blocks until it closes and the properties below already
    // hold any saved changes.
    OptionsDialog dialog = new OptionsDialog(this, true);
    dialog.setVisible(true);
    Properties prop = ProgramOptions.getProperties();

    // Restarting even when pinging was already on makes a changed PING_INTERVAL take effect.
    if (Boolean.parseBoolean(prop.getProperty("PING_SERVER", "false"))) {
        startTimer();

    } else {
        stopTimer();
    }

}//GEN-LAST:event_itemOptionsActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnExit;
    private javax.swing.JButton btnTrey;
    private javax.swing.JCheckBox cbCloseTray;
    private javax.swing.JCheckBox cbStartup;
    private javax.swing.JCheckBox cbTray;
    private javax.swing.JMenuItem itemOptions;
    private javax.swing.JMenu itemService;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JLabel lblStatus1;
    // End of variables declaration//GEN-END:variables

    class TimerListener implements ActionListener {

        /**
         * Swing Timer fires on the event dispatch thread, so the label can be updated here
         * directly.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            // Asks the server behind the saved handle whether it runs and shows the answer, so a
            // server that stopped on its own shows red at the next tick.
            serverIsRun(Server.isServerStarted(server));

            Logger.getLogger(DialogForm.class.getName()).info("ping server");
        }
    }

    public static void main(String args[]) {

        try {
            // Uses Nimbus when it is installed; otherwise the default look and feel stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // A failed look-and-feel switch is only logged and startup goes on with the current
            // look and feel.
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            // Runs on the event dispatch thread, where Swing components must be created.
            public void run() {
                // The tray class builds the form with its observer, which the window's buttons need
                new TrayClass().trayStart();
            }
        });
    }
}

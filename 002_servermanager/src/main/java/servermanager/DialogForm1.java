/*
 * Runs a Swing control window for an external database server: constructing the window launches
 * the server's start command, and the window then shows the server status, three saved options and
 * buttons to minimize or stop. Start and stop each launch, as a separate process, the command file
 * named by a Utilities setting, and return without waiting for it to finish. The checkbox handlers
 * write SERVER_TRAY, SERVER_STARTUP and SERVER_CLOSETRAY into the shared ProgramOptions properties
 * and save them at once. Closing and minimizing are passed as the CLOSE or TRAY code to an
 * InterformListener given by the caller, or to OwnObserver when none is given.
 */
package servermanager;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public class DialogForm1 extends JFrame {

    /**
     * Receives the CLOSE and TRAY codes. It is never null after construction, because a null
     * argument is replaced by OwnObserver.
     */
    private InterformListener observer;
    //commands
    public final static int CLOSE = 11;
    /**
     * OwnObserver treats every code other than CLOSE the same way, so sending 13 iconifies the
     * window there.
     */
    public final static int TRAY = 13;

    public DialogForm1(InterformListener observer) {
        // initComponents must run first because init reads and sets the checkboxes and the status
        // label it creates. init also starts the server before the observer is assigned and before
        // the window is shown.
        initComponents();
        init();
        setTitle("Сервер базы данных");
        // Passing null, as main does, makes the window handle CLOSE and TRAY itself.
        this.observer = observer != null ? observer : new OwnObserver();
        addWindowListener(new WListener());
        SUtil.setCenter(this);        
        Image im = null;
        try {
            // A missing resource makes ImageIO.read throw IllegalArgumentException, which is
            // caught here. The icon then stays null, and setIconImage(null) leaves the default
            // frame icon.
            im = ImageIO.read(getClass().getResource("/images/server.png"));
        } catch (Exception e) {
            Logger.getLogger("servermanager.DialogForm").log(Level.SEVERE, null, e);
        }
        setIconImage(im);
    }

    /**
     * The frame is set to do nothing on close, so this listener alone decides what the close
     * button does.
     */
    class WListener extends WindowAdapter {

        // закрытие на крестик
        public void windowClosing(WindowEvent e) {            
            // With SERVER_CLOSETRAY on (its default is true), the close button only sends TRAY and
            // the server keeps running.
            if (cbCloseTray.isSelected()) {
              observer.action(TRAY);
            } else {              
                int ans = SUtil.Msgbox("Сервер будет остановлен. Продолжить?","Внимание", SUtil.QUESTION, new String[]{"Да", "Отмена"});
                // The code goes on only when Msgbox returns 1. Any other return leaves the server
                // running and the window open.
                if (ans==1) {
                    // The stop command is launched before CLOSE is sent, because OwnObserver ends
                    // the program on CLOSE.
                    serverStop();
                    observer.action(CLOSE);                
                }
            }
        }  
    }
    
    /**
     * The observer of the window run on its own (its main): with no tray to go to, TRAY minimizes
     * the window and CLOSE ends the program.
     */
    class OwnObserver implements InterformListener {

        public void action(Object arg) {
            // CLOSE is autoboxed to an Integer, so only an Integer equal to 11 matches. Every
            // other argument falls through to iconifying the frame.
            if (arg.equals(CLOSE)) {
                System.exit(0);
            }
            setState(ICONIFIED);
        }
    }

    //init properties
    private void init() {
        // Missing keys fall back to false, false and true. setSelected does not fire an
        // ActionEvent, so loading the values does not run the save handlers below.
        cbTray.setSelected(Boolean.parseBoolean(ProgramOptions.getProperties().getProperty("SERVER_TRAY","false")));
        cbStartup.setSelected(Boolean.parseBoolean(ProgramOptions.getProperties().getProperty("SERVER_STARTUP","false")));
        cbCloseTray.setSelected(Boolean.parseBoolean(ProgramOptions.getProperties().getProperty("SERVER_CLOSETRAY","true")));       
        // The server is launched each time a window is constructed, whatever the checkbox values
        // are.
        serverStart();
    }

    public void serverStart() {
        String server = Utilities.getString("server_start_file");
        // With no start file configured, nothing is launched and the status label keeps the text
        // set in initComponents.
        if (server != null) {                      
            File file = new File(server);
            File dir = file.getParentFile();
            // The path is the whole command with no arguments; because it is a single array
            // element, spaces in it are not split.
            String[] cmd = new String[]{server};
            ProcessBuilder processServer = new ProcessBuilder(cmd);    
            // A path with no parent directory gives null here, and ProcessBuilder then uses this
            // program's working directory.
            processServer.directory(dir);            
            processServer.redirectErrorStream(true);            
            // Nothing reads the output, so it is dropped rather than left to fill the pipe
            processServer.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            try {             
                processServer.start();                           
                // start returns as soon as the process is created, so this text reports a
                // successful launch, not a server that has finished starting.
                lblStatus.setText("запущен, работает в нормальном режиме");
            } catch (Exception ex) {
                Logger.getLogger("servermanager.DialogForm").log(Level.SEVERE, null, ex);
                SUtil.Msgbox(this,"Ошибка при запуске сервера. Перезапустите сервер.");
            }
        }
    }

    public void serverStop() {
        // Works the same way as serverStart but uses the server_stop_file setting. Callers go on,
        // or exit, without waiting for the stop command to finish.
        String server = Utilities.getString("server_stop_file");
        if (server != null) {                      
            File file = new File(server);
            File dir = file.getParentFile();
            String[] cmd = new String[]{server};
            ProcessBuilder processServer = new ProcessBuilder(cmd);    
            processServer.directory(dir);            
            processServer.redirectErrorStream(true);
            processServer.redirectOutput(ProcessBuilder.Redirect.DISCARD);
                      
            try {             
                processServer.start(); 
                lblStatus.setText("остановлен");
            } catch (Exception ex) {
                Logger.getLogger("servermanager.DialogForm").log(Level.SEVERE, null, ex);
                SUtil.Msgbox(this,"Ошибка при остановке сервера.");
            }
        }
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        jSeparator1 = new javax.swing.JSeparator();
        lblStatus = new javax.swing.JLabel();
        btnExit = new javax.swing.JButton();
        cbTray = new javax.swing.JCheckBox();
        jSeparator2 = new javax.swing.JSeparator();
        cbStartup = new javax.swing.JCheckBox();
        btnTrey = new javax.swing.JButton();
        cbCloseTray = new javax.swing.JCheckBox();
        lblStatus1 = new javax.swing.JLabel();

        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(530, 240));
        setResizable(false);
        // AbsoluteLayout places every component at fixed pixel coordinates, so moving or resizing
        // one means editing its AbsoluteConstraints.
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

        // pack sizes the frame from the absolute constraints, and the frame cannot shrink below
        // 530 by 240 or be resized by the user.
        pack();
    }//GEN-END:initComponents
    
    private void cbTrayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbTrayActionPerformed
    // сохранить изменения
        ProgramOptions.getProperties().setProperty("SERVER_TRAY", Boolean.toString(cbTray.isSelected()));
        // Each toggle is saved immediately, so the option survives even if the program is killed
        // later.
        ProgramOptions.updateProperties();
    }//GEN-LAST:event_cbTrayActionPerformed

    private void btnExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExitActionPerformed
      
        // This is the same confirmation as the close button. Here, though, the confirmed path
        // exits directly instead of going through the observer.
        int ans = SUtil.Msgbox("Сервер будет остановлен. Продолжить?","Внимание", SUtil.QUESTION, new String[]{"Да", "Отмена"});
        if (ans==1) {
            serverStop();            
            // The program exits right after the stop command is launched, without waiting for that
            // command to finish.
            System.exit(0);
        }
    }//GEN-LAST:event_btnExitActionPerformed

    private void cbStartupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbStartupActionPerformed
        // изменение опции запуска сервера
        ProgramOptions.getProperties().setProperty("SERVER_STARTUP", Boolean.toString(cbStartup.isSelected()));
        ProgramOptions.updateProperties();

        StartupManage sm = new StartupManage();
        // Turning the option on creates the autoexec file and then calls editReg(true). Turning it
        // off only calls editReg(false); nothing here reverses createAutoexecFile.
        if (cbStartup.isSelected()) {
            sm.createAutoexecFile();
            sm.editReg(true);            
        } else {
            sm.editReg(false);
        }
    }//GEN-LAST:event_cbStartupActionPerformed

    private void btnTreyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnTreyActionPerformed
        //свернуть в трей
        observer.action(TRAY);
    }//GEN-LAST:event_btnTreyActionPerformed

    private void cbCloseTrayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbCloseTrayActionPerformed
        //при нажатии кнопки закрытия сворачивать в трей
        ProgramOptions.getProperties().setProperty("SERVER_CLOSETRAY", Boolean.toString(cbCloseTray.isSelected()));
        ProgramOptions.updateProperties();
    }//GEN-LAST:event_cbCloseTrayActionPerformed

                                        
    public static void main(String args[]) {
    //set nimbus L&F
    try {
        for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
            // Nimbus is chosen by name only when it is installed. Otherwise the default look and
            // feel stays, and failures are just logged.
            if ("Nimbus".equals(info.getName())) {
                javax.swing.UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
    } catch (ClassNotFoundException ex) {
        java.util.logging.Logger.getLogger(DialogForm1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
        java.util.logging.Logger.getLogger(DialogForm1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
        java.util.logging.Logger.getLogger(DialogForm1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
        java.util.logging.Logger.getLogger(DialogForm1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    }
        // The frame is built on the event dispatch thread, so the server start in its constructor
        // also runs there.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new DialogForm1(null).setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnExit;
    private javax.swing.JButton btnTrey;
    private javax.swing.JCheckBox cbCloseTray;
    private javax.swing.JCheckBox cbStartup;
    private javax.swing.JCheckBox cbTray;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JLabel lblStatus1;
    // End of variables declaration//GEN-END:variables
}

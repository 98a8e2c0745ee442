package servermanager;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;

import ru.galrivo.util.SUtil;

import servermanager.utilities.BackupManager;
import servermanager.utilities.DigitFilter;

/**
 * Диалог настройки параметров сервера.
 */
public class OptionsDialog extends JDialog {
 
    // Каталог сохранения резервных копий баз данных
    public static final String BACKUP_FOLDERS = "Backup_databases";
    
    /** Creates new form Options */
    public OptionsDialog(java.awt.Frame parent, boolean modal) {
        // initComponents must run before anything else here, because it creates every field that
        // the filters, setProperties and the enable helpers touch.
        super(parent, modal);
                
        initComponents();
        
        setLocationRelativeTo(parent);
        
        ((AbstractDocument) txtBackupFilesCount.getDocument()).setDocumentFilter(new DigitFilter());
        ((AbstractDocument) txtBackupDbsInterval.getDocument()).setDocumentFilter(new DigitFilter());
        ((AbstractDocument) txtDeadlockTimeout.getDocument()).setDocumentFilter(new DigitFilter());
        ((AbstractDocument) txtInterval.getDocument()).setDocumentFilter(new DigitFilter());
        ((AbstractDocument) txtWaitTimeout.getDocument()).setDocumentFilter(new DigitFilter());
        
        // The digit filters are installed first, so the stored values that setText writes here go
        // through them like typed input.
        setProperties();
        // setSelected fires itemStateChanged only when the state actually changes, and the boxes
        // start unselected. A stored false would never reach the listeners, so the enabled state
        // is applied explicitly here.
        monitoringDbEnabled(cbDbMonitoring.isSelected());
        backupFieldsEnabled(cbBackupSave.isSelected());
    }
    
    /**
     * Получение заданных значений опций для отображения.
     */
    public void setProperties() {
        // These are the shared cached Properties. If options.dat cannot be read, a
        // RuntimeException leaves this method and the constructor.
        Properties prop = ProgramOptions.getProperties();

        txtDatabase.setText(prop.getProperty("DUMP_DATABASE", "C:\\JavaApplications\\ServerDB\\Databases\\SickListDB"));
        txtInterval.setText(prop.getProperty("PING_INTERVAL", "60"));
        cbPing.setSelected(Boolean.parseBoolean(prop.getProperty("PING_SERVER", "false")));
        cbDbMonitoring.setSelected(Boolean.parseBoolean(prop.getProperty("MONITORING_DB", "false")));
        cbDeadlockTrace.setSelected(Boolean.parseBoolean(prop.getProperty("DEADLOCK_TRACE", "false")));
        cbLockMonitor.setSelected(Boolean.parseBoolean(prop.getProperty("LOCK_MONITOR", "false")));
        txtDeadlockTimeout.setText(prop.getProperty("DEADLOCK_TIMEOUT", "20"));
        txtWaitTimeout.setText(prop.getProperty("WAIT_TIMEOUT", "60"));
        // cbPing reacts through an ActionListener, which setSelected does not trigger, so the
        // interval field's enabled state is synced by hand.
        txtInterval.setEnabled(cbPing.isSelected());
        lblInterval.setEnabled(cbPing.isSelected());
        cbBackupSave.setSelected(Boolean.parseBoolean(prop.getProperty("BACKUP_SAVE", "true")));
        // The default path lies under the current working directory.
        String defaultDir = System.getProperty("user.dir") + File.separator + BACKUP_FOLDERS;
        // The default folder is created every time the dialog opens, even when a different folder
        // is stored.
        checkFolder(defaultDir);
        txtDbsSaveFolder.setText(prop.getProperty("BACKUP_DBS_FOLDER", defaultDir));
        txtBackupDbsInterval.setText(prop.getProperty("BACKUP_DBS_INTERVAL", "24"));
        txtBackupFilesCount.setText(prop.getProperty("BACKUP_FILES_COUNT", "10"));
    }
    
    /**
     * Проверка папки на наличие. Если нет, то создается.
     * @param folderName Проверяемая папка.
     */
    public static void checkFolder(String folderName) {
        // When a regular file already has this name, mkdirs returns false and this method still
        // returns normally.
        File file = new File(folderName);
        
        if (file.isDirectory() && file.exists())
            return;
        file.mkdirs();
    }

    /**
     * Проверка (валидация) заданных значений и запись их в конфигурационный файл.
     */
    public void validateProperties() {
        // Every setProperty below changes the shared cached object at once. options.dat is written
        // only at updateProperties.
        Properties prop = ProgramOptions.getProperties();

        prop.setProperty("PING_SERVER", Boolean.toString(cbPing.isSelected()));
        prop.setProperty("MONITORING_DB", Boolean.toString(cbDbMonitoring.isSelected()));
        prop.setProperty("DUMP_DATABASE", txtDatabase.getText());
        // Numeric fields are range-checked, and anything out of range is replaced by the default.
        // For example, "5" with range 10..600 is stored as "60". Values from disabled fields are
        // still saved.
        prop.setProperty("PING_INTERVAL", getValue(txtInterval.getText().trim(), 10, 600, 60));
        prop.setProperty("DEADLOCK_TRACE", Boolean.toString(cbDeadlockTrace.isSelected()));
        prop.setProperty("LOCK_MONITOR", Boolean.toString(cbLockMonitor.isSelected()));
        prop.setProperty("DEADLOCK_TIMEOUT", getValue(txtDeadlockTimeout.getText().trim(), 0, 600, 20));
        prop.setProperty("WAIT_TIMEOUT", getValue(txtWaitTimeout.getText().trim(), 0, 600, 60));
        prop.setProperty("BACKUP_SAVE", Boolean.toString(cbBackupSave.isSelected()));
        // The folder is saved without any check. It is changed only through the chooser button,
        // because the text field is read-only.
        prop.setProperty("BACKUP_DBS_FOLDER", txtDbsSaveFolder.getText());
        prop.setProperty("BACKUP_DBS_INTERVAL", getValue(txtBackupDbsInterval.getText().trim(), 1, 600, 24));
        prop.setProperty("BACKUP_FILES_COUNT", getValue(txtBackupFilesCount.getText().trim(), 1, 100, 10));

        // Если сохранение резервных копий доступно, то производится их настройка
        String defaultDir = txtDbsSaveFolder.getText();
        // The folder is created even when backups are turned off.
        checkFolder(defaultDir);
        BackupManager backupManager = BackupManager.getInstance(defaultDir);

        // The timer is started or stopped before options.dat is written. If updateProperties then
        // fails, the timer keeps its new state while the file keeps its old values.
        if (cbBackupSave.isSelected())
            backupManager.startTimer();
        else backupManager.stopTimer();

        // On a write failure this throws a RuntimeException, so Server.setProperties is skipped.
        // The caller's dispose is skipped too, and the dialog stays open.
        ProgramOptions.updateProperties();
        // Передаем параметры серверу
        Server.setProperties();
    }
        
    /**
     * Контроль задания параметров диалога
     * @param value проверяемое значение
     * @param minValue минимальное значение диапазона
     * @param maxValue максимальное значение диапазона
     * @param defaultValue значение по умолчанию
     * @return результат проверки задания значения
     */
    private String getValue(String value, int minValue, int maxValue, int defaultValue) {
        // Both bounds are inclusive: 600 passes for 10..600, 601 gives the default. The result is
        // always a decimal string, never null.
        if (SUtil.isNum(value)) {
            int val = Integer.parseInt(value);

            if (val >= minValue && val <= maxValue)
                return Integer.toString(val);
        }
        return Integer.toString(defaultValue);
    }
    
    /**
     * Установка активности управляющих диалово элементов в части определения параметров сохранения рабочей базы данных
     * @param val признак активноти
     */
    private void backupFieldsEnabled(boolean val) {
        // btnDbsFolder is the only way to change the backup folder, so disabling it locks the
        // folder.
        lblBackupFilesCount.setEnabled(val);
        lblBackupInterval.setEnabled(val);
        lblSaveDbsFolder.setEnabled(val);
        txtDbsSaveFolder.setEnabled(val);
        txtBackupDbsInterval.setEnabled(val);
        txtBackupFilesCount.setEnabled(val);
        btnDbsFolder.setEnabled(val);
    }
    
    /**
     * Активность управляющих диалоговых элементов для задания парметров мониторинга базы данных
     * @param val признак выбора мониоркнга базы данных
     */
    private void monitoringDbEnabled(boolean val) {
        // Ping controls are not part of this group, and cbPing manages them itself.
        lblDatabase.setEnabled(val);
        lblDeadlockTimeout.setEnabled(val);
        lblWaitInterval.setEnabled(val);
        cbLockMonitor.setEnabled(val);
        cbDeadlockTrace.setEnabled(val);
        txtDatabase.setEnabled(val);
        txtWaitTimeout.setEnabled(val);
        txtDeadlockTimeout.setEnabled(val);
        btnDump.setEnabled(val);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    private void initComponents() {

        btnReady = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        cbBackupSave = new JCheckBox();
        lblSaveDbsFolder = new JLabel();
        txtDbsSaveFolder = new JTextField();
        lblBackupInterval = new JLabel();
        txtBackupDbsInterval = new JTextField();
        lblBackupFilesCount = new JLabel();
        txtBackupFilesCount = new JTextField();
        btnDbsFolder = new JButton();
        jPanel2 = new JPanel();
        txtDeadlockTimeout = new JTextField();
        txtWaitTimeout = new JTextField();
        lblWaitInterval = new JLabel();
        lblDeadlockTimeout = new JLabel();
        cbDeadlockTrace = new JCheckBox();
        cbLockMonitor = new JCheckBox();
        btnDump = new JButton();
        txtDatabase = new JTextField();
        lblDatabase = new JLabel();
        txtInterval = new JTextField();
        lblInterval = new JLabel();
        cbPing = new JCheckBox();
        cbDbMonitoring = new JCheckBox();

        // Closing with the window button only disposes the dialog. Changes are saved only through
        // the Готово button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(720, 470));
        setPreferredSize(new java.awt.Dimension(720, 470));
        // AbsoluteLayout comes from the NetBeans awtextra library, which must be on the runtime
        // classpath. Positions and sizes are fixed pixels, and -1 means preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnReady.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        btnReady.setText("Готово");
        btnReady.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReadyActionPerformed(evt);
            }
        });
        getContentPane().add(btnReady, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 400, 230, -1));

        jTabbedPane1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        cbBackupSave.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cbBackupSave.setText("Сохранять резервные копии баз данных (ServerDB\\Databases)");
        // This ItemListener also fires on programmatic setSelected, unlike the ActionListener used
        // for cbPing.
        cbBackupSave.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbBackupSaveItemStateChanged(evt);
            }
        });
        jPanel1.add(cbBackupSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        lblSaveDbsFolder.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        lblSaveDbsFolder.setText("Папка для хранения архивов");
        jPanel1.add(lblSaveDbsFolder, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 180, 20));

        // The field is read-only so that the path comes from the chooser. The white background
        // keeps it looking like a normal field.
        txtDbsSaveFolder.setEditable(false);
        txtDbsSaveFolder.setBackground(new java.awt.Color(255, 255, 255));
        txtDbsSaveFolder.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel1.add(txtDbsSaveFolder, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 60, 430, -1));

        lblBackupInterval.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        lblBackupInterval.setText("Интервал сохранения в часах");
        jPanel1.add(lblBackupInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 180, 20));

        txtBackupDbsInterval.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel1.add(txtBackupDbsInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 90, 40, -1));

        lblBackupFilesCount.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        lblBackupFilesCount.setText("Количество архивных файлов");
        jPanel1.add(lblBackupFilesCount, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 180, 20));

        txtBackupFilesCount.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel1.add(txtBackupFilesCount, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 120, 40, -1));

        // If the icon resource is missing, getResource returns null and the ImageIcon constructor
        // throws, so the dialog cannot be built.
        btnDbsFolder.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/folder_16.png"))); // NOI18N
        btnDbsFolder.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDbsFolderActionPerformed(evt);
            }
        });
        jPanel1.add(btnDbsFolder, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 59, -1, 23));

        jTabbedPane1.addTab("Резервное копирование", jPanel1);

        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        jPanel2.add(txtDeadlockTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 230, 40, -1));
        jPanel2.add(txtWaitTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 200, 40, -1));

        lblWaitInterval.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        lblWaitInterval.setText("derby.locks.waitTimeout (default 60 sec)");
        jPanel2.add(lblWaitInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 200, -1, 20));

        lblDeadlockTimeout.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        lblDeadlockTimeout.setText("derby.locks.deadlockTimeout (default 20 sec)");
        jPanel2.add(lblDeadlockTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 230, 260, 20));

        cbDeadlockTrace.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cbDeadlockTrace.setText("derby.locks.deadlockTrace");
        jPanel2.add(cbDeadlockTrace, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, -1, -1));

        cbLockMonitor.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cbLockMonitor.setText("derby.locks.monitor");
        jPanel2.add(cbLockMonitor, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, -1, -1));

        btnDump.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        btnDump.setText("dump SYSCS_DIAG.LOCK_TABLE");
        btnDump.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDumpActionPerformed(evt);
            }
        });
        jPanel2.add(btnDump, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 270, 230, -1));

        txtDatabase.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel2.add(txtDatabase, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 160, 560, -1));

        lblDatabase.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        lblDatabase.setText("База данных");
        jPanel2.add(lblDatabase, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 90, 20));

        txtInterval.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jPanel2.add(txtInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 60, 100, -1));

        lblInterval.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        lblInterval.setText("Интервал между запросами состояния (сек)");
        jPanel2.add(lblInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 280, 20));

        cbPing.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cbPing.setText("Пинговать сервер для проверки статуса");
        cbPing.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbPingActionPerformed(evt);
            }
        });
        jPanel2.add(cbPing, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 280, -1));

        cbDbMonitoring.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cbDbMonitoring.setText("Мониторировать базу данных на сервере");
        cbDbMonitoring.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbDbMonitoringItemStateChanged(evt);
            }
        });
        jPanel2.add(cbDbMonitoring, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 280, -1));

        jTabbedPane1.addTab("Логирование", jPanel2);

        getContentPane().add(jTabbedPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 690, 380));

        pack();
    }

    /**
     * Validation runs before dispose, so a failed save leaves the dialog open with the entered
     * values.
     */
    private void btnReadyActionPerformed(java.awt.event.ActionEvent evt) {
        validateProperties();
        dispose();
    }
    
    private void btnDumpActionPerformed(java.awt.event.ActionEvent evt) {
        Server.dumpLockTable();
    }

    private void cbPingActionPerformed(ActionEvent evt) {
        txtInterval.setEnabled(cbPing.isSelected());
        lblInterval.setEnabled(cbPing.isSelected());
    }

    private void cbBackupSaveItemStateChanged(ItemEvent evt) {
        if (cbBackupSave.isSelected())
            backupFieldsEnabled(true);
        else backupFieldsEnabled(false);
    }

    /**
     * The chosen folder only updates the text field. It is stored and created when Готово is
     * pressed.
     */
    private void btnDbsFolderActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setSelectedFile(new File(txtDbsSaveFolder.getText()));

        int result = chooser.showOpenDialog(this);

        // Cancel or an error leaves the current folder unchanged.
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            txtDbsSaveFolder.setText(file.getAbsolutePath());
        }
    }

    private void cbDbMonitoringItemStateChanged(ItemEvent evt) {
        monitoringDbEnabled(cbDbMonitoring.isSelected());
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // If Nimbus is not installed, the loop ends without a match and the default look and feel
        // stays. Look-and-feel errors are only logged.
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(OptionsDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(OptionsDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(OptionsDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(OptionsDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The owner is a new JFrame that is never shown, because the dialog runs
                // standalone here.
                OptionsDialog dialog = new OptionsDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // The process exits only on a window-button close. A close through Готово
                        // does not trigger windowClosing.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify
    private JButton btnDbsFolder;
    private JButton btnDump;
    private JButton btnReady;
    private JCheckBox cbBackupSave;
    private JCheckBox cbDbMonitoring;
    private JCheckBox cbDeadlockTrace;
    private JCheckBox cbLockMonitor;
    private JCheckBox cbPing;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JLabel lblBackupFilesCount;
    private JLabel lblBackupInterval;
    private JLabel lblDatabase;
    private JLabel lblDeadlockTimeout;
    private JLabel lblInterval;
    private JLabel lblSaveDbsFolder;
    private JLabel lblWaitInterval;
    private JTextField txtBackupDbsInterval;
    private JTextField txtBackupFilesCount;
    private JTextField txtDatabase;
    private JTextField txtDbsSaveFolder;
    private JTextField txtDeadlockTimeout;
    private JTextField txtInterval;
    private JTextField txtWaitTimeout;
    // End of variables declaration
}

/*
 * Shows the version, release date and description of an available update, as passed to setDatas,
 * and on Загрузить downloads the update file into the process's working directory. setPath must be
 * called before download. The source URL is updatePath and updateFileName joined directly, and the
 * local file takes the same name. Both Закрыть and the window's close box dispose the dialog, and
 * the windowClosed handler then passes the observer a ToupleFour whose first element is
 * ServerConnector1.CLOSE.
 */
package ru.galrivo.util.connectUpdate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.ToupleFour;

/**
 * Сообщение о новой версии программы с возможностью загрузить файл обновления
 * в рабочую папку. При закрытии наблюдателю передается (CLOSE, null, null, null).
 */
public class DialogUpdate extends javax.swing.JDialog {

    /**
     * The observer is called only from windowClosed, which follows dispose on either close path.
     */
    private final InterformListener observer;
    private String updatePath;
    private String updateFileName;

    public DialogUpdate(JFrame parent, boolean modal, InterformListener observer) {
        super(parent, modal);
        this.observer = observer;
        initComponents();
        SUtil.setCenter(this);
    }

    public void setDatas(String version, String dateUpdate, String descriptVersion) {
        lblVersion.setText(version);
        lblDate.setText(dateUpdate);
        txtDescript.setText(descriptVersion);
    }

    /**
     * No separator is added between the two parts: a path "P/" and a name "N" give the address
     * "P/N", while a path "P" would run straight into the name as "PN".
     */
    public void setPath(String updatePath, String updateFileName) {
        this.updatePath = updatePath;
        this.updateFileName = updateFileName;
    }

    /**
     * Загружает файл обновления в рабочую папку.
     * @return загруженный файл, null при ошибке
     */
    public File download() {
        // The target lies in user.dir, the directory the JVM was started from. REPLACE_EXISTING
        // overwrites a file that already has that name.
        File file = new File(System.getProperty("user.dir"), updateFileName);
        // Try-with-resources closes the stream on both success and failure. A malformed address
        // raises MalformedURLException, which is an IOException, so it also ends in the catch
        // below.
        try (InputStream in = new URL(updatePath + updateFileName).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (IOException ex) {
            // Any failure is logged and reported as null, and btnLoadActionPerformed turns that
            // null into the error message.
            Logger.getLogger(DialogUpdate.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        jLabel1 = new javax.swing.JLabel();
        lblVersion = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        lblDate = new javax.swing.JLabel();
        txtDescript = new javax.swing.JTextArea();
        btnLoad = new javax.swing.JButton();
        btnClose = new javax.swing.JButton();

        // DISPOSE_ON_CLOSE makes the close box dispose the dialog, which fires windowClosed just
        // as the Закрыть button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Обновление программы");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                // Only the first element carries information here; the other three are null.
                observer.action(new ToupleFour(ServerConnector1.CLOSE, null, null, null));
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Доступна новая версия:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 5);
        getContentPane().add(jLabel1, gridBagConstraints);
        // The same constraints object is reused with gridx moved to 1, which puts the value label
        // in the same row, right of its caption and with the same insets. GridBagLayout stores a
        // copy of the constraints on each add, so changing gridx does not move jLabel1.
        gridBagConstraints.gridx = 1;
        getContentPane().add(lblVersion, gridBagConstraints);

        jLabel2.setText("Дата выпуска:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 5);
        getContentPane().add(jLabel2, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        getContentPane().add(lblDate, gridBagConstraints);

        txtDescript.setEditable(false);
        txtDescript.setLineWrap(true);
        txtDescript.setWrapStyleWord(true);
        javax.swing.JScrollPane scroll = new javax.swing.JScrollPane(txtDescript);
        // The preferred size fixes the scroll viewport, so pack() does not grow the dialog to fit
        // a long description.
        scroll.setPreferredSize(new java.awt.Dimension(380, 150));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        // Spanning two columns places the description under both the caption column and the value
        // column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(scroll, gridBagConstraints);

        btnLoad.setText("Загрузить");
        btnLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
        getContentPane().add(btnLoad, gridBagConstraints);

        btnClose.setText("Закрыть");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        // These are btnLoad's constraints with gridx set to 1, so Закрыть sits in row 3 beside
        // Загрузить.
        gridBagConstraints.gridx = 1;
        getContentPane().add(btnClose, gridBagConstraints);

        pack();
    }

    private void btnLoadActionPerformed(java.awt.event.ActionEvent evt) {
        // download is called directly from the button handler on the event thread, so the dialog
        // waits until the copy ends or fails before showing either message.
        File file = download();
        if (file != null) {
            SUtil.Msgbox("Обновление загружено: " + file.getAbsolutePath());
        } else {
            SUtil.Msgbox("Ошибка при загрузке обновления.");
        }
    }

    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnLoad;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel lblDate;
    private javax.swing.JLabel lblVersion;
    private javax.swing.JTextArea txtDescript;
}

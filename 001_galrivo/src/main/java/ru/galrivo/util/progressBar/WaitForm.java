/*
 * Modal progress dialog with a label, a progress bar and a cancel button. setMax sizes the bar,
 * and updateBar moves it and closes the dialog itself once the value equals max. The cancel button
 * calls the observer with null, and the title-bar close does nothing, so the dialog goes away only
 * through dispose from code.
 */
package ru.galrivo.util.progressBar;

import javax.swing.SwingUtilities;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public class WaitForm extends javax.swing.JDialog {
    // starts as CANCEL
    private int exitMessage = 1;

    final int CANCEL = 1;
    final int WAIT_UNTIL = 2;
    /**
     * Upper bound of the bar; updateBar compares against it to detect the last step.
     */
    int max = 0;
    private InterformListener observer;

    /**
     * Modal, so showing the dialog blocks the caller until dispose; the observer is read only when
     * the button is pressed.
     */
    public WaitForm(java.awt.Frame parent, InterformListener observer) {
        super(parent, true);
        initComponents();
        this.observer = observer;
        SUtil.setCenter(this);
    }

    /**
     * Call before updating the bar: while max is 0, updateBar(0) already counts as the last step
     * and disposes the dialog.
     */
    public void setMax(int max) {
        this.max = max;
        progressBar.setMaximum(max);    
    }

    /**
     * Example: with max 10, values 1 to 9 only move the bar and 10 schedules dispose; a value
     * above max never triggers it.
     */
    public void updateBar(int i) {
        progressBar.setValue(i);
        final WaitForm mirror = this;
        if (i==max) {
            exitMessage = WAIT_UNTIL;
            // Dispose is queued on the event dispatch thread rather than run directly on the
            // caller's thread.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    mirror.dispose();
                }
            });
        }
    }

    /**
     * Disabling the button cuts off the only path from the form to the observer.
     */
    public void setButtonEnabled(boolean value) {
        btnCancel.setEnabled(value);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        progressBar = new javax.swing.JProgressBar();
        jLabel1 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows follow gridy: label 0, separator 1, bar 2, button 3; ipadx widens the bar by 120
        // and the separator by 200 pixels.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 120;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 20, 0, 0);
        getContentPane().add(progressBar, gridBagConstraints);

        jLabel1.setText("Ждите. Обработка данных...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 20, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 0, 0);
        getContentPane().add(jSeparator1, gridBagConstraints);

        btnCancel.setText("Отмена");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The left inset of 220 pushes the button to the right, under the bar.
        gridBagConstraints.insets = new java.awt.Insets(30, 220, 20, 20);
        getContentPane().add(btnCancel, gridBagConstraints);

        // pack sizes the dialog to these components before the constructor passes it to
        // SUtil.setCenter.
        pack();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // The controller's WaitFormObserver does not read this argument, so any press means
        // cancel.
        observer.action(null);
    }

    private javax.swing.JButton btnCancel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JProgressBar progressBar;

}

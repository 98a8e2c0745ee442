/*
 * Wraps a caller's form panel in a dialog with OK and Отмена buttons, and the caller fills
 * getBasicPanel() before calling start(). start() clears the OK flag, packs the dialog and shows
 * it. Both buttons only hide the window, and HIDE_ON_CLOSE makes the close box hide it too, so the
 * same dialog can be shown again and isPushOk() read afterwards. The flag is set only by the OK
 * button, so closing the dialog any other way leaves it false.
 */
package ru.galrivo.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Диалог ввода/вывода для PanelControlTable: панель для формы вызывающего и кнопки OK и Отмена.
 */
@SuppressWarnings("serial")
public class DialogForPanel extends JDialog {

    private JPanel basicPanel;
    private boolean pushOk;

    public DialogForPanel(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JPanel getBasicPanel() {
        return basicPanel;
    }

    /** Показывает диалог; модальный диалог возвращает управление после закрытия. */
    public void start() {
        // The flag is reset before each showing, so an OK from an earlier showing does not carry
        // over to a later Отмена or close box.
        pushOk = false;
        pack();
        SUtil.setCenter(this);
        setVisible(true);
    }

    /** true только если диалог закрыт кнопкой OK. */
    public boolean isPushOk() {
        return pushOk;
    }

    private void initComponents() {
        basicPanel = new JPanel();
        JButton btnOk = new JButton("OK");
        JButton btnCancel = new JButton("Отмена");

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(basicPanel, java.awt.BorderLayout.CENTER);

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pushOk = true;
                setVisible(false);
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
    }
}

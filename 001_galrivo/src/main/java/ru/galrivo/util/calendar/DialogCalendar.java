/*
 * Opens a PanelCalendar on the given date and lets the caller read the chosen date once the dialog
 * has gone. The panel's OK button sets pushOk and disposes the dialog. The close box also disposes
 * it but leaves pushOk false, so in that case getResult returns null and never reads the panel.
 * The panel is created in initComponents, which is why the listener is attached only after that
 * call.
 */
package ru.galrivo.util.calendar;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JDialog;

import ru.galrivo.util.SUtil;

/**
 * Диалог выбора даты: панель календаря, открытая на заданной дате.
 * Дата выбрана только по кнопке OK; закрытый иначе диалог даёт null.
 */
public class DialogCalendar extends JDialog {

    private Date date;
    private PanelCalendar panel;
    private boolean pushOk = false;

    public DialogCalendar(Frame parent, boolean modal, Date date) {
        super(parent, modal);
        this.date = date;
        initComponents();
        panel.btnOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                pushOk = true;
                dispose();
            }
        });
        SUtil.setCenter(this);
    }

    public Date getResult() {
        if (!pushOk) {
            return null;
        }
        return panel.getResult();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        panel = new PanelCalendar(date);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Календарь");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        getContentPane().add(panel, new java.awt.GridBagConstraints());

        pack();
    }
}

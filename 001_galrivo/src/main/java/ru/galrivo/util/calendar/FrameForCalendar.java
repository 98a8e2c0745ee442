/*
 * Shows a calendar panel, built from the given date, as the only content of a window, and closes
 * that window when the panel's OK button is pressed; getResult then reads the value back from the
 * same panel.
 */
package ru.galrivo.util.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JFrame;

public class FrameForCalendar extends JFrame {

    private Date date;
    private PanelCalendar panel;

    public FrameForCalendar(Date date) {
        this.date = date;
        // The date field must be set before this call, because initComponents passes it to the new
        // panel.
        initComponents();
        // Attached only after initComponents, since panel stays null until then.
        panel.btnOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    public Date getResult() {
        System.out.println("getResult2");
        return panel.getResult();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        panel = new PanelCalendar(date);

        // Closing through the title bar, like OK, only disposes this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        getContentPane().add(panel, new java.awt.GridBagConstraints());

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the frame with the current date on the Swing event thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new FrameForCalendar(new Date()).setVisible(true);
            }
        });
    }
}

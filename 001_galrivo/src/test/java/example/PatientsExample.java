package example;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ru.galrivo.util.PanelControlTable;
import ru.galrivo.util.SDataTextField;

/**
 * The library's example: a window with a PanelControlTable over an in-memory DAO of patients.
 * Добавить / Редактировать open the form below in a dialog; Удалить asks first.
 */
public class PatientsExample {

    /** The form of one patient: its fields are named as the entity's columns. */
    public static JPanel createForm() {
        JPanel form = new JPanel(new GridLayout(3, 2, 5, 5));
        JTextField name = new JTextField(20);
        name.setName("NAME");
        SDataTextField birth = new SDataTextField();
        birth.setName("BIRTH");
        JCheckBox insured = new JCheckBox("застрахован");
        insured.setName("INSURED");
        form.add(new JLabel("Ф.И.О."));
        form.add(name);
        form.add(new JLabel("Дата рождения"));
        form.add(birth);
        form.add(new JLabel(""));
        form.add(insured);
        return form;
    }

    public static JFrame createWindow(PatientDAO dao) {
        JFrame frame = new JFrame("Пациенты");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new PanelControlTable<Patient>(frame, dao, createForm()));
        frame.setSize(700, 400);
        return frame;
    }

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(() -> createWindow(new PatientDAO()).setVisible(true));
    }
}

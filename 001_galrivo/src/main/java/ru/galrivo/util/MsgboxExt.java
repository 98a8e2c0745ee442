/*
 * Builds a message dialog with an icon, an HTML-centered message and one to four right-aligned
 * buttons whose captions come from the caller, and records which button was pressed. Each
 * constructor resolves the icon into fileName before initComponents builds the ImagePanel from it.
 * It then fills the label and title, wires one shared btnListener to all four buttons, and lets
 * setBtn choose which buttons are visible. It sizes the button row and window from the measured
 * caption widths and centers the window on screen. A click stores the caption's 1-based position
 * and disposes the dialog; the caller shows it with setVisible and then reads getResult.
 */
package ru.galrivo.util;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class MsgboxExt extends JDialog {

    /**
     * Icon resource used both as the window icon and, through initComponents, as the image in
     * imagePanel1; it must be set before initComponents runs.
     */
    private URL fileName;

    /**
     * Number of the pressed button, counted from 1 in the caller's caption order; it stays 0 if
     * the window is closed without a button click.
     */
    private int result = 0;

    /**
     * Icon selectors for the titleImage constructor argument; the switch there matches exact
     * values only, so a combined value such as INFO | ALARM (3) falls to the default info icon.
     */
    static final int INFO = 1;
    static final int ALARM = 2;
    static final int ALERT = 4;
    static final int BURN = 8;
    static final int QUESTION = 16;

    /**
     * Creates new form MsgboxExt
     */
    public MsgboxExt(Frame parent, boolean modal, String txtMessage, String txtTitle, String... btnType) {
        super(parent, modal);
        Toolkit t = Toolkit.getDefaultToolkit();
        // Resolved before initComponents because the ImagePanel built there reads fileName; this
        // constructor always uses the info icon.
        fileName = getClass().getResource("/ru/galrivo/util/image/info.png");
        initComponents();

        // Wrapping the text in html and center tags makes the JLabel render it as HTML, so long
        // messages wrap within the label and each line is centered.
        lblMessage.setText("<html><center>" + txtMessage + "</center></html>");
        setTitle(txtTitle);

        // Set after initComponents, which clears the icon with setIconImage(null); reversing the
        // order would leave the window without this icon.
        Image im = new ImageIcon(fileName).getImage();
        this.setIconImage(im);

        // One listener instance serves all four buttons; it maps the clicked caption back to its
        // index in btnType.
        ActionListener btnL = new btnListener(btnType);
        btn1.addActionListener(btnL);
        btn2.addActionListener(btnL);
        btn3.addActionListener(btnL);
        btn4.addActionListener(btnL);

        // Must run before setSizeButtons, which measures only the buttons left visible here and
        // reads the captions set here.
        setBtn(btnType);
        imagePanel1.repaint();

        // Worked example: captions measuring 30 and 25 pixels give (30+35)+(25+35)=125, so the
        // button panel becomes 145x33 and, since 125 is under 340, the window becomes 390x200.
        int comWidth = setSizeButtons(btn1, btn2, btn3, btn4);
        Dimension dim = new Dimension(comWidth + 20, 33);

        btnPanel.setPreferredSize(dim);
        btnPanel.setMinimumSize(dim);

        // The floor of 340 keeps the window at least 390 pixels wide even for a single short
        // button.
        if (comWidth < 340) {
            comWidth = 340;
        }
        this.setSize(comWidth + 50, 200);

        int width = t.getScreenSize().width;
        int height = t.getScreenSize().height;
        // Centers the window on the screen: on a 1920x1080 screen a 390x200 window is placed at
        // (765, 440).
        this.setLocation((width - this.getSize().width) / 2, (height - this.getSize().height) / 2);
        this.repaint();
    }

    /**
     * Same setup as the first constructor except that titleImage picks the icon; any value other
     * than the five constants gets the info icon.
     */
    public MsgboxExt(Frame parent, boolean modal, String txtMessage, String txtTitle, int titleImage, String... btnType) {
        super(parent, modal);
        Toolkit t = Toolkit.getDefaultToolkit();
        switch (titleImage) {
            case INFO:
                fileName = getClass().getResource("/ru/galrivo/util/image/info.png");
                break;

            case ALARM:
                fileName = getClass().getResource("/ru/galrivo/util/image/alarm.png");
                break;

            case ALERT:
                fileName = getClass().getResource("/ru/galrivo/util/image/alert.png");
                break;

            case BURN:
                fileName = getClass().getResource("/ru/galrivo/util/image/burn.png");
                break;

            case QUESTION:
                fileName = getClass().getResource("/ru/galrivo/util/image/question.png");
                break;

            default:
                fileName = getClass().getResource("/ru/galrivo/util/image/info.png");
                break;
        }

        initComponents();

        lblMessage.setText("<html><center>" + txtMessage + "</center></html>");
        setTitle(txtTitle);

        Image im = new ImageIcon(fileName).getImage();
        this.setIconImage(im);

        ActionListener btnL = new btnListener(btnType);
        btn1.addActionListener(btnL);
        btn2.addActionListener(btnL);
        btn3.addActionListener(btnL);
        btn4.addActionListener(btnL);

        setBtn(btnType);
        imagePanel1.repaint();

        int comWidth = setSizeButtons(btn1, btn2, btn3, btn4);
        Dimension dim = new Dimension(comWidth + 20, 33);

        btnPanel.setPreferredSize(dim);
        btnPanel.setMinimumSize(dim);

        if (comWidth < 340) {
            comWidth = 340;
        }
        this.setSize(comWidth + 50, 200);

        int width = t.getScreenSize().width;
        int height = t.getScreenSize().height;
        this.setLocation((width - this.getSize().width) / 2, (height - this.getSize().height) / 2);
        this.repaint();
    }

    /**
     * Установить размеры кнопок по содержимому
     *
     * @param btns
     *
     * @return общая ширина видимых кнопок
     */
    private int setSizeButtons(JButton... btns) {
        int res = 0;
        for (JButton btn : btns) {
            if(btn.isVisible()) {
                // Adds a fixed 35 pixels to the measured text width; the height stays at 23,
                // matching the sizes set in initComponents.
                int width = getLengthText(btn) + 35;
                Dimension dim = new Dimension(width, 23);
                btn.setPreferredSize(dim);
                res += width;
            }
        }
        return res;
    }

    /**
     * Returns the pixel width of the caption in the font reported by the button's Graphics;
     * getGraphics returns non-null only for a displayable component, which the buttons are after
     * pack() in initComponents.
     */
    private int getLengthText(JButton btn) {
        Font f = btn.getGraphics().getFont();
        FontMetrics fm = btn.getGraphics().getFontMetrics(f);
        char[] arr = btn.getText().toCharArray();
        return fm.charsWidth(arr, 0, arr.length);
    }

    private void setResult(int res) {
        result = res;
    }


    /**
     * Read after the dialog closes; for a modal dialog setVisible(true) returns only after the
     * click handler calls dispose.
     */
    public int getResult() {
        return result;
    }

    /**
     * Установить заголовки кнопок
     * и их видимость
     * @param btnType Массив названий кнопок
     */
    private void setBtn(String[] btnType) {
        // Captions fill from right to left, so the last caption always lands on btn4 and unused
        // buttons on the left are hidden; {"save", "exit"} puts save on btn3 and exit on btn4.
        // With zero or more than four captions no branch runs, so all four buttons keep their
        // initial visible state and "1" caption.
        if (btnType.length > 0 && btnType.length < 5) {
            switch (btnType.length) {
                case 4:
                    btn1.setVisible(true);
                    btn1.setText(btnType[0]);
                    btn2.setVisible(true);
                    btn2.setText(btnType[1]);
                    btn3.setVisible(true);
                    btn3.setText(btnType[2]);
                    btn4.setVisible(true);
                    btn4.setText(btnType[3]);
                    break;

                case 3:
                    btn1.setVisible(false);

                    btn2.setVisible(true);
                    btn2.setText(btnType[0]);
                    btn3.setVisible(true);
                    btn3.setText(btnType[1]);
                    btn4.setVisible(true);
                    btn4.setText(btnType[2]);
                    break;

                case 2:
                    btn1.setVisible(false);
                    btn2.setVisible(false);
                    btn3.setVisible(true);
                    btn3.setText(btnType[0]);
                    btn4.setVisible(true);
                    btn4.setText(btnType[1]);
                    break;

                case 1:
                    btn1.setVisible(false);
                    btn2.setVisible(false);
                    btn3.setVisible(false);
                    btn4.setVisible(true);
                    btn4.setText(btnType[0]);
                    break;

                default:
                    break;
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        lblMessage = new JLabel();
        btnPanel = new JPanel();
        btn1 = new JButton();
        btn2 = new JButton();
        btn3 = new JButton();
        btn4 = new JButton();
        imagePanel1 = new ImagePanel(fileName);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(null);
        setMinimumSize(new Dimension(300, 177));
        setResizable(false);
        // Layout: the image panel sits in cell (0,0), the message label in (1,0) takes the spare
        // width, and the button row occupies row 1 across both columns, anchored to the right.
        getContentPane().setLayout(new GridBagLayout());

        lblMessage.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
        lblMessage.setText("jLabel1");
        lblMessage.setMaximumSize(new Dimension(1000, 200));
        lblMessage.setMinimumSize(new Dimension(250, 100));
        lblMessage.setPreferredSize(new Dimension(250, 100));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        getContentPane().add(lblMessage, gridBagConstraints);

        // Placeholder size; each constructor replaces it with the measured width of the visible
        // buttons plus 20.
        btnPanel.setPreferredSize(new Dimension(400, 33));
        btnPanel.setLayout(new GridBagLayout());

        btn1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // Placeholder caption; setBtn replaces it on every button it makes visible.
        btn1.setText("1");
        btn1.setMinimumSize(new Dimension(71, 23));
        btn1.setPreferredSize(new Dimension(76, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        btnPanel.add(btn1, gridBagConstraints);

        btn2.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        btn2.setText("1");
        btn2.setMinimumSize(new Dimension(71, 23));
        btn2.setPreferredSize(new Dimension(76, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        btnPanel.add(btn2, gridBagConstraints);

        btn3.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        btn3.setText("1");
        btn3.setMinimumSize(new Dimension(71, 23));
        btn3.setPreferredSize(new Dimension(76, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        btnPanel.add(btn3, gridBagConstraints);

        btn4.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        btn4.setText("1");
        btn4.setMinimumSize(new Dimension(71, 23));
        btn4.setPreferredSize(new Dimension(76, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        btnPanel.add(btn4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(9, 5, 10, 5);
        getContentPane().add(btnPanel, gridBagConstraints);

        GroupLayout imagePanel1Layout = new GroupLayout(imagePanel1);
        imagePanel1.setLayout(imagePanel1Layout);
        imagePanel1Layout.setHorizontalGroup(
            imagePanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );
        imagePanel1Layout.setVerticalGroup(
            imagePanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(imagePanel1, gridBagConstraints);

        // pack() makes the dialog displayable, which getLengthText relies on when it asks the
        // buttons for their Graphics.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Demo entry point: builds a two-button alarm dialog on the event dispatch thread and
        // exits the JVM when its window is closed.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                MsgboxExt dialog = new MsgboxExt(new JFrame(), true, "message", "message", ALARM, new String[]{"save", "exit"});
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }


    class btnListener implements ActionListener{

        List<String> btnType;

        public btnListener(String[] btnType) {
            // Copied into a list so indexOf can map a caption to its position; a caption repeated
            // in the array always resolves to its first position.
            this.btnType = new ArrayList<String>(Arrays.asList(btnType));
        }

        // Результат - номер нажатой кнопки, начиная с 1
        public void actionPerformed(ActionEvent e) {
            // The action command defaults to the button's text, so it matches the caption setBtn
            // assigned; pressing exit in the demo gives indexOf 1 and a result of 2.
            String res = e.getActionCommand();
            setResult(btnType.indexOf(res) + 1);
            // Disposing ends the modal loop, so the caller's setVisible(true) returns and the
            // caller can read getResult.
            dispose();
        }
    }

    private JButton btn1;
    private JButton btn2;
    private JButton btn3;
    private JButton btn4;
    private JPanel btnPanel;
    private ImagePanel imagePanel1;
    private JLabel lblMessage;
}

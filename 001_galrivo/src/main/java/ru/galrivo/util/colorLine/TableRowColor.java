/*
 * Shows a sample line of text on a coloured strip, with two buttons to its right that open colour
 * choosers for the strip background and the text colour. Colours go in and out as packed RGB ints:
 * the second constructor and setColor apply them, and the two getters read the current ones back,
 * including any picked through the buttons.
 */
package ru.galrivo.util.colorLine;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TableRowColor extends JPanel {

    private JButton btnBackground;
    private JButton btnForeground;
    private JLabel lblString;
    private JPanel panelBackground;

    public TableRowColor() {
        initComponents();
    }

    /**
     * new Color(int) drops the top byte, so the result is always opaque; 0xFF0000 gives pure red.
     */
    public TableRowColor(int colorBackground, int colorForeground) {
        this();
        panelBackground.setBackground(new Color(colorBackground));
        lblString.setForeground(new Color(colorForeground));
    }

    public void setColor(int colorBackground, int colorForeground) {
        panelBackground.setBackground(new Color(colorBackground));
        lblString.setForeground(new Color(colorForeground));
    }

    public void setLabelBorder(Border brd) {
        lblString.setBorder(brd);
    }

    public void setText(String str) {
        lblString.setText(str);
    }

    /**
     * getRGB puts alpha in the top byte, so opaque red set as 0xFF0000 reads back as 0xFFFF0000,
     * which is -65536 as an int, and not the value passed in.
     */
    public int getColorForeground() {
        return lblString.getForeground().getRGB();
    }

    public int getColorBackground() {
        return panelBackground.getBackground().getRGB();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        panelBackground = new JPanel();
        lblString = new JLabel();
        btnBackground = new JButton();
        btnForeground = new JButton();

        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Until setColor or the second constructor runs, the strip is white and the text is
        // magenta.
        panelBackground.setBackground(new java.awt.Color(255, 255, 255));
        panelBackground.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblString.setBackground(new java.awt.Color(255, 255, 255));
        lblString.setFont(new java.awt.Font("Tahoma", 0, 12));
        lblString.setForeground(new java.awt.Color(255, 0, 255));
        lblString.setText(" измените цвет нажатием на кнопку");
        lblString.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        lblString.setMinimumSize(new java.awt.Dimension(100, 17));
        lblString.setPreferredSize(new java.awt.Dimension(100, 17));
        // The label is 320 wide, and the buttons sit at x 330 and 410 with width 70, so the whole
        // row is 480 pixels wide and 20 high.
        panelBackground.add(lblString, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 320, 20));

        // Width -1 lets panelBackground's preferred width decide, while the height stays fixed at
        // 20.
        add(panelBackground, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, 20));

        btnBackground.setFont(new java.awt.Font("Tahoma", 0, 12));
        btnBackground.setText("фон");
        btnBackground.setMinimumSize(new java.awt.Dimension(63, 23));
        btnBackground.setPreferredSize(new java.awt.Dimension(63, 23));
        btnBackground.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackgroundActionPerformed(evt);
            }
        });
        add(btnBackground, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 0, 70, 20));

        btnForeground.setFont(new java.awt.Font("Tahoma", 0, 12));
        btnForeground.setText("текст");
        btnForeground.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnForegroundActionPerformed(evt);
            }
        });
        add(btnForeground, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 0, 70, 20));
    }// </editor-fold>

    /**
     * The chooser opens on the current colour with no parent window; it returns null on cancel, so
     * the old colour stays.
     */
    private void btnBackgroundActionPerformed(java.awt.event.ActionEvent evt) {
        Color col = JColorChooser.showDialog(null, "Цвет фона", panelBackground.getBackground());
        if (col != null) {
            panelBackground.setBackground(col);
        }
    }

    /**
     * Same flow as for the background, but it changes only the label's text colour.
     */
    private void btnForegroundActionPerformed(java.awt.event.ActionEvent evt) {
        Color col = JColorChooser.showDialog(null, "Цвет текста", lblString.getForeground());
        if (col != null) {
            lblString.setForeground(col);
        }
    }
}

/*
 * A Swing date picker panel. It shows a grid of 42 toggle buttons covering six weeks, Monday
 * first, with the shown month's days in black and the neighbouring months' days in grey. Above the
 * grid are a month combo, a year combo over 1900 to 2099 and a read-only field with the
 * long-format date. The Calendar in date holds the shown month and the chosen day: setupDate loads
 * a date into it, moves the combos and calls setDate, which paints the grid through firstDayMonth
 * and setDays and selects the day's cell. A cell click goes to btnL, which picks the day or, for a
 * grey cell, switches month, and a combo change goes to monthL, which jumps to the 1st of the
 * chosen month. The setupDate flag keeps combo events caused by the panel's own updates away from
 * monthL, and getResult returns the latest chosen date.
 */
package ru.galrivo.util.calendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ListDataListener;

public class PanelCalendar extends JPanel  {
    
    /**
     * Long-style date format for the default locale. It writes the text in txtDate and supplies
     * the Calendar stored in date.
     */
    private DateFormat formatterLong = null;
    /**
     * Working calendar holding the displayed month and the chosen day. setupDate, setDate, btnL
     * and monthL all move it, and every grid repaint reads its year, month and day.
     */
    private Calendar date = null;
    /**
     * True only while setupDate is moving the combos itself. monthL checks it so that the item
     * events fired by those programmatic selections do not reset the day to the 1st.
     */
    private boolean setupDate;
    /**
     * Written by setupDate and setResult, read by getResult.
     */
    private Date resultDate;    //дата, выбранная пользователем в панели
    
    /**
     * The 42 day cells. btnN is child N-1 of the panel and sits at column (N-1) mod 7, row 3 +
     * (N-1) / 7, so cells run row by row from Monday to Sunday.
     */
    private JToggleButton btn1;
    private JToggleButton btn10;
    private JToggleButton btn11;
    private JToggleButton btn12;
    private JToggleButton btn13;
    private JToggleButton btn14;
    private JToggleButton btn15;
    private JToggleButton btn16;
    private JToggleButton btn17;
    private JToggleButton btn18;
    private JToggleButton btn19;
    private JToggleButton btn2;
    private JToggleButton btn20;
    private JToggleButton btn21;
    private JToggleButton btn22;
    private JToggleButton btn23;
    private JToggleButton btn24;
    private JToggleButton btn25;
    private JToggleButton btn26;
    private JToggleButton btn27;
    private JToggleButton btn28;
    private JToggleButton btn29;
    private JToggleButton btn3;
    private JToggleButton btn30;
    private JToggleButton btn31;
    private JToggleButton btn32;
    private JToggleButton btn33;
    private JToggleButton btn34;
    private JToggleButton btn35;
    private JToggleButton btn36;
    private JToggleButton btn37;
    private JToggleButton btn38;
    private JToggleButton btn39;
    private JToggleButton btn4;
    private JToggleButton btn40;
    private JToggleButton btn41;
    private JToggleButton btn42;
    private JToggleButton btn5;
    private JToggleButton btn6;
    private JToggleButton btn7;
    private JToggleButton btn8;
    private JToggleButton btn9;
    /**
     * The only component exposed outside the panel. Its own handler in this class is
     * btnOKActionPerformed.
     */
    public JButton btnOK;
    /**
     * Selected index equals the Calendar.MONTH value, 0 for January through 11 for December.
     */
    private JComboBox comboMonth;
    /**
     * After construction its model is a ModelYear, so its items are Integer years.
     */
    private JComboBox comboYear;
    /**
     * Makes the 42 day cells mutually exclusive, so selecting one cell deselects the previously
     * chosen day.
     */
    private ButtonGroup group;
    /**
     * Weekday headers in row 2, Monday in column 0 through Sunday in column 6, matching the
     * numbering from firstDayMonth.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    /**
     * Read-only field showing the chosen date in the long format.
     */
    private JTextField txtDate;
        
    /**
     * The order matters: initComponents must create the children before ModelYear replaces the
     * year model and before addAllButton reads children 0 to 41. The formatter and calendar must
     * exist before setupDate paints the grid for d.
     */
    public PanelCalendar(Date d) {
        initComponents();
        comboYear.setModel(new ModelYear());
        addAllButton();
        formatterLong = DateFormat.getDateInstance(DateFormat.LONG);     
        date = formatterLong.getCalendar();
        setupDate(d);
    }
    
    /**
     * Opens the picker on the current moment.
     */
    public PanelCalendar(){
        this(new Date());
    }
    
    /**
     * Loads d as both the displayed and the chosen date, with the combos, grid, text and result
     * all updated. btnL also calls it to switch to a neighbouring month.
     */
    private void setupDate(Date d){
        date.setTime(d);
        // Raised before the combos move, because setValueCombo triggers monthL through the combo
        // listeners, and lowered only after the grid is repainted.
        setupDate = true;
        // From here on, fields set to out-of-range values make the calendar throw when it
        // recomputes, instead of rolling over into the next month.
        date.setLenient(false);
        setValueCombo();
        setDate();
        // The passed Date object itself becomes the result until the next click or combo change.
        resultDate = d;
        setupDate = false;
    }
    
    /**
     * Puts the first 42 children into the button group. This is only correct because
     * initComponents adds btn1 to btn42 before any other component.
     */
    private void addAllButton(){
        for (int i = 0; i < 42; i++){
            group.add((AbstractButton)this.getComponent(i));
        }
    }
    
    /**
     * Moves both combos to the month and year in date. Callers must have raised the setupDate flag
     * first.
     */
    private void setValueCombo(){
        comboMonth.setSelectedIndex(date.get(Calendar.MONTH));
        // The value is an autoboxed Integer. ModelYear only lists 1900 through 2099, and its
        // setSelectedItem casts to Integer.
        comboYear.setSelectedItem(date.get(Calendar.YEAR));
        // ModelYear ignores listener registration and never announces a change, so the combo is
        // repainted here to show the new year.
        comboYear.repaint();
    }
    
    /**
     * Repaints the whole panel for the month in date, then selects and focuses the cell of date's
     * day.
     */
    private void setDate(){
        txtDate.setText(formatterLong.format(date.getTime()));
        // Length of the shown month, which sets how many black cells setDays paints.
        int countDays = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Steps back a month only to read that month's length. For 31 March, countDays is 31, the
        // step gives 28 or 29 February, so lastDayPreviousMonth is 28 or 29, and the step forward
        // lands on the 28th or 29th of March.
        date.add(Calendar.MONTH, -1);
        int lastDayPreviousMonth = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        date.add(Calendar.MONTH, 1);
        // going back a month may clamp the day, restore it
        date.set(Calendar.DAY_OF_MONTH, day);
        // Cell index firstDayMonth + day - 2 is (begin - 1) leading grey cells plus (day - 1). For
        // a month starting on Wednesday (begin 3), day 15 selects cell 16, the third column of the
        // third row.
        setDays(firstDayMonth(date), countDays, lastDayPreviousMonth);
        ((JToggleButton)this.getComponent(firstDayMonth(date) + day - 2)).setSelected(true);
        ((JToggleButton)this.getComponent(firstDayMonth(date) + day - 2)).grabFocus();
    }
    
    /**
     * Weekday of the 1st of cal's month, numbered Monday 1 through Sunday 7 to match the column
     * order of the grid.
     */
    private int firstDayMonth(Calendar cal){
        //определить день недели первого дня месяца
        Calendar calFirstDay = new GregorianCalendar();
        // A fresh calendar is used so that date itself is left untouched. Only its year, month and
        // day are set, which is enough to fix DAY_OF_WEEK.
        calFirstDay.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting 1 gives Monday 1 to Saturday 6
        // and Sunday 0.
        int dayWeek = calFirstDay.get(Calendar.DAY_OF_WEEK) - 1;
        // Sunday is moved to the last column. For example, a month starting on Sunday gives 7, so
        // six leading grey cells fill Monday to Saturday.
        if (dayWeek == 0) dayWeek = 7;
        return dayWeek;
    }
    
    /**
     * Fills cells 0 to 41 in three runs. There are begin - 1 grey cells ending with lastDay, then
     * count black cells numbered 1 to count, then grey cells numbered from 1. With begin from 1 to
     * 7 and count from 28 to 31, the month ends by cell 36, so at least 5 trailing cells always
     * remain.
     */
    private void setDays(int begin, int count, int lastDay){
        // The first leading number is chosen so the run ends exactly on lastDay. For begin 3 and a
        // 31-day previous month it is 30, giving cells 0 and 1 the values 30 and 31. Since lastDay
        // is at least 28 and begin at most 7, leading numbers are never below 23.
        int chM1 = (lastDay - begin) + 2;
        // Counter for the shown month, whose cells are painted with the Color.BLACK constant that
        // btnL tests by identity.
        int chM2 = 1;
        // Counter for the next month's days. At most 14 cells get one (begin 1, count 28), so
        // these numbers never exceed 14.
        int chM3 = 1;        
        // Grey for the neighbouring months' days. It is a new object, so btnL's identity test
        // against Color.BLACK is false for these cells.
        Color color = new Color(200, 200, 200);
        for (int i = 0; i < 42; i++){
            // Cells before index begin - 1 belong to the previous month. When begin is 1 (the
            // month starts on Monday) this run is empty.
            if (i < begin - 1){
                ((AbstractButton)this.getComponent(i)).setText(Integer.toString(chM1));
                ((AbstractButton)this.getComponent(i)).setForeground(color);
                chM1++;
            }
            else if (i >= begin - 1 && i < (begin + count) - 1 ){
                ((AbstractButton)this.getComponent(i)).setText(Integer.toString(chM2));
                ((AbstractButton)this.getComponent(i)).setForeground(Color.BLACK);
                chM2++;
            }
            else if (i >= (begin + count) - 1) {
                ((AbstractButton)this.getComponent(i)).setText(Integer.toString(chM3));
                ((AbstractButton)this.getComponent(i)).setForeground(color);
                chM3++;
            }
        }
    }

    /**
     * Builds and lays out every child in a GridBagLayout. The header with the date field and the
     * two combos is in row 1, weekday labels in row 2, day cells in rows 3 to 8 and OK in row 9.
     * The 42 buttons are added first and in order because other methods address them by child
     * index.
     */
    private void initComponents() {
        group = new ButtonGroup();
        btn1 = new JToggleButton();
        btn2 = new JToggleButton();
        btn3 = new JToggleButton();
        btn4 = new JToggleButton();
        btn5 = new JToggleButton();
        btn6 = new JToggleButton();
        btn7 = new JToggleButton();
        btn8 = new JToggleButton();
        btn9 = new JToggleButton();
        btn10 = new JToggleButton();
        btn11 = new JToggleButton();
        btn12 = new JToggleButton();
        btn13 = new JToggleButton();
        btn14 = new JToggleButton();
        btn15 = new JToggleButton();
        btn16 = new JToggleButton();
        btn17 = new JToggleButton();
        btn18 = new JToggleButton();
        btn19 = new JToggleButton();
        btn20 = new JToggleButton();
        btn21 = new JToggleButton();
        btn22 = new JToggleButton();
        btn23 = new JToggleButton();
        btn24 = new JToggleButton();
        btn25 = new JToggleButton();
        btn26 = new JToggleButton();
        btn27 = new JToggleButton();
        btn28 = new JToggleButton();
        btn29 = new JToggleButton();
        btn30 = new JToggleButton();
        btn31 = new JToggleButton();
        btn32 = new JToggleButton();
        btn33 = new JToggleButton();
        btn34 = new JToggleButton();
        btn35 = new JToggleButton();
        btn36 = new JToggleButton();
        btn37 = new JToggleButton();
        btn38 = new JToggleButton();
        btn39 = new JToggleButton();
        btn40 = new JToggleButton();
        btn41 = new JToggleButton();
        btn42 = new JToggleButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtDate = new JTextField();
        comboMonth = new JComboBox<String>();
        btnOK = new JButton();
        comboYear = new JComboBox<String>();

        setLayout(new GridBagLayout());

        // This initial colour and the text below are placeholders that setDays overwrites during
        // construction.
        btn1.setForeground(new Color(200, 200, 200));
        btn1.setText("1");
        btn1.setMaximumSize(new Dimension(48, 23));
        btn1.setMinimumSize(new Dimension(48, 23));
        btn1.setPreferredSize(new Dimension(48, 23));
        // Every day cell reports to btnL, which tells cells apart only by their text and
        // foreground colour.
        btn1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // A left margin on the first column, mirrored by the right margin on the Sunday label,
        // keeps the grid off the panel edges.
        gridBagConstraints.insets = new Insets(0, 7, 0, 0);
        // Child 0, the Monday cell of the first week row.
        add(btn1, gridBagConstraints);

        // Texts and colours of all day buttons are overwritten by setDays during construction.
        btn2.setText("31");
        btn2.setActionCommand("2");
        btn2.setMaximumSize(new Dimension(48, 23));
        btn2.setMinimumSize(new Dimension(48, 23));
        btn2.setPreferredSize(new Dimension(48, 23));
        btn2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        add(btn2, gridBagConstraints);

        btn3.setText("31");
        btn3.setActionCommand("3");
        btn3.setMaximumSize(new Dimension(48, 23));
        btn3.setMinimumSize(new Dimension(48, 23));
        btn3.setPreferredSize(new Dimension(48, 23));
        btn3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        add(btn3, gridBagConstraints);

        btn4.setText("31");
        btn4.setActionCommand("4");
        btn4.setMaximumSize(new Dimension(48, 23));
        btn4.setMinimumSize(new Dimension(48, 23));
        btn4.setPreferredSize(new Dimension(48, 23));
        btn4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn4, gridBagConstraints);

        btn5.setText("31");
        btn5.setActionCommand("5");
        btn5.setMaximumSize(new Dimension(48, 23));
        btn5.setMinimumSize(new Dimension(48, 23));
        btn5.setPreferredSize(new Dimension(48, 23));
        btn5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn5, gridBagConstraints);

        btn6.setText("31");
        btn6.setActionCommand("6");
        btn6.setMaximumSize(new Dimension(48, 23));
        btn6.setMinimumSize(new Dimension(48, 23));
        btn6.setPreferredSize(new Dimension(48, 23));
        btn6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn6, gridBagConstraints);

        btn7.setText("31");
        btn7.setActionCommand("7");
        btn7.setMaximumSize(new Dimension(48, 23));
        btn7.setMinimumSize(new Dimension(48, 23));
        btn7.setPreferredSize(new Dimension(48, 23));
        btn7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn7, gridBagConstraints);

        btn8.setText("31");
        btn8.setActionCommand("8");
        btn8.setMaximumSize(new Dimension(48, 23));
        btn8.setMinimumSize(new Dimension(48, 23));
        btn8.setPreferredSize(new Dimension(48, 23));
        btn8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Each week row starts again in column 0 with the EAST anchor used for btn1, one row
        // lower.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(btn8, gridBagConstraints);

        btn9.setText("31");
        btn9.setActionCommand("9");
        btn9.setMaximumSize(new Dimension(48, 23));
        btn9.setMinimumSize(new Dimension(48, 23));
        btn9.setPreferredSize(new Dimension(48, 23));
        btn9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn9, gridBagConstraints);

        btn10.setText("31");
        btn10.setActionCommand("10");
        btn10.setMaximumSize(new Dimension(48, 23));
        btn10.setMinimumSize(new Dimension(48, 23));
        btn10.setPreferredSize(new Dimension(48, 23));
        btn10.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn10, gridBagConstraints);

        btn11.setText("31");
        btn11.setActionCommand("11");
        btn11.setMaximumSize(new Dimension(48, 23));
        btn11.setMinimumSize(new Dimension(48, 23));
        btn11.setPreferredSize(new Dimension(48, 23));
        btn11.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn11, gridBagConstraints);

        btn12.setText("31");
        btn12.setActionCommand("12");
        btn12.setMaximumSize(new Dimension(48, 23));
        btn12.setMinimumSize(new Dimension(48, 23));
        btn12.setPreferredSize(new Dimension(48, 23));
        btn12.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn12, gridBagConstraints);

        btn13.setText("31");
        btn13.setActionCommand("13");
        btn13.setMaximumSize(new Dimension(48, 23));
        btn13.setMinimumSize(new Dimension(48, 23));
        btn13.setPreferredSize(new Dimension(48, 23));
        btn13.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn13, gridBagConstraints);

        btn14.setText("31");
        btn14.setActionCommand("14");
        btn14.setMaximumSize(new Dimension(48, 23));
        btn14.setMinimumSize(new Dimension(48, 23));
        btn14.setPreferredSize(new Dimension(48, 23));
        btn14.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn14, gridBagConstraints);

        btn15.setText("31");
        btn15.setActionCommand("15");
        btn15.setMaximumSize(new Dimension(48, 23));
        btn15.setMinimumSize(new Dimension(48, 23));
        btn15.setPreferredSize(new Dimension(48, 23));
        btn15.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(btn15, gridBagConstraints);

        btn16.setText("31");
        btn16.setActionCommand("16");
        btn16.setMaximumSize(new Dimension(48, 23));
        btn16.setMinimumSize(new Dimension(48, 23));
        btn16.setPreferredSize(new Dimension(48, 23));
        btn16.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn16, gridBagConstraints);

        btn17.setText("31");
        btn17.setActionCommand("17");
        btn17.setMaximumSize(new Dimension(48, 23));
        btn17.setMinimumSize(new Dimension(48, 23));
        btn17.setPreferredSize(new Dimension(48, 23));
        btn17.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn17, gridBagConstraints);

        btn18.setText("31");
        btn18.setActionCommand("18");
        btn18.setMaximumSize(new Dimension(48, 23));
        btn18.setMinimumSize(new Dimension(48, 23));
        btn18.setPreferredSize(new Dimension(48, 23));
        btn18.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn18, gridBagConstraints);

        btn19.setText("31");
        btn19.setActionCommand("19");
        btn19.setMaximumSize(new Dimension(48, 23));
        btn19.setMinimumSize(new Dimension(48, 23));
        btn19.setPreferredSize(new Dimension(48, 23));
        btn19.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn19, gridBagConstraints);

        btn20.setText("31");
        btn20.setActionCommand("20");
        btn20.setMaximumSize(new Dimension(48, 23));
        btn20.setMinimumSize(new Dimension(48, 23));
        btn20.setPreferredSize(new Dimension(48, 23));
        btn20.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn20, gridBagConstraints);

        btn21.setText("31");
        btn21.setActionCommand("21");
        btn21.setMaximumSize(new Dimension(48, 23));
        btn21.setMinimumSize(new Dimension(48, 23));
        btn21.setPreferredSize(new Dimension(48, 23));
        btn21.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn21, gridBagConstraints);

        btn22.setText("31");
        btn22.setActionCommand("22");
        btn22.setMaximumSize(new Dimension(48, 23));
        btn22.setMinimumSize(new Dimension(48, 23));
        btn22.setPreferredSize(new Dimension(48, 23));
        btn22.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Cell 21, start of the fourth week row.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(btn22, gridBagConstraints);

        btn23.setText("31");
        btn23.setActionCommand("23");
        btn23.setMaximumSize(new Dimension(48, 23));
        btn23.setMinimumSize(new Dimension(48, 23));
        btn23.setPreferredSize(new Dimension(48, 23));
        btn23.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn23, gridBagConstraints);

        btn24.setText("31");
        btn24.setActionCommand("24");
        btn24.setMaximumSize(new Dimension(48, 23));
        btn24.setMinimumSize(new Dimension(48, 23));
        btn24.setPreferredSize(new Dimension(48, 23));
        btn24.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn24, gridBagConstraints);

        btn25.setText("31");
        btn25.setActionCommand("25");
        btn25.setMaximumSize(new Dimension(48, 23));
        btn25.setMinimumSize(new Dimension(48, 23));
        btn25.setPreferredSize(new Dimension(48, 23));
        btn25.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn25, gridBagConstraints);

        btn26.setText("31");
        btn26.setActionCommand("26");
        btn26.setMaximumSize(new Dimension(48, 23));
        btn26.setMinimumSize(new Dimension(48, 23));
        btn26.setPreferredSize(new Dimension(48, 23));
        btn26.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn26, gridBagConstraints);

        btn27.setText("31");
        btn27.setActionCommand("27");
        btn27.setMaximumSize(new Dimension(48, 23));
        btn27.setMinimumSize(new Dimension(48, 23));
        btn27.setPreferredSize(new Dimension(48, 23));
        btn27.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn27, gridBagConstraints);

        btn28.setText("31");
        btn28.setActionCommand("28");
        btn28.setMaximumSize(new Dimension(48, 23));
        btn28.setMinimumSize(new Dimension(48, 23));
        btn28.setPreferredSize(new Dimension(48, 23));
        btn28.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn28, gridBagConstraints);

        btn29.setText("31");
        btn29.setActionCommand("29");
        btn29.setMaximumSize(new Dimension(48, 23));
        btn29.setMinimumSize(new Dimension(48, 23));
        btn29.setPreferredSize(new Dimension(48, 23));
        btn29.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Cell 28, start of the fifth week row.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(btn29, gridBagConstraints);

        btn30.setText("31");
        btn30.setActionCommand("30");
        btn30.setMaximumSize(new Dimension(48, 23));
        btn30.setMinimumSize(new Dimension(48, 23));
        btn30.setPreferredSize(new Dimension(48, 23));
        btn30.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn30, gridBagConstraints);

        btn31.setText("31");
        btn31.setMaximumSize(new Dimension(48, 23));
        btn31.setMinimumSize(new Dimension(48, 23));
        btn31.setPreferredSize(new Dimension(48, 23));
        btn31.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn31, gridBagConstraints);

        btn32.setText("31");
        btn32.setActionCommand("32");
        btn32.setMaximumSize(new Dimension(48, 23));
        btn32.setMinimumSize(new Dimension(48, 23));
        btn32.setPreferredSize(new Dimension(48, 23));
        btn32.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn32, gridBagConstraints);

        btn33.setText("31");
        btn33.setActionCommand("33");
        btn33.setMaximumSize(new Dimension(48, 23));
        btn33.setMinimumSize(new Dimension(48, 23));
        btn33.setPreferredSize(new Dimension(48, 23));
        btn33.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn33, gridBagConstraints);

        btn34.setText("31");
        btn34.setActionCommand("34");
        btn34.setMaximumSize(new Dimension(48, 23));
        btn34.setMinimumSize(new Dimension(48, 23));
        btn34.setPreferredSize(new Dimension(48, 23));
        btn34.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn34, gridBagConstraints);

        btn35.setText("31");
        btn35.setActionCommand("35");
        btn35.setMaximumSize(new Dimension(48, 23));
        btn35.setMinimumSize(new Dimension(48, 23));
        btn35.setPreferredSize(new Dimension(48, 23));
        btn35.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn35, gridBagConstraints);

        btn36.setText("31");
        btn36.setActionCommand("36");
        btn36.setMaximumSize(new Dimension(48, 23));
        btn36.setMinimumSize(new Dimension(48, 23));
        btn36.setPreferredSize(new Dimension(48, 23));
        btn36.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Cell 35, start of the sixth and last week row. Its cells only hold grey next-month days,
        // or the month's last days when begin - 1 + count exceeds 35.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(btn36, gridBagConstraints);

        btn37.setText("31");
        btn37.setActionCommand("37");
        btn37.setMaximumSize(new Dimension(48, 23));
        btn37.setMinimumSize(new Dimension(48, 23));
        btn37.setPreferredSize(new Dimension(48, 23));
        btn37.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn37, gridBagConstraints);

        btn38.setText("31");
        btn38.setActionCommand("38");
        btn38.setMaximumSize(new Dimension(48, 23));
        btn38.setMinimumSize(new Dimension(48, 23));
        btn38.setPreferredSize(new Dimension(48, 23));
        btn38.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn38, gridBagConstraints);

        btn39.setText("31");
        btn39.setActionCommand("39");
        btn39.setMaximumSize(new Dimension(48, 23));
        btn39.setMinimumSize(new Dimension(48, 23));
        btn39.setPreferredSize(new Dimension(48, 23));
        btn39.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn39, gridBagConstraints);

        btn40.setText("31");
        btn40.setActionCommand("40");
        btn40.setMaximumSize(new Dimension(48, 23));
        btn40.setMinimumSize(new Dimension(48, 23));
        btn40.setPreferredSize(new Dimension(48, 23));
        btn40.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn40, gridBagConstraints);

        btn41.setText("31");
        btn41.setActionCommand("41");
        btn41.setMaximumSize(new Dimension(48, 23));
        btn41.setMinimumSize(new Dimension(48, 23));
        btn41.setPreferredSize(new Dimension(48, 23));
        btn41.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn41, gridBagConstraints);

        btn42.setText("31");
        btn42.setActionCommand("42");
        btn42.setMaximumSize(new Dimension(48, 23));
        btn42.setMinimumSize(new Dimension(48, 23));
        btn42.setPreferredSize(new Dimension(48, 23));
        btn42.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btn42, gridBagConstraints);

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Пн");
        jLabel1.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));
        jLabel1.setPreferredSize(new Dimension(47, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // One-pixel top and bottom margins separate the header row from the combos above and the
        // cells below.
        gridBagConstraints.insets = new Insets(1, 0, 1, 0);
        add(jLabel1, gridBagConstraints);

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Вт");
        jLabel2.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));
        jLabel2.setPreferredSize(new Dimension(47, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        add(jLabel2, gridBagConstraints);

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Ср");
        jLabel3.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));
        jLabel3.setPreferredSize(new Dimension(47, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        add(jLabel3, gridBagConstraints);

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("Чт");
        jLabel4.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));
        jLabel4.setPreferredSize(new Dimension(47, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        add(jLabel4, gridBagConstraints);

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("Пт");
        jLabel5.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));
        jLabel5.setPreferredSize(new Dimension(47, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        add(jLabel5, gridBagConstraints);

        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("Сб");
        jLabel6.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));
        jLabel6.setPreferredSize(new Dimension(47, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        add(jLabel6, gridBagConstraints);

        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("Вс");
        jLabel7.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));
        jLabel7.setPreferredSize(new Dimension(47, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        // Right margin matching the left margin given to the first column.
        gridBagConstraints.insets = new Insets(0, 0, 0, 7);
        add(jLabel7, gridBagConstraints);

        // Takes the look-and-feel's button background, so the read-only field does not use the
        // usual text-field background.
        txtDate.setBackground(UIManager.getDefaults().getColor("Button.background"));
        txtDate.setEditable(false);
        txtDate.setFont(new Font("Tahoma", 1, 12));
        txtDate.setForeground(new Color(0, 51, 153));
        txtDate.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text that setDate replaces during construction.
        txtDate.setText("апр 2010");
        txtDate.setPreferredSize(new Dimension(135, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spans columns 0 to 2, leaving columns 3 to 6 for the two combos.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 7, 8, 0);
        add(txtDate, gridBagConstraints);

        // The list order must stay January to December, because setValueCombo and monthL use the
        // index directly as Calendar.MONTH.
        comboMonth.setModel(new DefaultComboBoxModel<String>(new String[] { "январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь" }));
        // monthL does not look at evt, so each item event a selection change fires redraws from
        // the combos' current values. The setupDate flag blocks this while the panel moves the
        // combo itself.
        comboMonth.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                monthL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(comboMonth, gridBagConstraints);

        btnOK.setText("OK");
        btnOK.setPreferredSize(new Dimension(83, 23));
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(12, 6, 12, 6);
        add(btnOK, gridBagConstraints);

        // Placeholder list that the constructor replaces with a ModelYear right after
        // initComponents returns.
        comboYear.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Shares monthL with the month combo, so picking a year also jumps to the 1st of the month
        // currently selected in comboMonth.
        comboYear.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                monthL(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(comboYear, gridBagConstraints);
    }

    /**
     * Handles a click on any day cell. A black cell chooses that day in the shown month. A grey
     * cell moves to the neighbouring month it belongs to and reloads the whole panel there. The
     * result is updated in both cases.
     */
    private void btnL(ActionEvent evt) {
        int day = 0;
        try{
            // Every day button's text is written by setDays as a plain integer, so the text is
            // the day number within the month it belongs to.
            day = Integer.parseInt(((AbstractButton)evt.getSource()).getText());
        }catch(Exception e){
            // If the text does not parse, day stays 0 and the method goes on with it.
            Logger.getLogger(PanelCalendar.class.getName()).log(Level.SEVERE, null, e);
        }
        // Compared by identity, not equals(): only setDays paints this month's days, and it uses
        // the Color.BLACK constant itself. Any other foreground, even an equal new Color(0, 0, 0),
        // is taken as a grey day from a neighbouring month.
        if (((AbstractButton)evt.getSource()).getForeground() == Color.BLACK) {
            // Same year and month, new day. The grid needs no repaint because the button group
            // already moved the selection to the clicked cell.
            date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), day);
            txtDate.setText(formatterLong.format(date.getTime()));
        }else{
            // Leading grey numbers are at least 23 and trailing ones at most 14, so any value
            // above 20 must come from the previous month. For example, with a Wednesday-start
            // month the clicked 31 in cell 1 leads back a month.
            if (day > 20){
                // Stepping the month first may clamp the day, for example 31 March to 28 February.
                // The following set then puts the clicked day, which that month has, back in
                // place.
                date.add(Calendar.MONTH, -1); 
                date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), day);
                // Reloading through setupDate repaints the grid for the new month, moves the
                // combos without triggering monthL, and selects the clicked day's new cell.
                setupDate(date.getTime());
            }else{
                // Trailing grey cell: the same steps towards the following month. Its day numbers
                // run from 1 to at most 14, so they exist in any month.
                date.add(Calendar.MONTH, 1); 
                date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), day);
                setupDate(date.getTime());
            }
        }
        // Records the chosen date for getResult, overwriting the value setupDate has just stored
        // on the grey-cell paths.
        setResult(date.getTime());
    }

    /**
     * Rebuilds the panel for the month and year now selected in the combos, choosing day 1. It is
     * skipped while setupDate is driving the combos.
     */
    private void monthL(ItemEvent evt) {
        if (!setupDate){
            int year = 0;
            int month = comboMonth.getSelectedIndex();
            // Any month or year change resets the chosen day to the 1st, which always exists in
            // the target month.
            int day = 1;
            try{
                // ModelYear stores Integer values, so the text of the selection parses back to the
                // same year. If parsing fails, year stays 0 and the failure is logged.
                year = Integer.valueOf(comboYear.getSelectedItem().toString());
            }catch(Exception e){
                Logger.getLogger(PanelCalendar.class.getName()).log(Level.SEVERE, null, e);
            }
            // Setting the day to the 1st together with the new month avoids a day that the target
            // month lacks.
            date.set(year, month, day);
            // setDate does not touch the combos, so no further item events follow from this call.
            setDate();
            setResult(date.getTime());
        }
    }

    private void btnOKActionPerformed(ActionEvent evt) {
    }
    
    /**
     * Stores the date that getResult returns. btnL and monthL call it after every change.
     */
    private void setResult(java.util.Date d){
        resultDate = d;
    }
    
    /**
     * Returns the latest chosen date: first the constructor's date, then the value from the most
     * recent cell click or combo change. Pressing OK does not change it.
     */
    public Date getResult(){
        return resultDate;
    }

    /**
     * Year list for comboYear with 200 Integer entries, 1900 at index 0 through 2099 at index 199.
     * It keeps one selected value and never notifies listeners.
     */
    class ModelYear implements ComboBoxModel{
        
        /**
         * Starts at 0, a value outside the list, until the constructor's setupDate selects a real
         * year.
         */
        private Integer selected = 0;
        
        /**
         * Registration is ignored, so the combo never hears of selection changes through this
         * model. setValueCombo repaints the combo itself to compensate.
         */
        public void addListDataListener(ListDataListener l) {
        }

        /**
         * The year is derived from the index rather than stored. For example, index 110 gives
         * 2010.
         */
        public Integer getElementAt(int index) {
            return (index + 1900);
        }

        /**
         * Two hundred entries, so the last year listed is 1900 + 199 = 2099.
         */
        public int getSize() {
            return 200;
        }

        public void removeListDataListener(ListDataListener l) {
        }

        /**
         * Returns the stored Integer. monthL reads it back by converting it to text and parsing
         * it.
         */
        public Object getSelectedItem() {
            return selected;
        }

        /**
         * Accepts only Integer values. Anything else fails the cast with a ClassCastException.
         */
        public void setSelectedItem(Object anItem) {
            selected = (Integer)anItem;
        }
    }
    
}

package ru.galrivo.util;

import java.awt.FlowLayout;

import javax.swing.JFrame;

/**
 * Простая форма заданного размера: добавленные компоненты выстраиваются в ряд.
 */
public class UnForm extends JFrame {

    public UnForm(int width, int height) {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(new FlowLayout());
        setSize(width, height);
        SUtil.setCenter(this);
    }
}

/*
 * Panel that paints one image stretched to a fixed rectangle, loading it from a file or a URL.
 * Each constructor first runs initComponents, which sets a 20x20 minimum and preferred size and an
 * empty GroupLayout. The file and URL constructors then replace those sizes with the 80x80
 * defaults. A failed file read is logged and leaves the image null.
 */
package ru.galrivo.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePanel extends JPanel
	{
	private Image im;
	/**
	 * The image is drawn at these offsets, and every constructor leaves them at 0.
	 */
	private int x=0, y=0; // координаты левого верхнего угла
	private int width=80;
	private int height=80; // размеры по умолчанию
	
	  public ImagePanel()
		 {
		 initComponents();
		 setSize(width, height);
		 im=null;
		 } 
	  public ImagePanel(String fileName)
		 {
		 initComponents();
		 im=null;
		 setPreferredSize(new Dimension(width, height));
		 setMinimumSize(new Dimension(width, height));
		 setSize(width, height);
		 try
			{
			im=ImageIO.read(new File(fileName));
			} catch (Exception e)
			{
			Logger.getLogger(ImagePanel.class.getName()).log(Level.SEVERE,
															 null,
															 e);
			} 
		 } 
	  public ImagePanel(URL url)
		 {
		 initComponents();
		 im=null;
		 setPreferredSize(new Dimension(width, height));
		 setMinimumSize(new Dimension(width, height));
		 setSize(width, height);
		 im=new ImageIcon(url).getImage();
		 } 
	  public ImagePanel(String fileName, int width, int height)
		 {this(fileName);
		 // The file is first loaded with the 80x80 defaults, then the panel sizes and the drawing
		 // rectangle are replaced, so new ImagePanel(f, 120, 40) draws the image stretched to
		 // 120x40.
		 setPreferredSize(new Dimension(width, height));
		 setMinimumSize(new Dimension(width, height));
		 setSize(width, height);
		 x=0;
		 y=0;
		 this.width=width;
		 this.height=height;
		 } 
	  @Override
	public void paintComponent(Graphics g)
		 {
		 super.paintComponent(g);
		 // The image is scaled to the width and height fields, not to the panel's current size, so
		 // resizing the panel does not resize the picture.
		 g.drawImage(im, x, y, width, height, this);
		 } 
private void initComponents()
	  {
	  this.setMinimumSize(new Dimension(20, 20));
	  this.setPreferredSize(new Dimension(20, 20));

	  GroupLayout layout=new GroupLayout(this);
	  this.setLayout(layout);
	  layout.setHorizontalGroup(layout.createParallelGroup(
								GroupLayout.Alignment.LEADING)
		.addGap(0, 70, Short.MAX_VALUE));
	  layout.setVerticalGroup(layout.createParallelGroup(
							  GroupLayout.Alignment.LEADING)
		.addGap(0, 70, Short.MAX_VALUE));
	    
	  }
	}

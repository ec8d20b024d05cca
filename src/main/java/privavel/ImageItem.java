/*
 * A panel that shows one image scaled into an imagesize square, with its path above it. Below the
 * image are radio buttons for good, bad, unsure and excluded, plus a checkbox that controls the
 * feature overlay. drawImg parses the feature string as JSON into Rect values and draws them over
 * the scaled image while the checkbox is selected. Toggling the checkbox rebuilds the image label.
 * Choosing a radio button stores the label, with excluded stored as null, and reports it to the
 * owning ListPane through updateLabel.
 */
package privavel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.json.JSONObject;

public class ImageItem extends JPanel implements ActionListener, ItemListener{
	File path;
	String label;
	String feature;
	int imagesize;
	ListPane listpane;
	JCheckBox show;
	JLabel imglbl;

	/**
	 * Changing the selection fires an item event, so itemStateChanged redraws the image with or
	 * without features.
	 */
	public void setShowFeature(boolean b){
		show.setSelected(b);
	}

	public ImageItem(File path_, ListPane lp, String lbl, String feat, int isize, boolean showfeat){
		path = path_;
		label = lbl;
		listpane = lp;
		feature = feat;
		imagesize = isize;

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(Color.blue));

		// The checkbox must exist before drawImg, because drawImg reads its state.
		show = new JCheckBox("Show");
		show.setSelected(showfeat);
		show.addItemListener(this);

		// drawImg returns null when an exception occurs before the output image is created.
		BufferedImage out = drawImg();

		//add image; one that could not be drawn leaves the cell without it
		imglbl = new JLabel(out == null ? null : new ImageIcon(out));
		// add image path
		JLabel pathlbl = new JLabel(path.getAbsolutePath());
		pathlbl.setForeground(Color.red);
		add(pathlbl, BorderLayout.NORTH);
		add(imglbl, BorderLayout.CENTER);
		imglbl.setPreferredSize(new Dimension( imagesize, imagesize));

		// add radio buttons to label image
		JRadioButton good = new JRadioButton("g");
		// Each action command is the label string that actionPerformed stores and reports.
		good.setActionCommand("good");
		JRadioButton bad = new JRadioButton("b");
		bad.setActionCommand("bad");
		JRadioButton unknown = new JRadioButton("?");
		unknown.setActionCommand("unsure");
		JRadioButton excluded =new JRadioButton("x");
		excluded.setActionCommand("excluded");

		ButtonGroup bg = new ButtonGroup();
		bg.add(good);
		bg.add(bad);
		bg.add(unknown);
		bg.add(excluded);

		good.addActionListener(this);
		bad.addActionListener(this);
		unknown.addActionListener(this);
		excluded.addActionListener(this);

		JPanel radioPanel = new JPanel();
		radioPanel.add(good);
		radioPanel.add(bad);
		radioPanel.add(unknown);
		radioPanel.add(excluded);
		radioPanel.add(show);

		add(radioPanel, BorderLayout.SOUTH);

		// active the corresponding button according to the label
		if(label == null)
			excluded.setSelected(true);
		else if(label.equals("good")){
			good.setSelected(true);
		}else if(label.equals("bad")){
			bad.setSelected(true);
		}else{ //unknown
			unknown.setSelected(true);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e){
		Object source = e.getItemSelectable();

		if(source == show ){
			// The old image label is replaced rather than updated in place.
			remove(imglbl);
			BufferedImage out = drawImg();
			imglbl = new JLabel(out == null ? null : new ImageIcon(out));
			add(imglbl, BorderLayout.CENTER);
			// Swing needs revalidate to lay out the newly added component, and repaint to show it.
			revalidate();
			repaint();
		}
	}

	public BufferedImage drawImg(){
		BufferedImage img = null;
		BufferedImage out = null;
		try{
			img = ImageIO.read(path);
			// The output is always square, so the image's aspect ratio is not kept.
			out = new BufferedImage(imagesize, imagesize, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.drawImage(img, 0, 0, imagesize, imagesize, null);
			if(feature != null && show.isSelected()){
				JSONObject jo = new JSONObject(feature);
				Vector<Rect> rs = Rect.decodeArray(jo);
				for(Rect r:rs){
					// The factors are imagesize over the source width and height. For example,
					// with imagesize 200 and an 800x400 image, they are 0.25 and 0.5.
					r.draw(g, (double)imagesize/img.getWidth(), (double)imagesize/img.getHeight());
				}
			}
			g.dispose();
		}catch(Exception e){
			e.printStackTrace();
		}
		return out;
	}


	public String getLabel(){
		return label;
	}

	public void actionPerformed(ActionEvent e){
		// The command is good, bad, unsure or excluded, and excluded is turned into null below.
		label = e.getActionCommand();
		String fn = path.getAbsolutePath();

		if (label.equals("excluded")){
			label = null;
		}

		// The absolute path is passed as the key for the labeled file.
		listpane.updateLabel(fn, label);
	}

}

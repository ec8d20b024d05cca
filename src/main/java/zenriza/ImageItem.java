/*
 * Shows one image scaled into a square, together with its file name, its label from ZenriZa and a
 * Show checkbox. load stores the file and builds the view. Toggling the checkbox redraws the
 * image, and the rectangles decoded from its raw feature text are added only while the box is
 * ticked.
 */
package zenriza;

import privavel.Rect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.json.JSONObject;

public class ImageItem extends JPanel implements ItemListener{
	File path;
	String label;
	String feature;
	int imagesize;
	/**
	 * Created once in the constructor and kept across loads, so the overlay choice carries over
	 * from one image to the next.
	 */
	JCheckBox show;
	JLabel imglbl;
	
	private static ImageItem instance = null;
	
	public static ImageItem getInstance(){
		if (null == instance){
			instance = new ImageItem();
		}
		return instance;
	}
	
	protected ImageItem(){
        setLayout(new BorderLayout());
		
		setBorder(BorderFactory.createLineBorder(Color.blue));
		
		show = new JCheckBox("Show");
		show.setSelected(false);
		show.addItemListener(this);
	}
	
	public void load(File p){
		// Clears the previous image's components, because each load adds a new set.
		removeAll();
		
		path = p;
		// The key is the absolute path, which must match the keys built in ZenriZa.
		label=ZenriZa.getInstance().getLabel(path.getAbsolutePath());
		
        // The square side is the panel width minus 20, so the panel must already be laid out wider
        // than 20 for an image to be drawn.
        imagesize = this.getSize().width-20;
        
        BufferedImage out = drawImg();
        // An image that could not be drawn leaves the view without one.
        imglbl = new JLabel(out == null ? null : new ImageIcon(out));
	        
        JLabel pathlbl = new JLabel(path.getName());
        pathlbl.setForeground(Color.red);
	        
        add(pathlbl, BorderLayout.NORTH);
        add(imglbl, BorderLayout.CENTER);
        imglbl.setPreferredSize(new Dimension(imagesize, imagesize));
        JLabel lablbl = new JLabel("Label:" + ZenriZa.getInstance().getLabel(p.getAbsolutePath()));
        
        JPanel jp = new JPanel();
        jp.add(lablbl);
        jp.add(show);
        add(jp, BorderLayout.SOUTH);
        
        revalidate();
		repaint();
	}

	public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();
		
		if (source == show){
			 remove(imglbl);
		        
		     BufferedImage out = drawImg();
		       
		     imglbl = new JLabel(out == null ? null : new ImageIcon(out));
		     add(imglbl, BorderLayout.CENTER);
		        
		     revalidate();
		     repaint();
		}
	}
	
	/**
	 * Looks the feature text up again on each call, so a feature table reloaded by Setup is used
	 * on the next redraw. Rectangles are scaled from image pixels to the square by imagesize over
	 * the image width and height. Any failure is printed and may leave out null.
	 */
	public BufferedImage drawImg(){
        BufferedImage img=null;
        BufferedImage out = null;
        
        try {
        	img = ImageIO.read(path);
			
			out = new BufferedImage(imagesize,imagesize,BufferedImage.TYPE_INT_RGB);
	        Graphics2D g = out.createGraphics();
	        g.drawImage(img, 0, 0, imagesize, imagesize, null);
			feature = ZenriZa.getInstance().getRawFeature(path.getAbsolutePath());
	        if (feature != null && show.isSelected())
			{
				JSONObject jo = new JSONObject(feature);
		     	Vector<Rect> rs = Rect.decodeArray(jo);
	
				for (Rect r : rs){
					r.draw(g, (double)imagesize/img.getWidth(), (double)imagesize/img.getHeight());
				}
			}
	        g.dispose();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
		return out;
	}
}

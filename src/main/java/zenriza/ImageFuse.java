/*
 * Shows the .jpg images of the directory picked in the tree as one scaled square view, with a
 * slider across them. load lists and sorts the files, builds the slider and draws the first view.
 * Moving the slider redraws the view for that position and hands the chosen file to the ImageItem
 * panel. Drawing overlays rectangles decoded from earlier files' raw feature text, looked up in
 * ZenriZa by absolute path.
 */
package zenriza;

import privavel.Rect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.json.JSONObject;

public class ImageFuse extends JPanel implements ChangeListener{
	/**
	 * Absolute paths of the listed images in sorted order; slider value v selects files[v-1].
	 */
	String[] files;
	int imagesize;
	JLabel imglbl;
	JSlider js;
	
	private static ImageFuse instance = null;
	
	public static ImageFuse getInstance(){
		if (null == instance){
			instance = new ImageFuse();
		}
		return instance;
	}
	
	protected ImageFuse(){
        setLayout(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(Color.blue));
	}
	
	public void load(String root, TreePath tp, DirNode tn){
		if (tp == null)
			return;
		removeAll();
		
		// The tree path's first element is the full root path and the rest are folder names, so
		// joining them rebuilds the folder; root /data with nodes cam and batch1 gives
		// /data/cam/batch1/.
		Object[] path = tp.getPath();
		String path1 = "";
		for(Object p : path){
			path1 += p + File.separator;
		}
		File dir = new File(path1);
		File[] fs = dir.listFiles(new FilenameFilter(){
			public boolean accept(File dir, String name){
				return name.endsWith(".jpg");
			}
		});
		// A folder that cannot be read lists as null and shows as one without images.
		if (fs == null)
			fs = new File[0];
		files = new String[fs.length];
		for (int i = 0; i < fs.length; i++)
		{
			files[i] = fs[i].getAbsolutePath();
		}
		Arrays.sort(files);
		System.out.println(files.length);
		
		if (files.length == 0)
			return;
		
		// Values run from 1 to the file count, so the value is a 1-based position in files.
		js = new JSlider(JSlider.HORIZONTAL, 1, files.length, 1);
		js.addChangeListener(this);
		//Turn on labels at major tick marks.
		js.setMajorTickSpacing(10);
		js.setMinorTickSpacing(1);
		js.setPaintTicks(true);
		js.setPaintLabels(true);
		js.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		Font font = new Font("Serif", Font.ITALIC, 15);
		js.setFont(font);
		add(js, BorderLayout.SOUTH);
		
        // The square side is the panel's current width minus 20, so the panel must already be laid
        // out wider than 20, or the image cannot be created and drawImg returns null.
        imagesize = this.getSize().width-20;
        
        BufferedImage out = drawImg(0);
        // A first image that could not be drawn leaves the view without one.
        imglbl = new JLabel(out == null ? null : new ImageIcon(out));
        
        JLabel pathlbl = new JLabel(path1);
        pathlbl.setForeground(Color.red);
        
        add(pathlbl, BorderLayout.NORTH);
        add(imglbl, BorderLayout.CENTER);
        imglbl.setPreferredSize(new Dimension(imagesize, imagesize));
        
        revalidate();
		repaint();
	}
	
	public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider)e.getSource();
        
        int v = source.getValue();
        
        remove(imglbl);
        
        BufferedImage out = drawImg(v);
        
        imglbl = new JLabel(out == null ? null : new ImageIcon(out));
        add(imglbl, BorderLayout.CENTER);
       
        ImageItem.getInstance().load(new File(files[v-1]));
        
        revalidate();
		repaint();
      
    }
	
	/**
	 * Scales files[0] into an imagesize square, then draws the rectangles of files[0] through
	 * files[v-2] on top. So v of 0 or 1 gives no overlays, and v of 4 overlays three files'
	 * rectangles. Each rectangle is scaled by imagesize over the image width and height; for a
	 * 640-wide image and a side of 300, the horizontal factor is 0.46875. Any failure is printed
	 * and leaves out null or partly drawn.
	 */
	private BufferedImage drawImg(int v){
		if (files == null)
			return null;
		BufferedImage img=null;
        BufferedImage out = null;
        try {
			img = ImageIO.read(new File(files[0]));
			
			out = new BufferedImage(imagesize,imagesize,BufferedImage.TYPE_INT_RGB);
	        Graphics2D g = out.createGraphics();
	        g.drawImage(img, 0, 0, imagesize, imagesize, null);
	        
	        for (int i = 0; i < v-1; i++)
			{
				String feature = ZenriZa.getInstance().getRawFeature(files[i]);
				if (feature != null)
				{
					JSONObject jo = new JSONObject(feature);
			     	Vector<Rect> rs = Rect.decodeArray(jo);
	
					for (Rect r : rs){
						r.draw(g, (double)imagesize/img.getWidth(), (double)imagesize/img.getHeight());
					}
				}
			}
	        g.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		} 
        
		return out;
	}
	

}

/*
 * Runs the main window and holds the image labels and raw feature strings that the panels look up
 * by absolute image path. The frame lays out the tree on the left and the two image panels side by
 * side. The Setup menu opens the path dialog, reloads both tab-separated files, then rebuilds the
 * tree. The panels reach this shared state through getInstance, so lookups return null until Setup
 * has loaded the files.
 */
package zenriza;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ZenriZa extends JFrame{
	private String labelf,featf;
	/**
	 * Keyed by the image path rebuilt from each line's file name. labels keeps its entries across
	 * Setup runs, while features is rebuilt each time its file is read.
	 */
	private Hashtable<String, String> labels, features;
	private String imageRoot;
	
	private static ZenriZa instance = null;
	
	public static ZenriZa getInstance(){
		if (null == instance){
			instance = new ZenriZa();
		}
		return instance;
	}
	
	protected ZenriZa(){
		//set basic layout
		Toolkit tk = getToolkit();
		Dimension screenSize = tk.getScreenSize();
	        
	    setTitle("Image Stream Fusion and Monitoring");
	    setPreferredSize(screenSize);
	    
	    addMenu();
	    addComponents(getContentPane());

	    try {
			// The defaults point at the canonical working directory and at files named ImageLabel
			// and RawFeatures inside it.
			imageRoot = new File( "." ).getCanonicalPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    labelf = imageRoot + File.separator + "ImageLabel";
	    featf = imageRoot + File.separator + "RawFeatures";
	    labels = new Hashtable<String, String>();
	    features = new Hashtable<String, String>();

	    // Window closing goes through exit, so the process ends just as it does from the Exit menu
	    // item.
	    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    addWindowListener(new WindowAdapter() {
	        @Override
	        public void windowClosing(WindowEvent event) {
	            exit();
	        }
	    });
	}
	
	public void addMenu(){
		ActionListener al = new MenuActionListener();
		
		 //Create the menu bar.
        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        //Build the operation menu
        JMenu menu = new JMenu("Files");
        menuBar.add(menu);

        //a group of JMenuItems
        JMenuItem menuItem = new JMenuItem("Setup", KeyEvent.VK_S);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Configure paths");
        menuItem.addActionListener(al);
        menu.add(menuItem);
        
        menuItem = new JMenuItem("Exit", KeyEvent.VK_E);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Exit");
        menuItem.addActionListener(al);
        menu.add(menuItem);
	}
	
	class MenuActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent actionEvent) 
		{
            String cmd = actionEvent.getActionCommand();
            System.out.println( "Selected: " + cmd);
            
            if (cmd.equals("Setup"))
            {
            	config();
            }else if (cmd.equals("Exit"))
            {
            	exit();
            }
		}
		
		/**
		 * Blocks on the modal dialog, then reads back the chosen paths. The label file is read
		 * before the feature file, and the tree is opened last. A missing label or feature file
		 * shows a message and stops, leaving the later steps undone.
		 */
		public void config()
		{
			Config c = new Config(ZenriZa.getInstance(), imageRoot, labelf, featf);
        	c.setVisible(true);
        	imageRoot = c.getRoot();
        	labelf = c.getLabPath();
        	featf = c.getFeatPath();
        	if ((new File(labelf)).exists())
        	{
        		try(BufferedReader bf = new BufferedReader(new FileReader(labelf))){
        			for (String line = bf.readLine(); line != null; line = bf.readLine())
        			{
        				// Each line is a file name and a value separated by a tab; lines whose
        				// label is the text null are skipped.
        				String[] fields = line.split("\t");
        				if (fields[1].equals("null")) continue;
        				// The file name's underscore parts give the folder. a_1_x.jpg splits into
        				// a, 1 and x.jpg and maps to root/a/batch1/a_1_x.jpg, while a__x.jpg has
        				// an empty second part and maps to root/a/a__x.jpg.
        				String[] nameParts = fields[0].split("_");
        				String path;
        				if (nameParts[1].equals("")) {
        					path = imageRoot + File.separator + nameParts[0] + File.separator + fields[0];
        				}else {
        					path = imageRoot + File.separator + nameParts[0] + File.separator + "batch" + nameParts[1] + File.separator + fields[0];
        				}
        				labels.put(path, fields[1]);
        			}
        			System.out.println("loaded labels: in total " + labels.size() + "files have been labeled");
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}else{
        		 JOptionPane.showMessageDialog(ZenriZa.getInstance(), "label file does not exist");
        		 return; 
        	}
        	
        	if ((new File(featf)).exists())
        	{
        		try(BufferedReader bf = new BufferedReader(new FileReader(featf))){
        			String line = bf.readLine();
        			// A fresh table, so features from an earlier Setup do not linger; each line
        			// follows the same name-to-path rule as the labels.
        			features = new Hashtable<String, String>();
        			for (; line != null; line = bf.readLine())
        			{
        				String[] fields = line.split("\t");
        				String[] nameParts = fields[0].split("_");
        				String path;
        				if (nameParts[1].equals("")) {
        					path = imageRoot + File.separator + nameParts[0] + File.separator + fields[0];
        				}else {
        					path = imageRoot + File.separator + nameParts[0] + File.separator + "batch" + nameParts[1] + File.separator + fields[0];
        				}
        				features.put(path, fields[1]);
        			}
        			System.out.println("loaded raw feature lines: in total " + features.size());
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}else{
        		 JOptionPane.showMessageDialog(ZenriZa.getInstance(), "feature file does not exist");
        		 return; 
        	}
            
        	if ((new File(imageRoot)).exists())
        	{
        		TreePane.getInstance().openDir(imageRoot);
        	}else{
        		JOptionPane.showMessageDialog(ZenriZa.getInstance(), "image root directory" + 
        									"does not exist");
        	}
		}
	}
	
	public void exit()
	{
		this.dispose();
        System.exit(0);
	}
	
	public void addComponents(Container pane)
	{
		pane.setLayout(new BorderLayout());
		//tree pane
		pane.add(TreePane.getInstance(), BorderLayout.WEST);
		//fuse pane
		//image item pane
		JPanel jp = new JPanel();
		jp.setLayout(new GridLayout(1,2));
		jp.add(ImageFuse.getInstance());
		jp.add(ImageItem.getInstance());
		pane.add(jp, BorderLayout.CENTER);
	}
	
	public String getLabel(String f)
	{
		return labels.get(f);
	}

	public int getLabeled()
	{
		return labels.size();
	}
	public String getRawFeature(String f)
	{
		return features.get(f);
	}
	/**
	 * Either branch leaves f mapped to l, replacing any earlier label.
	 */
	public void setLabel(String f, String l)
	{
		if (labels.containsKey(f))
		{
			labels.replace(f, l);
		}else{
			labels.put(f, l);
		}
	}
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread; pack sizes it to the screen
		// size set as preferred in the constructor.
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				ZenriZa ex = ZenriZa.getInstance();
		        ex.pack();
		        ex.setVisible(true);
			}
		});
	}
}

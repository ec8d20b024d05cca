/*
 * The main frame and shared state of an image quality labeling tool. It owns a map from absolute
 * image path to label, where a missing key means excluded. It also owns a map from image path to
 * raw feature string, and the paths of the label file, the feature file and the image root, all of
 * which start in the working directory. The Setup menu item opens Config, then loads the label
 * file into the map, opens the root through ControlPane, and loads the feature file before asking
 * ListPane to refresh. Other panes read and write labels through getLabel, setLabel and
 * getLabeled. Save Labels, Exit and closing the window all write the map back through save.
 */
package privavel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class  FitsLabel extends JFrame {

	/**
	 * This is the single frame. getInstance creates it on first use.
	 */
	private static FitsLabel instance = null;

	private String labelf;  // label file path
	private String featf;  //raw features
	private Hashtable<String, String> labels; // map: imagepath-> label, note that null means excluded
	private Hashtable<String, String> features; //loaded features
	private String imageRoot;

	public Hashtable<String, String> getLabels(){ return labels;}
	public Hashtable<String, String> getRawFeatures(){ return features;}

	protected FitsLabel() {
		Toolkit tk = getToolkit();
		Dimension screenSize = tk.getScreenSize();

		setTitle("Image Quality Labeling");
		setPreferredSize(screenSize);
		addMenu();
		addComponents(getContentPane());

		// load and setup required files
		try{
			// If this throws, imageRoot stays null, and the concatenations below build paths that
			// begin with the text "null".
			imageRoot = new File(".").getCanonicalPath(); // default root directory of all images
		}catch(Exception e){
			e.printStackTrace();
		}
		labelf = imageRoot + File.separator + "ImageLabel";
		featf = imageRoot + File.separator + "RawFeatures";

		labels = new Hashtable<String,String>(); // imagepath-> label: null means excluded
		features = new Hashtable<String,String>(); //loaded features

		// The default close action is turned off so that windowClosing can call exit, which may
		// cancel the close when saving fails.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		addWindowListener(
			new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent event) {
					exit();
				}
			});

	}

	public static FitsLabel getInstance(){
		if(instance==null){
			instance = new FitsLabel();
		}
		return instance;
	}

	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				FitsLabel ex = FitsLabel.getInstance();
				ex.pack();
				ex.setVisible(true);
			}
		});
	}



	public void addMenu() {
		ActionListener al = new MenuActionListener();

        JMenuBar menuBar;
        JMenu menu;
        JMenuItem menuItem;

        //Create the menu bar.
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        //Build the first menu.
        menu = new JMenu("Files");
        menuBar.add(menu);

        //a group of JMenuItems
        menuItem = new JMenuItem("Setup",
                                 KeyEvent.VK_S);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Configure paths");
        menuItem.addActionListener(al);
        menu.add(menuItem);

        menuItem = new JMenuItem("Save Labels",
                                 KeyEvent.VK_L);
        menuItem.getAccessibleContext().setAccessibleDescription("Save");
        menuItem.addActionListener(al);
        menu.add(menuItem);

        //a group of JMenuItems
        menuItem = new JMenuItem("Exit",
                                 KeyEvent.VK_E);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Exit");
        menuItem.addActionListener(al);
        menu.add(menuItem);
	}


	class MenuActionListener implements ActionListener {
		public void actionPerformed(ActionEvent actionEvent) {
			String cmd = actionEvent.getActionCommand();
			System.out.println("Selected: " + cmd);
			if(cmd.equals("Setup")){
				config();
			}else if(cmd.equals("Exit")){
				exit();
			}else if(cmd.equals("Save Labels")){
				save();
			}
		}

		public void config(){
			// Config is modal, so setVisible blocks until OK is pressed. The three getters then
			// return the chosen paths, or the current ones if unchanged.
			Config c = new Config(FitsLabel.getInstance(), imageRoot, labelf, featf);
			c.setVisible(true);
			imageRoot = c.getRoot();
			labelf = c.getLabPath();
			featf = c.getFeatPath();

			// check labels
			if((new File (labelf)).exists()){
				// <image name, label> : labelfile in the format: imageName\tlabel\n
				try(BufferedReader bf = new BufferedReader(new FileReader(labelf))){
					String line = bf.readLine();

					while(line != null){
						// Each line has the form name, tab, label. Lines whose label is the text
						// "null" are skipped, so those files stay excluded.
						String[] fields = line.split("\t");
						if(!fields[1].equals("null")){
							// The full path is rebuilt from the file name. The part before the
							// first underscore names a subdirectory, and a non-empty second part
							// names a batch directory. For example, "A_3_x.png" gives
							// root/A/batch3/A_3_x.png, while "A__x.png" has an empty second part
							// and gives root/A/A__x.png.
							String[] nameParts = fields[0].split("_");
							String path = "";
							if(nameParts[1].equals(""))
								path = imageRoot+File.separator+nameParts[0]+File.separator+fields[0];
							else
								path = imageRoot+File.separator+nameParts[0]+File.separator+"batch"+nameParts[1]
									+File.separator+fields[0];
							// Entries go into the existing map, which is not cleared first. Labels
							// from an earlier load stay unless a line replaces them.
							labels.put(path, fields[1]);
						}

						line = bf.readLine();
					}
					System.out.println("loaded labels: in total " + labels.size() + "files have been labeled");
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				System.out.println("label file does not exist");
			}

			// load image dir
			if((new File (imageRoot)).exists()){
				// Labels are loaded before the directory is opened, so the labeled total that
				// openDir shows already includes them.
				ControlPane.getInstance().openDir(imageRoot);
			}

			// check and load raw features
			if((new File (featf)).exists()){
				try(BufferedReader bf = new BufferedReader(new FileReader(featf))){
					String line = bf.readLine();

					// Unlike the label map, the feature map is replaced on each load.
					features = new Hashtable<String,String>();
					while(line != null){
						String[] fields = line.split("\t");
						String[] nameParts = fields[0].split("_");
						String path = "";
						// The feature keys use the same path rule as the label keys, so both maps
						// share one key form.
						if(nameParts[1].equals(""))
							path = imageRoot+File.separator+nameParts[0]+File.separator+fields[0];
						else
							path = imageRoot+File.separator+nameParts[0]+File.separator+"batch"+nameParts[1]
								+File.separator+fields[0];
						features.put(path, fields[1]);
						line = bf.readLine();
					}
					System.out.println("loaded raw feature lines: in total " + features.size());
				}catch(Exception e){
					e.printStackTrace();
				}

				// The list is refreshed only when a feature file was read, so that features can be
				// drawn.
				ListPane.getInstance().refresh(); //show features
			}else{
				System.out.println("feature file does not exist");
			}
		}
	}

	/**
	 * Returns false, after telling the user, when the label file could not be written.
	 */
	public boolean save(){
		// When the map is empty, nothing is written, an existing label file is left as it is, and
		// the method returns true.
		if(!labels.isEmpty()){
			Charset charset = Charset.forName("US-ASCII");
			System.out.println("save labels to"+labelf);
			// With no open options, the file is created, or truncated if it already exists.
			try(BufferedWriter bf = Files.newBufferedWriter(Paths.get(labelf), charset)){
				for(String key : labels.keySet()){
					String l = labels.get(key);
					if(l != null){
						Path p = Paths.get(key);
						// Only the file name is written. The directories are rebuilt from that
						// name when the labels are loaded again.
						String file = p.getFileName().toString();
						bf.write(file+"\t"+l+"\n");
					}
				}

				bf.flush();
			}catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "labels not saved to " + labelf + ": " + e);
				return false;
			}
		}
		return true;
	}

	public void exit(){
		// Labels are saved before the frame is disposed and the process exits. If they could not
		// be saved, the program ends only when the user says so.
		if(!save() && JOptionPane.showConfirmDialog(this, "Exit without saving the labels?", "Exit",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// This point is reached after a successful save, or after the user has agreed to exit
		// without saving.
		dispose();
		System.exit(0);
	}

	/**
	 * The left column stacks ControlPane above TreePane, and ListPane fills the centre.
	 */
	public void addComponents(Container pane){
		// create and add the left panel
		pane.setLayout(new BorderLayout());
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(ControlPane.getInstance(), BorderLayout.NORTH);
		jp.add(TreePane.getInstance(), BorderLayout.CENTER);
		pane.add(jp, BorderLayout.WEST);
		pane.add(ListPane.getInstance(), BorderLayout.CENTER);
	}

	public String getLabel(String f){
		return labels.get(f);
	}

	/**
	 * Excluded files have no entry, so this counts only labelled files.
	 */
	public int getLabeled(){
		return labels.size();
	}

	public String getRawFeature(String f){
		return features.get(f);
	}

	public void setLabel(String f, String l) {
		// drop any existing entry; a null label leaves the file excluded
		if( labels.containsKey(f) )
			labels.remove(f);

		if( l != null )
			labels.put(f,l);
	}


}

/*
 * A singleton panel of labeling controls: a filter radio group, per-label counts for the files
 * currently shown, a column-count chooser, a set-all-labels button with its label choice, and a
 * show-features checkbox. User actions are forwarded to the ListPane singleton as filter, column,
 * bulk-label and feature-display calls. While the panel is built, it registers itself with
 * ListPane as a ChangeListener. Each change event recounts the last file list given to
 * updateStats. openDir records the root, refreshes the labeled total from FitsLabel's map and
 * passes the directory to TreePane.
 */
package privavel;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

public class ControlPane extends JPanel implements ActionListener, ItemListener, ChangeListener{
	/**
	 * This is the single instance. getInstance creates it on first use.
	 */
	private static ControlPane instance = null;
	String root=null; //root of images

	//element of top panel
	JLabel alllabeled;

	//element of jp1
	JLabel total;
	JLabel good1;
	JLabel bad1;
	JLabel unsure1;
	JLabel excluded1;
	TreePath selected=null;

	//element of top panel
	JCheckBox show;

	//filter on images
	String filter="all";

	//element of jp2
	JComboBox ncols;

	//element of jp2
	JComboBox setAllLabel;

	//labeling panel
	JPanel jpLabel = createLabPanel();
	/**
	 * Holds the file list last passed to updateStats, so stateChanged can recount it. It stays
	 * null until the first call.
	 */
	Vector<File> files;

	/**
	 * Field initializers run before this body, including jpLabel = createLabPanel(). So the labels
	 * and combo boxes already exist, and the ListPane registration has already happened, by the
	 * time the panel is added here.
	 */
	protected ControlPane(){
		add(jpLabel);

	}

	public static ControlPane getInstance(){
		if(instance==null){
			instance = new ControlPane();
		}
		return instance;
	}

	@Override
	public void stateChanged(ChangeEvent e){
		// No counts can be shown until updateStats has supplied a file list.
		if(files != null){
			updateStats(files);
		}
	}

	private JPanel createLabPanel(){
		//radioPanel: filter on images
		JLabel include = new JLabel("Include:");
		JRadioButton all = new JRadioButton("all");
		// Each radio command is the filter name itself, because actionPerformed passes any command
		// it does not otherwise recognise to ListPane.setFilter.
		all.setActionCommand("all");
		JRadioButton good = new JRadioButton("good");
		good.setActionCommand("good");
		JRadioButton bad = new JRadioButton("bad");
		bad.setActionCommand("bad");
		JRadioButton unknown = new JRadioButton("unsure");
		unknown.setActionCommand("unsure");
		JRadioButton excluded = new JRadioButton("excluded");
		excluded.setActionCommand("excluded");

		ButtonGroup bg = new ButtonGroup();
		bg.add(all);
		bg.add(good);
		bg.add(bad);
		bg.add(unknown);
		bg.add(excluded);

		all.addActionListener(this);
		good.addActionListener(this);
		bad.addActionListener(this);
		unknown.addActionListener(this);
		excluded.addActionListener(this);

		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		radioPanel.add(include);
		radioPanel.add(all);
		radioPanel.add(good);
		radioPanel.add(bad);
		radioPanel.add(unknown);
		radioPanel.add(excluded);
		all.setSelected(true);


		//jp1: per-label counts of the shown files
		JPanel jp1 = new JPanel();
		jp1.setLayout(new FlowLayout(FlowLayout.LEFT));
		total = new JLabel("total:");
		good1 = new JLabel("good:");
		bad1 = new JLabel("bad:");
		unsure1 = new JLabel("unsure:");
		excluded1 = new JLabel("excluded:");

		jp1.add(total);
		jp1.add(good1);
		jp1.add(bad1);
		jp1.add(unsure1);
		jp1.add(excluded1);

		//jp2: no. of columns to show images
		JPanel jp2 = new JPanel();
		jp2.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel showlbl = new JLabel("Show:");
		jp2.add(showlbl);

		String[] columns = {"1", "2", "3", "4", "5", "6"};
		ncols = new JComboBox<String>(columns);
		// Index 3 is "4", so showNCols returns 4 until the user picks another value.
		ncols.setSelectedIndex(3);
		ncols.addActionListener(this);
		// This command is what lets actionPerformed tell the combo box apart from the filter radio
		// buttons.
		ncols.setActionCommand("columns");

		jp2.add(ncols);
		jp2.add(new JLabel("columns.\t"));

		//set the chosen label on all shown images
		JButton setall = new JButton("Set All");
		jp2.add(setall);
		setall.setActionCommand("all-label");
		setall.addActionListener(this);
		// A choice of "excluded" becomes null in actionPerformed, matching the rule that a null
		// label means excluded.
		String[] lbls = {"bad", "excluded", "good", "unsure"};
		setAllLabel = new JComboBox<String>(lbls);
		setAllLabel.setSelectedIndex(0);
		jp2.add(setAllLabel);

		JPanel jp = new JPanel();
		jp.setLayout(new GridLayout(4,1));

		JPanel top = new JPanel();
		alllabeled = new JLabel("Total labeled files:");
		top.add(alllabeled);

		show = new JCheckBox("Show Features");
		show.addItemListener(this);
		top.add(show);

		jp.add(top);
		jp.add(radioPanel);
		jp.add(jp1);
		jp.add(jp2);

		//set title
		TitledBorder title = BorderFactory.createTitledBorder("Labeling");
		jp.setBorder(title);

		// Once registered, every change event ListPane sends makes stateChanged recount the shown
		// files.
		ListPane.getInstance().addListener(this);

		return jp;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		String cmd = e.getActionCommand();
		// "columns" and "all-label" are matched first, and any other command is taken as a filter
		// name. A new action source with a different command would therefore become the filter.
		if(cmd.equals("columns")){
			ListPane.getInstance().setCols(showNCols());
		}else if(cmd.equals("all-label")){
			String lbl = (String)setAllLabel.getSelectedItem();
			// Converts excluded to null before the bulk update.
			if(lbl.equals("excluded"))
				lbl = null;
			ListPane.getInstance().setAllwithLabel(lbl);
		}else{
			filter = cmd;
			ListPane.getInstance().setFilter(filter);
		}
	}


	@Override
	public void itemStateChanged(ItemEvent e){
		System.out.println("item changed");
		Object source = e.getItemSelectable();

		if(source == show ){
			System.out.println("show selected");
			ListPane.getInstance().showFeatures(show.isSelected());
		}
	}

	public void openDir(String root){
		this.root=root;
		// The total counts only files that have an entry in the label map, so excluded files are
		// not included.
		alllabeled.setText("Total labeled files:"+FitsLabel.getInstance().getLabeled());
		TreePane.getInstance().openDir(root);
	}

	public int showNCols(){
		// Indexes 0 to 5 map to 1 to 6 columns.
		return ncols.getSelectedIndex()+1;
	}

	public String getFilter(){
		return filter;
	}


	/**
	 * For example, files labelled good, bad and none give total 3, good 1, bad 1, excluded 1. A
	 * label other than good, bad or unsure adds only to the total.
	 */
	public void updateStats(Vector<File> files ){
    	this.files = files;
		int all = 0;
		int good = 0;
		int bad = 0;
		int unsure = 0;
		int excluded = 0;
		for(File file : files){
			all += 1;
			String lbl = FitsLabel.getInstance().getLabel(file.getAbsolutePath());
			// A file with no entry in FitsLabel's map comes back null and is counted as excluded.
			if(lbl == null)
				excluded += 1;
			else if(lbl.equals("good")){
				good += 1;
			}else if(lbl.equals("bad")){
				bad += 1;
			}else if(lbl.equals("unsure")){
				unsure += 1;
			}
		}

		// The HTML wrapper underlines each count.
		total.setText("<HTML><U>total: "+all+"</U></HTML>\t");
		good1.setText("<HTML><U>good: "+good+"</U></HTML>\t");
		bad1.setText("<HTML><U>bad: "+bad+"</U></HTML>\t");
		unsure1.setText("<HTML><U>unsure: "+unsure+"</U></HTML>\t");
		excluded1.setText("<HTML><U>excluded: "+excluded+"</U></HTML>\t");
		// The overall total is refreshed too, since labeling may have changed the map.
		alllabeled.setText("Total labeled files:"+FitsLabel.getInstance().getLabeled());
	}
}

/*
 * A modal dialog where the user picks an image root directory, a label file and a raw feature
 * file, with each current path shown beside its button. The constructor takes the starting paths.
 * Each path button opens a file chooser, and an approved choice replaces both the shown text and
 * the stored path. OK hides the dialog. Because the dialog is modal, the caller's setVisible(true)
 * blocks until OK hides it, and the getters then return the chosen or unchanged paths.
 */
package privavel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Config extends JDialog implements ActionListener{
	private String root;
	private String labpath;
	private String featpath;
	JLabel rootLbl;
	JLabel labLbl;
	JLabel featLbl;

	public Config(Frame aFrame, String rp, String lp, String fp){
		// Passing true makes the dialog modal, which lets the caller read the getters right after
		// setVisible(true) returns.
		super(aFrame, true);

		setSize(new Dimension(700, 200));
		setLocation(300,300);
		setTitle("Path Configuration");
		// There are four rows: three path rows, then the row holding OK.
		setLayout(new GridLayout(4,1));

		JButton rootBtn = new JButton("Image Root Directory");
		JButton labBtn = new JButton("Image Label File");
		JButton featBtn = new JButton("Raw Feature File");

		JPanel jp1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JPanel jp2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JPanel jp3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JPanel jp4 = new JPanel(new FlowLayout(FlowLayout.CENTER));

		root = rp;
		labpath = lp;
		featpath = fp;

		rootLbl = new JLabel(root);
		labLbl = new JLabel(labpath);
		featLbl = new JLabel(featpath);

		jp1.add(rootBtn);
		jp1.add(rootLbl);

		jp2.add(labBtn);
		jp2.add(labLbl);

		jp3.add(featBtn);
		jp3.add(featLbl);

		add(jp1);
		add(jp2);
		add(jp3);
		JButton ok = new JButton("OK");
		jp4.add(ok);
		add(jp4);

		ok.addActionListener(this);
		rootBtn.addActionListener(this);
		labBtn.addActionListener(this);
		featBtn.addActionListener(this);
	}

	public String getRoot(){ return root;}
	public String getLabPath(){return labpath;}
	public String getFeatPath(){return featpath;}

	@Override
	public void actionPerformed(ActionEvent e){
		// Method of interface ActionListener
		String cmd = e.getActionCommand();

		// A JButton's action command defaults to its text, so these strings must match the button
		// captions exactly, or the click is ignored.
		if ("Image Root Directory".equals(cmd)) {
			String path = fileOption(JFileChooser.DIRECTORIES_ONLY);
			// A null path means the chooser was cancelled, so the previous path and its label stay
			// as they were.
			if(path != null){
				rootLbl.setText(path);
				root = path;
			}

		}else if("Image Label File".equals(cmd)){
			String path = fileOption(JFileChooser.FILES_ONLY);
			if(path!=null){
				labLbl.setText(path);
				labpath = path;
			}

		}else if("Raw Feature File".equals(cmd)){
			String path = fileOption(JFileChooser.FILES_ONLY);
			if(path!=null){
				featLbl.setText(path);
				featpath=path;
			}

		}else if("OK".equals(cmd)){
			// Hiding the dialog ends the modal wait in the caller.
			setVisible(false);
		}
	}

	/**
	 * Returns the absolute path of the selected file or directory, or null when the user does not
	 * approve. A mode of DIRECTORIES_ONLY or FILES_ONLY limits what can be chosen.
	 */
	public String fileOption(int mode){
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(mode);
		int returnVal = fc.showOpenDialog(null);

		if(returnVal == JFileChooser.APPROVE_OPTION){
			return fc.getSelectedFile().getAbsolutePath();
		}

		return null;
	}

}

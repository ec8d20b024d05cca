/*
 * Presents a modal dialog for choosing an image root directory, a label file and a raw feature
 * file, starting from the paths the caller passes in. Each choose button opens a file chooser
 * through fileOption. When the user approves a selection, the button's shown label and its stored
 * path are both updated. OK only hides the dialog. Because the dialog is modal, the caller's
 * setVisible(true) returns once it is hidden, and the getters then yield the latest choices.
 */
package zenriza;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Config extends JDialog implements ActionListener{
	JLabel rootLbl,labLbl,featLbl;
	/**
	 * Each path keeps its constructor value unless its chooser is approved, so cancelling every
	 * chooser returns the caller's own paths unchanged.
	 */
	private String root,labpath,featpath;

	public Config(Frame aFrame, String rp, String lp, String fp)
	{
		super(aFrame,true);
		setSize(new Dimension(700, 200));
		setLocation(300, 300);
        setTitle("Path Configuration");
        setLayout(new GridLayout(4,1));
        JButton rootBtn = new JButton("Image Root Directory");
        JButton labBtn = new JButton("Image Label File");
        JButton featBtn = new JButton("Raw Feature File");
        JPanel jp1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JPanel jp2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JPanel jp3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JPanel jp4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        
        root = rp; labpath = lp; featpath = fp;
        rootLbl = new JLabel(root); labLbl = new JLabel(labpath); featLbl = new JLabel(featpath);
        
        jp1.add(rootBtn); jp1.add(rootLbl);
        jp2.add(labBtn); jp2.add(labLbl);
        jp3.add(featBtn); jp3.add(featLbl);
       
        add(jp1); add(jp2); add(jp3);
        
        JButton ok = new JButton("OK");

        jp4.add(ok);
        add(jp4);
        
        ok.addActionListener(this);
        rootBtn.addActionListener(this);
        labBtn.addActionListener(this);
        featBtn.addActionListener(this);
	}
	
	public String getRoot(){ return root; }
	public String getLabPath(){ return labpath; }
	public String getFeatPath(){ return featpath; }


	@Override
	public void actionPerformed(ActionEvent e) {
		String path;
		String cmd = e.getActionCommand();
		// A JButton's action command defaults to its text, so these strings must match the button
		// captions set in the constructor exactly, or a click does nothing.
		if ("Image Root Directory".equals(cmd))
		{
			path = fileOption(JFileChooser.DIRECTORIES_ONLY);
			if (path!=null)
			{
				rootLbl.setText(path);
				root = path;
			}
		}else if ("Image Label File".equals(cmd))
		{
			path = fileOption(JFileChooser.FILES_ONLY);
			if (path!=null)
			{
				labLbl.setText(path);
				labpath = path;
			}
		}else if ("Raw Feature File".equals(cmd))
		{
			path = fileOption(JFileChooser.FILES_ONLY);
			if (path!=null)
			{
				featLbl.setText(path);
				featpath = path;
			}
		}else if ("OK".equals(cmd))
		{
			setVisible(false);
		}
		
	}
	
	/**
	 * Returns the absolute path of the approved selection, or null when the chooser is cancelled
	 * or closed, so callers keep their previous value.
	 */
	public String fileOption(int mode)
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(mode);
		
		// A null parent centres the chooser on the screen rather than over this dialog.
		int returnVal = fc.showOpenDialog(null);
        File f = null;
        
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
           f = fc.getSelectedFile();
        }else{
        	return null;
        }
        return f.getAbsolutePath();
	}
}

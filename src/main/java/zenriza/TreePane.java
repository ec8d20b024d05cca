/*
 * Builds a directory tree under a chosen root and shows it in a JTree. A parallel DirNode tree is
 * built alongside, with a map from each tree node to its DirNode. openDir replaces any earlier
 * tree, and selecting a node passes its path to the ImageFuse panel for display.
 */
package zenriza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreePane extends JPanel implements TreeSelectionListener{
	JTree tree;
	String root = null;
	TreePath selected;
	/**
	 * Maps each JTree node to the DirNode built alongside it, so a selection can find its DirNode.
	 */
	Hashtable<DefaultMutableTreeNode, DirNode> treeNodes;
	DirNode rootNode;
	
	private static TreePane instance = null;
	
	public static TreePane getInstance(){
		if (null == instance){
			instance = new TreePane();
		}
		return instance;
	}
	
	protected TreePane(){
		tree = null;
		selected = null;
		
		setPreferredSize(new Dimension(200, 700));
	}
	
	public void openDir(String root){
		this.root = root;
		treeNodes = new Hashtable<DefaultMutableTreeNode, DirNode>();
		// The root node holds the full root path, so a selected path's components join into a real
		// folder path. The root itself is hidden, so the tree opens at its subdirectories.
		DefaultMutableTreeNode rt = new DefaultMutableTreeNode(root);
		rootNode = new DirNode(root);
		treeNodes.put(rt, rootNode);
		File f = new File(root);
		opendir(f, rt, rootNode);
		
		if (tree!=null)
			remove(tree);
		tree = new JTree(rt);
		add(tree, BorderLayout.CENTER);
		
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		tree.setCellRenderer(renderer);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		// Fixes the tree's preferred size to the panel's size at the moment the directory is
		// opened.
		tree.setPreferredSize(this.getSize());
		tree.setBorder(BorderFactory.createLineBorder(Color.gray));
	}
	
	private void opendir(File folder, DefaultMutableTreeNode r, DirNode tn)
	{
		// Only directories become nodes. The recursion depth equals the directory depth. A folder
		// that cannot be read lists as null and gets no nodes.
		File[] entries = folder.listFiles();
		if (entries == null)
			return;
		for (final File fileEntry : entries)
		{
			if (fileEntry.isDirectory())
			{
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(fileEntry.getName());
				r.add(node);
				
				DirNode nd = new DirNode(fileEntry.getName());
				treeNodes.put(node, nd);
				tn.addChild(nd);
				
	            opendir(fileEntry, node, nd);
			}
		}
	}
	
	public void valueChanged(TreeSelectionEvent e)
	{
		DefaultMutableTreeNode	node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		// The node is null when the selection is cleared, and nothing is loaded then.
		if (node == null)	return;
		selected = e.getPath();
	
		ImageFuse.getInstance().load(root, selected, treeNodes.get(node));
	}
}

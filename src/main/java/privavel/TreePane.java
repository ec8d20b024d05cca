/*
 * Shows one shared tree of the subdirectories under a chosen root and, when a directory with no
 * subdirectories is selected, hands its .jpg files to ListPane together with the labels and raw
 * features from FitsLabel and the filter from ControlPane, then passes the same files to
 * ControlPane.updateStats. openDir builds the whole tree at once and has to run before any
 * selection can happen; each call replaces the previous tree.
 */
package privavel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class TreePane extends JPanel  implements TreeSelectionListener
{
   private static TreePane instance     = null;
   JTree                   tree;
   String                  root         = null;
   File                    selected;
   DefaultMutableTreeNode rtNode;
   
   

   
   /**
    * Wraps a directory so the tree shows only its last name part while keeping the full File for
    * selection.
    */
   private class DirInfo 
   {
      File path;
      
      public DirInfo(File p) 
      { 
         path = p;          
      }
      
      public File getPath() { return path; }
      
      @Override
      public String toString() 
      { 
         return path.getName();
      }
   }
   
   
   
   protected TreePane()
   {
      tree = null;
      selected = null;
      
   }
   
   public static TreePane getInstance()
   {
      if (instance == null)
         instance = new TreePane();
      return instance;
   }
     
   
   public void openDir(String root)
   {
         this.root = root;
         File f = new File(root);
         // The whole directory tree is scanned recursively before the JTree is made, so later
         // changes on disk are not seen until openDir runs again.
         rtNode = new DefaultMutableTreeNode(new DirInfo(f));
         createNodes(rtNode, f);
     
         if (tree != null)
            remove(tree);
      
         tree = new JTree(rtNode);
         this.add(tree,BorderLayout.CENTER);
 
         DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();  
         tree.setCellRenderer(renderer);
         tree.setShowsRootHandles(true);
         // With the root hidden and root handles shown, the root's subdirectories appear as
         // top-level entries.
         tree.setRootVisible(false);
         tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
         tree.addTreeSelectionListener(this);
         tree.setPreferredSize(this.getSize());
         tree.setBorder(BorderFactory.createLineBorder(Color.gray));
   }
   
   private void createNodes(DefaultMutableTreeNode r, File folder)
   {
      // listFiles gives null for a folder that cannot be read, which then gets no nodes. Only
      // subdirectories become nodes.
      File[] entries = folder.listFiles();
      if (entries == null)
         return;
      for (final File fileEntry : entries) 
      {
         if (fileEntry.isDirectory()) 
         {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(new DirInfo(fileEntry));
            r.add(node);
            createNodes(node, fileEntry);
         } 
      }
   }

   @Override
   public void valueChanged(TreeSelectionEvent e)
   {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)  tree.getLastSelectedPathComponent();
     
      // Only leaves load images: for root/a/b, selecting a does nothing and selecting b loads b's
      // images; a cleared selection gives a null node.
      if (node != null && node.isLeaf())
      {
         DirInfo nodeInfo = (DirInfo)node.getUserObject();
         
         selected = nodeInfo.getPath();
       
         Vector<File> files = new Vector<File>();
         
         File[] fs = selected.listFiles(new FilenameFilter()
            {
               @Override
               public boolean accept(File dir, String name)
               {
                  // The match is case-sensitive, so photo.jpg is listed but photo.JPG and
                  // photo.jpeg are not.
                  return name.endsWith(".jpg");
               }
            });
         
         // fs is null if the directory cannot be listed, which then shows no images.
         if (fs == null)
            fs = new File[0];
         for (File f : fs)
         {
            files.add(f);
         }
                
         // An empty file list empties the list pane, and the stats are updated too.
         ListPane.getInstance().load(files, FitsLabel.getInstance().getLabels(), FitsLabel.getInstance().getRawFeatures(), ControlPane.getInstance().getFilter());
         ControlPane.getInstance().updateStats(files);
      }
   }
 
 
 }

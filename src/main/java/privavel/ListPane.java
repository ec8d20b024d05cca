/*
 * Keeps one shared panel that shows a grid of image items for a file list, filtered by each file's
 * label. load stores the labels, features and filter, picks the files to show and rebuilds a
 * scrolled grid. refresh reruns load on the stored files with features fetched again from
 * FitsLabel, so setCols, setFilter and showFeatures do nothing visible before a first load.
 * updateLabel records a label through FitsLabel and calls every registered ChangeListener with a
 * null event.
 */
package privavel;

import java.awt.GridLayout;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class ListPane extends JPanel
{
   private static ListPane instance     = null;
   JList                   list;
   Hashtable<String, String> labels, features;
   JScrollPane             listScroller;
   JPanel jp ;
   String                filter;
   String                root;
   Vector<File>          showFiles ;
   Vector<File>          files ;
   int nCols;
   Vector<ImageItem> imgs;
   Vector<ChangeListener> clist;
   boolean showfeats = false;
   

   public void setCols(int col) { nCols = col; refresh();}
   public void addListener(ChangeListener c) { clist.add(c); }
   protected ListPane()
   {
      jp = new JPanel();
      clist = new Vector<ChangeListener>();
      listScroller = null;
      imgs = new Vector<ImageItem>();
      showFiles = new Vector<File>();
      nCols = 4;
      files = null;
   }

   /**
    * Created on the first call and shared by every later call.
    */
   public static ListPane getInstance()
   {
      if (instance == null)
         instance = new ListPane();
      return instance;
   }
   
   public void clear()
   {
      jp.removeAll();
      this.revalidate();
   }
   
   public void refresh()
   {
      if (files != null)
         load(files, labels, FitsLabel.getInstance().getRawFeatures(), filter);
   }

   public void load(Vector<File> files, Hashtable<String, String> labs, Hashtable<String, String> feats, String filter)
   {
   
      labels = labs;
      features = feats;
      this.filter = filter;

      // Labels, features and filter are stored before this check. A null list leaves the previous
      // grid and file list on screen; an empty one empties the grid.
      if (files == null) return;
      
      this.files = files;
     
      // The previous scroller is taken off first so the old grid is not left beside the new one.
      if (listScroller != null)
         remove(listScroller);
      jp.removeAll();
      showFiles.clear();

      for (File f : files)
      {
         String lab = labs.get(f.getAbsolutePath());
         
         // A file is shown when the filter is "all", when it has no label and the filter is
         // "excluded", or when its label equals the filter exactly.
         if ((filter.equals("all")) || (lab == null && filter.equals("excluded") ) || (lab != null && lab.equals(filter) ) )
            showFiles.add(f);
      }
      
      
      if (showFiles.size() > 0)
      {
         // Columns are capped by the file count: 10 files with nCols 4 give 4 columns and
         // ceil(10/4) = 3 rows, while 2 files give 2 columns and 1 row; each item gets an equal
         // share of the panel width less 20 pixels.
         int nc = Math.min(nCols,showFiles.size()) ;
         int isize = (getSize().width-20) / nc;

         jp.setLayout(new GridLayout((int) Math.ceil((double) showFiles.size()/nc) , nc));
         System.out.println("show " + nc + " columns" + (int) Math.ceil((double) showFiles.size()/nc) + "rows");
         for (File f : showFiles)
         {
            String lbl = labels.get(f.getAbsolutePath());
            String fe = features.get(f.getAbsolutePath());
            jp.add(new ImageItem(f, this, lbl, fe, isize, showfeats));
         }

 
         listScroller = new JScrollPane(jp);
         
         listScroller.setPreferredSize(getSize());

         add(listScroller);
      }

      revalidate();
      repaint();
   }
   
   public void setFilter(String f)
   {
      filter = f;
      refresh();
   }

   public void updateLabel(String fn, String lbl)
   {
     
      FitsLabel.getInstance().setLabel(fn, lbl);
      for (ChangeListener l: clist)
         l.stateChanged(null);
   }
   
   public void setAllwithLabel(String lbl)
   {
      for (File f : showFiles )
         updateLabel(f.getAbsolutePath(), lbl);
      // refresh comes after the loop because load clears and refills showFiles, which the loop
      // walks.
      refresh();
   }
   public void showFeatures(boolean b)
   {
      showfeats = b;
      refresh();
   }

}

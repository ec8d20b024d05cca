/*
 * Mirrors one directory in a tree: its name, the child directories added beneath it and a list of
 * file names.
 */
package zenriza;

import java.util.ArrayList;

public class DirNode {
	ArrayList<DirNode> childs;
	String name;
	ArrayList<String> files;
	
	public DirNode(String na)
	{
		childs = new ArrayList<DirNode>();
		files = new ArrayList<String>();
		
		name = na;
	}
	
	public void addChild(DirNode d){ childs.add(d); }
	public void clearFiles(){ files.clear(); }
	public void addFile(String file){ files.add(file); }
}

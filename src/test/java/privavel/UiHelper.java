package privavel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shared by the tests of both programs: the data they make in the working directory, and the way
 * they work the windows as a user would.
 */
public class UiHelper {
	public static final int BLACK = 0x000000, YELLOW = 0xFFFF00, BLUE = 0x0000FF;
	/** The messages of the option panes that setup closed. */
	public static final List<Object> messages = new ArrayList<Object>();
	/** The image root that makeData wrote, the working directory. */
	public static String root;

	public interface Step { void run() throws Exception; }

	public static void onEdt(Step step) throws Throwable {
		try{
			SwingUtilities.invokeAndWait(() -> {
				try{
					step.run();
				}catch(Exception e){
					throw new RuntimeException(e);
				}
			});
		}catch(InvocationTargetException e){
			throw e.getCause();
		}
	}

	/**
	 * Writes black 100x100 images camA/batch1/camA_1_{a,b,c}.jpg and camB/camB__{x,y}.jpg, an
	 * empty camC, an ImageLabel and a RawFeatures in the working directory.
	 */
	public static void makeData() throws IOException {
		root = new File(".").getCanonicalPath();
		String[] names = {"camA/batch1/camA_1_a.jpg", "camA/batch1/camA_1_b.jpg",
				"camA/batch1/camA_1_c.jpg", "camB/camB__x.jpg", "camB/camB__y.jpg"};
		for(String n : names){
			File f = new File(root, n);
			f.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", f);
		}
		new File(root, "camC").mkdirs();
		write("ImageLabel", "camA_1_a.jpg\tgood\ncamA_1_b.jpg\tbad\ncamA_1_c.jpg\tnull\ncamB__x.jpg\tunsure\n");
		write("RawFeatures", feature("camA_1_a.jpg", Rect.DOT) + feature("camA_1_b.jpg", Rect.STREAK)
				+ feature("camB__x.jpg", Rect.DOT));
	}

	public static String path(String name){
		return new File(root, name).getAbsolutePath();
	}

	/** A feature line with one box at (10,20), 30 wide and 40 high. */
	public static String feature(String name, int type){
		return name + "\t{\"objects\":[{\"type\":" + type
				+ ",\"x\":10,\"y\":20,\"width\":30,\"height\":40,\"density\":5}]}\n";
	}

	public static void write(String file, String text) throws IOException {
		Files.write(Paths.get(file), text.getBytes(StandardCharsets.US_ASCII));
	}

	public static List<String> sortedLines(String file) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(file));
		Collections.sort(lines);
		return lines;
	}

	/** Closes each dialog shown, after recording its messages, with its OK button, else with No. */
	public static Timer answer(){
		return new Timer(100, e -> {
			for(Window w : Window.getWindows()){
				if(w instanceof JDialog && w.isShowing()){
					for(JOptionPane p : all((JDialog) w, JOptionPane.class))
						messages.add(p.getMessage());
					AbstractButton ok = button((JDialog) w, "OK");
					(ok != null ? ok : button((JDialog) w, "No")).doClick();
				}
			}
		});
	}

	/** Files > Setup, with each dialog that it opens closed by its OK button. */
	public static void setup(JFrame frame){
		Timer t = answer();
		t.start();
		menu(frame, "Setup").doClick();
		t.stop();
	}

	public static AbstractButton menu(JFrame frame, String text){
		JMenu m = frame.getJMenuBar().getMenu(0);
		for(int i = 0; i < m.getItemCount(); i++)
			if(m.getItem(i).getText().equals(text))
				return m.getItem(i);
		return null;
	}

	public static <T> List<T> all(Container c, Class<T> type){
		List<T> found = new ArrayList<T>();
		for(Component k : c.getComponents()){
			if(type.isInstance(k))
				found.add(type.cast(k));
			if(k instanceof Container)
				found.addAll(all((Container) k, type));
		}
		return found;
	}

	public static AbstractButton button(Container c, String text){
		for(AbstractButton b : all(c, AbstractButton.class))
			if(text.equals(b.getText()))
				return b;
		return null;
	}

	public static List<String> texts(Container c){
		List<String> found = new ArrayList<String>();
		for(JLabel l : all(c, JLabel.class))
			found.add(l.getText());
		return found;
	}

	/** The names of the tree's rows, sorted. */
	public static List<String> rows(JTree tree){
		List<String> found = new ArrayList<String>();
		for(int i = 0; i < tree.getRowCount(); i++)
			found.add(tree.getPathForRow(i).getLastPathComponent().toString());
		Collections.sort(found);
		return found;
	}

	public static void select(JTree tree, String name){
		Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while(e.hasMoreElements()){
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if(n.toString().equals(name))
				tree.setSelectionPath(new TreePath(n.getPath()));
		}
	}

	/** The colour of the shown image where the test boxes start, (10,20) of 100x100, scaled to it. */
	public static int corner(JLabel shown){
		BufferedImage img = (BufferedImage) ((ImageIcon) shown.getIcon()).getImage();
		double xscale = (double) img.getWidth() / 100, yscale = (double) img.getHeight() / 100;
		return img.getRGB((int) (10 * xscale), (int) (20 * yscale)) & 0xFFFFFF;
	}

	/** Runs the main of the class in a JVM of its own in dir; its exit code, or -1 after 60 s. */
	public static int runMain(Class<?> main, File dir) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), main.getName()).directory(dir).inheritIO().start();
		if(!p.waitFor(60, TimeUnit.SECONDS)){
			p.destroyForcibly();
			return -1;
		}
		return p.exitValue();
	}
}

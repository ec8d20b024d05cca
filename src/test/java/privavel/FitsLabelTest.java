/*
 * Drives the labeling window as a user would, in the JVM running the tests. The window is opened
 * once and shared by every test. Before each test the data files are rewritten and the controls
 * are put back to a known state. Each test then picks a tree folder and checks the grid cells,
 * their radios, the count labels and the label table. The last test instead starts this class's
 * own main in a child JVM, to see that closing the window saves the labels and ends the program.
 */
package privavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static privavel.UiHelper.*;

import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FitsLabelTest {
	/**
	 * The one window, read on the event thread after main has started it; every test reuses it.
	 */
	static FitsLabel frame;
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Throwable {
		FitsLabel.main(new String[0]);
		onEdt(() -> frame = FitsLabel.getInstance());
	}

	@Before
	public void setUp() throws Throwable {
		// Puts back the images, ImageLabel and RawFeatures an earlier test may have changed or
		// saved over.
		makeData();
		onEdt(() -> {
			// The table is emptied before Setup reloads it, so labels set by an earlier test
			// cannot carry over into this one.
			frame.getLabels().clear();
			ControlPane c = ControlPane.getInstance();
			// Starts from the "all" filter and with feature boxes hidden, so each test sees every
			// file of a folder in black.
			button(c, "all").doClick();
			c.ncols.setSelectedIndex(3);
			c.show.setSelected(false);
			setup(frame);
		});
	}

	/**
	 * Returns null when the name is not in the grid, for example when a filter hides it.
	 */
	static ImageItem cell(String name){
		for(ImageItem i : all(ListPane.getInstance().jp, ImageItem.class))
			if(i.path.getName().equals(name))
				return i;
		return null;
	}

	/** The names of the grid's images, sorted. */
	static List<String> grid(){
		List<String> names = new ArrayList<String>();
		for(ImageItem i : all(ListPane.getInstance().jp, ImageItem.class))
			names.add(i.path.getName());
		Collections.sort(names);
		return names;
	}

	static String counts(){
		ControlPane c = ControlPane.getInstance();
		String s = "";
		for(JLabel l : new JLabel[]{c.total, c.good1, c.bad1, c.unsure1, c.excluded1})
			s += l.getText().replaceAll("<[^>]*>", "");
		return s.trim();
	}

	static void chooseFolder(String name){
		select(TreePane.getInstance().tree, name);
	}

	@Test
	public void startShowsMenuLabelingPanelTreeAndGrid() throws Throwable {
		onEdt(() -> {
			assertEquals("Image Quality Labeling", frame.getTitle());
			for(String item : new String[]{"Setup", "Save Labels", "Exit"})
				assertEquals(item, menu(frame, item).getText());
			assertTrue(SwingUtilities.isDescendingFrom(ControlPane.getInstance(), frame));
			assertTrue(SwingUtilities.isDescendingFrom(TreePane.getInstance(), frame));
			assertTrue(SwingUtilities.isDescendingFrom(ListPane.getInstance(), frame));
		});
	}

	@Test
	public void setupLoadsLabelsOpensTreeCountsAndRedrawsWithNewFeatures() throws Throwable {
		onEdt(() -> {
			assertEquals(Arrays.asList("camA", "camB", "camC"), rows(TreePane.getInstance().tree));
			// The ImageLabel line for camA_1_c gives "null" as its label, and the table reads that
			// as no label at all.
			assertNull(frame.getLabel(path("camA/batch1/camA_1_c.jpg")));
			chooseFolder("camB");
			// setUp left the box unchecked, so this click turns the feature boxes on.
			ControlPane.getInstance().show.doClick();
			assertEquals(YELLOW, corner(cell("camB__x.jpg").imglbl));

			// The new feature file names only camB__y, so after Setup the grid boxes camB__y and
			// no longer camB__x.
			write("ImageLabel", "camA_1_a.jpg\tgood\ncamB__y.jpg\tbad\n");
			write("RawFeatures", feature("camB__y.jpg", Rect.DOT));
			setup(frame);
			assertEquals("Total labeled files:4", ControlPane.getInstance().alllabeled.getText());
			assertEquals(BLACK, corner(cell("camB__x.jpg").imglbl));
			assertEquals(YELLOW, corner(cell("camB__y.jpg").imglbl));
		});
	}

	@Test
	public void folderFillsGridWithPresetRadiosAndCounts() throws Throwable {
		onEdt(() -> {
			chooseFolder("batch1");
			assertEquals(Arrays.asList("camA_1_a.jpg", "camA_1_b.jpg", "camA_1_c.jpg"), grid());
			// Radios follow the file's labels: good gives "g", bad gives "b", and camA_1_c's null
			// label gives "x".
			assertTrue(button(cell("camA_1_a.jpg"), "g").isSelected());
			assertTrue(button(cell("camA_1_b.jpg"), "b").isSelected());
			assertTrue(button(cell("camA_1_c.jpg"), "x").isSelected());
			assertEquals("total: 3\tgood: 1\tbad: 1\tunsure: 0\texcluded: 1", counts());

			chooseFolder("camC");
			assertEquals(Collections.emptyList(), grid());
			assertEquals("total: 0\tgood: 0\tbad: 0\tunsure: 0\texcluded: 0", counts());

			// A .jpg that can't be read gets its cell, with no picture.
			File broken = new File(root, "camC/camC__z.jpg");
			broken.deleteOnExit();
			Files.write(broken.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});
			// Choosing another folder first makes choosing camC a new selection again, so camC's
			// files are read once more.
			chooseFolder("batch1");
			chooseFolder("camC");
			assertNull(cell("camC__z.jpg").imglbl.getIcon());
		});
	}

	@Test
	public void labelingOneImageUpdatesTableAndCounts() throws Throwable {
		onEdt(() -> {
			chooseFolder("batch1");
			// Excluding camA_1_a removes its label; marking camA_1_c "?" turns it from excluded to
			// unsure, so the counts become good 0, bad 1, unsure 1, excluded 1.
			button(cell("camA_1_a.jpg"), "x").doClick();
			button(cell("camA_1_c.jpg"), "?").doClick();
			assertNull(frame.getLabel(path("camA/batch1/camA_1_a.jpg")));
			assertEquals("unsure", frame.getLabel(path("camA/batch1/camA_1_c.jpg")));
			assertEquals("total: 3\tgood: 0\tbad: 1\tunsure: 1\texcluded: 1", counts());
		});
	}

	@Test
	public void includeFilterShowsMatchingFiles() throws Throwable {
		onEdt(() -> {
			chooseFolder("batch1");
			button(ControlPane.getInstance(), "good").doClick();
			assertEquals(Arrays.asList("camA_1_a.jpg"), grid());
			button(ControlPane.getInstance(), "excluded").doClick();
			assertEquals(Arrays.asList("camA_1_c.jpg"), grid());
		});
	}

	@Test
	public void columnsChoiceLaysGridOut() throws Throwable {
		onEdt(() -> {
			chooseFolder("batch1");
			ControlPane.getInstance().ncols.setSelectedIndex(1);
			GridLayout g = (GridLayout) ListPane.getInstance().jp.getLayout();
			// Three images in 2 columns need 2 rows.
			assertEquals(2, g.getColumns());
			assertEquals(2, g.getRows());
		});
	}

	@Test
	public void setAllLabelsShownFilesAndCounts() throws Throwable {
		onEdt(() -> {
			chooseFolder("batch1");
			ControlPane c = ControlPane.getInstance();
			c.setAllLabel.setSelectedItem("excluded");
			button(c, "Set All").doClick();
			// Setting "excluded" on every shown file leaves camA_1_b with no label.
			assertNull(frame.getLabel(path("camA/batch1/camA_1_b.jpg")));
			assertEquals("total: 3\tgood: 0\tbad: 0\tunsure: 0\texcluded: 3", counts());
			c.setAllLabel.setSelectedItem("good");
			button(c, "Set All").doClick();
			assertEquals("good", frame.getLabel(path("camA/batch1/camA_1_c.jpg")));
			assertEquals("total: 3\tgood: 3\tbad: 0\tunsure: 0\texcluded: 0", counts());
		});
	}

	@Test
	public void showFeaturesDrawsEachImagesBoxes() throws Throwable {
		onEdt(() -> {
			chooseFolder("batch1");
			assertEquals(BLACK, corner(cell("camA_1_a.jpg").imglbl));
			ControlPane.getInstance().show.doClick();
			// camA_1_a's box is a DOT, drawn yellow, and camA_1_b's is a STREAK, drawn blue.
			assertEquals(YELLOW, corner(cell("camA_1_a.jpg").imglbl));
			assertEquals(BLUE, corner(cell("camA_1_b.jpg").imglbl));
			// The cell's own Show button hides that one image's boxes while the panel's box stays
			// checked.
			button(cell("camA_1_a.jpg"), "Show").doClick();
			assertEquals(BLACK, corner(cell("camA_1_a.jpg").imglbl));
		});
	}

	@Test
	public void saveLabelsWritesFileThatSetupReadsBack() throws Throwable {
		onEdt(() -> {
			chooseFolder("batch1");
			button(cell("camA_1_a.jpg"), "x").doClick();
			button(cell("camA_1_c.jpg"), "?").doClick();
			menu(frame, "Save Labels").doClick();
			// Lines are keyed by file name only; camA_1_a has no line because excluding it removed
			// its label.
			assertEquals(Arrays.asList("camA_1_b.jpg\tbad", "camA_1_c.jpg\tunsure", "camB__x.jpg\tunsure"),
					sortedLines("ImageLabel"));
			// A copy is needed because the live map is cleared on the next line.
			Map<String, String> saved = new HashMap<String, String>(frame.getLabels());
			frame.getLabels().clear();
			setup(frame);
			assertEquals(saved, frame.getLabels());
		});
	}

	@Test
	public void closingWindowSavesLabelsThenEnds() throws Exception {
		File dir = tmp.newFolder();
		// Exit 0 means closing the window ended the child JVM before its main reached
		// System.exit(2).
		assertEquals(0, runMain(FitsLabelTest.class, dir));
		assertEquals(Arrays.asList("camA_1_a.jpg\tgood"), sortedLines(new File(dir, "ImageLabel").getPath()));

		// A label file that can't be written is reported, and the window stays when the user says No.
		dir = tmp.newFolder();
		new File(dir, "ImageLabel").mkdir();
		assertEquals(2, runMain(FitsLabelTest.class, dir));
	}

	/** The program as started, given one label, then its window closed; 2 if it did not end. */
	public static void main(String[] args) throws Exception {
		FitsLabel.main(args);
		SwingUtilities.invokeAndWait(() -> {
			FitsLabel f = FitsLabel.getInstance();
			// The key is an absolute path under the child's working directory, the temporary
			// folder.
			f.getLabels().put(new File("camA_1_a.jpg").getAbsolutePath(), "good");
			// The timer is started before the close so that any dialog the close opens gets
			// answered.
			answer().start();
			f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		});
		System.exit(2);
	}
}

/*
 * Drives the stream fusion window in the JVM running the tests. The window is opened once and
 * Setup is run again before every test against freshly written data. Picking a tree folder fills
 * the fused view and its slider. The slider chooses the image shown in the single view along with
 * its label. Setup's dialogs are closed by UiHelper's timer, whose recorded messages one test
 * reads. The last test starts this class's main in a child JVM, to see that closing the window
 * ends the program.
 */
package zenriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static privavel.UiHelper.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import privavel.Rect;

public class ZenriZaTest {
	static ZenriZa frame;
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Throwable {
		ZenriZa.main(new String[0]);
		onEdt(() -> frame = ZenriZa.getInstance());
	}

	@Before
	public void setUp() throws Throwable {
		makeData();
		// Each test starts with the labels and features of the files makeData has just written.
		onEdt(() -> setup(frame));
	}

	@Test
	public void startShowsMenuTreeFusedAndSingleView() throws Throwable {
		onEdt(() -> {
			assertEquals("Image Stream Fusion and Monitoring", frame.getTitle());
			assertEquals("Setup", menu(frame, "Setup").getText());
			assertEquals("Exit", menu(frame, "Exit").getText());
			assertTrue(SwingUtilities.isDescendingFrom(TreePane.getInstance(), frame));
			assertTrue(SwingUtilities.isDescendingFrom(ImageFuse.getInstance(), frame));
			assertTrue(SwingUtilities.isDescendingFrom(ImageItem.getInstance(), frame));
		});
	}

	@Test
	public void setupMergesLabelsReplacesFeaturesAndOpensTree() throws Throwable {
		onEdt(() -> {
			JTree before = TreePane.getInstance().tree;
			write("ImageLabel", "camB__y.jpg\tbad\n");
			write("RawFeatures", feature("camB__y.jpg", Rect.DOT));
			setup(frame);
			// camA_1_a keeps its earlier label though the new file omits it, so Setup merges
			// labels, yet it has lost its feature, so features are replaced.
			assertEquals("good", frame.getLabel(path("camA/batch1/camA_1_a.jpg")));
			assertEquals("bad", frame.getLabel(path("camB/camB__y.jpg")));
			assertNull(frame.getRawFeature(path("camA/batch1/camA_1_a.jpg")));
			assertNotNull(frame.getRawFeature(path("camB/camB__y.jpg")));
			// A new tree instance shows that Setup built the tree again.
			assertNotSame(before, TreePane.getInstance().tree);
			assertEquals(Arrays.asList("camA", "camB", "camC"), rows(TreePane.getInstance().tree));
		});
	}

	@Test
	public void setupWithMissingFileSaysSoAndOpensNoTree() throws Throwable {
		onEdt(() -> {
			JTree before = TreePane.getInstance().tree;
			messages.clear();
			new File("ImageLabel").delete();
			setup(frame);
			// ImageLabel is written back so that the second Setup fails on the feature file alone.
			makeData();
			new File("RawFeatures").delete();
			setup(frame);
			assertEquals(Arrays.asList("label file does not exist", "feature file does not exist"), messages);
			// Neither failing Setup replaced the tree.
			assertSame(before, TreePane.getInstance().tree);
		});
	}

	@Test
	public void folderShowsFirstImagePathAndSlider() throws Throwable {
		onEdt(() -> {
			select(TreePane.getInstance().tree, "batch1");
			ImageFuse fuse = ImageFuse.getInstance();
			assertEquals(1, fuse.js.getMinimum());
			// The slider runs from 1 to 3, one step for each of batch1's three images.
			assertEquals(3, fuse.js.getMaximum());
			assertTrue(texts(fuse).contains(path("camA/batch1") + File.separator));
			assertEquals(BLACK, corner(fuse.imglbl));
		});
	}

	@Test
	public void sliderFusesEarlierBoxesAndShowsImageWithLabel() throws Throwable {
		onEdt(() -> {
			select(TreePane.getInstance().tree, "batch1");
			ImageFuse.getInstance().js.setValue(2);
			// Yellow is the colour of camA_1_a's DOT box, not the blue of camA_1_b's own STREAK
			// box.
			assertEquals(YELLOW, corner(ImageFuse.getInstance().imglbl));
			assertTrue(texts(ImageItem.getInstance()).containsAll(Arrays.asList("camA_1_b.jpg", "Label:bad")));
		});
	}

	@Test
	public void singleViewShowDrawsItsOwnBoxes() throws Throwable {
		onEdt(() -> {
			select(TreePane.getInstance().tree, "batch1");
			ImageFuse.getInstance().js.setValue(2);
			ImageItem item = ImageItem.getInstance();
			item.show.setSelected(false);
			assertEquals(BLACK, corner(item.imglbl));
			item.show.doClick();
			// Blue is camA_1_b's own STREAK box.
			assertEquals(BLUE, corner(item.imglbl));
		});
	}

	@Test
	public void closingWindowEndsProgram() throws Exception {
		// Exit 0 means the close ended the child JVM before its main reached System.exit(2).
		assertEquals(0, runMain(ZenriZaTest.class, tmp.getRoot()));
	}

	/** The program as started, then its window closed; 2 if it did not end. */
	public static void main(String[] args) throws Exception {
		// No answer timer is started here, so any dialog opened by the close stays open.
		ZenriZa.main(args);
		SwingUtilities.invokeAndWait(() -> {
			ZenriZa.getInstance().dispatchEvent(new WindowEvent(ZenriZa.getInstance(), WindowEvent.WINDOW_CLOSING));
		});
		System.exit(2);
	}
}

/*
 * Checks feature boxes: reading them from a feature line's JSON and writing them back, drawing
 * them scaled, measuring the gap between two, and copying one into another.
 */
package privavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;

public class RectTest {
	@Test
	public void decodesFeatureObjectsAndEncodesBack(){
		// The second tab-separated field of a feature line is its JSON object.
		Vector<Rect> rs = Rect.decodeArray(new JSONObject(UiHelper.feature("a.jpg", Rect.DOT).split("\t")[1]));
		assertEquals("[[t=1,d=5,x=10,y=20,w=30,h=40]]", rs.toString());
		Rect r = new Rect();
		r.decode(rs.get(0).encode());
		assertEquals(rs.get(0).toString(), r.toString());
		assertTrue(Rect.decodeArray(new JSONObject("{}")).isEmpty());
	}

	@Test
	public void drawSkipsUnsetBoxAndScalesSetOne(){
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		new Rect().draw(img.createGraphics(), 1, 1);
		assertEquals(0, img.getRGB(0, 0) & 0xFFFFFF);
		// The x scale of 2 and y scale of 0.5 move the corner (10,20) to pixel (20,10).
		new Rect(Rect.DOT, 10, 20, 5, 5, 1).draw(img.createGraphics(), 2, 0.5);
		assertEquals(UiHelper.YELLOW, img.getRGB(20, 10) & 0xFFFFFF);
	}

	@Test
	public void distIsGapBetweenEdgesAndCopyCopiesInto(){
		Rect a = new Rect(Rect.DOT, 0, 0, 10, 10, 0);
		Rect b = new Rect(Rect.STREAK, 13, 14, 5, 5, 0);
		// The boxes are 3 apart in x (10 to 13) and 4 apart in y (10 to 14), which gives 5.
		assertEquals(5, a.dist(b));
		assertEquals(5, b.dist(a));
		assertEquals(0, a.dist(new Rect(Rect.DOT, 5, 5, 10, 10, 0)));
		Rect c = new Rect();
		b.copy(c);
		assertEquals(b.toString(), c.toString());
	}
}

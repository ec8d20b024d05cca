/*
 * Holds an integer box with a kind (DOT or STREAK) and a density, measures the gap between boxes,
 * draws itself scaled, and converts to and from JSON with the keys type, x, y, width, height and
 * density. The no-argument constructor sets every field to -1, which draw treats as nothing to
 * draw.
 */
package privavel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rect
{
   public int x,y,w,h,type,density;
   
   public static final int DOT = 1;
   public static final int STREAK = 2;
   public Rect(int t_, int x_,int y_,int w_,int h_, int d_)
   {
      type = t_;
      density = d_;

      x = x_; y = y_;
      w = w_; h = h_;
      
   }
   
   /**
    * Copies this box's fields into r, not the other way round.
    */
   public void copy(Rect r)
   {
      r.x = x;
      r.y = y;
      r.w = w;
      r.h = h;
      r.type = type;
      r.density = density;
   }
   
   public Rect()
   {
      density = type =h = w = y = x = -1;
   }
   
   /**
    * Gives the straight-line gap between nearest edges, with 0 on an axis where the spans overlap,
    * truncated to int: boxes at (0,0) size 10x5 and at (13,9) give dx 3, dy 4, result 5.
    */
   public int dist(Rect r2)
   {
      int r1maxx= x+w; int r2maxx = r2.x+r2.w;
      int r1minx= x; int r2minx = r2.x;
      
      int r1maxy= y+h; int r2maxy = r2.y+r2.h;
      int r1miny= y; int r2miny = r2.y;
      
      int dx = 0, dy=0;
      if (r1maxx < r2minx)
         dx = r2minx - r1maxx;
      else if (r1minx > r2maxx)
         dx = r1minx - r2maxx;

      
      if (r1maxy < r2miny)
         dy = r2miny - r1maxy;
      else if (r1miny > r2maxy)
         dy = r1miny - r2maxy;
      
      return (int)Math.sqrt(dx*dx+dy*dy);
      
   }
   
   public void draw(Graphics2D g2d, double xscale, double yscale)
   {
      // Any negative coordinate or size, such as the -1 of an undecoded box, skips drawing; DOT is
      // yellow, every other type blue.
      if (x < 0 || y < 0 || w < 0 || h < 0) return;
     
      BasicStroke bs = new BasicStroke(1.0f);
      g2d.setStroke(bs);
      if (type == DOT)
         g2d.setColor(Color.yellow);
      else 
         g2d.setColor(Color.blue);
      g2d.drawRect((int)(x*xscale), (int)(y*yscale), (int)(w*xscale), (int)(h*yscale));

   }
   
   public JSONObject encode()
   {
      JSONObject o = new JSONObject();
      
      try {
      o.put("type", type);
      o.put("x", x);
      o.put("y", y);
      o.put("width", w);
      o.put("height", h);
      o.put("density", density);
      } catch (Exception e) { e.printStackTrace();}

      return o;
   }

   /**
    * Fields are read in this order, so a missing or bad key leaves that field and every later one
    * at its previous value.
    */
   public void decode(JSONObject o)
   {
      try 
      {
         type = o.getInt("type");
      density = o.getInt("density");
      x = o.getInt("x"); 
      y = o.getInt("y");
      w = o.getInt("width");
      h = o.getInt("height");
      } catch (Exception e) { e.printStackTrace();}
   }
   
   public static Vector<Rect>  decodeArray(JSONObject o)
   {
      Vector<Rect> rects = new Vector<Rect>();
      try 
      {
       
         // org.json's get throws for a missing "objects" key, caught below to give an empty
         // vector; each Rect is added before it is filled, so an entry that is not an object stops
         // the loop but leaves a Rect of -1 fields in the result.
         JSONArray a = (JSONArray) o.get("objects");
         
         
         
         if (a != null)
         {
            for (int i=0; i<a.length(); i++)
            {
               Rect r = new Rect();
               rects.add(r);
               r.decode(a.getJSONObject(i));
            }
         }
      } catch (Exception e) { e.printStackTrace();}
      
      return rects;
   }

   @Override
   public String toString()
   {
      return "[t="+type+",d="+density+",x="+x+",y="+y+",w="+w+",h="+h+"]";
   }
}

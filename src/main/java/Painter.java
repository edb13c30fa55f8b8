/*
 * Draws in colour and fills polygons through one shared instance; get rebinds that instance to the
 * caller's Graphics, so a Painter only works until the next get.
 */
import javax.microedition.lcdui.Graphics;

public class Painter
{

    public static Painter get(Graphics g)
    {
        if(painter == null)
            painter = new Painter();
        painter.graphics = g;
        return painter;
    }

    // MIDP has no alpha: the RGB part is the colour
    public void setARGBColor(int argb)
    {
        graphics.setColor(argb & 0xffffff);
    }

    public void fillPolygon(int xs[], int xOff, int ys[], int yOff, int n, int argb)
    {
        setARGBColor(argb);
        // Fans triangles out from vertex 0: n = 4 draws (0,1,2) and (0,2,3). It stops early if
        // either array is shorter than n.
        for(int i = 1; i + 1 < n && i + 1 < xs.length && i + 1 < ys.length; i++)
            graphics.fillTriangle(xs[0] + xOff, ys[0] + yOff, xs[i] + xOff, ys[i] + yOff, xs[i + 1] + xOff, ys[i + 1] + yOff);
    }

    private static Painter painter;
    private Graphics graphics;
}

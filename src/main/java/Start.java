/*
 * Creates the DrawHelper canvas on the first startApp and shows it; later startApp calls show the
 * same canvas, and quit ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Start extends MIDlet
{

    public void startApp()
    {
        display = Display.getDisplay(this);
        if(canvas == null)
            canvas = new DrawHelper(this);
        display.setCurrent(canvas);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    public static Display display;
    private DrawHelper canvas;
}

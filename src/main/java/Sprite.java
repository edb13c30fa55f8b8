import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{

    // the four middle values are not used: the frame is the whole sprite
    public Sprite(int frameWidth, int frameHeight, int a, int b, int c, int d, int imageId)
    {
        width = frameWidth;
        height = frameHeight;
        id = imageId;
        if(images[id] == null)
            images[id] = loadImage((new StringBuffer()).append("/").append(id).append(".png").toString());
    }

    public static Image loadImage(String name)
    {
        try
        {
            return Image.createImage(name);
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    public void draw(Graphics g, int x, int y, int anchor)
    {
        if(images[id] != null)
            g.drawImage(images[id], x, y, anchor);
    }

    // frames lie side by side in the image; a false flag mirrors the frame
    public void drawFrame(Graphics g, int x, int y, int anchor, int frame, boolean flag)
    {
        if(images[id] != null)
            g.drawRegion(images[id], frame * width, 0, width, height, flag ? javax.microedition.lcdui.game.Sprite.TRANS_NONE : javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, x, y, anchor);
    }

    public static Image images[] = new Image[40];
    private int width;
    private int height;
    private int id;
}

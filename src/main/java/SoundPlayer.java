/*
 * Plays one numbered WAV resource at a time when settings[0] is 1, closing the previous player
 * first; every failure is ignored.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer
{

    public static void play(int sound)
    {
        if(DrawHelper.settings[0] != 1)
            return;
        try
        {
            stop();
            // Sound 3 loads /3.wav.
            player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream((new StringBuffer()).append("/").append(sound).append(".wav").toString()), "audio/x-wav");
            player.start();
        }
        catch(Throwable throwable) { }
    }

    public static void stop()
    {
        try
        {
            if(player != null)
                player.close();
        }
        catch(Throwable throwable) { }
        player = null;
    }

    private static Player player;
}

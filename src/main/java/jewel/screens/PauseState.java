package jewel.screens;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import jewel.view.Board;

/**
 *  Shows a pause text over the board, cycling through several fonts.
 *  
 */
public class PauseState extends AbstractScreen implements Board.BoardListener
{
    /** Text to display. */
    private static final String PAUSE_TEXT = "Pause";
    
    /** Fonts to use for animation. */
    private static final Font[] FONTS = 
        {Screen.smallFont, Screen.plainFont, Screen.boldFont};
    
    /** Short animation duration counter in clock ticks. */
    private int tick;
    
    /** Index into {@link #FONTS}. */
    private int fontIndex;
    
    /**
     *  Constructs the pause screen.
     *  
     *  @param listener game listener
     *  @param board main game board
     */
    public PauseState(ScreenListener listener, Board board)
    {
        // FONTS copies the three Screen font references when this class is first loaded, so those
        // fonts must be assigned by then or the entries stay null.
        super(listener, board);
    }
    
    
    /**
     *  Begins receiving render callbacks from the board.
     *  
     *  @param arg ignored
     */
    public void enter(Object arg)
    {
        // Receive render callbacks from the board.
        board.setListener(this);

        // Reset animation counters.
        tick = 0;
        // Each pause starts with the small font and a full 6-tick wait.
        fontIndex = 0;
    }


    /**
     *  Advances the font animation.
     */
    public void update()
    {
        // Switch to the next font every 6 ticks.
        tick = (tick + 1) % 6;
        // tick wraps at 6, so the font changes every 6 updates and the three fonts repeat every
        // 18.
        if (tick == 0)
        {
            fontIndex = (fontIndex + 1) % FONTS.length;
        }
    }


    /**
     *  Stops notifying the argument board.
     */
    public void leave()
    {
        board.setListener(null);
    }


    /**
     *  Notifies the listener with event code 0.
     */
    public void exit()
    {
        // Code 0 ends the pause.
        notifyEvent(0, null);        
    }
    // ------------------------------------------------
    
    //  Board Listener --------------------------------
    /**
     *  Called before a board render; always returns {@code false}.
     */
    public boolean beforeRender(Board board, Graphics g)
    {
        return false;
    }


    /**
     *  Displays the pause text over the board.
     */
    public void afterRender(Board board, Graphics g)
    {
        // Display pause text.
        int x = board.getWidth() / 2;
        int y = board.getHeight() / 2;
        g.setFont(FONTS[fontIndex]);
        g.setColor(255, 0, 255);
        g.drawString(PAUSE_TEXT, x, y, Graphics.BASELINE | Graphics.HCENTER);
    }
    // ------------------------------------------------
    
}

package jewel.screens;

import app.util.Rect;
import javax.microedition.lcdui.Graphics;
import jewel.view.Board;
import jewel.view.Jewel;
import jewel.view.Sprite;

/**
 *  Animation that occurs when the user runs out of time.
 *  
 */
public class TimeUpState extends AbstractScreen implements Board.BoardListener
{
    /** Text to display on screen. */
    public static final String TIME_UP_TEXT = "Time Up!";
    
    /** Effect directions (cycles). */
    public static final int[][] DIRECTIONS  = 
        new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {0, 0}};
    
    /** Counter decremented on each fall tick; scales the fall distance. */
    private int countdown;
    
    /** Row from which each column's fall starts. */
    private int rowLimit;
    
    /** {@code true} if the slide animation is animating, otherwise it's a 
     *  fall animation. */
    private boolean animating;
    
    /** {@code true} if the animation is finished and we can exit the screen. */
    private boolean settled;
    
    /** Ticks to animate slide effect. */
    private int phase;
    
    /** Index into {@link #DIRECTIONS}. */
    private int directionIndex;
    
    /** Scratch mem to avoid reallocs. */
    private int[] scratch = new int[2];
    
    /**
     *  Constructs the time up state.
     *  
     *  @param listener listener to notify
     *  @param board board to manipulate
     */
    public TimeUpState(ScreenListener listener, Board board)
    {
        super(listener, board);
    }

    
    /**
     *  Preparess the board for the animation.
     */
    public void enter(Object arg)
    {
        // Receive render callbacks from the board.
        board.setListener(this);
        settled = false;
        
        // Prepare for first slide animation.
        animating = true;
        directionIndex = 0;
        phase = 0;
        
        // Prepare for first fall animation.
        countdown = 7;
        // Row 7 is the bottom row. rowLimit stays 7 in this class, so every row of each column is
        // scanned during the fall.
        rowLimit = 7;
        
        // Remove any hover or selection from the board.
        for(int row = 0; row < Board.ROWS; row++)
        {
            for(int col = 0; col < Board.COLUMNS; col++)
            {
                Jewel j = board.getJewel(row, col);
                j.setHovered(false);
                j.setSelected(false);
            }
        }
    }


    /**
     * Stops notifying the current board.
     */
    public void leave()
    {
        board.setListener(null);
    }

    
    /**
     *  Runs the slide animation, then the fall animation.
     */
    public void update()
    {
        if (animating)
        {
            animateSlide();
        }
        else
        {
            animateFall();
        }
    }


    /**
     *  Slides the jewels up, down, left, and right to provide some dissonance
     *  on screen.
     */
    private void animateSlide()
    {
        // Modify jewel positions.
        if (phase < 25)
        {
            // This gives 25 ticks of jitter, with each jewel at most one pixel off its cell.
            for(int row = 0; row < Board.ROWS; row++)
            {
                for(int col = 0; col < Board.COLUMNS; col++)
                {
                    // Cascade offset to achieve chaos.
                    Sprite s = board.getJewel(row, col);
                    board.cellToPixel(row, col, scratch);
                    s.setPosition(scratch[0] + DIRECTIONS[directionIndex][0], scratch[1]
                            + DIRECTIONS[directionIndex][1]);
                    
                    // The index carries on across cells and ticks instead of restarting, so
                    // neighbouring jewels shake in different directions. With 64 cells and 5
                    // offsets, each tick starts 4 entries further on.
                    directionIndex++;
                    if (directionIndex == DIRECTIONS.length)
                    {
                        directionIndex = 0;
                    }
                }
            }
            
            // Continue if still in animation cycle.
            phase++;
            return;
        }
        
        // Reset the cell positions to snap and continue with the fall.
        for(int row = 0; row < Board.ROWS; row++)
        {
            for(int col = 0; col < Board.COLUMNS; col++)
            {
                Sprite s = board.getJewel(row, col);
                board.cellToPixel(row, col, scratch);
                // Snapping back before the fall makes every jewel start from its exact cell
                // position.
                s.setPosition(scratch[0], scratch[1]);
            }
        }
        
        // Prepare for fall.
        scratch[1] = board.getHeight();
        animating = false;
    }


    /**
     *  Moves the jewels down toward the bottom edge of the board.
     */
    private void animateFall()
    {
        // countdown keeps dropping below zero, so the step grows every tick and the fall
        // accelerates. On the first fall tick countdown is 6, so row 7 moves 8 px and row 0 moves
        // the minimum of 4. On the next tick row 7 moves 16.
        --countdown;
        
        // Exit if settled.
        if (settled)
        {
            // The flag from the previous tick is checked before moving, so code 0 goes out one
            // tick after the last jewel reaches the floor.
            notifyEvent(0, null);
            return;
        }

        // And assume we are settled until we find a jewel not all the way down.
        settled = true;
        
         // Start from the bottom row of each column.
         for(int col = 0; col < Board.COLUMNS; col++)
         {
             for(int row = rowLimit; row >= 0; row--)
             {
                 Sprite s = board.getJewel(row, col);
                 Rect bounds = s.getBounds();
                 if (scratch[1] > bounds.top)
                 {
                     // Jewel not yet at the bottom edge.
                     int distance = Math.max((row - countdown) * 8, 4);
                     // Math.min stops each jewel exactly at the floor instead of overshooting it.
                     s.setPosition(bounds.left, Math.min(scratch[1], bounds.top + distance));
                     
                     // Not yet settled.
                     settled = false;
                 }
             }
         }
    }
    // ------------------------------------------------
    
    //  Board Listener --------------------------------
    /**
     *  Called before a board render; always returns {@code true}.
     */
    public boolean beforeRender(Board board, Graphics g)
    {
        return true;
    }


    /**
     *  Blasts TIME UP! on top of the board in this animation.
     */
    public void afterRender(Board board, Graphics g)
    {
        // Display warning text.
        int x = board.getWidth() / 2;
        // The text is centred horizontally, with its baseline on the board's middle line.
        int y = board.getHeight() / 2;
        g.setFont(Screen.boldFont);
        g.setColor(255, 0, 0);
        g.drawString(TIME_UP_TEXT, x, y, Graphics.BASELINE | Graphics.HCENTER);
    }
    // ------------------------------------------------
}

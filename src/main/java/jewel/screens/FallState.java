package jewel.screens;

import app.util.Rect;
import jewel.view.Board;
import jewel.view.Sprite;

/**
 *  Drops the top jewels down after a match.
 *  
 */
public class FallState extends AbstractScreen
{
    /** Top row of each column's fall range. */
    private int[] fallTop = new int[Board.COLUMNS];
    
    /** Bottom row of each column's fall range. */
    private int[] fallBottom = new int[Board.COLUMNS];
    
    /** Settled. */
    private boolean settled;
    
    /** Scratch mem to avoid reallocs. */
    private  int[] scratch = new int[2];
    
    /**
     *  Constructs a screen to fall all jewels visually into place, after
     *  removing the current set.
     *  
     *  @param listener listener to notify when done falling
     *  @param board board to render and move jewels on
     */
    public FallState(ScreenListener listener, Board board)
    {
        super(listener, board);
    }

    
    /**
     *  Prepares the game for another jewel fall animation.
     *  
     *  @param arg {@code null} to fall board, {@code int[]} to fall from cells
     */
    public void enter(Object arg)
    {
        // Prepare for fall animation.
        settled = false;
        
        // Use the given rows if provided.
        if (arg != null)
        {
            // Save rows to fall at the beginning.
            int[] matchRows = (int[])arg;
            // arg must hold one row per column. A negative row marks a column to leave alone.
            for(int i = 0; i < Board.COLUMNS; i++)
            {
                fallTop[i] = matchRows[i];
                fallBottom[i] = matchRows[i];
            }
        }
        
        // Else fall all jewels starting from the bottom row.
        else
        {
            for(int i = 0; i < Board.COLUMNS; i++)
            {
                // Without rows, every column falls from the bottom row, so the whole board drops
                // in.
                fallTop[i] = 7;
                fallBottom[i] = 7;
            }
        }
    }


    /**
     *  Moves jewels toward their cells, notifying the listener once settled.
     */
    public void update()
    {
        // Exit if settled.
        if (settled)
        {
            // settled is checked before moving, so code 0 follows one tick after the last jewel
            // lands.
            notifyEvent(0, null);
            return;
        }

        // And assume we are settled until we find a jewel not all the way down.
        settled = true;
        
        // Start from the bottom, until we have a big pile of jewels.
        for(int i = 0; i < Board.COLUMNS; i++)
        {
            // A column that starts at -1 has fallTop 0 from the next tick on. fallBottom stays -1,
            // so its inner loop never runs.
            if (fallTop[i] >= 0)
            {
                int rowEnd = fallTop[i];
                // Rows below fallBottom are never touched. The scanned range grows upward one row
                // per tick as fallTop drops to 0.
                for(int j = fallBottom[i]; j >= rowEnd; j--)
                {
                    Sprite sprite = board.getJewel(j, i);
                    Rect bounds = sprite.getBounds();
                    board.cellToPixel(j, i, scratch);
                    // Only jewels above their cell's pixel position move. Rows further below
                    // rowEnd take bigger steps, at least 4 px. With rowEnd at 2, row 5 moves 24
                    // px.
                    if (scratch[1] > bounds.top)
                    {
                        // Column not full.
                        int distance = Math.max((j - rowEnd) * 8, 4);
                        // Math.min stops the jewel exactly at its cell.
                        sprite.setPosition(bounds.left, 
                                Math.min(scratch[1], bounds.top + distance));
                        
                        // Not yet settled.
                        settled = false;
                    }
                }
            }
        }
        
        // Move all beginning rows up together.
        for(int i = 0; i < Board.COLUMNS; i++)
        {
            // Move all matched rows up for next fall.
            fallTop[i] = Math.max(0, fallTop[i] - 1);
        }
    }
    // ------------------------------------------------
}

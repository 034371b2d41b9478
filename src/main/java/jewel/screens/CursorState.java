package jewel.screens;

import javax.microedition.lcdui.Canvas;
import jewel.view.Board;
import jewel.view.Jewel;

/**
 * Moves a board cursor to select jewels.
 */
public class CursorState extends AbstractScreen
{
    /** Move cursor up. */
    public static final int DIR_UP = 1;
    
    /** Move cursor left. */
    public static final int DIR_LEFT = 2;
    
    /** Destination cursor position. */
    private int[] cursor = new int[2];
    
    /** Output array with old and new cursor position. */
    private int[][] positions = new int[2][];
    
    /**
     *  Constructs a cursor-move screen.
     *  
     *  @param listener screen listener to notify
     *  @param board board to display and notify
     */
    public CursorState(ScreenListener listener, Board board)
    {
        super(listener, board);
    }

    
    // Screen ----------------------------------------
    /**
     *  Shows the board cursor.
     *  
     *  @param arg ignored
     */
    public void enter(Object arg)
    {
        board.setCursorShown(true);
    }

    
    /**
     *  Hides the board cursor.
     */
    public void leave()
    {
        board.setCursorShown(false);
    }
    
    
    /**
     *  Moves a selected jewel or moves the cursor.
     *  
     *  @param dir game action of the pressed key
     */
    public void onKey(int dir)
    {
        // Grab current selection.
        int[] pos = board.getSelection();
        // The selection array holds the row first, then the column.
        Jewel j = board.getJewel(pos[0], pos[1]);
        
        // Attempt to move selected jewel.
        if (j.isSelected())
        {
            // A key pressed while the jewel under the cursor is selected is a swap request, not a
            // cursor move.
            moveSelection(dir, pos, j);
        }
        else
        {
            applyKey(dir, pos, j);
        }
    }


    /**
     *  Attempts to swap the selected jewel with another jewel.
     *  
     *  @param dir move direction
     *  @param pos current board cursor position
     *  @param j current selected jewel
     */
    private void moveSelection(int dir, int[] pos, Jewel j)
    {
        // Attempt to identify destination cell.
        int row = pos[0];
        int col = pos[1];
        // Only the four arrows name a neighbour. Any other key, FIRE included, sets row to -1 and
        // so takes the off-board branch below.
        switch(dir)
        {
            case Canvas.UP:
                row--;
                break;
            case Canvas.LEFT:
                col--;
                break;
            case Canvas.RIGHT:
                col++;
                break;
            case Canvas.DOWN:
                row++;
                break;
            default:
                row = -1;
        }
        
        // Don't move if outside board cells.
        if (board.getJewelType(row, col) == -1)
        {
            j.setSelected(false);
            // Deselecting first turns a swap toward the edge into an ordinary cursor move with the
            // same key, which then wraps as in applyKey.
            applyKey(dir, pos, j);
            return;
        }

        // Found destination cell content.
        cursor[0] = row;
        // cursor and positions are reused on every swap request, so the listener gets the same two
        // arrays each time with new contents.
        cursor[1] = col;

        // Save indexes in output array.  Unselect current jewel.
        positions[0] = pos;
        positions[1] = cursor;
        // The listener then gets code 1 with {from, to}, two row-column pairs that are orthogonal
        // neighbours.
        j.setSelected(false);
        
        // Notify the listener with both positions.
        notifyEvent(1, positions);
    }
    
    
    /**
     *  Modifies the jewel cursor or selects the jewel under it.
     *  
     *  @param dir move direction
     *  @param pos current board cursor position
     *  @param j jewel under the cursor
     */
    private void applyKey(int dir, int[] pos, Jewel j)
    {
        // Install updated cursor.
        if (!board.isCursorEnabled()) return;
        // The cursor walks the 8x8 board as one wrapped sequence. Leaving an edge steps into the
        // neighbouring line, and the corners wrap to each other. UP from (0,3) gives (7,2), LEFT
        // from (0,0) gives (7,7), and RIGHT from (7,7) gives (0,0). pos is changed in place before
        // it goes to setSelection.
        switch(dir)
        {
            case Canvas.UP:
                pos[0]--;
                if (pos[0] < 0)
                {
                    pos[0] = 7;
                    pos[1]--;
                    if (pos[1] < 0)
                    {
                        pos[1] = 7;
                    }
                }
                
                board.setSelection(pos);
                break;
            case Canvas.LEFT:
                pos[1]--;
                if (pos[1] < 0)
                {
                    pos[1] = 7;
                    pos[0]--;
                    if (pos[0] < 0)
                    {
                        pos[0] = 7;
                    }
                }
                board.setSelection(pos);
                break;
            case Canvas.RIGHT:
                pos[1]++;
                if (pos[1] == Board.COLUMNS)
                {
                    pos[1] = 0;
                    pos[0]++;
                    if (pos[0] == Board.ROWS)
                    {
                        pos[0] = 0;
                    }
                }
                
                board.setSelection(pos);
                break;
            case Canvas.DOWN:
                pos[0]++;
                if (pos[0] == Board.ROWS)
                {
                    pos[0] = 0;
                    pos[1]++;
                    if (pos[1] == Board.COLUMNS)
                    {
                        pos[1] = 0;
                    }
                }
                
                board.setSelection(pos);
                break;
            case Canvas.FIRE:
                
                // Enable bouncing selected jewel.
                j.setSelected(true);
                break;
            default:
                // Keys other than the arrows and FIRE leave the cursor and the selection
                // unchanged.
                return;
        }
    }

    
    /**
     *  Does nothing.
     *  
     *  @param x ignored
     *  @param y ignored
     */
    public void onPointer(int x, int y)
    {
        // Not used.
    }


    /**
     *  Notifies the listener with event code 2.
     */
    public void pause()
    {
        // Code 2 is distinct from code 1, the swap request.
        notifyEvent(2, null);
    }
    // ------------------------------------------------
}

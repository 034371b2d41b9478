package jewel.screens;

import jewel.view.Board;
import jewel.view.Jewel;

/**
 *  Swaps two jewels and then fires a matching animation if the swap made
 *  good (or recognized an existing) row-of-three.  
 *  
 */
public class SwapState extends AbstractScreen
{
    /** Indexes of jewel to swap. */
    private int[] firstFrom;
    private int[] secondFrom;
    
    /** Whether swap succeeded. */
    private boolean validSwap;
    
    /** Whether the current slide animation has finished. */
    private boolean finished;
    
    /** Pixels moved per tick of the slide. */
    private int step;
    
    /** Slide axis: 0 for horizontal, 1 for vertical. */
    private int axis;
    
    /** Start and end coordinates of the slide. */
    private int[] bounds = new int[2];
    
    /** Jewel with the smaller coordinate on the slide axis. */
    private Jewel highCell;
    
    /** Jewel with the larger coordinate on the slide axis. */
    private Jewel lowCell;
    
    /**
     *  Constructs a swapping 'state'.
     *  
     *  @param listener listener to notify
     *  @param board board to swap on
     */
    public SwapState(ScreenListener listener, Board board)
    {
        super(listener, board);
    }

    
    /**
     *  Swaps the two given jewels, keeps the swap only if it makes a match,
     *  and prepares the slide animation.
     */
    public void enter(Object arg)
    {
        // Retrieve positions.
        int[][] posArray = (int[][])arg;
        // arg must be an int[][] holding two [row, col] pairs that are orthogonal neighbours. The
        // axis and step below rely on that.
        firstFrom = posArray[0];
        secondFrom = posArray[1];
        
        // No swapping has been done yet, so assume invalid selection.
        validSwap = false;
        finished = false;
        step = 0;
        axis = -1;
        
        // Read jewels to swap.
        Jewel first = board.getJewel(firstFrom[0], firstFrom[1]);
        Jewel second = board.getJewel(secondFrom[0], secondFrom[1]);
        // The jewels are exchanged before testing. isMatchAt then reads neighbours as the board
        // would look after the swap, including the other swapped jewel.
        board.setJewel(firstFrom[0], firstFrom[1], second);
        board.setJewel(secondFrom[0], secondFrom[1], first);
        
        // Attempt to swap.  Check surrounding cells to see if at least three 
        // await for each swapped jewel type.
        validSwap = isMatchAt(first.getType(), 
                secondFrom[0], secondFrom[1])
                || isMatchAt(second.getType(), 
                firstFrom[0], firstFrom[1]);
        
        // Swap back if invalid.
        if (!validSwap)
        {
            // Return jewels to original position.
            board.setJewel(firstFrom[0], firstFrom[1], first);
            // An invalid swap restores the board at once. Only the sprites still slide over and
            // back.
            board.setJewel(secondFrom[0], secondFrom[1], second);
        }
        
        // Prepare for swap animation by shifting first jewel and shifting 
        // second jewel.  The first is always visually higher.
        axis = firstFrom[0] == secondFrom[0] ? 0 : 1;
        // The same row means a horizontal slide (axis 0). Otherwise the slide is vertical.
        if (axis == 0)
        {
            // The step is a third of the gap, at least 2 px. A 24 px gap gives step 8 and three
            // ticks. A 4 px gap gives step 2 and two ticks.
            step = Math.max(Math.abs(second.getX() - first.getX()) / 3, 2);
            if (second.getX() > first.getX())
            {
                highCell = first;
                lowCell = second;
            }
            else
            {
                highCell = second;
                lowCell = first;
            }
            // bounds[0] is highCell's start and lowCell's target. bounds[1] is the reverse.
            bounds[0] = highCell.getX();
            bounds[1] = lowCell.getX();
        }
        else
        {
            step = Math.max(Math.abs(second.getY() - first.getY()) / 3, 2);
            if (second.getY() > first.getY())
            {
                highCell = first;
                lowCell = second;
            }
            else
            {
                highCell = second;
                lowCell = first;
            }
            bounds[0] = highCell.getY();
            bounds[1] = lowCell.getY();
        }
    }

    
    /**
     *  Advances the slide animation, sliding back once if the swap was invalid.
     */
    public void update()
    {
        // Keep sliding until the animation has finished.
        if (!finished)
        {
            // The slide is finished when highCell reaches bounds[1]. Both moves are clamped, so
            // neither jewel overshoots.
            finished = slideStep();
            return;
        }
        
        // Deselect and notify if valid.
        if (validSwap)
        {
            highCell.setSelected(false);
            lowCell.setSelected(false);
            notifyEvent(0, null);
        }
        
        // Else reverse axes so swap backs render correctly.
        else
        {
            // Switch the two jewels.
            Jewel tmp = highCell;
            // After the first slide each jewel sits at the other's start. Swapping the roles sends
            // them back along the same bounds to where they began.
            highCell = lowCell;
            lowCell = tmp;
            
            // Pretend we weren't finished, but we were valid.
            finished = false;
            // Setting validSwap makes the end of the return slide take the branch above. An
            // invalid swap therefore also ends with both jewels deselected and code 0.
            validSwap = true;
        }
    }


    /**
     *  Swaps the two sprites slightly along their axis to indicate the swap
     *  is to take place.
     *  
     *  @return {@code true} when at end of swap and ready to do real swap
     *      and check for a match
     */
    private boolean slideStep()
    {
        // Swap lateral.
        if (axis == 0)
        {
            highCell.setPosition(
                    Math.min(highCell.getX() + step, bounds[1]), 
                    highCell.getY());
            lowCell.setPosition(
                    Math.max(lowCell.getX() - step, bounds[0]), 
                    lowCell.getY());
            return highCell.getX() == bounds[1];
        }

        // Swap vertical.
        else
        {
            highCell.setPosition(
                    highCell.getX(),
                    Math.min(highCell.getY() + step, bounds[1]));
            lowCell.setPosition(
                    lowCell.getX(),
                    Math.max(lowCell.getY() - step, bounds[0]));
            return highCell.getY() == bounds[1];
        }
    }

    
    /**
     *  Looks for a set of three at the given row col.
     *  
     *  @param type type to search for
     *  @param row row to search
     *  @param col column to search
     *  @return {@code true} if a set of three is found
     */
    private boolean isMatchAt(int type, int row, int col)
    {
        // Check neighbors in the four directions first.
        int up = board.getJewelType(row - 1, col);
        // The cell is the middle of a triple when both opposite neighbours match the type.
        int down = board.getJewelType(row + 1, col);
        if (type == up && type == down) return true;
        int left = board.getJewelType(row, col - 1);
        int right = board.getJewelType(row, col + 1);
        if (type == left && type == right) return true;
        
        // Check for up and down matches.
        int up2 = board.getJewelType(row - 2, col);
        // Otherwise the cell can be the end of a triple, with two matching cells in line above,
        // below, right or left. At (3,3), rows 1 and 2 of column 3 holding the type make a
        // vertical match.
        if (type == up && type == up2) return true;
        int down2 = board.getJewelType(row + 2, col);
        if (type == down && type == down2) return true;
        
        // Check for right and left matches.
        int right2 = board.getJewelType(row, col + 2);
        if (type == right && type == right2) return true;
        int left2 = board.getJewelType(row, col - 2);
        if (type == left && type == left2) return true;

        return false;
    }
    // ------------------------------------------------
}

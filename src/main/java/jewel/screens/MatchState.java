package jewel.screens;

import jewel.view.Board;
import jewel.view.Jewel;

/**
 * Checks for matches and marks them as 'hovered' so they dissappear, and then
 * moves the remaining jewels down, replacing the hovered jewels with new
 * random ones placed above the board.
 */
public class MatchState extends AbstractScreen
{
    /** Number of jewels that have already been combo hovered. */
    private int matchCount;
    
    /** Ticks to wait before starting. */
    private int delayTicks;
    
    /** Lowest row where any matches occur for each column. */
    private int[] matchRows = new int[Board.COLUMNS];
    
    /**
     *  Constructs a matching state to mark matched jewels and eventually
     *  remove them.
     *  
     *  @param listener listener to notify
     *  @param board game board to operate on
     */
    public MatchState(ScreenListener listener, Board board)
    {
        super(listener, board);
    }

    
    /**
     *  Looks for a matching sequence of 3+ jewels.
     */
    public void enter(Object arg)
    {
        // Reset combo counter.
        matchCount = 0;

        // Don't start immediately.
        delayTicks = 0;
        
        // No jewel matches yet.
        for (int i = 0; i < Board.COLUMNS; i++) matchRows[i] = -1;
        
        // Find matches along rows.
        for (int row = 0; row < Board.ROWS; row++)
        {
            // Every cell is tested as the centre of a horizontal triple and of a vertical triple.
            // Rows grow downward, with row 7 at the bottom.
            for (int col = 0; col < Board.COLUMNS; col++)
            {
                // Check if there is at least three in a row.  The
                // empty check to make sure we aren't off screen to the left.
                Jewel left = col - 1 < 0 ? null : board.getJewel(row, col - 1);
                // Edge cells are never centres because sameColor rejects a null neighbour. A run
                // at columns 0 to 2 is found when col is 1.
                Jewel center = board.getJewel(row, col);
                Jewel right = col + 1 == Board.COLUMNS ? null : board.getJewel(row, col + 1);
                
                // Check if match found and haven't already marked.
                if (sameColor(left, center, right))
                {
                    // Mark jewels as 'empty'.
                    if (!left.isHovered())
                    {
                        // The hovered checks stop cells shared by overlapping triples from being
                        // counted twice. A run of four is found at two centres but adds 4 to
                        // matchCount, not 6.
                        left.setHovered(true);
                        ++matchCount;
                    }
                    if (!center.isHovered())
                    {
                        center.setHovered(true);
                        ++matchCount;
                    }
                    if (!right.isHovered())
                    {
                        right.setHovered(true);
                        ++matchCount;
                    }
                    
                    // Save row beyond which the three column jewels might fall
                    // into (the row with the new matches).
                    matchRows[col - 1] = Math.max(row, matchRows[col - 1]);
                    // col - 1 and col + 1 are in range here because sameColor only matches when
                    // both neighbours exist. Each column keeps its largest row, which is its
                    // lowest on the board.
                    matchRows[col] = Math.max(row, matchRows[col]);
                    matchRows[col + 1] = Math.max(row, matchRows[col + 1]);
                }

                // Find matches along columns.
                Jewel top = row - 1 < 0 ? null : board.getJewel(row - 1, col);
                // Vertical neighbours are null on the top and bottom rows. The lowest cell of a
                // vertical triple is row + 1, and that is the row stored for this column.
                Jewel bottom = row + 1 == Board.ROWS ? null : board.getJewel(row + 1, col);
                    
                // Check if match found and haven't already marked.
                if (sameColor(top, center, bottom))
                {
                    // Mark jewels as 'empty'.
                    if (!top.isHovered())
                    {
                        top.setHovered(true);
                        ++matchCount;
                    }
                    if (!center.isHovered())
                    {
                        center.setHovered(true);
                        ++matchCount;
                    }
                    if (!bottom.isHovered())
                    {
                        bottom.setHovered(true);
                        ++matchCount;
                    }
                    
                    // Save the lowest row that has a matching jewel in it.
                    matchRows[col] = Math.max(row + 1, matchRows[col]);
                }
            }
        }
        
        // Continue game automatically if nothing found.
        if (matchCount == 0)
        {
            // Code 0 is sent straight from enter when nothing matched.
            notifyEvent(0, null);
        }
        else
        {
            notifyMatch(matchCount);
        }
    }
    
    
    /**
     *  Checks the three jewel types for equality.
     *  
     *  @param left jewel to the left
     *  @param center center jewel
     *  @param right jewel to the right
     *  @return {@code true} if all have the same type
     */
    private boolean sameColor(Jewel left, Jewel center, Jewel right)
    {
        // Return no matches if edges off board.
        if (left == null || right == null) return false;

        // Return match if all three colors match.
        else return left.getType() == center.getType()
                && center.getType() == right.getType();
    }

    
    /**
     *  After a short delay, moves matched jewels to the top of their columns
     *  and gives them new random types.
     */
    public void update()
    {
        // Don't start immediately, so user can see match before elimination.
        if (delayTicks < 2)
        {
            // update returns on its first two calls, so matched jewels stay visible for two ticks.
            // Compaction runs on the third call.
            ++delayTicks;
            return;
        }
        
        // Eliminate jewels beginning at the specified row for each column.
        for (int i = 0; i < Board.COLUMNS; i++)
        {
            // Only process columns that have matches.
            if (matchRows[i] >= 0)
            {
                // Swap head empty jewels with top-fall jewels.
                int firstEmpty = -1;
                // Scanning from the bottom, firstEmpty is the lowest hovered slot, and every cell
                // from j up to it is hovered. Each non-hovered jewel found above is swapped into
                // that slot, and the slot moves up one row. If rows 5 and 6 are hovered, row 4
                // goes to 6 and row 3 goes to 5. Afterwards rows 0 to firstEmpty hold only hovered
                // jewels. firstEmpty stays -1 when the column has none.
                for (int j = 7; j >= 0; j--)
                {
                    // Find top empty jewel and first non-empty jewel below it.
                    Jewel jewel = board.getJewel(j, i);
                    if (jewel.isHovered() && firstEmpty == -1)
                    {
                        // Save index of the lowest 'hovered' jewel.
                        firstEmpty = j;
                    }
                    
                    // Queue to swap if already found an empty slot, and
                    // this not-empty jewel is above the empty slot.
                    else if (!jewel.isHovered() && firstEmpty != -1)
                    {
                        // Swap with the empty cell.
                        Jewel empty = board.getJewel(firstEmpty, i);
                        board.setJewel(firstEmpty, i, jewel);
                        board.setJewel(j, i, empty);
                        
                        // Decrement firstEmpty, the index on the board to swap.
                        --firstEmpty;
                    }

                    // Else not empty, not passed yet.
                }
                
                // Move all empty jewels (hovered) above the negative 
                // bounds, so they fall in.
                for (int j = firstEmpty; j >= 0; j--)
                {
                    Jewel removed = board.getJewel(j, i);
                    // Each removed jewel is parked one sprite height above the top edge, at its
                    // own x, so it can fall in.
                    removed.setPosition(removed.getX(),
                            0 - removed.getBounds().height);
                        
                    // Clear hovering and get a new random jewel.
                    removed.setHovered(false);
                    removed.setType(Math.abs(Screen.random.nextInt()) 
                       % Jewel.smallImages.length);
                }
            }
        }
        
        // Notify the listener with the match count and rows.
        notifyEvent(matchCount, matchRows);
    }
    
    
    /**
     *  Marks the given row-col as having at least a row-of-3.
     *  
     *  @param column match column
     *  @param row match row
     */
    public void markMatch(int column, int row)
    {
        // Math.max keeps the lowest row already recorded. A higher row never replaces it.
        matchRows[column] = Math.max(matchRows[column], row);
    }
    // ------------------------------------------------
}

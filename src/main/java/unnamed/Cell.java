package unnamed;

/**
 * One place of the balloon grid, at GameData.cells[column][row].
 */
public final class Cell
{
	public final int column;
	public final int row;
	public boolean selected = false;
	public boolean popped = false;
	
	public Cell(final int column, final int row)
	{
		this.column = column;
		this.row = row;
	}
}

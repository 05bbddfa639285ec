package isTop;

/**
 * Settings of the more-apps module that place the banner: GetisTop picks the top or the bottom
 * edge, GetisRight "R" right, "L" left, anything else centred.
 */
public class isTop_2 {

	/**
	 * Always true, so the banner always sits at the top edge.
	 */
	public boolean GetisTop() {
		return true;
	}

	/**
	 * "C" is neither "R" nor "L", so the banner is centred.
	 */
	public String GetisRight() {
		return "C";
	}
}

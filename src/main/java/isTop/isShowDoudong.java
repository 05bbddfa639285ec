package isTop;

/**
 * Setting of the more-apps module: whether the floating button is shown.
 */
public class isShowDoudong {

	/**
	 * Always true, so the floating button is always shown.
	 */
	public boolean getisShowDoudong() {
		return true;
	}
}

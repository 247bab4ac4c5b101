// Stand-in for the support library's RecyclerView, which no reachable registry serves:
// only the nested listener type that this app extends.
package android.support.v7.widget;

public class RecyclerView {

	/**
	 * Empty in this stub; the library's interface declares the touch callbacks.
	 */
	public interface OnItemTouchListener {
	}
}

/*
 * Carries one page position as a public, mutable int.
 */
package core.app.event;

public class IndexCircleSetPageEvent {

    public int position;

    public IndexCircleSetPageEvent(int position) {
        this.position = position;
    }
}

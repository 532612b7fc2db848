package core.app.event;

/**
 * Posted by the circle tab host when its pager moves to a page; position is the page it moved to
 * (1 = the goods detail page).
 */
public class IndexCirclePageStateEvent {

    public int position;

    public IndexCirclePageStateEvent(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "IndexCirclePageStateEvent{position=" + position + "}";
    }
}

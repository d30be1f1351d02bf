/*
 * Immutable value: all three fields are final and set once in the constructor, and each can be
 * read directly or through its matching getter.
 */
package base.app.core.business.event;

/**
 * The question pager moved to sub-question subPosition of page position.
 */
public class SubPageSelectEvent {
    public final int position;
    public final int subPosition;
    public final boolean smoothScroll;

    public SubPageSelectEvent(int position, int subPosition, boolean smoothScroll) {
        this.position = position;
        this.subPosition = subPosition;
        this.smoothScroll = smoothScroll;
    }

    public int getPosition() {
        return position;
    }

    public int getSubPosition() {
        return subPosition;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }
}

package link.admin_side.galleries.models;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * Base of the list items: an item is known by its id, so two items with the same id are equal
 * (the adapter finds, updates and removes an item through an equal one). The title is what the
 * items filter on.
 */
public abstract class AbstractItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {

    protected String id;
    protected String title;

    /**
     * The title starts null until setTitle is called.
     */
    public AbstractItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing the id changes equals and hashCode; an item already in a HashSet or HashMap is then
     * not found there.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any AbstractItem subclass matches, so two kinds of item with the same id count as equal.
        if (!(o instanceof AbstractItem)) return false;
        AbstractItem<?> other = (AbstractItem<?>) o;
        // Two items with null ids are equal to each other.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Built from the id only, like equals; the title plays no part.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}

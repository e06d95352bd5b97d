package ie.brisavia.widget.listitemprovider;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a list shown by {@link ListItemProviderAdapter}: it makes its view holder, binds it,
 * and asks for a rebind through {@link #callUpdateListener()} when its data changes.
 */
public abstract class ListItemProvider {

    interface UpdateListener {
        void onUpdate(ListItemProvider provider);
    }

    private UpdateListener mUpdateListener = null;

    public abstract ViewHolderBuilder getViewHolderBuilder();

    abstract void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    abstract ViewType getViewType();

    void setUpdateListener(UpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * Called when the list drops this row; it no longer asks for rebinds.
     */
    public void remove() {
        mUpdateListener = null;
    }

    protected void callUpdateListener() {
        if (mUpdateListener != null) {
            mUpdateListener.onUpdate(this);
        }
    }
}

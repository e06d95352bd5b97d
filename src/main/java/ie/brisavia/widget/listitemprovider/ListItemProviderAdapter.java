/*
 * Shows an ordered list of ListItemProvider objects in a RecyclerView, one row for each provider.
 * setProviders replaces the list, calls remove() on providers the new list drops, and gives every
 * provider one shared listener so that a provider can ask for its own row to be rebound. Each
 * row's view type is the ordinal of its provider's ViewType. onCreateViewHolder lets a provider of
 * that type build the holder, and onBindViewHolder hands binding back to the provider at that
 * position.
 */
package ie.brisavia.widget.listitemprovider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of {@link ListItemProvider}s, one row each.
 */
public class ListItemProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Providers in display order; adapter positions index this list directly, and only
     * setProviders changes it.
     */
    private final List<ListItemProvider> mProviders = new ArrayList<>();

    /**
     * Uses indexOf, which compares with equals. A provider no longer in the list gives -1 and
     * refreshes nothing. A provider listed twice refreshes only its first row.
     */
    private final ListItemProvider.UpdateListener mUpdateListener = provider -> {
        int position = mProviders.indexOf(provider);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    };

    /**
     * Shows these providers; each one that the new list no longer holds is removed.
     */
    public void setProviders(List<? extends ListItemProvider> providers) {
        // The old list is still intact here, so a provider that is also in the new list is kept
        // and is not removed.
        for (ListItemProvider old : mProviders) {
            if (!providers.contains(old)) {
                old.remove();
            }
        }
        mProviders.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        mProviders.addAll(providers);
        for (ListItemProvider provider : mProviders) {
            provider.setUpdateListener(mUpdateListener);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Ties view types to enum order; for example, VIEW_TYPE_MPU gives 2.
        return mProviders.get(position).getViewType().ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first provider with a matching type builds the holder, which RecyclerView may later
        // bind to another provider of that type.
        for (ListItemProvider provider : mProviders) {
            if (provider.getViewType().ordinal() == viewType) {
                return provider.getViewHolderBuilder()
                        .getViewHolder(LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No provider for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mProviders.get(position).updateViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mProviders.size();
    }
}
